/*
 * Builds the main filter screen: it loads filter criteria, sort options and the category tree
 * through loader id 9, shows them as rows, and opens a dedicated fragment for each filter.
 * Category picks are staged in FiltersProcessor's temporary gender and child categories, which
 * newInstance seeds from the committed values. applyFilter commits both the filter parameter
 * string and those staged categories. Clearing or resetting writes to FiltersProcessor first, then
 * reloadFilters empties the adapter and restarts the loader. isReloadFilters decides whether the
 * loader calls the API at all. The old* fields snapshot the last load so that isActualFilters can
 * detect changes after returning from a child screen.
 */
package com.renvivia.view.fragments.filters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.data.remote.services.impl.FilterApi;
import com.renvivia.model.core.Category;
import com.renvivia.model.core.ExtendFilters;
import com.renvivia.model.core.Filter;
import com.renvivia.model.core.Filters;
import com.renvivia.services.ErrorService;
import com.renvivia.view.adapters.FiltersAdapter;
import com.renvivia.view.adapters.rows.FilterCategoryRow;
import com.renvivia.view.adapters.rows.FilterRow;
import com.renvivia.view.adapters.rows.FilterTipsRow;
import com.renvivia.view.adapters.rows.FilterType;
import com.renvivia.view.adapters.rows.OnClearCategoryListener;
import com.renvivia.view.adapters.rows.OnClearFilterListener;
import com.renvivia.view.fragments.CategoriesFragment;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.List;

public class FiltersFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnClearFilterListener, OnClearCategoryListener, View.OnClickListener {
    private FiltersAdapter filtersAdapter;
    private Filters filters;
    private boolean fromShops;
    private View emptyList;
    /**
     * Starts as true so that the first load always calls the API. It is set to false after a
     * successful load.
     */
    private boolean isReloadFilters = true;
    /**
     * The filter parameter string sent to the API and applied to freshly loaded filters.
     */
    private String currentFilters;
    private String oldGenderCategory;
    private String oldChildCategory;
    /**
     * The parameter string of the last load, compared against currentFilters in isActualFilters.
     */
    private String oldFilters;

    private List<Category> categories;

    /**
     * Argument keys: data_1 is the category and data_2 the shops flag. data_4 and data_5 are added
     * later for the loader.
     */
    public static FiltersFragment newInstance(String category, boolean shops) {

        Bundle args = new Bundle();
        args.putString("data_1", category);
        args.putBoolean("data_2", shops);

        // Copies the committed categories into the temporary slots, so edits stay uncommitted
        // until applyFilter.
        FiltersProcessor.setTmpGenderCategory(FiltersProcessor.getGenderCategory());
        FiltersProcessor.setTmpChildCategory(FiltersProcessor.getChildCategory());

        FiltersFragment fragment = new FiltersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(R.string.actionbar_4);

        final View view = inflater.inflate(R.layout.fr_filter, container, false);

        emptyList = view.findViewById(R.id.place_holder);
        ((TextView) view.findViewById(R.id.place_holder_text)).setText(R.string.text_value_1);

        // Toggles the placeholder on every data change, including the clear done by reloadFilters.
        filtersAdapter = new FiltersAdapter(getActivity()) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (filtersAdapter.isEmpty()) {
                    emptyList.setVisibility(View.VISIBLE);
                } else {
                    emptyList.setVisibility(View.GONE);
                }
            }
        };

        ListView listView = (ListView) view.findViewById(R.id.filters_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(filtersAdapter);

        // Defaults to the processor's committed parameters. Filters already held from a previous
        // load take precedence below.
        currentFilters = FiltersProcessor.getFilters();

        if (filters != null) {
            currentFilters = filters.getFiltersParam();
            // Forces a reload only when the parameters or either temporary category differ from
            // the last load's snapshot. For example, picking a new gender category makes
            // TextUtils.equals fail and sets the flag.
            if (isActualFilters()) {
                isReloadFilters = true;
            }
        }

        return view;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Other loader ids are left to the base class.
        if (id != LoaderHelper.ID_FILTERS) {
            return super.onCreateLoader(id, args);
        }
        return new GetFilters((BaseActivity) getActivity(), getLoaderManager(), this, args) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                // When no reload is requested, the loader makes no request, so the progress dialog
                // is hidden right away.
                if (!isReloadFilters) {
                    hideProgressDialog();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result result) {
        super.onLoadFinished(loader, result);
        // Only a successful result replaces the category tree and the filters. The current
        // parameters are then applied to the fresh filters.
        if (loader.getId() == LoaderHelper.ID_FILTERS) {
            if (ErrorService.isNotErrorWithResult(result)) {
                ExtendFilters extendFilters = (ExtendFilters) result.getResult();

                categories = extendFilters.getTree();

                filters = extendFilters.getCriteria();
                filters.setupFilters(extendFilters.getSort());

                isReloadFilters = false;
                filters.applyParams(currentFilters);
            }
            // Rows are built from whatever filters are held, so a load that skipped the API still
            // renders the previous filters. The order is: header, category row, header, one row
            // per filter that has items, then a tips row when there are at most two filters.
            if (filters != null) {
                filtersAdapter.addItem(getString(R.string.text_value_296), FilterType.SUB_HEADER);
                // A synthetic root Category wraps the loaded tree, so one row can represent all
                // categories.
                Category category = new Category();
                category.setChildren(categories);
                category.setName(getString(R.string.text_value_50));
                filtersAdapter.addItemType(new FilterCategoryRow(category, this));
                filtersAdapter.addItem(getString(R.string.text_value_295), FilterType.SUB_HEADER);
                for (Filter filter : filters.getList()) {
                    if (filter != null && filter.getItems() != null) {
                        filtersAdapter.addItemType(new FilterRow(filter, FiltersFragment.this));
                    }
                }
                if (filters.getList().size() <= 2) {
                    filtersAdapter.addItemType(new FilterTipsRow());
                }
            }
            // The snapshot is taken after every id-9 load, whether or not it succeeded.
            oldFilters = currentFilters;
            oldGenderCategory = FiltersProcessor.getTmpGenderCategory();
            oldChildCategory = FiltersProcessor.getTmpChildCategory();
        }
        // Runs for every loader id, which also refreshes the placeholder.
        filtersAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reset_filter:
                // Reset does nothing while the list is empty.
                if (filtersAdapter != null && !filtersAdapter.isEmpty()) {
                    resetFilter();
                }
                return true;
            case R.id.apply_filter:
                applyFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_filter:
                resetFilter();
                break;
            case R.id.apply_filter:
                applyFilter();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Writes into the fragment's own arguments bundle, which GetFilters reads in the
        // background.
        args.putBoolean("data_4", isReloadFilters);
        args.putString("data_5", currentFilters);
        // restartLoader replaces any running id-9 loader, and forceLoad starts it right away.
        getLoaderManager().restartLoader(LoaderHelper.ID_FILTERS,
                args, this).forceLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = filtersAdapter.getItem(position);

        // Rows whose view type maps to no FilterType are ignored, and the tips row does not open
        // anything.
        FilterType type = FilterType.getValue(filtersAdapter.getItemViewType(position));

        if (type == null) {
            return;
        }
        if (type != FilterType.FILTER_TIPS) {
            redirect(object, type);
        }
    }

    @Override
    public void onClearFilter(Object object) {
        // Resets this filter's items, then publishes the full parameter string so the reload picks
        // up the change.
        isReloadFilters = true;
        Filter filter = (Filter) object;
        filter.resetFilters(filter.getItems());
        if (filters != null) {
            FiltersProcessor.setFilters(filters.getFiltersParam());
        }
        reloadFilters();
    }

    @Override
    public void onClearCategory(Object object) {
        isReloadFilters = true;
        // Clears only the temporary categories. The committed ones change only in applyFilter.
        FiltersProcessor.setTmpGenderCategory(null);
        FiltersProcessor.setTmpChildCategory(null);
        if (filters != null) {
            FiltersProcessor.setFilters(filters.getFiltersParam());
        }
        reloadFilters();
    }

    /**
     * Commits the parameters and the staged categories together, then finishes with RESULT_OK.
     * When no filters were loaded, nothing is written but the activity still finishes.
     */
    private void applyFilter() {
        if (filters != null) {
            String filterString = filters.getFiltersParam();
            String tmpGenderCategory = FiltersProcessor.getTmpGenderCategory();
            String tmpChildCategory = FiltersProcessor.getTmpChildCategory();
            FiltersProcessor.setFilters(filterString);
            FiltersProcessor.setGenderCategory(tmpGenderCategory);
            FiltersProcessor.setChildCategory(tmpChildCategory);
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void resetFilter() {
        isReloadFilters = true;
        if (filters != null) {
            filters.resetAllFilters(filters.getList());
        }
        FiltersProcessor.clearFilters();
        reloadFilters();
    }

    /**
     * The adapter is null until onCreateView has run, so the clear is skipped before then.
     */
    private void reloadFilters() {
        if (filtersAdapter != null) {
            filtersAdapter.clear();
            filtersAdapter.notifyDataSetChanged();
        }
        // The loader always receives the processor's current parameters, which the callers update
        // just before this call.
        currentFilters = FiltersProcessor.getFilters();

        Bundle args = getArguments();
        args.putBoolean("data_4", isReloadFilters);
        args.putString("data_5", currentFilters);
        getLoaderManager().restartLoader(LoaderHelper.ID_FILTERS, args, this).forceLoad();
    }

    /**
     * The category row opens CategoriesFragment with the loaded tree. A Filter row instantiates
     * the class named by getCls(), which must be a BaseFilterFragment subclass with a public
     * no-argument constructor.
     */
    private void redirect(@NonNull Object object, @NonNull FilterType type) {
        if (type == FilterType.CATEGORY_ITEM) {
            CategoriesFragment categoriesFragment = CategoriesFragment.newInstance(categories);
            ((BaseActivity) getActivity()).replaceWithBackStackFragment(R.id.content_frame, categoriesFragment);
        } else if (object instanceof Filter) {
            Filter filter = (Filter) object;

            Fragment fragment = Fragment.instantiate(getActivity(), filter.getCls().getName());
            ((BaseFilterFragment) fragment).setFilter(filter);

            ((BaseActivity) getActivity()).replaceWithBackStackFragment(R.id.content_frame, fragment);
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal. A null currentFilters never counts as a change
     * on its own.
     */
    private boolean isActualFilters() {
        String tmpGenderCategory = FiltersProcessor.getTmpGenderCategory();
        String tmpChildCategory = FiltersProcessor.getTmpChildCategory();
        return (currentFilters != null && !currentFilters.equals(oldFilters)) ||
                !TextUtils.equals(tmpGenderCategory, oldGenderCategory) ||
                !TextUtils.equals(tmpChildCategory, oldChildCategory);
    }

    /**
     * Being static, the loader holds no implicit reference to the fragment. The callbacks are
     * passed in explicitly so that onRetry can restart it.
     */
    private static class GetFilters extends ProgressLoader {
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        public GetFilters(BaseActivity base, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(base, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // A retry reuses the same argument bundle, including the reload flag and the
            // parameters.
            loaderManager.restartLoader(LoaderHelper.ID_FILTERS, getBundle(), callbacks).forceLoad();
        }

        /**
         * The category and shop flag come from the arguments, but the temporary categories are
         * read from FiltersProcessor at load time.
         */
        @Override
        public com.renvivia.model.Result loadInBackground() {
            String category = getBundle().getString("data_1");
            boolean fromShops = getBundle().getBoolean("data_2");
            String tmpGenderCategory = FiltersProcessor.getTmpGenderCategory();
            String tmpChildCategory = FiltersProcessor.getTmpChildCategory();
            boolean isReloadFilters = getBundle().getBoolean("data_4");
            String currentFilters = getBundle().getString("data_5");

            // Returns null without calling the API when no reload is requested. Otherwise the
            // shops flag selects the shop or the product endpoint.
            if (isReloadFilters) {
                if (!fromShops) {
                    return FilterApi.getProductFilters(category, tmpGenderCategory, tmpChildCategory, currentFilters);
                } else {
                    return FilterApi.getShopFilters(category, tmpGenderCategory, tmpChildCategory, currentFilters);
                }
            }
            return null;
        }
    }
}
