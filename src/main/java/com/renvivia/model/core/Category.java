/*
 * A catalog category that may hold subcategories in children, forming a tree. children is null
 * when never set, so a walk over the tree must check for null at every level.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * A catalog category; alias is the path segment sent back to the server.
 */
public class Category implements Serializable {

    private String name;
    private String alias;
    /**
     * count stays 0 when never set; nothing here relates it to the counts of the children.
     */
    private int count;
    private List<Category> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Category> getChildren() {
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }
}
