/*
 * Background loader that removes one product from the wish list by the string ID in data_1.
 * getWarehouseId exposes data_2 for the caller after the result arrives.
 */
package com.renvivia.controllers.loaders;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.remote.services.impl.WishListApi;
import com.renvivia.model.Result;

public class RemoveProductFromWishList extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public RemoveProductFromWishList(Activity activity, LoaderManager loaderManager,
                                     LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        // The retry reuses the same bundle, so it targets the same product ID.
        loaderManager.restartLoader(LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        return WishListApi.remove(getBundle().getString("data_1"));
    }

    /**
     * data_2 is never sent in the request; it only travels in the bundle and reads as 0 if absent.
     */
    public long getWarehouseId() {
        return getBundle().getLong("data_2");
    }
}
