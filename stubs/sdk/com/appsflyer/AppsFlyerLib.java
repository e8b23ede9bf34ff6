// Stand-in for the AppsFlyer SDK: tracking calls do nothing; one-link deep links reach the registered listener.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Declares no anonymous classes: javac would name the first one AppsFlyerLib$1, the name of the
 * attribution callback that sendDeepLinkData uses.
 */
public class AppsFlyerLib {
    private static final String PREFS = "appsflyer-data";
    private static final String UID_KEY = "AF_INSTALLATION";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The registered conversion listener, or null. */
    static AppsFlyerConversionListener ͺ;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Hands the attribution map to the registered listener as an app-open attribution. */
    static void access$56000(Map<String, String> attribution) {
        if (ͺ != null) {
            ͺ.onAppOpenAttribution(attribution);
        }
    }

    /** Stores a value in the SDK's own preferences. */
    static void access$36100(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener) {
        if (conversionListener != null) {
            ͺ = conversionListener;
        }
        return this;
    }

    public void startTracking(Application application, String devKey) {
    }

    public void enableUninstallTracking(String senderId) {
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener conversionListener) {
        ͺ = conversionListener;
    }

    public void unregisterConversionListener() {
        ͺ = null;
    }

    /**
     * Reads the query parameters of the activity's link and passes them, with the link itself
     * under "link", to the registered listener.
     */
    public void sendDeepLinkData(Activity activity) {
        Uri uri = activity.getIntent().getData();
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        Map<String, String> attribution = new HashMap<>();
        attribution.put("link", uri.toString());
        new AppsFlyerLib$1(this, attribution, new WeakReference<Context>(activity)).ˎ(params);
    }

    /** The install id, made on first use and kept in preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(UID_KEY, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString(UID_KEY, uid).apply();
        }
        return uid;
    }
}
