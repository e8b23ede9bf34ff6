/*
 * Loader that deletes one address and, when that succeeds, fetches the remaining addresses so the
 * callbacks receive the updated list; onRetry repeats the delete under
 * LoaderHelper.ID_DELETE_ADDRESS with the same bundle.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.Result;
import com.renvivia.services.ErrorService;

public class DeleteAddress extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public DeleteAddress(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_DELETE_ADDRESS, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // data_1 is the long id to delete, 0 when absent.
        Result result = ProfileApi.deleteAddresses(getBundle().getLong("data_1"));
        if (ErrorService.isNotError(result)) {
            result = ProfileApi.getAddresses();
        } else {
            // A failed delete returns null instead of its error result, so the callbacks receive
            // null and no address list is requested.
            result = null;
        }

        return result;
    }
}
