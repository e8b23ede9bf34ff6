/*
 * Adds a product to the wish list through the AddProductToWishList loader; whenever a load is
 * forced it also flags the controller's load-more as loading and shows the refresh spinner, which
 * ProductsController.onLoadFinished later turns off.
 */
package com.renvivia.activity.products.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.controllers.loaders.AddProductToWishList;

class AddProductToWishListLoader extends AddProductToWishList {

    private final ProductsController controller;

    AddProductToWishListLoader(ProductsController controller, Activity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle data) {
        super(activity, loaderManager, callbacks, data);
        this.controller = controller;
    }

    @Override
    protected void onForceLoad() {
        // The base load starts first, then both busy indicators are switched on; setRefreshing is
        // posted so it runs on the layout's message queue.
        super.onForceLoad();
        controller.loadMore.setLoading(true);
        controller.refreshLayout.post(() -> controller.refreshLayout.setRefreshing(true));
    }
}
