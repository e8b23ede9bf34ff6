/*
 * Loader that sends an add-to-basket request on a background thread and keeps the product in its
 * bundle for the caller to read back; onRetry repeats the same request under LoaderHelper.ID_ADD.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.domain.entity.basket.Direct;
import com.renvivia.model.Result;
import com.renvivia.model.core.Product;

public class AddToBasket extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public AddToBasket(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_ADD, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // Reads the long under data_2, the int under data_4 (1 when absent) and the Direct under
        // data_5, which is null when absent.
        return BasketApi.add(getBundle().getLong("data_2"), getBundle().getInt("data_4", 1), (Direct) getBundle().getSerializable("data_5"));
    }

    public Product getProduct() {
        // data_1 is not sent; the Product travels in the bundle and is returned here, null if
        // absent.
        return (Product) getBundle().getSerializable("data_1");
    }

    public long getPositionId() {
        // The same data_2 value that was sent to BasketApi.add.
        return getBundle().getLong("data_2");
    }
}
