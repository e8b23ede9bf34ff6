/*
 * Loader that looks up cities for the string under data_1 through LocationApi.getCity; onRetry
 * restarts it under LoaderHelper.ID_GET_CITIES with the same bundle.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.remote.services.impl.LocationApi;
import com.renvivia.model.Result;

public class GetCities extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetCities(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_GET_CITIES, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // A missing data_1 makes getString return null, and that null is what getCity receives.
        return LocationApi.getCity(getBundle().getString("data_1"));
    }
}
