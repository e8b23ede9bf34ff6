/*
 * Loader that adds one item to the wish list on a background thread and can restart itself with
 * the same arguments on retry.
 */
package com.renvivia.controllers.loaders;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.remote.services.impl.WishListApi;
import com.renvivia.model.Result;

public class AddProductToWishList extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public AddProductToWishList(Activity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        // Restarts under LoaderHelper.ID_ADD_TO_WISH_LIST with the same bundle and callbacks and
        // forces a fresh load, so a retry repeats the identical request.
        loaderManager.restartLoader(LoaderHelper.ID_ADD_TO_WISH_LIST, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        return WishListApi.add(getBundle().getString("data_1"));
    }

    public int getPosition() {
        // data_2 is never sent; it only travels in the bundle and is read back here, giving 0 when
        // absent.
        return getBundle().getInt("data_2");
    }
}
