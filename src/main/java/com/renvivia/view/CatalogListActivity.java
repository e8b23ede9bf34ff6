/*
 * Category product list. It writes the gender and child category from its intent extras into
 * FiltersProcessor, and only then refreshes, so the first load is already filtered.
 */
package com.renvivia.view;

import android.os.Bundle;

import com.renvivia.R;
import com.renvivia.activity.products.base.BaseProductsActivity;
import com.renvivia.controllers.DealController;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.utils.AnalyticsHelper;

/**
 * Products of one catalog category: the "catalog" list narrowed by the "gender" and "child"
 * extras that CatalogTabFragment passes.
 */
public class CatalogListActivity extends BaseProductsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = DealController.CATALOG_CODE;
        // A missing extra passes null to FiltersProcessor as it is.
        FiltersProcessor.setGenderCategory(getIntent().getStringExtra("gender"));
        FiltersProcessor.setChildCategory(getIntent().getStringExtra("child"));
        AnalyticsHelper.viewScreen(getScreenName());
        setActionBarTitle(R.string.catalog);
        // Runs after both filters and the catalog code are set, so the first fetch uses them.
        onRefresh();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.catalog);
    }
}
