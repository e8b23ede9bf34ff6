/*
 * Serializable holder for a list of BasketItem entries, set and read only through its bean
 * accessors.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

public class IgnoreItem implements Serializable {

    private List<BasketItem> baskets;

    public List<BasketItem> getBaskets() {
        return baskets;
    }

    public void setBaskets(List<BasketItem> baskets) {
        this.baskets = baskets;
    }

}
