/*
 * Wish list filters, each with the string value it sends: sold or active.
 */
package com.renvivia.model.core;

import java.io.Serializable;

public enum WishListType implements Serializable{
    SOLD("sold"), ACTIVE("active");

    private String value;

    WishListType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
