/*
 * Loader that fetches a product by numeric id through ProductApi.getNewProduct; onRetry repeats it
 * under LoaderHelper.ID_NEW_PRODUCT with the same bundle.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.ProductApi;
import com.renvivia.model.Result;

public class GetNewProduct extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetNewProduct(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_NEW_PRODUCT, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        long id = getBundle().getLong("data_2");
        boolean sizes = getBundle().getBoolean("data_3", false);
        // The long id is sent as its decimal string, so 1024 under data_2 becomes "1024" and an
        // absent data_2 sends "0"; data_3 defaults to false.
        return ProductApi.getNewProduct(id + "", sizes);
    }
}
