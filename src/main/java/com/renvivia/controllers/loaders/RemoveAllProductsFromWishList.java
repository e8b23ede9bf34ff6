/*
 * Background loader that asks WishListApi to clear every product of one wish list type, taken from
 * bundle key data_1. onRetry re-runs it with the same bundle under
 * ID_REMOVE_ALL_PRODUCTS_FROM_WISH_LIST.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.remote.services.impl.WishListApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.WishListType;

public class RemoveAllProductsFromWishList extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public RemoveAllProductsFromWishList(BaseActivity activity, LoaderManager loaderManager,
                                         LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        // The retry keeps the original bundle, so it clears the same list type.
        loaderManager.restartLoader(LoaderHelper.ID_REMOVE_ALL_PRODUCTS_FROM_WISH_LIST, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // If data_1 is absent, getSerializable yields null; the cast lets null through, so
        // removeAll receives null.
        return WishListApi.removeAll((WishListType) getBundle().getSerializable("data_1"));
    }

}
