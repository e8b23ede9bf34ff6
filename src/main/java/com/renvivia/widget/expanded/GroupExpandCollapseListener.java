package com.renvivia.widget.expanded;

/**
 * Interface for callbacks to be invoked when a parent list item
 * is expanded or collapsed
 */
public interface GroupExpandCollapseListener {
    /**
     * Reports the group itself rather than flat row positions.
     */
    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
