/*
 * Base screen for a product list that leaves loading, sorting, filtering and product updates to a
 * ProductsController and acts as that controller's callback. Each time it is created, it resets
 * the stored sort to popular, creates and starts the controller, hides the placeholder and routes
 * the sort and filter buttons to the controller. Loader creation and results go to the controller
 * first, and the parent handles anything the controller does not. The list code is kept across
 * state restore under "data_1". Leaving the screen clears the global filters that GetProducts
 * reads when it loads.
 */
package com.renvivia.activity.products.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.activity.search.SearchActivity;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.model.Result;
import com.renvivia.model.core.SortingType;
import com.renvivia.services.BasketManager;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.view.components.NewBasketView;
import com.renvivia.view.details_product.EntityCoreUtil;

import java.io.Serializable;

/**
 * The controller reads its root view, placeholder, code and loader manager back from this activity
 * through the callback methods below.
 */
public abstract class BaseProductsActivity extends SimpleActivity implements View.OnClickListener,
        ProductsController.ProductControllerCallback {

    protected View placeHolder;

    protected View header;
    protected Button filter;
    protected LayoutInflater inflater;
    /**
     * In this class only onRestoreInstanceState assigns this, so a first launch depends on
     * whatever a subclass stores here.
     */
    protected String code;
    protected ProductsController productsController;
    protected NewBasketView basketView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation after rotation, so the sort choice goes
        // back to popular each time.
        AnalyticsHelper.checkoutWithStep(1);
        AppPreference.getInstance().setSortType(SortingType.POPULAR);

        // The controller is created and started before the views are looked up, so its onCreate
        // cannot rely on placeHolder or basketView being set.
        productsController = new ProductsController(this, this);
        productsController.onCreate();

        placeHolder = findViewById(R.id.place_holder);
        basketView = (NewBasketView) findViewById(R.id.basketView);
        // The placeholder starts hidden and always shows the same fixed text.
        placeHolder.setVisibility(View.GONE);
        TextView errorTitle = (TextView) findViewById(R.id.place_holder_text);
        errorTitle.setText(R.string.text_value_252);
        findViewById(R.id.sort_product).setOnClickListener(this);
        findViewById(R.id.filtering_product).setOnClickListener(this);
    }

    private void centerTitleGravity() {
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tool_bar_title);
        TextView tvSubTitle = (TextView) toolbar.findViewById(R.id.tool_bar_subtitle);
        tvTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setGravity(Gravity.CENTER);
    }

    private void leftTitleGravity() {
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tool_bar_title);
        TextView tvSubTitle = (TextView) toolbar.findViewById(R.id.tool_bar_subtitle);
        tvTitle.setGravity(Gravity.START);
        tvSubTitle.setGravity(Gravity.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared basket manager is pointed at this screen's basket view on each resume and
        // then refreshed, so it draws into whichever screen is in front.
        BasketManager.getInstance().setBasketView(basketView);
        BasketManager.getInstance().update();
        // Centers the toolbar title and subtitle while this screen is shown; onDestroy sets them
        // back to start alignment.
        centerTitleGravity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        leftTitleGravity();
    }

    // The requested layout is ignored; this screen always uses the shared products layout.
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_base_products);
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
        // Returning this activity means loader events pass through onCreateLoader and
        // onLoadFinished here, which ask the controller first.
        return this;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        menuItem.setVisible(true);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // The search screen gets mode 0 when the code is "catalog" and mode 1 for any other
            // code.
            if (getCode().equals("catalog")) {
                startActivity(SearchActivity.intent(code, 0));
            } else {
                startActivity(SearchActivity.intent(code, 1));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Filters live in FiltersProcessor, not in this activity, so they are cleared before the
        // activity finishes and the next product list starts unfiltered.
        FiltersProcessor.clearFilters();
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the same key that onRestoreInstanceState reads back into code.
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
        // Only request code 1 with a "data_1" extra counts as an edited product; every result is
        // still passed to the controller afterwards.
        if (requestCode == 1
                && data != null && data.hasExtra("data_1")) {
            ProductDetails productDetails = null;
            // The extra may hold a core model or an entity. A core model is first turned into an
            // entity, and either way the entity is turned back into a core product for the
            // controller.
            if (data.getExtras().getSerializable("data_1") instanceof com.renvivia.model.core.ProductDetails) {
                Serializable s = data.getExtras().getSerializable("data_1");
                productDetails = EntityCoreUtil.detailsCoreToEntity((com.renvivia.model.core.ProductDetails) s);
            } else {
                productDetails = (ProductDetails) data.getExtras().getSerializable("data_1");
            }

            if (productDetails != null) {
                productsController.updateProduct(EntityCoreUtil.detailsEntityToCoreProduct(productDetails));
            }
        }
        // The result reaches the controller even when the branch above did not run, so it can
        // handle other request codes such as filter or sort screens.
        productsController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The controller returns null for ids it does not handle, and those ids fall back to the
        // parent's loaders.
        Loader loader = productsController.onCreateLoader(this, this, id, args);
        if (loader == null) {
            loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // The parent processes the result before the controller sees it.
        super.onLoadFinished(loader, result);
        productsController.onLoadFinished(this, loader, result);
    }


    @Override
    public void onClick(View v) {
        // Only the sort and filter buttons registered in onCreate are handled here, and other ids
        // do nothing.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
