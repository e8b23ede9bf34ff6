package com.renvivia.widget.expanded;

import java.util.BitSet;
import java.util.List;

/**
 * Groups and their expanded flags, mapped onto one flat list: each group takes one row for
 * itself, plus one row per child while it is expanded. All groups start collapsed.
 */
public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    public BitSet expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expandedGroupIndexes = new BitSet(groups.size());
    }

    private int visibleRowsOfGroup(int groupIndex) {
        return expandedGroupIndexes.get(groupIndex) ? groups.get(groupIndex).getItemCount() + 1 : 1;
    }

    /**
     * @param flatPos a position in the flat list
     * @return the position of the group containing it
     */
    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int remaining = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            int rows = visibleRowsOfGroup(i);
            if (remaining < rows) {
                return new ExpandableListPosition(i);
            }
            remaining -= rows;
        }
        throw new IllegalArgumentException("No group at flat position " + flatPos);
    }

    /**
     * @return the flat position of the group's own row
     */
    public int getFlattenedGroupIndex(ExpandableListPosition listPosition) {
        return flatIndexOfGroup(listPosition.groupPos);
    }

    public int getFlattenedGroupIndex(ExpandableGroup group) {
        return flatIndexOfGroup(groups.indexOf(group));
    }

    private int flatIndexOfGroup(int groupIndex) {
        int total = 0;
        for (int i = 0; i < groupIndex; i++) {
            total += visibleRowsOfGroup(i);
        }
        return total;
    }
}
