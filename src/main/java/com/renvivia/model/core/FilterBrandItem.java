package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A brand filter value. Brands sort by name ignoring case, with nameless brands first.
 */
public class FilterBrandItem extends NameAlias implements Serializable, Comparable<FilterBrandItem> {

    @Override
    public int compareTo(FilterBrandItem o) {
        if (name == null || o.name == null) {
            return name == null ? (o.name == null ? 0 : -1) : 1;
        }
        return name.compareToIgnoreCase(o.name);
    }
}
