/*
 * Fetches the shop list in the background from the shop API using the default code. Retry is
 * switched on, so a failed result can raise the inherited retry dialog.
 */
package com.renvivia.activity.shops;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;

import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.remote.services.impl.ShopApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.Code;

public class GetShops extends CheckErrorLoader {
    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetShops(Activity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }


    @Override
    public void onRetry() {
        // Restarting under the shared shop-list id replaces the old loader with one built from the
        // same bundle and callbacks. forceLoad is required because BaseLoader.onStartLoading only
        // redelivers cached data and never starts a fetch.
        loaderManager.restartLoader(LoaderHelper.ID_GET_SHOPS, getBundle(), callbacks).forceLoad();
    }

    @Nullable
    @Override
    public Result loadInBackground() {
        return ShopApi.getShops(Code.DEFAULT.getValue());
    }
}
