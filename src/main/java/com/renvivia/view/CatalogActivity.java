/*
 * Catalog product list that sets up its shared state before the first load. It forces popular
 * sorting in AppPreference and sets the catalog code. If it was opened from a CATALOG deep link,
 * it puts the link's category and query filters into FiltersProcessor. Only then does onRefresh
 * run, so the first fetch already uses that sort and those filters.
 */
package com.renvivia.view;

import android.net.Uri;
import android.os.Bundle;

import com.renvivia.R;
import com.renvivia.activity.products.ProductsDeepLinkController;
import com.renvivia.activity.products.base.MenuProductsActivity;
import com.renvivia.controllers.DealController;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.core.SortingType;
import com.renvivia.utils.AnalyticsHelper;

/**
 * Products of the whole catalog; a CATALOG deep link narrows them to its gender, category and
 * query filters.
 */
public class CatalogActivity extends MenuProductsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a sort chosen on an earlier screen does not carry over.
        AppPreference.getInstance().setSortType(SortingType.POPULAR);
        AnalyticsHelper.viewScreen(getScreenName());
        // Set before onRefresh, which loads products for this code.
        code = DealController.CATALOG_CODE;
        String link = getIntent().getStringExtra(DeepLinkController.PARAM_DEEP_LINK_URI);
        // Without a deep link extra, no filters are set here.
        if (link != null) {
            Uri uri = Uri.parse(link);
            String regex = DeepLinkController.DeepLinkType.CATALOG.getRegex();
            // Groups 3 and 4 of the catalog pattern hold the gender and the category.
            FiltersProcessor.setCategoryAndFilters(ProductsDeepLinkController.getValue(uri, regex, 3),
                    ProductsDeepLinkController.getValue(uri, regex, 4), ProductsDeepLinkController.getFilters(uri));
        }
        setActionBarTitle(R.string.catalog);
        // Called last, after the sort, code and filters are in place.
        onRefresh();
    }

    @Override
    public Class getChildClass() {
        // Reports this class to the base activity as the one to use where it needs a product-list
        // Activity class.
        return CatalogActivity.class;
    }

    @Override
    public String getScreenName() {
        return getString(R.string.catalog);
    }
}
