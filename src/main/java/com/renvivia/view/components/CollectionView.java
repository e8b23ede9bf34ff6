/*
 * Shows several groups of items in one ListView, each group laid out as a grid with its own column
 * count. Callers build an Inventory of InventoryGroup objects and pass it to updateInventory, and
 * the private RowAdapter turns it into rows. Each row is a horizontal LinearLayout of cells. The
 * row walks the groups in order to find which group and which items it holds, then hands those
 * items to the CollectionViewCallbacks set through setCollectionAdapter. The callbacks must be set
 * before the list first lays out rows.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of item groups, each shown as a grid with its own column count. Every list row is a
 * horizontal strip of cells whose views come from the CollectionViewCallbacks.
 */
public class CollectionView extends ListView {

    /**
     * Length of the fade-in in updateInventory, in milliseconds.
     */
    private static final int FADE_IN_DURATION = 300;

    /**
     * Starts empty, so the adapter set in the constructor reports zero rows until updateInventory
     * is called.
     */
    private Inventory inventory = new Inventory();
    private CollectionViewCallbacks callbacks;

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setItemsCanFocus(false);
        setChoiceMode(CHOICE_MODE_NONE);
        setSelector(android.R.color.transparent);
        // An adapter is needed from the start, but with the empty inventory it produces no rows.
        setAdapter(new RowAdapter());
    }

    public void setCollectionAdapter(CollectionViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Shows the given groups, fading the list in when animate is true.
     */
    public void updateInventory(Inventory inventory, boolean animate) {
        this.inventory = inventory;
        // A new adapter, because the number of row types may grow with the groups.
        setAdapter(new RowAdapter());
        if (animate) {
            // The list is made fully transparent first, so the fade always starts from nothing,
            // even if it was visible before.
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_DURATION);
        }
    }

    public static class Inventory {
        private final List<InventoryGroup> groups = new ArrayList<>();

        public void addGroup(InventoryGroup group) {
            groups.add(group);
        }
    }

    /**
     * Items of one kind: the group id goes to the callbacks as the view type, and each item may
     * carry a tag that is passed back when it is bound.
     */
    public static class InventoryGroup {
        private final int groupId;
        private int displayCols = 1;
        private int itemCount;
        private final SparseArray<Object> itemTags = new SparseArray<>();

        public InventoryGroup(int groupId) {
            this.groupId = groupId;
        }

        public void setDisplayCols(int displayCols) {
            this.displayCols = Math.max(1, displayCols);
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setItemTag(int index, Object tag) {
            itemTags.put(index, tag);
        }

        /**
         * Rounds up, so a partly filled last row still counts: 7 items in 3 columns give (7 + 2) /
         * 3 = 3 rows.
         */
        private int getRowCount() {
            return (itemCount + displayCols - 1) / displayCols;
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // Total rows are the sum of every group's rounded-up row count, in the same group
            // order that groupIndexOf and getView walk.
            for (InventoryGroup group : inventory.groups) {
                count += group.getRowCount();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires at least one view type, so an empty inventory still reports 1.
            return Math.max(1, inventory.groups.size());
        }

        /**
         * Rows of different groups never share views.
         */
        @Override
        public int getItemViewType(int position) {
            // Using the group index as the view type means a recycled row always comes from the
            // same group, so it already has that group's number of cells and kind of cell views.
            return groupIndexOf(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // List rows are never clickable or selectable as a whole; any touch handling belongs
            // to the cell views made by the callbacks.
            return false;
        }

        /**
         * Subtracts each group's row count until the position falls inside a group. With groups of
         * 3 and 2 rows, row 4 gives 4-3=1, then 1-2=-1, so group 1. A row past the end returns -1.
         */
        private int groupIndexOf(int row) {
            for (int i = 0; i < inventory.groups.size(); i++) {
                row -= inventory.groups.get(i).getRowCount();
                if (row < 0) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The loop below turns the list position into a row within its group, and into
            // dataIndex, the count of items in all earlier groups. Continuing the example,
            // position 4 gives rowInGroup 1 and dataIndex 5 when group 0 holds 5 items.
            int groupIndex = groupIndexOf(position);
            int rowInGroup = position;
            int dataIndex = 0;
            for (int i = 0; i < groupIndex; i++) {
                rowInGroup -= inventory.groups.get(i).getRowCount();
                dataIndex += inventory.groups.get(i).itemCount;
            }
            InventoryGroup group = inventory.groups.get(groupIndex);
            Context context = getContext();

            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // AbsListView.LayoutParams is what a ListView expects on its row views.
                row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                for (int col = 0; col < group.displayCols; col++) {
                    View cell = callbacks.newCollectionItemView(context, group.groupId, row);
                    // The cell keeps the height it asked for in its own layout params; its width
                    // is 0 with weight 1, so all cells in a row share the width equally.
                    int height = cell.getLayoutParams() != null ? cell.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
                    row.addView(cell, new LinearLayout.LayoutParams(0, height, 1f));
                }
            }
            // Cells past the group's last item keep their width but are hidden.
            for (int col = 0; col < group.displayCols; col++) {
                View cell = row.getChildAt(col);
                // Item index within the group: with 3 columns, row 1 column 0 is item 3. With 4
                // items, columns 1 and 2 (items 4 and 5) are past the end and are hidden.
                int indexInGroup = rowInGroup * group.displayCols + col;
                if (indexInGroup < group.itemCount) {
                    cell.setVisibility(VISIBLE);
                    // The callbacks get the item's index within its group, its index across all
                    // groups (dataIndex + indexInGroup, e.g. 5 + 3 = 8), and the tag set for it,
                    // or null if none was set.
                    callbacks.bindCollectionItemView(context, cell, group.groupId, indexInGroup,
                            dataIndex + indexInGroup, group.itemTags.get(indexInGroup));
                } else {
                    cell.setVisibility(INVISIBLE);
                }
            }
            return row;
        }
    }
}
