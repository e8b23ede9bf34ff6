package com.renvivia.device;

import android.content.Context;

/**
 * Holds the application Context, set once by RenviviaApp at start.
 */
public class ContextUtils {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
