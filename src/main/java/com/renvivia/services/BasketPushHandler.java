/*
 * Receives the broadcast sent when the basket reminder notification is tapped: it logs one of two
 * analytics events chosen by the boolean extra, then opens BasketActivity.
 */
package com.renvivia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.utils.FireBaseUtils;

/**
 * Обработка нажатия на пуш корзины. При таком нажатии переходим в корзину.
 *
 */

public class BasketPushHandler extends BroadcastReceiver {

    private static final String PARAM_REMEMBER_CART = "remember_cart";

    public static Intent intent(Context context, boolean isRememberCart) {
        Intent intent = new Intent(context, BasketPushHandler.class);
        intent.putExtra(PARAM_REMEMBER_CART, isRememberCart);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false and logs the abandoned-basket event.
        boolean isInitialCall = intent.getBooleanExtra(PARAM_REMEMBER_CART, false);
        if(isInitialCall) {
            FireBaseUtils.sendRememberCartGtm();
        } else {
            FireBaseUtils.sendAbandonedGtm();
        }
        Intent newIntent = new Intent(context, BasketActivity.class);
        // NEW_TASK is required because the activity is started from a receiver context, not from
        // an activity.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }
}
