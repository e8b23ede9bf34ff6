/*
 * Background loader that fetches the promo codes for one order. It reads three longs and a string
 * from its bundle and returns the result of PreOrderApi.getPromoCode. PromoCodeActivity passes in
 * its own intent extras.
 */
package com.renvivia.activity.promocode;

import android.app.Activity;
import android.os.Bundle;

import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.PreOrderApi;
import com.renvivia.model.Result;

public class GetPromoCode extends ProgressLoader {

    public GetPromoCode(Activity context, Bundle bundle) {
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        super((BaseActivity) context, bundle, true);
    }

    @Override
    public Result loadInBackground() {

        // The keys match the extras written by PromoCodeActivity.intent. Bundle.getLong yields 0
        // for a key that is absent.
        return PreOrderApi.getPromoCode(getBundle().getLong("data_1"), getBundle().getLong("data_2"),
                getBundle().getLong("data_3"), getBundle().getString("data_4"));
    }

    @Override
    public void onRetry() {

    }
}
