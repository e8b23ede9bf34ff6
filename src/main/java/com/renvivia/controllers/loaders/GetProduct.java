/*
 * Loader that fetches one product through ProductApi.getProduct from three bundle values and
 * restarts itself under LoaderHelper.ID_PRODUCT on retry.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.ProductApi;
import com.renvivia.model.Result;

public class GetProduct extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetProduct(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_PRODUCT, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {

        // Passes the string under data_1 (null if absent), the long under data_2 (0 if absent) and
        // the boolean under data_3 (false if absent).
        return ProductApi.getProduct(getBundle().getString("data_1"), getBundle().getLong("data_2"), getBundle().getBoolean("data_3", false));
    }
}
