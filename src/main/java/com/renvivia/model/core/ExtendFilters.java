package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * Filter screen data: the category tree, the filter groups (criteria) and the group aliases in
 * display order (sort).
 */
public class ExtendFilters implements Serializable {

    private List<Category> tree;
    private Filters criteria;
    private List<String> sort;

    public List<Category> getTree() {
        return tree;
    }

    public void setTree(List<Category> tree) {
        this.tree = tree;
    }

    public Filters getCriteria() {
        return criteria;
    }

    public void setCriteria(Filters criteria) {
        this.criteria = criteria;
    }

    public List<String> getSort() {
        return sort;
    }

    public void setSort(List<String> sort) {
        this.sort = sort;
    }
}
