package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders; pages is the number of pages.
 */
public class Orders implements Serializable {

    private List<Order> items;
    private int pages;

    public List<Order> getItems() {
        return items;
    }

    public void setItems(List<Order> items) {
        this.items = items;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
