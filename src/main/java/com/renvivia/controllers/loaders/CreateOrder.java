/*
 * Loader that places an order from the values in its bundle, then fetches and stores the user
 * profile, and returns the order's result; onRetry reruns both steps under
 * LoaderHelper.ID_CREATE_ORDER with the same bundle.
 */
package com.renvivia.controllers.loaders;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.Result;
import com.renvivia.model.SerializableWrapper;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.User;
import com.renvivia.services.ErrorService;

import java.util.Map;

public class CreateOrder extends ProgressLoader {

    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks callbacks;

    public CreateOrder(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
        super(activity, bundle, true);
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onRetry() {
        loaderManager.restartLoader(LoaderHelper.ID_CREATE_ORDER, getBundle(), callbacks).forceLoad();
    }

    @Override
    public Result loadInBackground() {
        // Bundle keys: data_1 the address, data_2 a float total (0 when absent), data_3 an int (0
        // when absent), data_4 a SerializableWrapper holding the map, data_5 an int (0 when
        // absent). data_4 must be present, since a missing wrapper throws on getData before any
        // request is sent.
        ActiveAddress activeAddress = (ActiveAddress) getBundle().getSerializable("data_1");
        float total = getBundle().getFloat("data_2", 0F);
        int paymentCustomerId = getBundle().getInt("data_3", 0);
        Map productQuantity = (Map) ((SerializableWrapper) getBundle().getSerializable("data_4")).getData();
        int shippingOption = getBundle().getInt("data_5");
        // Arguments go in a different order than the keys: the int from data_5 is passed before
        // the map from data_4.
        Result orderResult = OrderApi.createOrder(activeAddress, total, paymentCustomerId, shippingOption, productQuantity);
        try {
            // The profile is always fetched but stored only when the order and the fetch succeeded;
            // any failure here is swallowed so the order result still reaches the caller.
            Result userProfileResult = ProfileApi.getUserProfile();
            if (ErrorService.isNotErrorWithResult(orderResult) && ErrorService.isNotErrorWithResult(userProfileResult)) {
                AppPreference.getInstance().saveUser((User) userProfileResult.getResult());
            }
        } catch (Exception ex) {

        }
        // The order result is returned whether or not the profile was saved.
        return orderResult;
    }
}
