/*
 * Reads integer and string values from Firebase Remote Config and returns each through a callback.
 * Every lookup reapplies the settings, registers the key's default and fetches with a 12-hour
 * (43200-second) cache expiry. Only when the fetch succeeds does it activate the fetched values
 * and pass the value to the listener; a failed fetch leaves the listener uncalled. One shared
 * instance is created in the static initializer and used by every lookup.
 */
package com.renvivia.utils;

import android.annotation.SuppressLint;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class RemoteConfigUtil {

    private static final String RECOMMENDS_PROD_CARD_MAX = "recom_prod_card_max";

    private static final String RECOMMENDS_BASKET_MAX = "recom_basket_max";

    private static final String BADGE_GRAVITY = "badge_gradity";


    private static final int PROD_CARD_DEF_RECOMMENDS = 4;

    private static final int BASKET_DEF_RECOMMENDS = 4;

    @SuppressLint("StaticFieldLeak")
    private static FirebaseRemoteConfig remoteConfig;

    static {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public static void getProductCardMaxRecommendation(RemoteConfigIntListener listener) {
        getIntByKey(RECOMMENDS_PROD_CARD_MAX, PROD_CARD_DEF_RECOMMENDS, listener);
    }

    public static void getBasketMaxRecommendation(RemoteConfigIntListener listener) {
        getIntByKey(RECOMMENDS_BASKET_MAX, BASKET_DEF_RECOMMENDS, listener);
    }

    private static void getIntByKey(String key, int defaultValue, RemoteConfigIntListener listener) {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(Collections.singletonMap(key, defaultValue));
        // The argument is the cache expiration in seconds, so values fetched within the last 12
        // hours are served from cache instead of the network.
        remoteConfig.fetch(TimeUnit.HOURS.toSeconds(12))
                .addOnSuccessListener(aLong -> {
                    remoteConfig.activateFetched();
                    // getLong returns the activated remote value, or the registered default when
                    // none exists; the cast to int truncates values outside the int range.
                    listener.onGetInt((int) remoteConfig.getLong(key));
                });
    }

    public static void getBadgeGravity(RemoteConfigStringListener listener) {
        FirebaseRemoteConfigSettings builder = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(builder);
        remoteConfig.setDefaults(Collections.singletonMap(BADGE_GRAVITY, 0));
        remoteConfig.fetch(TimeUnit.HOURS.toSeconds(12)).addOnSuccessListener(aLong -> {
            remoteConfig.activateFetched();
            listener.onGetString(remoteConfig.getString(BADGE_GRAVITY));
        });
    }

    public interface RemoteConfigIntListener {
        void onGetInt(int something);
    }

    public interface RemoteConfigStringListener {
        void onGetString(String something);
    }
}
