/*
 * Sends AppsFlyer in-app events on a background thread. One variant sends an empty value map; the
 * other adds the logged-in user's id under two keys. The currency and list-view name are exposed
 * as shared constants.
 */
package com.renvivia.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.renvivia.RenviviaApp;
import com.renvivia.data.app.AppPreference;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.core.User;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    public static final String CURRENCY = "UAH";
    public static final String PRODUCTS_LIST_VIEW_EVENT = "af_list_view ";

    /**
     * The event is tracked with an empty value map.
     */
    public static void sendEvent(final String eventName) {
        BackgroundUtils.runInBackground(() -> {
            Context context = RenviviaApp.getAppContext().getApplicationContext();
            Map<String, Object> eventValue = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        });

    }

    public static void sendEventAndUserData(final String eventName) {

        BackgroundUtils.runInBackground(() -> {
            Context context = RenviviaApp.getAppContext().getApplicationContext();
            Map<String, Object> eventValue = new HashMap<>();
            fillUserId(eventValue);
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        });
    }

    /**
     * The user id is put under both af_sub3 and af_customer_user_id. With no logged-in user, the
     * map stays empty and the event is still sent.
     */
    private static void fillUserId(Map<String, Object> eventValue) {
        User user = AppPreference.getInstance().getUser();
        if (user != null) {
            eventValue.put("af_sub3", user.getId());
            eventValue.put("af_customer_user_id", user.getId());
        }
    }
}
