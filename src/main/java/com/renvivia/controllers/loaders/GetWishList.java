/*
 * Background loader that fetches one page of a wish list. The bundle carries the page number under
 * data_1, the WishListType under data_2 and a flag under data_3. getPage and leftShift read these
 * values back for the caller once loading is done.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.impl.WishListApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.WishListType;

public class GetWishList extends CheckErrorLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public GetWishList(BaseActivity activity, LoaderManager loaderManager,
                       LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        // Restarts under ID_WISH_LIST with the original bundle, so a retry asks for the same page
        // and list type; forceLoad starts the load at once.
        loaderManager.restartLoader(LoaderHelper.ID_WISH_LIST, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        int page = getBundle().getInt("data_1");
        // Page size is fixed by AppConst.DEFAULT_COUNT_PAGE_OF_PART; a missing data_1 gives page
        // 0.
        return WishListApi.get((WishListType) getBundle().getSerializable("data_2"), page, AppConst.DEFAULT_COUNT_PAGE_OF_PART);
    }

    public int getPage() {
        return getBundle().getInt("data_1");
    }

    public boolean leftShift() {
        return getBundle().getBoolean("data_3");
    }
}
