/*
 * Background loader that sends a payment request for an order, built from four bundle values
 * data_1 to data_4. onRetry repeats the request with the unchanged bundle.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.model.Result;

public class PayOrder extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public PayOrder(BaseActivity activity, LoaderManager loaderManager,
                    LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        // Reuses the stored bundle, so a retry sends exactly the same order and amount values;
        // forceLoad starts the load immediately.
        loaderManager.restartLoader(LoaderHelper.ID_PAY_FROM_ORDER, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // data_2 and data_3 state an explicit 0 default, and data_1 and data_4 fall back to 0L and
        // 0 by Bundle's own defaults. Any absent key therefore reaches OrderApi as zero instead of
        // failing.
        return OrderApi.payFromOrder(getBundle().getLong("data_1"),
                getBundle().getFloat("data_2", 0),
                getBundle().getInt("data_3", 0),
                getBundle().getInt("data_4"));
    }
}
