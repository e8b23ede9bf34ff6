/*
 * Shows the shops as a grid of tiles and loads the list with the shop-list loader on create and on
 * each pull-to-refresh. The loader is an anonymous GetShops whose forced load turns the refresh
 * spinner on. The finished callback replaces the adapter contents and turns the spinner off.
 * Tapping a tile opens that shop's products with its code and title. A basket view, rebound to the
 * basket manager on every resume, opens the basket for a result.
 */
package com.renvivia.activity.shops;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.rating.RatingManager;
import com.renvivia.data.app.AppConst;
import com.renvivia.model.Result;
import com.renvivia.model.core.ItemShop;
import com.renvivia.model.core.ShopList;
import com.renvivia.services.BasketManager;
import com.renvivia.services.ErrorService;
import com.renvivia.view.RecyclerItemClickListener;
import com.renvivia.view.components.GridSpacingItemDecoration;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.components.NewBasketView;

public class ShopsActivity extends SimpleActivity implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Result> {
    RenviviaRefreshLayout refreshLayout;

    private int countColumns;
    private int countItemsOfPage;
    private RecyclerView recyclerView;
    private ShopsAdapter adapter;
    protected NewBasketView basketView;

    /**
     * The tile's int code is turned into a string because ShopProductsActivity takes its code as a
     * string.
     */
    private RecyclerItemClickListener.OnItemClickListener onItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ItemShop item = adapter.getItem(position);
            String shopCode = String.valueOf(item.getCode());

            ShopsActivity.this.startActivity(ShopProductsActivity.intent(shopCode, item.getTitle()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.shops_txt));
        countColumns = getResources().getInteger(R.integer.count_cols_on_products);
        countItemsOfPage = AppConst.DEFAULT_COUNT_PAGE_OF_PART;
        // This rounds the item count up to whole rows. For example, 20 items in 3 columns give
        // 20/3 = 6 plus 1 for the remainder, so 7 rows, and the next line makes that 21.
        countItemsOfPage = countItemsOfPage / countColumns + ((countItemsOfPage % countColumns > 0) ? 1 : 0);
        countItemsOfPage *= countColumns;
        refreshLayout = (RenviviaRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        adapter = new ShopsAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.quick_list_view);
        int spanCount = countColumns;
        int spacing = (int) getResources().getDimension(R.dimen.spacing);
        boolean includeEdge = true;
        // The decoration uses the same span count as the grid, so spacing lines up with the
        // columns, outer edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0));
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, countColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, onItemClickListener));
        RatingManager.getInstance().showRatingBar(this);
        basketView = (NewBasketView) findViewById(R.id.basketView);
        // The basket opens for a result under REQUEST_SHOP_CART, so the answer comes back through
        // onActivityResult.
        basketView.setOnClickListener(view -> startActivityForResult(new Intent(this, BasketActivity.class), AppConst.REQUEST_SHOP_CART));
        // The first load takes the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BasketManager is a singleton, so on each resume it is pointed at this screen's basket
        // view before it updates.
        BasketManager.getInstance().setBasketView(basketView);
        BasketManager.getInstance().update();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Any layout id passed in, including one from a base class, is replaced by ac_shops_menu.
        super.setContentView(R.layout.ac_shops_menu);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public Loader onCreateLoader(int id, final Bundle args) {
        // Every id gets the same shop loader with a null bundle. Passing this activity as the
        // callbacks lets a retry restart the loader here.
        return new GetShops(ShopsActivity.this, getSupportLoaderManager(), ShopsActivity.this, null) {

            @Override
            protected void onForceLoad() {
                super.onForceLoad();
                // Posting defers the spinner change to the view's message queue, the same way
                // BaseLoader posts its progress hook.
                refreshLayout.post(() -> refreshLayout.setRefreshing(true));
            }
        };
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // Only an error-free result clears the adapter and refills it. The spinner is stopped in
        // every case.
        if (ErrorService.isNotErrorWithResult(result)) {
            ShopList shopList = (ShopList) result.getResult();
            adapter.clear();
            adapter.addList(true, shopList.getItems());
        }
        refreshLayout.post(() -> refreshLayout.setRefreshing(false));
    }

    @Override
    public void onRefresh() {
        // restartLoader discards any running load under the same id, so repeated pulls do not
        // stack loads.
        getSupportLoaderManager()
                .restartLoader(LoaderHelper.ID_GET_SHOPS, null, this)
                .forceLoad();
    }
}
