/*
 * Background loader for one page of products that takes its request values from the bundle it was
 * built with and its filters from the global FiltersProcessor. Because filters are read when the
 * load runs, restarting the loader picks up any filter change. A retry restarts the products
 * loader with the same bundle.
 */
package com.renvivia.activity.products.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.data.remote.services.impl.ProductApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.SortingType;

public class GetProducts extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetProducts(Activity activity,
                       LoaderManager loaderManager,
                       LoaderManager.LoaderCallbacks callbacks,
                       Bundle args) {
        super(activity, args, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;

    }


    @Override
    public void onRetry() {
        // Restarts under the shared products id with the original bundle, and forceLoad starts the
        // request right away.
        loaderManager.restartLoader(LoaderHelper.ID_PRODUCTS, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        String filters = FiltersProcessor.getFilters();
        String collectionId = getBundle().getString("data_1");
        // An absent "data_2" reads as 0, which is also what getPage reports.
        int page = getBundle().getInt("data_2");
        SortingType sort = (SortingType) getBundle().getSerializable("data_4");
        String campaignId = getBundle().getString("data_5");
        String hierarchyFilter = getBundle().getString("data_6");
        return ProductApi.getProducts(collectionId,
                campaignId,
                hierarchyFilter,
                sort,
                page,
                getBundle().getInt("data_7"),
                filters, getBundle().getBoolean("data_8", false));
    }

    public int getPage() {
        return getBundle().getInt("data_2");
    }

    /**
     * "data_3" is not sent with the request; it is only exposed here for the caller to read.
     */
    public boolean leftShift() {
        return getBundle().getBoolean("data_3");
    }
}
