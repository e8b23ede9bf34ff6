package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * All current deals plus the tabs (types) they are grouped under.
 */
public class DealResult implements Serializable {

    private List<Type> types;
    private List<Deal> items;

    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public List<Deal> getItems() {
        return items;
    }

    public void setItems(List<Deal> items) {
        this.items = items;
    }
}
