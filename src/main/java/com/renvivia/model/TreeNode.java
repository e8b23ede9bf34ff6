package com.renvivia.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by AndroidTreeView: a value, its parent and children, and the expanded
 * and selected state. The root made by {@link #root()} holds no value and cannot be selected.
 */
public class TreeNode {

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean selectable = true;
    private boolean selected;
    private boolean expanded;
    private BaseNodeViewHolder viewHolder;

    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.setSelectable(false);
        return root;
    }

    public TreeNode(Object value) {
        this.value = value;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Number of ancestors: the root is level 0 and its children level 1.
     */
    public int getLevel() {
        int level = 0;
        for (TreeNode node = parent; node != null; node = node.parent) {
            level++;
        }
        return level;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelected() {
        return selectable && selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.mNode = this;
    }

    /**
     * Makes the view of one node: the row from createNodeView above a vertical container that
     * AndroidTreeView fills with the children's views.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        protected TreeNode mNode;
        private View view;
        private ViewGroup nodeItems;
        private int containerStyle;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        @SuppressWarnings("unchecked")
        public View getView() {
            if (view == null) {
                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.addView(createNodeView(mNode, (E) mNode.getValue()));
                LinearLayout items = new LinearLayout(context, null, 0, containerStyle);
                items.setOrientation(LinearLayout.VERTICAL);
                items.setVisibility(View.GONE);
                wrapper.addView(items);
                nodeItems = items;
                view = wrapper;
            }
            return view;
        }

        /**
         * The row made by createNodeView, or null before getView has run.
         */
        public View getNodeView() {
            return view == null ? null : ((ViewGroup) view).getChildAt(0);
        }

        /**
         * The container of the children's views, or null before getView has run.
         */
        public ViewGroup getNodeItemsView() {
            return nodeItems;
        }

        /**
         * Style resource applied to the children's container (for example its indent).
         */
        public void setContainerStyle(int containerStyle) {
            this.containerStyle = containerStyle;
        }
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }
}
