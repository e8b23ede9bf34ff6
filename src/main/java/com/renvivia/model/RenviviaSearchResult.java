/*
 * Search-box entry that can wrap a SearchResult suggestion as well as the title-based data it
 * inherits. Only the SearchResult constructor sets the suggestion, and it passes an empty title
 * up. The other constructors leave the suggestion null.
 */
package com.renvivia.model;

import android.graphics.drawable.Drawable;

import com.renvivia.model.core.SearchResult;

public class RenviviaSearchResult extends SearchBoxResult {
    private SearchResult suggestion;

    public RenviviaSearchResult(SearchResult title) {
        super("");
        this.suggestion = title;
    }

    public RenviviaSearchResult(String title, Drawable icon) {
        super(title, icon);
    }

    public RenviviaSearchResult(String title) {
        super(title);
    }

    public RenviviaSearchResult(int type, String title) {
        super(type, title);
    }

    public SearchResult getSuggestion() {
        return suggestion;
    }

    /**
     * Equality looks only at suggestion and replaces the parent's title comparison. Two entries
     * built from titles alone both have a null suggestion, so they compare equal even when their
     * titles differ. The getClass check means this never equals a plain SearchBoxResult.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RenviviaSearchResult that = (RenviviaSearchResult) o;

        return suggestion != null ? suggestion.equals(that.suggestion) : that.suggestion == null;

    }

    /**
     * Matches equals: it hashes only the suggestion, and every entry with a null suggestion hashes
     * to 0.
     */
    @Override
    public int hashCode() {
        return suggestion != null ? suggestion.hashCode() : 0;
    }
}
