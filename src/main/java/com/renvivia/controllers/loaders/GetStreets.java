/*
 * Loader that asks LocationApi.getStreet for streets using two strings and a long from its bundle;
 * onRetry restarts it under LoaderHelper.ID_GET_STREETS.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.remote.services.impl.LocationApi;
import com.renvivia.model.Result;

public class GetStreets extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetStreets(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_GET_STREETS, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // data_1 and data_2 are read as strings, null when absent, and data_3 as a long, 0 when
        // absent, then passed in that order.
        return LocationApi.getStreet(getBundle().getString("data_1"), getBundle().getString("data_2"), getBundle().getLong("data_3"));
    }
}
