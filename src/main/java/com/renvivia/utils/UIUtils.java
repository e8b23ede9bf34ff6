/*
 * Screen-size query used to pick tablet layouts.
 */
package com.renvivia.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class UIUtils {

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Activity activity) {
        // screenLayout packs several fields; the mask keeps only the size bits, so LARGE and
        // XLARGE both reach the comparison.
        int size = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
