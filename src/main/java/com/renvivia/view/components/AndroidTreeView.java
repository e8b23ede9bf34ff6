/*
 * Renders a TreeNode hierarchy as nested containers inside a ScrollView. Each node gets a view
 * holder on demand, created by reflection and cached on the node. getView builds the top level by
 * expanding the root. Expanding a node clears its holder's items container, re-adds a row for each
 * child, and recurses into children already marked expanded; collapsing only hides the container.
 * The setters need to run before getView, because holders take the container style when they are
 * created and the root expansion needs the holder class. Selection calls have effect only while
 * selection mode is on.
 */
package com.renvivia.view.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvivia.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the children of a root TreeNode as a scrollable tree. A tap on a node goes to the click
 * listener and then expands or collapses that node. Node rows come from the default view holder
 * class, which needs a constructor taking a Context.
 */
public class AndroidTreeView {

    /**
     * Length in milliseconds of the expand and collapse height animation.
     */
    private static final int ANIMATION_DURATION = 200;

    private final Context context;
    private final TreeNode root;
    /**
     * Container for the root's children. It is set by getView and stands in as the root's items
     * view, since the root gets no holder row of its own.
     */
    private ViewGroup rootItems;
    private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolderClass;
    private TreeNode.TreeNodeClickListener nodeClickListener;
    private int containerStyle;
    private boolean selectionModeEnabled;
    private boolean useDefaultAnimation;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultContainerStyle(int style) {
        containerStyle = style;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
        defaultViewHolderClass = viewHolder;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        this.selectionModeEnabled = selectionModeEnabled;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        useDefaultAnimation = defaultAnimation;
    }

    /**
     * Builds a new view of the tree; nodes marked expanded show their children.
     */
    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(items);
        rootItems = items;
        // Expanding the root without animation fills rootItems and, through the recursion in
        // expandNode, the subtrees of nodes already marked expanded.
        expandNode(root, false);
        return scrollView;
    }

    /**
     * Asks every node view built so far for its view again, so holders restyle it to the node's
     * current state.
     */
    public void invalidate() {
        invalidate(root);
    }

    private void invalidate(TreeNode parent) {
        // Recurses into every child, collapsed ones included, so every holder created so far is
        // reached.
        for (TreeNode node : parent.getChildren()) {
            if (node.getViewHolder() != null && node.getViewHolder().getNodeItemsView() != null) {
                // The returned view is not used again; the call is made only for its effect on the
                // holder.
                node.getViewHolder().getView();
            }
            invalidate(node);
        }
    }

    /**
     * Selected nodes in tree order, each before its descendants; empty unless selection mode is on.
     */
    public List<TreeNode> getSelected() {
        List<TreeNode> result = new ArrayList<>();
        if (selectionModeEnabled) {
            // Depth-first walk. For example, root children A and B with A holding A1, all three
            // selected, give [A, A1, B].
            collectSelected(root, result);
        }
        return result;
    }

    private void collectSelected(TreeNode parent, List<TreeNode> result) {
        for (TreeNode node : parent.getChildren()) {
            if (node.isSelected()) {
                result.add(node);
            }
            collectSelected(node, result);
        }
    }

    public void selectNode(TreeNode node, boolean selected) {
        if (selectionModeEnabled) {
            // Only the node's flag changes; no view is rebuilt here.
            node.setSelected(selected);
        }
    }

    public void deselectAll() {
        if (selectionModeEnabled) {
            deselect(root);
        }
    }

    private void deselect(TreeNode parent) {
        for (TreeNode node : parent.getChildren()) {
            // Clears every descendant of the root; the root's own flag is not touched.
            node.setSelected(false);
            deselect(node);
        }
    }

    private void toggleNode(TreeNode node) {
        // A collapse keeps the child rows and only hides the container; the next expand rebuilds
        // them.
        if (node.isExpanded()) {
            node.setExpanded(false);
            ViewGroup items = getViewHolder(node).getNodeItemsView();
            if (useDefaultAnimation) {
                animateHeight(items, false);
            } else {
                items.setVisibility(View.GONE);
            }
        } else {
            expandNode(node, useDefaultAnimation);
        }
    }

    private void expandNode(TreeNode node, boolean animate) {
        node.setExpanded(true);
        ViewGroup items = node == root ? rootItems : getViewHolder(node).getNodeItemsView();
        // Rows are rebuilt from the current children on every expand, so added or removed children
        // appear. Without the clear, the rows would be added twice.
        items.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            addNode(items, child);
            if (child.isExpanded()) {
                // Nested expansions are never animated; only the tapped node's container animates.
                expandNode(child, false);
            }
        }
        if (animate) {
            animateHeight(items, true);
        } else {
            items.setVisibility(View.VISIBLE);
        }
    }

    private void addNode(ViewGroup container, final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = getViewHolder(node);
        container.addView(holder.getView());
        holder.getNodeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodeClickListener != null) {
                    // The listener runs before the toggle, so it sees the node's expanded state as
                    // it was before the tap.
                    nodeClickListener.onClick(node, node.getValue());
                }
                toggleNode(node);
            }
        });
    }

    private TreeNode.BaseNodeViewHolder getViewHolder(TreeNode node) {
        if (node.getViewHolder() == null) {
            try {
                // Reflection needs a public constructor taking only a Context. Any failure is
                // rethrown as an unchecked exception naming the class.
                TreeNode.BaseNodeViewHolder holder = defaultViewHolderClass.getConstructor(Context.class).newInstance(context);
                holder.setContainerStyle(containerStyle);
                node.setViewHolder(holder);
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate " + defaultViewHolderClass, e);
            }
        }
        return node.getViewHolder();
    }

    /**
     * Grows the view from 0 to its full height, or shrinks it to 0 and hides it.
     */
    private static void animateHeight(final View view, final boolean expand) {
        // Measures at the parent's current width with unbounded height to get the full content
        // height; the parent must already be laid out for this width to be non-zero.
        int width = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int from = expand ? 0 : view.getHeight();
        int to = expand ? view.getMeasuredHeight() : 0;
        // The height is set to the start value before the view is made visible, so an expanding
        // view does not show at full height for one frame.
        view.getLayoutParams().height = from;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The height goes back to WRAP_CONTENT so later content changes resize the
                // container; a collapsed container is then hidden with GONE.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(expand ? View.VISIBLE : View.GONE);
                view.requestLayout();
            }
        });
        animator.start();
    }
}
