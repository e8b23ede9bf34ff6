/*
 * Shows one catalog tab, chosen by the TabModel argument, as an expandable list of categories
 * loaded in the background. onCreateView works out the current filter string and whether a reload
 * is needed, writes both into the fragment arguments and restarts the loader. GetFilters calls
 * FilterApi only when that reload flag is set and otherwise returns null. onLoadFinished keeps the
 * category tree and criteria and picks the subtree for this tab's code. A child tap stores the
 * gender and child aliases in FiltersProcessor before opening CatalogListActivity. The old* fields
 * remember what the last load used so isActualFilters can detect changes.
 */
package com.renvivia.view.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.data.remote.services.impl.FilterApi;
import com.renvivia.model.TabModel;
import com.renvivia.model.TreeNode;
import com.renvivia.model.core.Category;
import com.renvivia.model.core.ExtendFilters;
import com.renvivia.model.core.Filters;
import com.renvivia.services.ErrorService;
import com.renvivia.view.CatalogListActivity;
import com.renvivia.view.adapters.CategoryExpandableAdapter;
import com.renvivia.view.adapters.rows.OnClearCategoryListener;
import com.renvivia.view.adapters.rows.OnClearFilterListener;
import com.renvivia.view.components.AndroidTreeView;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CatalogTabFragment extends BaseFragment implements OnClearFilterListener, OnClearCategoryListener,
        TreeNode.TreeNodeClickListener {

    /**
     * Argument key for the serialized TabModel written by newInstance.
     */
    private static final String TAB_MODEL = "tab_model";
    /**
     * Loader id shared by onCreateView, onCreateLoader, onLoadFinished and GetFilters.onRetry.
     */
    private static final int LOADER_GET_FILTERS = 9;
    private ExpandableListView expandableListView;
    private String aliasChildCategory;
    private String aliasGenderCategory;
    /**
     * These four hold the values seen by the last finished load and are compared with the current
     * ones in isActualFilters.
     */
    private String oldFilters;
    private String currentFilters;
    private String oldGenderCategory;
    private String oldChildCategory;
    private List<Category> categories;
    /**
     * Starts true so the first load fetches. It is cleared after a successful result and set again
     * in onCreateView when isActualFilters sees a change.
     */
    private boolean isReloadFilters = true;
    private FrameLayout rootView;
    /**
     * Null until a successful load; while null, onCreateView keeps the FiltersProcessor string.
     */
    private Filters filters;
    private AndroidTreeView androidTreeView;
    private View emptyList;
    private TabModel tabModel;

    public static CatalogTabFragment newInstance(TabModel param1) {
        CatalogTabFragment fragment = new CatalogTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAB_MODEL, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_catalog, container, false);
        // Depends on the bundle set in newInstance; a fragment built any other way has no
        // arguments and fails here.
        tabModel = (TabModel) getArguments().getSerializable(TAB_MODEL);
        rootView = (FrameLayout) view.findViewById(R.id.container);
        emptyList = view.findViewById(R.id.place_holder);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableList);
        // The global filter string is the default; once this instance holds filters from an
        // earlier load, their own params replace it.
        currentFilters = FiltersProcessor.getFilters();
        if (filters != null) {
            currentFilters = filters.getFiltersParam();
            if (isActualFilters()) {
                isReloadFilters = true;
            }
        }
        // The arguments bundle doubles as the loader bundle, so the data_* keys sit beside
        // TAB_MODEL. GetFilters reads data_1, data_4 and data_5 back, and the data_2 key it reads
        // is not set here, so getBoolean gives its default false.
        Bundle arg = getArguments();
        arg.putString("data_1", "catalog");
        arg.putBoolean("data_4", isReloadFilters);
        arg.putString("data_5", currentFilters);
        // restartLoader replaces any earlier loader with this id, and forceLoad starts the load at
        // once.
        getLoaderManager()
                .restartLoader(LOADER_GET_FILTERS, arg, this)
                .forceLoad();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when the filter string is non-null and differs from the last load, or either temporary
     * category differs; TextUtils.equals counts two nulls as equal. For example, old null and
     * current "a" gives true, while current null never counts as a change.
     */
    private boolean isActualFilters() {
        String tmpGenderCategory = FiltersProcessor.getTmpGenderCategory();
        String tmpChildCategory = FiltersProcessor.getTmpChildCategory();
        return (currentFilters != null && !currentFilters.equals(oldFilters)) ||
                !TextUtils.equals(tmpGenderCategory, oldGenderCategory) ||
                !TextUtils.equals(tmpChildCategory, oldChildCategory);
    }

    @SuppressLint("StaticFieldLeak")
    @NonNull
    @Override
    public Loader onCreateLoader(int id, final Bundle args) {
        switch (id) {
            case LOADER_GET_FILTERS:
                // When no reload is pending, loadInBackground returns without a request, so the
                // progress dialog is hidden as loading starts.
                return new GetFilters(((BaseActivity) getActivity()), getLoaderManager(), this, args) {
                    @Override
                    protected void onStartLoading() {
                        super.onStartLoading();
                        if (!isReloadFilters) {
                            hideProgressDialog();
                        }
                    }
                };
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result result) {
        super.onLoadFinished(loader, result);
        switch (loader.getId()) {
            case LOADER_GET_FILTERS:
                // The old* values below are updated even when this check fails, so the next
                // isActualFilters compares against this attempt's inputs.
                if (ErrorService.isNotErrorWithResult(result)) {
                    ExtendFilters extendFilters = (ExtendFilters) result.getResult();
                    categories = extendFilters.getTree();
                    filters = extendFilters.getCriteria();
                    filters.setupFilters(extendFilters.getSort());
                    // Cleared so a later view recreation reloads only if isActualFilters finds a
                    // change.
                    isReloadFilters = false;
                    // Sort options are set up first, then applyParams writes the current filter
                    // string into the criteria.
                    filters.applyParams(currentFilters);
                    // The tree needs an entry at the tab's index, for example index 2 for kids; a
                    // shorter tree throws here.
                    CategoryExpandableAdapter expandableAdapter = new CategoryExpandableAdapter(getActivity(), categories.get(getTabModelIndex()).getChildren());
                    expandableListView.setAdapter(expandableAdapter);
                    expandableListView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
                        // Reads from the same subtree the adapter shows; group 1, child 0 is the
                        // first child of the second group.
                        aliasChildCategory = categories.get(getTabModelIndex()).getChildren().get(groupPosition).getChildren().get(childPosition).getAlias();
                        FiltersProcessor.setGenderCategory(tabModel.getCode().getValue());
                        FiltersProcessor.setChildCategory(aliasChildCategory);
                        Intent intent = new Intent(getActivity(), CatalogListActivity.class);
                        intent.putExtra("gender", tabModel.getCode().getValue());
                        intent.putExtra("child", aliasChildCategory);
                        startActivity(intent);
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    });
                }
                oldFilters = currentFilters;
                oldGenderCategory = FiltersProcessor.getTmpGenderCategory();
                oldChildCategory = FiltersProcessor.getTmpChildCategory();
                break;
        }
    }

    /**
     * Maps the tab code to its position in the category tree; a code not listed falls back to 0,
     * the same subtree as women.
     */
    private int getTabModelIndex() {
        int index = 0;
        switch (tabModel.getCode().getValue()) {
            case "women":
                index = 0;
                break;
            case "men":
                index = 1;
                break;
            case "kids":
                index = 2;
                break;
            case "home":
                index = 3;
                break;

        }
        return index;
    }

    @Override
    public void onClearFilter(Object object) {
    }

    @Override
    public void onClearCategory(Object object) {

    }

    /**
     * Marks the node and each ancestor as selected, optionally expanding them, until it reaches a
     * node without a parent; that top node is not marked.
     */
    private void selectedParent(TreeNode node, boolean isExpand) {
        if (node != null) {
            TreeNode parent = node.getParent();
            if (parent != null) {
                node.setSelected(true);
                if (isExpand) {
                    node.setExpanded(true);
                }
                selectedParent(parent, isExpand);
            }
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // If the current selection starts at a different level-1 node, or its second entry differs
        // from the clicked node's level-2 ancestor, the whole selection is cleared so only one
        // branch stays selected.
        final List<TreeNode> treeNodes = androidTreeView.getSelected();
        if (!treeNodes.isEmpty()) {
            TreeNode gender = getTreeNodeByLevel(node, 1);
            TreeNode child = getTreeNodeByLevel(node, 2);
            if (!treeNodes.get(0).equals(gender) || (treeNodes.size() > 1 && !treeNodes.get(1).equals(child))) {
                androidTreeView.deselectAll();
            }
        }
        // A node with null or no children is a leaf; only leaves toggle off on a repeat click, and
        // a selected inner node stays selected.
        boolean isLast = (node.getChildren() == null || node.getChildren().isEmpty());
        if (!node.isSelected()) {
            androidTreeView.selectNode(node, true);
            selectedParent(node, false);
        } else {
            if (isLast) {
                androidTreeView.selectNode(node, false);
            }
        }
        applySelected();
        androidTreeView.invalidate();
    }

    private TreeNode getTreeNodeByLevel(TreeNode node, int level) {
        TreeNode result = node;
        // Climbs until the requested level or the top is reached; from a level-3 node asking for
        // level 2 gives its parent, and a level never met gives the root.
        while (result.getParent() != null && result.getLevel() != level) {
            result = result.getParent();
        }
        return result;
    }

    private void applySelected() {
        final List<TreeNode> treeNodes = androidTreeView.getSelected();
        if (!treeNodes.isEmpty()) {
            // Selected nodes are read in order, the first being the gender node.
            aliasGenderCategory = ((Category) treeNodes.get(0).getValue()).getAlias();
            aliasChildCategory = "";
            // The two bounds together mean exactly two selected nodes, which opens the product
            // list for that child.
            if (treeNodes.size() > 1 && treeNodes.size() <= 2) {
                aliasChildCategory = ((Category) treeNodes.get(1).getValue()).getAlias();
                FiltersProcessor.setGenderCategory(tabModel.getCode().getValue());
                FiltersProcessor.setChildCategory(aliasChildCategory);
                Intent intent = new Intent(getActivity(), CatalogListActivity.class);
                intent.putExtra("gender", tabModel.getCode().getValue());
                intent.putExtra("child", aliasChildCategory);
                startActivity(intent);
            } else if (treeNodes.size() > 2) {
                // With more than two, the aliases from index 2 on are joined with commas, so [g,
                // c, x, y] gives "x,y"; a single selected node leaves the child alias empty.
                List<String> alias = new ArrayList<>();
                for (int index = 2; index < treeNodes.size(); index++) {
                    alias.add(((Category) treeNodes.get(index).getValue()).getAlias());
                }
                aliasChildCategory = TextUtils.join(",", alias);
            }

        }
    }

    /**
     * Static nested loader holding only the loader manager and callbacks, which onRetry needs to
     * restart itself.
     */
    private static class GetFilters extends ProgressLoader {

        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        public GetFilters(BaseActivity baseActivity, LoaderManager loaderManager,
                          LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(baseActivity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Restarts with the same bundle, so the retry reuses the same reload flag and filter
            // string.
            loaderManager.restartLoader(LOADER_GET_FILTERS, getBundle(), callbacks).forceLoad();
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            String section = getBundle().getString("data_1");
            boolean isNeedLoader = getBundle().getBoolean("data_2");
            // The category aliases come from FiltersProcessor at load time, not from the bundle.
            String aliasGenderCategory = FiltersProcessor.getTmpGenderCategory();
            String aliasChildCategory = FiltersProcessor.getTmpChildCategory();
            boolean isReloadFilters = getBundle().getBoolean("data_4");
            String currentFilters = getBundle().getString("data_5");
            // With the reload flag false this returns null and no request is made.
            if (isReloadFilters) {
                return FilterApi.getProductFilters(section, aliasGenderCategory, aliasChildCategory,
                        currentFilters);
            }
            return null;
        }
    }

}
