package com.renvivia.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Utility class to read app meta properties.
 */

public class DeviceUtils {

    /**
     * Retrieves application version name from the package info.
     *
     * @return String of app version, e.g. 1.0.0, or null if the package is not found
     */
    public static String getAppVersion() {
        // Both lookups use the fixed package name "com.renvivia" rather than the running
        // context's package name.
        PackageInfo pkgInfo;
        try {
            pkgInfo = ContextUtils.getAppContext()
                                  .getPackageManager()
                                  .getPackageInfo("com.renvivia", 0);
            return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle null when that package is not installed under this name.
            return null;
        }
    }

    /**
     * Retrieves application internal version code from the package info.
     *
     * @return app version code, or -1 if the package is not found
     */
    public static int getAppVersionCode() {
        PackageInfo pkgInfo;
        try {
            pkgInfo = ContextUtils.getAppContext()
                                  .getPackageManager()
                                  .getPackageInfo("com.renvivia", 0);
            // versionCode is the int field of PackageInfo; it is deprecated on newer API levels in
            // favour of the long version code.
            return pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 is the sentinel for a missing package, because real version codes are positive.
            return -1;
        }
    }

}
