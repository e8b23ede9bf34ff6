/*
 * Holds null-safe helpers that toggle a view's interactivity and visibility, and a check that
 * decides from the screen size bucket and the density whether the device counts as a tablet.
 */
package com.renvivia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtils {
    private static final String TAG = ViewUtils.class.getName();

    /**
     * Clickable, focusable and focusable-in-touch-mode are set together, so a view that is
     * switched off cannot take touch or keyboard focus either.
     */
    public static void setClickable(@Nullable View view, boolean value){
        if(view != null){
            view.setClickable(value);
            view.setFocusable(value);
            view.setFocusableInTouchMode(value);
        }
    }

    /**
     * False hides the view with GONE, so it gives up its layout space. The visibility is written
     * only when it changes, which avoids needless layout requests.
     */
    public static void setVisible(@Nullable View view, boolean value){
        if(view != null){
            int visibility = value ? View.VISIBLE : View.GONE;
            if(view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Only the view's own flag is checked, so a VISIBLE view inside a hidden parent still counts
     * as visible.
     */
    public static boolean isVisible(@Nullable View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The context must be an Activity whenever the screen size is LARGE, because the cast below
     * fails otherwise.
     */
    public static boolean isTabletDevice(@NonNull Context context) {
        // Only the LARGE bucket passes; XLARGE screens fail this exact comparison and return
        // false.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTablet) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A large screen counts only at one of these listed densities; any other density
            // returns false.
            return dm.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || dm.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || dm.densityDpi == DisplayMetrics.DENSITY_TV
                    || dm.densityDpi == DisplayMetrics.DENSITY_XHIGH;
        }
        return false;
    }
}
