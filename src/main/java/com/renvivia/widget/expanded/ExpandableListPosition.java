package com.renvivia.widget.expanded;

/**
 * The group that a flat list position falls in.
 */
public class ExpandableListPosition {
    public final int groupPos;

    ExpandableListPosition(int groupPos) {
        this.groupPos = groupPos;
    }
}
