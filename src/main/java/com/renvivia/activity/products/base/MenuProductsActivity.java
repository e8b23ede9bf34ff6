/*
 * Product list screen built on the side-menu activity. It hands loading, sorting, filtering and
 * product updates to a private ProductsController and acts as that controller's callback. Unlike
 * the base screen, it does not reset the sort, manage a basket view or change the toolbar
 * alignment. It expects the edited-product result to be a core ProductDetails. The list code is
 * kept across restore, and the global filters are cleared when the screen finishes.
 */
package com.renvivia.activity.products.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.MenuActivity;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.model.Result;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.utils.AnalyticsHelper;

public abstract class MenuProductsActivity extends MenuActivity implements View.OnClickListener,
        ProductsController.ProductControllerCallback {

    protected View placeHolder;

    protected View header;
    protected Button filter;
    protected LayoutInflater inflater;
    protected String code;
    private ProductsController productsController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while the parent's
        // onCreate runs.
        disableAnimationMenu = true;
        super.onCreate(savedInstanceState);
        AnalyticsHelper.checkoutWithStep(1);

        // The controller is private here, so subclasses reach it only through onRefresh and the
        // overridden callbacks.
        productsController = new ProductsController(this, this);
        productsController.onCreate();

        placeHolder = findViewById(R.id.place_holder);
        placeHolder.setVisibility(View.GONE);
        TextView errorTitle = (TextView) findViewById(R.id.place_holder_text);
        errorTitle.setText(R.string.text_value_252);
        findViewById(R.id.sort_product).setOnClickListener(this);
        findViewById(R.id.filtering_product).setOnClickListener(this);
    }

    // The requested layout is ignored; this screen always uses the menu products layout.
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_products_menu);
    }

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
        return code;
    }

    @Override
    public LoaderManager getLoadManager() {
        return getSupportLoaderManager();
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks() {
        return this;
    }

    /**
     * Shows the search item, but selecting it is left to the parent's onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        menuItem.setVisible(true);
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Filters are cleared after super.finish here, but still before the next screen loads, so
        // the next product list starts unfiltered.
        FiltersProcessor.clearFilters();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key matches the one onRestoreInstanceState reads back into code.
        outState.putString("data_1", code);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            code = savedInstanceState.getString("data_1");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                && data != null && data.hasExtra("data_1")) {
            // This screen casts the extra straight to the core ProductDetails and hands it to the
            // controller without conversion. Every result is then forwarded to the controller's
            // own onActivityResult.
            ProductDetails productDetails = (ProductDetails) data.getExtras().getSerializable("data_1");
            if (productDetails != null) {
                productsController.updateProduct(productDetails);
            }
        }
        productsController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ids the controller does not handle return null, and those fall back to the menu
        // activity's loaders.
        Loader loader = productsController.onCreateLoader(this, this, id, args);
        if (loader == null) {
            loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        super.onLoadFinished(loader, result);
        productsController.onLoadFinished(this, loader, result);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_product:
                productsController.handlingClickOnSort();
                break;
            case R.id.filtering_product:
                productsController.handlingClickOnFilter(this);
                break;
        }
    }

    protected void onRefresh() {
        productsController.onRefresh();
    }

}
