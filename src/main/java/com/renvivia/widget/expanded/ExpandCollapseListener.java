package com.renvivia.widget.expanded;

/**
 * Receives the flat start position and count of rows to show or hide.
 */
public interface ExpandCollapseListener {
    /**
     * Called when a group is expanded.
     */
    void onGroupExpanded(int uiGroupStartPos, int uiGroupSize);

    /**
     * Called when a group is collapsed.
     */
    void onGroupCollapsed(int uiGroupStartPos, int uiGroupSize);
}
