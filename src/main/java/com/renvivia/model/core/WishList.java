/*
 * Serializable wrapper for one page of Wish rows; items may be null when the page carries none.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the waiting list.
 */
public class WishList implements Serializable {

    private List<Wish> items;

    public List<Wish> getItems() {
        return items;
    }

    public void setItems(List<Wish> items) {
        this.items = items;
    }
}
