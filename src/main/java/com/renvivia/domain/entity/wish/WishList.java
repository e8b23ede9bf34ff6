/*
 * Read-only page of the waiting list. items holds this page's Wish entries and paging its Paging
 * data; both have only getters and stay null until filled.
 */
package com.renvivia.domain.entity.wish;

import com.renvivia.domain.entity.Paging;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the waiting list.
 */
public class WishList implements Serializable {

    private List<Wish> items;
    private Paging paging;

    public List<Wish> getItems() {
        return items;
    }

    public Paging getPaging() {
        return paging;
    }
}
