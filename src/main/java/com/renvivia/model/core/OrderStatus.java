/*
 * Plain bean with no ordering logic of its own. A list of these tabs has to be sorted by getSort()
 * by whoever shows it, and getCode() then picks the orders for the chosen tab.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * An order-history tab: code selects the orders, sort orders the tabs.
 */
public class OrderStatus implements Serializable {

    /**
     * Primitive int, so an unset code reads as 0.
     */
    private int code;
    private String name;
    private int sort;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
