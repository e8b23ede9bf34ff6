/*
 * Sort orders, each paired with its string value. getValue(String) maps a string back to its
 * constant and falls back to POPULAR when no value matches.
 */
package com.renvivia.domain.entity.product;

import java.io.Serializable;

public enum  SortingType implements Serializable {

    POPULAR("views"),
    EXPENSIVE("zprice"),
    INEXPENSIVE("aprice"),
    NOVETLY("novetly"),
    SEARCH("search");

    private String value;

    SortingType(String value) {
        this.value = value;
    }

    static public SortingType getValue(String value) {
        SortingType values[] = values();

        for (SortingType type : values) {
            if (value.equals(type.getValue())) {
                return type;
            }
        }

        return POPULAR;
    }

    public String getValue() {
        return value;
    }
}
