/*
 * Product search screen. It combines a SearchBox with suggestions, a product list driven by
 * ProductsController, and sort and filter buttons. It relies on global state: on create it sets
 * the sort type in AppPreference to SEARCH, and on destroy it clears FiltersProcessor and resets
 * the sort to POPULAR. Picking a suggestion writes category and query filters and then refreshes
 * the products. ProductsController reads this screen's views, code and loader manager through the
 * ProductControllerCallback methods below.
 */
package com.renvivia.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.activity.products.base.ProductsController;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.model.RenviviaSearchResult;
import com.renvivia.model.Result;
import com.renvivia.model.SearchBoxResult;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.SearchResult;
import com.renvivia.model.core.SortingType;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.SearchBox;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public class SearchActivity extends SimpleActivity implements ProductsController.ProductControllerCallback, View.OnClickListener {

    /**
     * Origin of the search. SearchController uses it to preselect a menu entry, and onCreate uses
     * it to choose the code.
     */
    public static final int FROM_CATALOG   = 0;
    public static final int FROM_DEALS     = 1;
    public static final int FROM_SHOPS     = 2;

    private ProductsController productsController;
    private SearchBox searchBox;
    private SearchController searchController;

    private View placeHolder;
    private String code;
    private int fromCode;

    /**
     * data_1 is written only for non-empty words, so hasExtra("data_1") later means real search
     * words were given.
     */
    @NonNull
    public static Intent intent(@Nullable String searchWords, int from) {

        final Intent intent = new Intent(RenviviaApp.getAppContext(), SearchActivity.class);
        if (!TextUtils.isEmpty(searchWords)) {
            intent.putExtra("data_1", searchWords);
        }
        intent.putExtra("data_2", from);
        return intent;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing origin counts as FROM_DEALS.
        fromCode = getIntent().getIntExtra("data_2", FROM_DEALS);

        // The code is the passed search words only when opened from deals. Every other case uses
        // "catalog"; for example, intent("shoes", FROM_CATALOG) gives "catalog".
        if (getIntent() != null && getIntent().hasExtra("data_1")) {
            if (fromCode == FROM_DEALS) {
                code = getIntent().getStringExtra("data_1");
            } else code = "catalog";

        } else {
            code = "catalog";
        }

        // Products on this screen start sorted by SEARCH; onDestroy undoes this.
        AppPreference.getInstance().setSortType(SortingType.SEARCH);

        findViewById(R.id.sort_product).setOnClickListener(this);
        findViewById(R.id.filtering_product).setOnClickListener(this);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        placeHolder = findViewById(R.id.place_holder);
        // The placeholder shows its prompt text until products arrive.
        ViewUtils.setVisible(placeHolder , true);
        ((AppCompatTextView)findViewById(R.id.place_holder_text)).setText(R.string.text_value_344);

        productsController = new ProductsController(this, this);
        productsController.onCreate();
        ((RenviviaRefreshLayout)findViewById(R.id.refresh_layout)).setEnabled(!TextUtils.isEmpty(searchBox.getSearchText()));

        // Must come after searchBox is found. The controller restores the last search text and
        // preselects the section for fromCode.
        searchController = new SearchController(this, searchBox, fromCode);
        searchController.setSearchSuggestionListener(searchSuggestionListener);
        searchBox.setMenuListener(() -> onBackPressed());
        // The search box opens as soon as the screen appears.
        searchBox.openSearch(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The result for request 1 may carry either a core ProductDetails or a domain entity; the
        // entity is converted through EntityCoreUtil. Every result is still forwarded to
        // productsController below.
        if (requestCode == 1 && data != null && data.hasExtra("data_1")) {
            ProductDetails details = data.getExtras().getSerializable("data_1") instanceof ProductDetails
                    ? (ProductDetails)data.getExtras().getSerializable("data_1")
                    : EntityCoreUtil.detailsEntityToCoreProduct((com.renvivia.domain.entity.product.ProductDetails)data.getExtras().getSerializable("data_1"));

            if(details != null) {
                productsController.updateProduct(details);
            }
        }

        productsController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loaders on this screen are created and handled by ProductsController.
        return productsController.onCreateLoader(this, this, id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result data) {
        productsController.onLoadFinished(this, loader, data);
    }

    @Override
    protected void onDestroy() {

        // The search controller, the filters and the sort type are reset before super, so other
        // screens do not inherit search state.
        searchController.destroy();
        FiltersProcessor.clearFilters();
        AppPreference.getInstance().setSortType(SortingType.POPULAR);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes an open search box; the next one leaves the screen. The
        // toolbar home button and the box's menu button both route here.
        if(searchController.isOpenSearch()) {
            searchController.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private SearchController.SearchSuggestionListener searchSuggestionListener = new SearchController.SearchSuggestionListener() {

        @Override
        public void onSuggestionClick(@NonNull SearchBoxResult result) {

            // SearchController wraps every suggestion in a RenviviaSearchResult, so the cast holds
            // for results coming from it.
            SearchResult categories = ((RenviviaSearchResult)result).getSuggestion();

            // The first key gives the gender category and the last the child category. With three
            // keys, indices 0 and 2 are used; with one key, both come from the same entry.
            if(!categories.getKey().isEmpty()) {

                int size = categories.getKey().size() - 1;
                FiltersProcessor.setGenderCategory(categories.getKey().get(0).getAlias());
                FiltersProcessor.setChildCategory(categories.getKey().get(size).getAlias());
            }

            // The query is URI-encoded, so "red shoes" becomes "query=red%20shoes".
            FiltersProcessor.setFilters("query=" + Uri.encode(searchBox.getSearchText()));
            productsController.onRefresh();
        }
    };

    /*
        ProductControllerCallback callback
     */

    @Override
    public View getRootView() {
        return getWindow().getDecorView();
    }

    @Override
    public View getPlaceHolder() {
        return placeHolder;
    }

    @Override
    public String getCode() {
        // Fixed in onCreate: the search words when opened from deals, otherwise "catalog".
        return code;
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks() {
        return this;
    }

    @Override
    public LoaderManager getLoadManager() {
        return getSupportLoaderManager();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.search);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())  {
            case R.id.sort_product: {

                // The order of the items in array_5 must match the index mapping in
                // SearchActivityController.
                final String[] itemSort = getResources().getStringArray(R.array.array_5);
                final SortingType oldSortType = AppPreference.getInstance().getSortType();

                new MaterialDialog.Builder(this)
                        .title(R.string.text_value_231)
                        .items(itemSort)
                        .itemsCallbackSingleChoice(SearchActivityController.convertSortToIndex(oldSortType), (dialog, itemView, which, text) -> {

                                    SortingType sortType = SearchActivityController.convertIndexToSort(which);
                                    // Products reload only when the choice differs from the sort
                                    // type in effect before the dialog opened.
                                    if(sortType != oldSortType) {
                                        AppPreference.getInstance().setSortType(sortType);
                                        productsController.onRefresh();
                                    }
                                    return true;
                                })
                        .positiveText(R.string.text_value_232)
                        .show();
            } break;
            case R.id.filtering_product:
                // Filter handling is delegated entirely to ProductsController.
                productsController.handlingClickOnFilter(this);
           break;
        }
    }
}
