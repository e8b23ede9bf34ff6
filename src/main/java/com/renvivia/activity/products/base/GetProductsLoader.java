/*
 * Fetches a page of products through GetProducts and, on every forced load, marks the owning
 * controller's load-more as busy and shows its refresh spinner until
 * ProductsController.onLoadFinished clears both.
 */
package com.renvivia.activity.products.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

class GetProductsLoader extends GetProducts {

    private final ProductsController controller;

    GetProductsLoader(ProductsController controller, Activity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle data) {
        super(activity, loaderManager, callbacks, data);
        this.controller = controller;
    }

    @Override
    protected void onForceLoad() {
        // The spinner change is posted rather than called directly, so it runs on the layout's
        // message queue.
        super.onForceLoad();
        controller.loadMore.setLoading(true);
        controller.refreshLayout.post(() -> controller.refreshLayout.setRefreshing(true));
    }
}
