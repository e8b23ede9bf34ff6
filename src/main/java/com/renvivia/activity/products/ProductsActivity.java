/*
 * Shows the products of one deal. The deal comes either from a "data_1" extra or from a PRODUCTS
 * or DEAL_PRODUCTS deep link, resolved through DealController.findDeal using dealType and code. If
 * no deal can be found yet, the GetDeals loader fetches deals and onLoadFinished repeats the
 * lookup. Once a deal is known, fillPage copies its code, sets the title and a subtitle for the
 * time left, and calls onRefresh. If the deal is still missing after loading, a non-cancelable
 * dialog sends the user to the catalog.
 */
package com.renvivia.activity.products;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.renvivia.R;
import com.renvivia.activity.products.base.BaseProductsActivity;
import com.renvivia.controllers.DealController;
import com.renvivia.controllers.loaders.GetDeals;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.DealsProcessor;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.Result;
import com.renvivia.model.TabModel;
import com.renvivia.model.core.Deal;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.InAppUtils;
import com.renvivia.view.CatalogActivity;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.List;
import java.util.Map;

public class ProductsActivity extends BaseProductsActivity {

    private static final String TAG = "ProductsActivity";
    /**
     * Stays null until it is resolved. fillPage calls deal.getCode(), so it must only run once
     * this is non-null.
     */
    protected Deal deal;
    /**
     * Lookup key taken from the deep link's category with slashes stripped.
     */
    protected String dealType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.viewScreen(getScreenName());

        if (getIntent() != null && getIntent().hasExtra("data_1")) {
            deal = (Deal) getIntent().getExtras().getSerializable("data_1");
        }
        // parseUri runs after the extra is read, so a matching deep link replaces the deal from
        // "data_1" with its own lookup result, which may be null.
        parseUri(getIntent());
        InAppUtils.checkAndShowInApp(getSupportFragmentManager(), getIntent());

        if (deal == null) {
            // restartLoader discards any earlier deals load. The page is filled later, from
            // onLoadFinished.
            getSupportLoaderManager().restartLoader(LoaderHelper.ID_DEALS, null, this).forceLoad();
            return;
        }
        fillPage();
        Log.d(TAG, "onCreate");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseUri(intent);

        if (deal == null) {
            getSupportLoaderManager().restartLoader(LoaderHelper.ID_DEALS, null, this).forceLoad();
            return;
        }
        fillPage();
        // Unlike onCreate, the in-app check here runs only when the deal is already known, because
        // the loading branch returns first.
        InAppUtils.checkAndShowInApp(getSupportFragmentManager(), intent);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_DEALS:
                // GetDeals gets the loader manager and this activity, which it uses as its
                // callbacks.
                return new GetDeals(this, getSupportLoaderManager(), this, args);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // The base class handles the result first, for this loader and for any other loader.
        super.onLoadFinished(loader, result);
        if (loader.getId() == LoaderHelper.ID_DEALS) {
            Map<TabModel, List<Deal>> map = DealsProcessor.getDeals();
            // A null or empty deals map leaves the page as it is, without the not-found dialog.
            if (map != null && !map.isEmpty()) {
                // Repeats the lookup with the dealType and code that parseUri stored before
                // loading.
                deal = DealController.findDeal(dealType, code);
                if (deal != null) {
                    fillPage();
                } else {
                    // A missing deal goes through the same 404 branch as a not-found error from
                    // elsewhere.
                    onError(null, 404, null);
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.products);
    }

    @Override
    public void onError(Fragment fragment, int code, String message) {
        switch (code) {
            case 404:
                // Handle Not found only
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title(R.string.text_value_168)
                        .content(R.string.text_value_186)
                        .positiveText(R.string.text_value_200)
                        .callback(new MaterialDialog.SimpleButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                startActivity(new Intent(ProductsActivity.this, CatalogActivity.class));
                                finish();
                            }
                        })
                        .cancelable(false)
                        .autoDismiss(true)
                        .build();
                // With cancelable(false) and no dismissal on outside touches, only the positive
                // button closes the dialog. It opens CatalogActivity and finishes this screen.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                super.onError(fragment, code, message);
                break;
        }
    }

    private void parseUri(@Nullable Intent intent) {

        // A null intent leaves deal, code and dealType unchanged.
        if (intent != null) {
            Log.d(TAG, "parseUri");
            if (intent.hasExtra("PARAM_DEEP_LINK_TYPE")) {
                DeepLinkController.DeepLinkType deepLinkType = (DeepLinkController.DeepLinkType) intent.getSerializableExtra("PARAM_DEEP_LINK_TYPE");
                String uriStr = intent.getStringExtra("PARAM_DEEP_LINK_URI");
                Uri uri = Uri.parse(uriStr);

                switch (deepLinkType) {
                    case PRODUCTS:
                    case DEAL_PRODUCTS:
                        // All three path values come from the same regex: code from its "code"
                        // group, gender from "category", and child from group 6.
                        String code = ProductsDeepLinkController.getCode(uri, deepLinkType.getRegex());
                        String gender = ProductsDeepLinkController.getGender(uri, deepLinkType.getRegex());
                        String child = ProductsDeepLinkController.getChild(uri, deepLinkType.getRegex());
                        String filters = ProductsDeepLinkController.getFilters(uri);

                        // Empty values keep the earlier code and dealType, so a link without them
                        // reuses the last lookup key.
                        if (!TextUtils.isEmpty(code)) {
                            this.code = code;
                        }

                        if (!TextUtils.isEmpty(gender)) {
                            // For example, a category of "/women/" is stored as "women".
                            dealType = gender.replaceAll("/", "");
                        }


                        // Gender is passed on raw, with any slashes, unlike dealType.
                        FiltersProcessor.setCategoryAndFilters(gender, child, filters);
                        Log.d(TAG, "deal code = " + this.code);
                        deal = DealController.findDeal(dealType, this.code);
                        break;
                }
            }

        }
    }

    private void fillPage() {
        // Overwrites any code from a deep link with the resolved deal's own code.
        code = String.valueOf(deal.getCode());
        fillTitle();
        onRefresh();
    }

    protected void fillTitle() {
        if (deal != null) {
            final String title = deal.getTitle();
            if (!TextUtils.isEmpty(deal.getEnd())) {
                final long now = AppCache.getInstance().getServerTime();
                // endToDateLong and the cached server time are subtracted in the same unit. For
                // example, an end of 1,000,000 and a server time of 940,000 give 60,000. Any
                // positive value shows the countdown subtitle, while zero or less shows
                // text_value_187.
                final long newEnd = deal.endToDateLong() - now;
                if (newEnd > 0) {
                    setActionBarTitleAndSubTitle(title,
                            DealController.getEndAction(this, newEnd, R.string.text_value_15)
                    );
                } else {
                    setActionBarTitleAndSubTitle(title, getString(R.string.text_value_187));
                }
            } else {
                // A deal without an end value gets a title only.
                setActionBarTitle(title);
            }
        }

    }
}
