package com.renvivia.model.core;

import java.io.Serializable;

/**
 * total is the number of items over all pages.
 */
public class Paging implements Serializable {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
