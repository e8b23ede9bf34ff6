/*
 * Shows the products of one shop, opened either with a shop code and title in the intent extras or
 * through a shop-products deep link. The code field inherited from the base products screen
 * selects the shop. onCreate and onNewIntent both resolve the code and then fill the page by
 * setting the title and refreshing. A deep link carries no title, so it also starts the shop-list
 * loader. When that load returns, the title of the shop whose numeric code matches is put in the
 * action bar.
 */
package com.renvivia.activity.shops;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.MenuItem;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.products.ProductsDeepLinkController;
import com.renvivia.activity.products.base.BaseProductsActivity;
import com.renvivia.activity.search.SearchActivity;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.rating.RatingManager;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.Result;
import com.renvivia.model.core.ItemShop;
import com.renvivia.model.core.ShopList;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;

public class ShopProductsActivity extends BaseProductsActivity {
    /**
     * These keys are written by intent() and read back in onCreate, so both sides must use the
     * same names for the code and title to arrive.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_TITLE = "title";
    private String title;

    /**
     * Builds the launch intent from the application context, not an activity. The code must be a
     * string of digits, because onLoadFinished parses it with Integer.valueOf.
     */
    public static Intent intent(String code, String title) {
        Context context = RenviviaApp.getAppContext();
        Intent intent = new Intent(context, ShopProductsActivity.class);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the shared products controller as showing a single shop before any page content is
        // loaded.
        productsController.setFromShop(true);
        AnalyticsHelper.viewScreen(getScreenName());
        RatingManager.getInstance().showRatingBar(this);
        // Extras are read before parseUri, so a deep link in the same intent overrides the code
        // taken from the extras.
        if (getIntent() != null && getIntent().hasExtra(KEY_CODE)) {
            code = getIntent().getStringExtra(KEY_CODE);
            title = getIntent().getStringExtra(KEY_TITLE);
        }
        parseUri(getIntent());
        fillPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            startActivity(SearchActivity.intent(code, 2));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only deep-link data is read from a new intent, and plain code and title extras are
        // ignored. The previous title therefore stays until a shop-list load replaces it.
        super.onNewIntent(intent);
        parseUri(intent);
        fillPage();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_GET_SHOPS:
                // The shop-list loader gets this activity as its callbacks, so its retry path
                // reports back here. Every other id goes to the base products screen.
                return new GetShops(this, getSupportLoaderManager(), this, args);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // super runs first so the base products handling sees every loader. Only the shop-list
        // result is handled below.
        super.onLoadFinished(loader, result);
        if (loader.getId() == LoaderHelper.ID_GET_SHOPS) {
            if (ErrorService.isNotErrorWithResult(result)) {
                ShopList shopList = (ShopList) result.getResult();
                // For example, code "15" becomes 15 and is compared with each shop's int code.
                // Every match overwrites the title, so the last matching shop wins.
                int shopCode = Integer.valueOf(code);

                if (shopList != null && shopList.getItems() != null) {
                    for (ItemShop item : shopList.getItems()) {
                        if (item.getCode() == shopCode) {
                            title = item.getTitle();
                            setActionBarTitle(title);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.products);
    }

    private void parseUri(@Nullable Intent intent) {
        // Only SHOP_PRODUCTS links are acted on. The shop code, gender and child category, and
        // filters are taken from the URI, and the shop list is loaded so onLoadFinished can find
        // the title.
        if (intent != null && intent.hasExtra("PARAM_DEEP_LINK_TYPE")) {
            DeepLinkController.DeepLinkType deepLinkType = (DeepLinkController.DeepLinkType) intent.getSerializableExtra("PARAM_DEEP_LINK_TYPE");
            Uri uri = Uri.parse(intent.getStringExtra("PARAM_DEEP_LINK_URI"));
            switch (deepLinkType) {
                case SHOP_PRODUCTS:
                    code = ProductsDeepLinkController.getCode(uri, deepLinkType.getRegex());
                    FiltersProcessor.setCategoryAndFilters(ProductsDeepLinkController.getGender(uri, deepLinkType.getRegex()),
                            ProductsDeepLinkController.getChild(uri, deepLinkType.getRegex()),
                            ProductsDeepLinkController.getFilters(uri));
                    getSupportLoaderManager().restartLoader(LoaderHelper.ID_GET_SHOPS, null, this).forceLoad();
                    break;
            }
        }
    }

    private void fillPage() {
        // For a deep link the title may still be null here until the shop list arrives. onRefresh
        // then reloads products for the current code.
        setActionBarTitle(title);
        onRefresh();
    }
}
