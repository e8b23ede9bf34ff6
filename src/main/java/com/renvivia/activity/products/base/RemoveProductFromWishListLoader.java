/*
 * Removes a product from the wish list through the RemoveProductFromWishList loader and, on each
 * forced load, marks the owning controller's load-more as busy and shows its refresh spinner,
 * which onLoadFinished turns off.
 */
package com.renvivia.activity.products.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.controllers.loaders.RemoveProductFromWishList;

class RemoveProductFromWishListLoader extends RemoveProductFromWishList {

    private final ProductsController controller;

    RemoveProductFromWishListLoader(ProductsController controller, Activity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle data) {
        super(activity, loaderManager, callbacks, data);
        this.controller = controller;
    }

    @Override
    protected void onForceLoad() {
        // The base load is started before the indicators change, and the spinner update is posted
        // to the layout's message queue.
        super.onForceLoad();
        controller.loadMore.setLoading(true);
        controller.refreshLayout.post(() -> controller.refreshLayout.setRefreshing(true));
    }
}
