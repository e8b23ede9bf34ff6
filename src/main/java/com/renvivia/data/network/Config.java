/*
 * Builds the base URL placeholder, the per-version path prefixes that replace it, and the
 * User-Agent string the API interceptors send.
 */
package com.renvivia.data.network;

import android.os.Build;

import com.renvivia.BuildConfig;
import com.renvivia.device.DeviceUtils;

import io.reactivex.annotations.NonNull;

public class Config {

    private static final String API_VERSION_3 = "v3";
    private static final String API_VERSION_4 = "v4";
    private static final String API_VERSION_TEMPLATE = "api_version";

    /**
     * The literal segment must stay equal to API_VERSION_TEMPLATE, or the interceptors' replace
     * finds nothing and requests go to the unrewritten URL. The trailing slash is needed because
     * Retrofit requires its baseUrl to end in one.
     */
    public static final String PRODUCTION_HOST = BuildConfig.SERVER_URL + "api_version/";

    @NonNull
    public static String getPathApiVersion3(@NonNull String path) {
        return "api/" + API_VERSION_3 + '/' + path;
    }

    @NonNull
    public static String getPathApiVersion4(@NonNull String path) {
        return "api/" + API_VERSION_4 + '/' + path;
    }

    @NonNull
    public static String addApiV3(@NonNull String path, @NonNull String lang) {
        return path.replace(API_VERSION_TEMPLATE, getPathApiVersion3(lang));
    }

    @NonNull
    public static String addApiV4(@NonNull String path, @NonNull String lang) {
        return path.replace(API_VERSION_TEMPLATE, getPathApiVersion4(lang));
    }

    public static String getUserAgent() {
        // The language slot is always "ru". For example, app version 2.1 on Android 9 gives
        // "MobileApp/StoreApp v.2.1 (Android; 9; ru)".
        return String.format("MobileApp/StoreApp v.%s (Android; %s; ru)",
                DeviceUtils.getAppVersion(), Build.VERSION.RELEASE);
    }

}
