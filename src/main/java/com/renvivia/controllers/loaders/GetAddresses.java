/*
 * Loader that fetches the user's address list from ProfileApi on a background thread, using no
 * arguments.
 */
package com.renvivia.controllers.loaders;

import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.Result;

public class GetAddresses extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetAddresses(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks) {
        // Uses the two-argument super constructor with no bundle; onRetry still hands getBundle()
        // to restartLoader under LoaderHelper.ID_GET_ADDRESSES and forces a new load.
        super(activity, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_GET_ADDRESSES, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        return ProfileApi.getAddresses();
    }
}
