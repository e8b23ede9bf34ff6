/*
 * Plain search-box row holding a title, a view type and an optional icon. Equality, hashing and
 * the string form all depend on the title alone. Two rows with the same title but different view
 * types or icons therefore count as duplicates.
 */
package com.renvivia.model;

import android.graphics.drawable.Drawable;

public class SearchBoxResult {
    public String title;
    /**
     * Stays 0 unless the (viewType, title) constructor is used.
     */
    public int viewType = 0;
    public Drawable icon;

    public SearchBoxResult(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    public SearchBoxResult(String title) {
        this.title = title;
    }

    public SearchBoxResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * This compares only the titles, treating two null titles as equal, and ignores viewType and
     * icon.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchBoxResult that = (SearchBoxResult) o;

        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        return title != null ? title.hashCode() : 0;
    }

    /**
     * This returns the bare title, which may be null.
     */
    @Override
    public String toString() {
        return title;
    }
}
