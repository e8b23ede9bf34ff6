/*
 * Shows a category tree where the user picks one top-level category and child categories below it,
 * and hands the choice back through FiltersProcessor's temporary gender and child values. Each
 * rebuild reads those temporary values, recreates the tree from the list passed in the arguments,
 * and preselects the matching nodes. A click keeps the selection inside one branch, marks the
 * clicked node's ancestors and rewrites the two alias fields. The apply menu item copies the
 * aliases to FiltersProcessor and leaves the screen. Clicks and menu actions use the tree view
 * created in update, so update must have run once.
 */
package com.renvivia.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CategoryController;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.model.SerializableWrapper;
import com.renvivia.model.TreeNode;
import com.renvivia.model.core.Category;
import com.renvivia.view.components.AndroidTreeView;
import com.renvivia.view.components.CategoryNodeViewHolder;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoriesFragment extends BaseFragment implements TreeNode.TreeNodeClickListener {

    private FrameLayout rootView;
    private AndroidTreeView androidTreeView;

    /**
     * Alias of the selected top-level category; update loads it from FiltersProcessor and
     * applySelected overwrites it from the current selection.
     */
    private String aliasGenderCategory;
    /**
     * Comma-separated aliases of the selected child categories, for example "a,b"; empty when only
     * a top-level node is chosen.
     */
    private String aliasChildCategory;

    public static CategoriesFragment newInstance(List<Category> categories) {
        Bundle args = new Bundle();
        // update reads the list back under the same "data_1" key, so both places must change
        // together.
        args.putSerializable("data_1", new SerializableWrapper<List<Category>>(categories));

        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(R.string.text_value_50);

        View view = inflater.inflate(R.layout.fr_categories, container, false);
        rootView = (FrameLayout) view.findViewById(R.id.category_frame);

        // Posting to the main looper runs update after this method has returned the inflated view,
        // by which time rootView is already assigned.
        asyncUpdate();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.apply_filter:
                // Commits the aliases from the last click; if nothing was clicked they are still
                // the values update read in.
                FiltersProcessor.setTmpGenderCategory(aliasGenderCategory);
                FiltersProcessor.setTmpChildCategory(aliasChildCategory);
                getFragmentManager().popBackStack();
                return true;
            case R.id.reset_filter:
                // Both values are cleared before the rebuild, so update finds no matching node and
                // the tree comes back unselected with its top level expanded.
                FiltersProcessor.setTmpGenderCategory(null);
                FiltersProcessor.setTmpChildCategory(null);
                asyncUpdate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        boolean isEmpty = true;

        // If the first selected node is not the clicked node's level-1 ancestor, or the second is
        // not its level-2 ancestor, everything is deselected before the click is applied, so the
        // selection never spans two branches.
        List<TreeNode> selected = androidTreeView.getSelected();
        if (!selected.isEmpty()) {
            TreeNode tNodeLevel1 = getTreeNodeByLevel(node, 1);
            TreeNode tNodeLevel2 = getTreeNodeByLevel(node, 2);
            boolean sameBranch = selected.get(0).equals(tNodeLevel1);
            if (selected.size() > 1) {
                sameBranch = selected.get(0).equals(tNodeLevel1) && selected.get(1).equals(tNodeLevel2);
            }
            if (!sameBranch) {
                androidTreeView.deselectAll();
            }
        }

        if (node.getChildren() == null || node.getChildren().isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        // An unselected node is selected together with its ancestors up to but not including the
        // root. Clicking a selected leaf deselects it, and clicking a selected node that has
        // children changes nothing.
        if (!node.isSelected()) {
            androidTreeView.selectNode(node, true);
            selectedParent(node, false);
        } else if (isEmpty) {
            androidTreeView.selectNode(node, false);
        }

        applySelected();
        androidTreeView.invalidate();
    }

    private void asyncUpdate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    /**
     * Rebuilds the tree from scratch each time: the old view is removed from rootView and a new
     * AndroidTreeView replaces the field.
     */
    private void update() {
        aliasGenderCategory = FiltersProcessor.getTmpGenderCategory();
        aliasChildCategory = FiltersProcessor.getTmpChildCategory();

        List<Category> categories = (List<Category>) ((SerializableWrapper) getArguments().getSerializable("data_1")).getData();
        rootView.removeAllViews();

        TreeNode root = CategoryController.createTree(categories);

        List<String> params = new ArrayList<>();
        if (!TextUtils.isEmpty(aliasChildCategory)) {
            // For example "a,b" becomes ["a", "b"], and each alias is searched for under the
            // chosen top-level node.
            params.addAll(Arrays.asList(TextUtils.split(aliasChildCategory, ",")));
        }
        selectedByName(aliasGenderCategory, params, root.getChildren());
        androidTreeView = new AndroidTreeView(getActivity(), root);
        androidTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        androidTreeView.setDefaultViewHolder(CategoryNodeViewHolder.class);
        androidTreeView.setDefaultNodeClickListener(this);
        androidTreeView.setSelectionModeEnabled(true);
        androidTreeView.setDefaultAnimation(true);
        if (TextUtils.isEmpty(aliasGenderCategory)) {    // откроем 2ой уровен если дерево не подветвлено
            for (TreeNode treeNode : root.getChildren()) {
                treeNode.setExpanded(true);
            }
        }

        androidTreeView.invalidate();
        rootView.addView(androidTreeView.getView());
    }

    /**
     * Copies the selection into the alias fields, and clears both aliases when nothing is
     * selected. Index 0 gives the gender alias. With two selected nodes the child alias is index
     * 1's. With more, the aliases from index 2 onward are joined, so four nodes give alias2 + ","
     * + alias3 and index 1 is left out.
     */
    private void applySelected() {
        List selected = androidTreeView.getSelected();
        if (selected.isEmpty()) {
            aliasGenderCategory = null;
            aliasChildCategory = null;
            return;
        }

        aliasGenderCategory = ((Category) ((TreeNode) selected.get(0)).getValue()).getAlias();

        aliasChildCategory = "";
        if (selected.size() > 1 && selected.size() <= 2) {
            aliasChildCategory = ((Category) ((TreeNode) selected.get(1)).getValue()).getAlias();
        } else if (selected.size() > 2) {
            List<String> params = new ArrayList<>();
            for (int i = 2; i < selected.size(); i++) {
                params.add(((Category) ((TreeNode) selected.get(i)).getValue()).getAlias());
            }
            aliasChildCategory = TextUtils.join(",", params);
        }
    }

    // Selects the node and its ancestors, stopping before the root.
    private void selectedParent(TreeNode node, boolean scrollView) {
        if (node == null) {
            return;
        }
        TreeNode parent = node.getParent();
        if (parent == null) {
            return;
        }
        node.setSelected(true);
        // When scrollView is true each node on the way up is also expanded, so a preselected deep
        // node is visible when the tree opens.
        if (scrollView) {
            node.setExpanded(true);
        }
        selectedParent(parent, scrollView);
    }

    /**
     * Selects the first top-level node whose alias equals value, then searches only that node's
     * subtree for each child alias. A null value matches nothing, so the tree stays unselected.
     */
    private void selectedByName(String value, List<String> childList, List<TreeNode> treeNodeList) {
        for (final TreeNode treeNodeLevel0 : treeNodeList) {
            if (treeNodeLevel0.getValue() == null) {
                continue;
            }
            final Category categoryLevel0 = (Category) treeNodeLevel0.getValue();
            if (categoryLevel0 != null && categoryLevel0.getAlias().equals(value)) {
                treeNodeLevel0.setSelected(true);
                if (!childList.isEmpty()) {
                    for (String nameChild : childList) {
                        selectedByName(nameChild, treeNodeLevel0.getChildren());
                    }
                }
                break;
            }
        }
    }

    /**
     * Depth-first search for nodes whose alias equals name; a match is marked selectable, then
     * selected and expanded along with its ancestors. The break ends only the current level's
     * loop, so after a match deeper in a child's subtree the remaining siblings at the upper
     * levels are still searched.
     */
    private void selectedByName(String name, List<TreeNode> treeNodeList) {
        for (final TreeNode treeNodeLevel2 : treeNodeList) {
            Category categoryLevel2 = (Category) treeNodeLevel2.getValue();
            if (TextUtils.equals(categoryLevel2.getAlias(), name)) {
                treeNodeLevel2.setSelectable(true);
                selectedParent(treeNodeLevel2, true);
                break;
            }
            if (treeNodeLevel2.getChildren() != null && !treeNodeLevel2.getChildren().isEmpty()) {
                selectedByName(name, treeNodeLevel2.getChildren());
            }
        }
    }

    /**
     * Walks up from node until it reaches a node at the given level or one with no parent. If
     * neither node nor any of its ancestors is at that level, for example a level-1 node asked for
     * level 2, the root is returned.
     */
    private TreeNode getTreeNodeByLevel(TreeNode node, int level) {
        TreeNode result = node;
        while (true) {
            if (result.getParent() == null || result.getLevel() == level) {
                break;
            }
            result = result.getParent();
        }
        return result;
    }

}
