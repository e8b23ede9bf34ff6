/*
 * Wraps the list of ItemShop entries in one object.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

public class ShopList implements Serializable {

    /**
     * Stays null until set, since nothing here defaults it to an empty list.
     */
    private List<ItemShop> items;

    public List<ItemShop> getItems() {
        return items;
    }

    public void setItems(List<ItemShop> items) {
        this.items = items;
    }
}
