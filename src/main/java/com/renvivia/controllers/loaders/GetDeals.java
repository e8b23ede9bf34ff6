/*
 * Loader that downloads the current deals and hands them to DealController for saving before
 * returning the result.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.DealController;
import com.renvivia.data.remote.services.impl.DealApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.DealResult;
import com.renvivia.services.ErrorService;

public class GetDeals extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetDeals(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, null, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        // Retry restarts under LoaderHelper.ID_DEALS and forces a load, which calls getDeals again
        // and saves again on success.
        loaderManager.restartLoader(LoaderHelper.ID_DEALS, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        Result result = DealApi.getDeals();
        // Saves only when ErrorService.isNotErrorWithResult accepts the result; an error result is
        // returned unchanged and nothing is saved.
        if (ErrorService.isNotErrorWithResult(result)) {
            DealController.saveDeals((DealResult) result.getResult());
        }
        return result;
    }
}
