package com.renvivia.widget.expanded;

/**
 * Flips a group's expanded flag in the shared list and reports the change with the flat positions
 * of the rows it covers.
 */
public class ExpandCollapseController {
    private ExpandableList expandableList;
    private ExpandCollapseListener listener;

    public ExpandCollapseController(ExpandableList expandableList, ExpandCollapseListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
    }

    private void collapseGroup(ExpandableListPosition position) {
        // The flag changes before the listener runs, so a listener reading the state sees the new
        // value.
        expandableList.expandedGroupIndexes.set(position.groupPos, false);
        if (listener != null)
            listener.onGroupCollapsed(
                    expandableList.getFlattenedGroupIndex(position) + 1,
                    expandableList.groups.get(position.groupPos).getItemCount());
    }

    private void expandGroup(ExpandableListPosition position) {
        expandableList.expandedGroupIndexes.set(position.groupPos, true);
        if (listener != null)
            listener.onGroupExpanded(
                    expandableList.getFlattenedGroupIndex(position) + 1,
                    expandableList.groups.get(position.groupPos).getItemCount());
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        int groupIndex = expandableList.groups.indexOf(group);
        return expandableList.expandedGroupIndexes.get(groupIndex);
    }

    /**
     * @param flatPos the flat list position to be checked
     * @return true if the group containing the position is expanded,
     * otherwise false
     */
    public boolean isGroupExpanded(int flatPos) {
        ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
        return expandableList.expandedGroupIndexes.get(elp.groupPos);
    }

    /**
     * Collapses the group at the given position if it is currently expanded,
     * and expands it if it is currently collapsed
     *
     * @param flatPos the flat list position of the group
     * @return the expanded state of the group before the toggle
     */
    public boolean toggleGroup(int flatPos) {
        ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
        boolean expanded = expandableList.expandedGroupIndexes.get(elp.groupPos);
        if (expanded) {
            collapseGroup(elp);
        } else {
            expandGroup(elp);
        }
        // True means the group has just been collapsed, and false means it has just been expanded.
        return expanded;
    }

    public boolean toggleGroup(ExpandableGroup group) {
        // The group is turned into its flat header index and back into a position, so both
        // overloads toggle the same way.
        int index = expandableList.getFlattenedGroupIndex(group);
        ExpandableListPosition elp = expandableList.getUnflattenedPosition(index);
        boolean expanded = expandableList.expandedGroupIndexes.get(elp.groupPos);
        if (expanded) {
            collapseGroup(elp);
        } else {
            expandGroup(elp);
        }
        return expanded;
    }
}
