package com.renvivia.domain.entity;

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

    public int getPage() {
        return page;
    }
}
