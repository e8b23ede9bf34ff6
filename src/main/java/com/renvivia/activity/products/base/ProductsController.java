/*
 * Drives a paged, two-directional product grid with swipe refresh and wish-list actions. onCreate
 * must run first, because it builds the RecyclerView, the TwoForkedLoadMore pager and the adapter
 * that every other method uses. Every request goes through the host's LoaderManager: getProducts,
 * onAddToWishList and onRemoveFromWishList restart a loader by id and force it. The host sends
 * onCreateLoader and onLoadFinished back here. The loaders built here switch the busy indicators
 * on, and onLoadFinished switches them off, updates the adapter and destroys the loader. Filter
 * and sort changes come back through onActivityResult or dialogs and end in onRefresh.
 */
package com.renvivia.activity.products.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.products.ProductsRecyclerViewAdapter;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.loaders.RemoveProductFromWishList;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.model.Result;
import com.renvivia.model.core.ListProducts;
import com.renvivia.model.core.Paging;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.ProductWish;
import com.renvivia.model.core.ResultAddWish;
import com.renvivia.model.core.SortingType;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.AppsFlyerHelper;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.RemoteConfigUtil;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.FiltersActivity;
import com.renvivia.view.ReviewImageActivity;
import com.renvivia.view.components.GridSpacingItemDecoration;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.components.quickscroll.TwoForkedLoadMore;
import com.renvivia.view.dialogs.AddToWishListDialog;
import com.renvivia.view.dialogs.ConfirmAddWishListDialog;
import com.renvivia.view.dialogs.RemoveFromWishListDialog;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.widget.ItemProductView;

public class ProductsController implements SwipeRefreshLayout.OnRefreshListener, AddToWishListDialog.AddToWishListListener, RemoveFromWishListDialog.RemoveFromWishListListener {

    /**
     * Package-private so the loader subclasses in this package can show the spinner when a load is
     * forced.
     */
    RenviviaRefreshLayout refreshLayout;

    /**
     * Tracks which pages are loaded in each direction; the loaders set its busy flag and
     * onLoadFinished clears it.
     */
    TwoForkedLoadMore loadMore;
    private RecyclerView recyclerView;
    private ProductsRecyclerViewAdapter adapter;

    private Context context;

    private boolean fromShop;

    /**
     * Snapshot taken after every product load, whether it succeeded or failed; isChangedFilters
     * compares it with the current state to decide whether a reload is needed.
     */
    private String oldFilters;
    private String oldGenderCategory;
    private String oldChildCategory;
    /**
     * Read from FiltersProcessor when filters return and at each product result; a non-empty value
     * together with an empty page triggers the reset-filters dialog.
     */
    private String currentFilters;
    private int countColumns;
    private int countItemsOfPage;
    /**
     * Id of a pending wish-list add, kept so that add can be retried after login; -1 means none,
     * and it is cleared only when an add succeeds.
     */
    private long tempWishListId = -1;


    private ProductControllerCallback callback;

    /**
     * Stores the collaborators only; no views are touched until onCreate.
     */
    public ProductsController(Context context, ProductControllerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void onCreate() {
        recyclerView = callback.getRootView().findViewById(R.id.quick_list_view);

        // The pager asks for pages in either direction, and onClearCash trims the adapter by the
        // number of pages it evicted, so items and page bookkeeping stay aligned.
        loadMore = new TwoForkedLoadMore(recyclerView, null);
        loadMore.setLoadMoreListener(new TwoForkedLoadMore.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, boolean leftShift) {
                // Scrolling loads append or prepend a page without clearing the list.
                getProducts(page, leftShift, false);
            }

            @Override
            public void onClearCash(boolean leftShift, int removedPages) {
                adapter.shiftList(leftShift, removedPages);
            }
        });


        countColumns = context.getResources().getInteger(R.integer.count_cols_on_products);
        // page size: 40 rounded up to a whole number of rows
        countItemsOfPage = AppConst.DEFAULT_COUNT_PAGE_OF_PART / countColumns + ((AppConst.DEFAULT_COUNT_PAGE_OF_PART % countColumns > 0) ? 1 : 0);
        // Rounds the page size up to whole rows. For example, a constant of 40 with 3 columns
        // gives 40/3 = 13, plus 1 for the remainder, so 14 rows or 42 items, and no page ends
        // mid-row.
        countItemsOfPage *= countColumns;

        refreshLayout = callback.getRootView().findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // The adapter's item callbacks open details or review screens, or start wish-list add and
        // remove requests.
        adapter = new ProductsRecyclerViewAdapter(context, new ItemProductView.ItemProductCallback<Product>() {
            @Override
            public void onItemClicked(Product item, int position) {
                AnalyticsHelper.sendActionProduct(callback.getScreenName(), "click", item);

                Intent intent = new Intent(context, DetailsProductActivity.class);
                // The detail screen receives the product, its deal code as a string and the shop
                // flag under these keys.
                intent.putExtra("data_1", item);
                intent.putExtra("data_2", String.valueOf(item.getDealCode()));
                intent.putExtra("data_5", fromShop);
                ((Activity) context).startActivityForResult(intent, 1);
            }

            @Override
            public void onLongItemClicked(Product item) {
                Intent reviewIntent = new Intent(context, ReviewImageActivity.class);
                reviewIntent.putExtra("data_1", item);
                reviewIntent.putExtra("data_3", item.isHas3d() || item.isHasVideo());
                ((Activity) context).startActivityForResult(reviewIntent, 1);
            }

            @Override
            public void addToWithList(Product product) {
                AddToWishListDialog dialog = AddToWishListDialog.newInstance(product);
                // The dialog's choice comes back into onAddToWishList, which records the id for a
                // possible retry.
                dialog.setAddToWishListListener(ProductsController.this::onAddToWishList);
                dialog.show(((Activity) context).getFragmentManager());
            }

            @Override
            public void removeFromWithList(Product product) {
                // The waiting-list id identifies the entry to delete, and the warehouse id is
                // passed along so the result can reset the matching cells.
                long id = product.getWaitingListId();
                long warehouseId = product.getWarehouseIdByWaitingId();
                onRemoveFromWishList(id, warehouseId);
            }
        });

        // Badge gravity arrives asynchronously, so the whole list is rebound once it is known.
        RemoteConfigUtil.getBadgeGravity(gravityList -> {
            if (adapter != null) {
                adapter.setGravity(gravityList);
                adapter.notifyDataSetChanged();
            }
        });

        int spacing = (int) context.getResources().getDimension(R.dimen.spacing);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(countColumns, spacing, true, 0));
        recyclerView.setAdapter(adapter);


        GridLayoutManager layoutManagerList = new GridLayoutManager(context, countColumns);
        layoutManagerList.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row and every other type takes one cell, so a
                // separator never shares a row with products.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        // separator takes the whole row
                        return countColumns;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManagerList);

        AppsFlyerHelper.sendEventAndUserData("af_list_view ");
    }

    /**
     * A filters result reloads from page 1 only if the filter string, gender category or child
     * category differ from the last snapshot. An authorization result retries a pending add once
     * the user is logged in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConst.REQUEST_FILTERS:
                currentFilters = FiltersProcessor.getFilters();
                if (isChangedFilters()) {
                    onRefresh();
                }
                break;
            case AppConst.REQUEST_AUTHORIZATION:
                if (tempWishListId > -1 && RepositoryProviders.getAccountRepository().isLoggedIn()) {
                    onAddToWishList(tempWishListId);
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public Loader onCreateLoader(@NonNull final AppCompatActivity host, LoaderManager.LoaderCallbacks callbacks, int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_PRODUCTS:
                return new GetProductsLoader(this, host, host.getSupportLoaderManager(), callbacks, args);

            case LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST:
                return new RemoveProductFromWishListLoader(this, host, host.getSupportLoaderManager(), callbacks, args);

            case LoaderHelper.ID_ADD_TO_WISH_LIST:
                return new AddProductToWishListLoader(this, host, host.getSupportLoaderManager(), callbacks, args);
        }
        return null;
    }

    /**
     * Handles every loader result the host forwards, then destroys that loader so a later
     * restartLoader starts fresh.
     */
    public void onLoadFinished(final AppCompatActivity host, Loader loader, Result result) {
        switch (loader.getId()) {
            case LoaderHelper.ID_PRODUCTS:

                currentFilters = FiltersProcessor.getFilters();

                // The page and direction are read back from the loader, so the result is placed
                // where it was requested even if more loads followed.
                GetProducts getProductsLoader = (GetProducts) loader;
                boolean leftShift = getProductsLoader.leftShift();
                int page = getProductsLoader.getPage();

                if (ErrorService.isNotErrorWithResult(result)) {
                    ListProducts list = (ListProducts) result.getResult();
                    // An index of 0 is treated as no index, so the adapter gets no separator for
                    // it.
                    if (list.getIndexSimilarProducts() != null && list.getIndexSimilarProducts() == 0) {
                        list.setIndexSimilarProducts(null);
                    }

                    Paging paging = list.getPaging();
                    adapter.setSeparatorIndex(list.getIndexSimilarProducts());
                    // The pager is reconfigured with the server total before the page is marked
                    // loaded, because the total can change between requests.
                    loadMore.setup(paging.getTotal(), countColumns, countItemsOfPage);
                    if (list.getProducts() != null) {
                        adapter.addList(leftShift, list.getProducts());
                        loadMore.loadPage(page, leftShift);
                    }
                    // An empty or missing page while filters are active opens a dialog that offers
                    // to clear them or leave the screen.
                    if ((list.getProducts() == null || list.getProducts().isEmpty()) && !TextUtils.isEmpty(currentFilters)) {
                        resetFilters(host);
                    }
                } else {
                    recyclerView.stopScroll();
                    // A failure with code 2 keeps the current items; any other non-null failure
                    // clears both list and pager; a null result leaves them unchanged.
                    if (result != null && result.getCode() != 2) {
                        clearList();
                    }
                }

                oldFilters = currentFilters;
                oldGenderCategory = FiltersProcessor.getGenderCategory();
                oldChildCategory = FiltersProcessor.getChildCategory();

                loadMore.setLoading(false);
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
                // The placeholder is shown exactly when the adapter has no items after this
                // result.
                ViewUtils.setVisible(callback.getPlaceHolder(), adapter.isEmpty());

                break;
            case LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST:
                loadMore.setLoading(false);
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
                if (ErrorService.isNotErrorWithResult(result)) {
                    long warehouseId = ((RemoveProductFromWishList) loader).getWarehouseId();
                    // A null id removes the wish-list marker from products with this warehouse id.
                    adapter.updateWaitingListView(warehouseId, null);
                }
                break;
            case LoaderHelper.ID_ADD_TO_WISH_LIST:
                loadMore.setLoading(false);
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
                if (ErrorService.isNotErrorWithResult(result)) {
                    // Cleared only on success, so a failed add keeps the id and a later
                    // authorization result can retry it.
                    tempWishListId = -1;
                    ResultAddWish addWish = (ResultAddWish) result.getResult();
                    if (addWish != null && addWish.getItem() != null) {
                        FireBaseUtils.addToWishListGtm(addWish.getItem());

                        ProductWish productWish = addWish.getItem().getProduct();
                        // Marks the matching cells with the new wish-list item id so a later
                        // removal has an id to send.
                        adapter.updateWaitingListView(productWish.getWarehouseId(), addWish.getItem().getId());

                        ConfirmAddWishListDialog confirmAddWishListDialog = ConfirmAddWishListDialog.newInstance(productWish);
                        // Choosing to see the wish list opens DealsActivity at pager index 2, sets
                        // its refresh flag to false and closes this screen.
                        confirmAddWishListDialog.setRedirectToWishListListener(() -> {
                            Intent intent = new Intent(host, DealsActivity.class);
                            intent.putExtra("pager_index", 2);
                            DealsActivity.isNeedToRefresh = false;
                            host.startActivity(intent);
                            host.finish();
                        });
                        confirmAddWishListDialog.show(host.getFragmentManager());
                    }
                }
        }

        // This runs for every loader id, including ones not handled above.
        callback.getLoadManager().destroyLoader(loader.getId());
    }

    @Override
    public void onRefresh() {
        // A pull or a filter or sort change always restarts from page 1 with a cleared list.
        getProducts(1, true, true);
    }

    @Override
    public void onAddToWishList(long id) {
        // The id is stored before the request so the add can be replayed if the request fails.
        tempWishListId = id;
        Bundle data = new Bundle();
        data.putString("data_1", String.valueOf(id));
        callback.getLoadManager().restartLoader(LoaderHelper.ID_ADD_TO_WISH_LIST, data, callback.getLoaderCallbacks()).forceLoad();
    }

    @Override
    public void onRemoveFromWishList(long id, long warehouseId) {
        Bundle data = new Bundle();
        data.putString("data_1", String.valueOf(id));
        data.putLong("data_2", warehouseId);
        // restartLoader replaces any running remove request, and forceLoad triggers the subclass
        // hook that shows the indicators.
        callback.getLoadManager().restartLoader(LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST, data, callback.getLoaderCallbacks()).forceLoad();
    }

    public void updateProduct(@NonNull ProductDetails productDetails) {
        // The shared helper updates the matching product in the adapter's data and returns its
        // position, so only that row is redrawn.
        int index = com.renvivia.controllers.ProductsController.updateList(adapter.getData(), productDetails);
        adapter.notifyItemChanged(index);
    }

    public void handlingClickOnFilter(@NonNull Activity activity) {
        Intent intent = new Intent(context, FiltersActivity.class);
        intent.putExtra("data_1", callback.getCode());
        intent.putExtra("data_2", fromShop);
        activity.startActivityForResult(intent, AppConst.REQUEST_FILTERS);
    }

    public void handlingClickOnSort() {
        // The dialog maps a chosen row to SortingType.values()[which], so the string array must
        // list types in enum order.
        String sortTypeText[] = context.getResources().getStringArray(R.array.array_4);
        SortingType sortType = AppPreference.getInstance().getSortType();
        new MaterialDialog.Builder(context)
                .title(R.string.text_value_231)
                .items(sortTypeText)
                .itemsCallbackSingleChoice(sortType.ordinal(), (dialog, itemView, which, text) -> {
                    SortingType selectedSortType = SortingType.values()[which];
                    // Choosing the current sort again does nothing; only a new choice is saved and
                    // triggers a full reload.
                    if (selectedSortType != sortType) {
                        AppPreference.getInstance().setSortType(selectedSortType);
                        onRefresh();
                    }
                    return true;
                })
                .positiveText(R.string.text_value_232)
                .show();
    }

    public void setFromShop(boolean fromShop) {
        this.fromShop = fromShop;
    }

    /**
     * Implemented by the host screen to supply views, its loader machinery, the catalog code and
     * the analytics screen name.
     */
    public interface ProductControllerCallback {
        LoaderManager getLoadManager();

        LoaderManager.LoaderCallbacks getLoaderCallbacks();

        View getRootView();

        String getCode();

        @Nullable
        View getPlaceHolder();

        String getScreenName();
    }

    /**
     * A modal, non-cancelable choice: clear the filters and reload from page 1, or finish the
     * activity.
     */
    private void resetFilters(@NonNull final Activity activity) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.text_value_12)
                .content(R.string.text_value_13)
                .negativeText(R.string.text_value_200)
                .positiveText(R.string.text_value_11)
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        FiltersProcessor.clearFilters();
                        onRefresh();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        activity.finish();
                    }
                })
                .cancelable(false)
                .autoDismiss(true)
                .build();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * TextUtils.equals treats two nulls as equal, so an unset filter before and after counts as
     * unchanged.
     */
    private boolean isChangedFilters() {
        String genderCategory = FiltersProcessor.getGenderCategory();
        String childCategory = FiltersProcessor.getChildCategory();

        return !TextUtils.equals(oldFilters, currentFilters)
                || !TextUtils.equals(genderCategory, oldGenderCategory)
                || !TextUtils.equals(childCategory, oldChildCategory);
    }

    /**
     * The pager cache and the adapter are cleared together so page tracking never refers to items
     * that are gone.
     */
    private void clearList() {
        loadMore.clearCash();
        adapter.clear();
    }

    /**
     * With clearList the page is forced to 1 and the list emptied first; the bundle carries the
     * code, page, direction, sort, categories, page size and shop flag under data_1 to data_8.
     */
    private void getProducts(int page, boolean leftShift, boolean clearList) {
        if (clearList) {
            page = 1;
            clearList();
        }
        Bundle data = new Bundle();
        data.putString("data_1", callback.getCode());
        data.putInt("data_2", page);
        data.putBoolean("data_3", leftShift);
        data.putSerializable("data_4", AppPreference.getInstance().getSortType());
        data.putString("data_5", FiltersProcessor.getGenderCategory());
        data.putString("data_6", FiltersProcessor.getChildCategory());
        data.putInt("data_7", countItemsOfPage);
        data.putBoolean("data_8", fromShop);
        // Restarting under ID_PRODUCTS replaces an in-flight fetch, so only the latest request
        // reaches onLoadFinished.
        callback.getLoadManager().restartLoader(LoaderHelper.ID_PRODUCTS, data, callback.getLoaderCallbacks()).forceLoad();
    }
}
