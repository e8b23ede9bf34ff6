package com.renvivia.widget.expanded;

import java.util.List;

/**
 * A titled group of child items that can be expanded or collapsed in an ExpandableList.
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
