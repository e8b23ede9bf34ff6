/*
 * The two wish-list kinds, each carrying a lowercase string from getValue, e.g. ACTIVE gives
 * "active".
 */
package com.renvivia.domain.entity.wish;

import java.io.Serializable;

public enum WishListType implements Serializable {
    SOLD("sold"),
    ACTIVE("active");

    private String value;

    WishListType(String type) {
        this.value = type;
    }

    public String getValue() {
        return value;
    }
}
