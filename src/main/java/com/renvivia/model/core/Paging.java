package com.renvivia.model.core;

import java.io.Serializable;

/**
 * total is the number of items over all pages, page the current one (1-based).
 */
public class Paging implements Serializable {

    private int total;
    private int page;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
