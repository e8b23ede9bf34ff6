package com.renvivia.widget.expanded;

/**
 * Callback for taps on group header rows, keyed by flat position.
 */
public interface OnGroupClickListener {
    /**
     * Called when a group header is clicked.
     *
     * @param groupPosition The flat position of the group that was clicked
     * @return true if the click was handled, otherwise false
     */
    boolean onGroupClick(int groupPosition);
}
