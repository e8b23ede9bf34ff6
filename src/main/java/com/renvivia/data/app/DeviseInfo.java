/*
 * Supplies static device details: the Android release string, a fixed OS name, and a client
 * identification string that combines them with the app version and a fixed "ru" locale tag.
 */
package com.renvivia.data.app;

import android.os.Build;

import com.renvivia.utils.AndroidUtils;

@Deprecated
public class DeviseInfo {

   public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getRecognitionApplication() {
        // Identification string, for example "MobileApp/RenviVia v.1.0 (Android; 9; ru)".
        return String.format("MobileApp/RenviVia v.%s (%s; %s; ru)",
                AndroidUtils.getAppVersion(), getOSName(), getOSVersion());
    }
}
