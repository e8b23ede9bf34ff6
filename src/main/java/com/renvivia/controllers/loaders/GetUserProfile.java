/*
 * Loader that fetches the current user's profile from ProfileApi and returns the result unchanged,
 * without storing it.
 */
package com.renvivia.controllers.loaders;

import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.Result;

public class GetUserProfile extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetUserProfile(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks) {
        // The superclass gets a null bundle and the request reads no arguments; onRetry restarts
        // the loader under LoaderHelper.ID_GET_PROFILE and forces a new load.
        super(activity, null, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_GET_PROFILE, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        return ProfileApi.getUserProfile();
    }
}
