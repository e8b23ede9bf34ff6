package com.renvivia.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Accessor class for data stored as preferences. Handles the push notification
 * token stored in app's default {@link SharedPreferences}.
 */

public class ApplicationStorage {

    /**
     * Preference key under which the push token lives in the default shared preferences.
     */
    private static final String KEY_PUSH_TOKEN = "push_token";

    public static void saveToken(@NonNull Context context, @NonNull String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString(KEY_PUSH_TOKEN, token);

        // apply() queues an asynchronous write; commit() then writes synchronously on the caller's
        // thread, so this method blocks until the value is on disk.
        editor.apply();
        editor.commit();
    }

    @Nullable
    public static String getToken(@NonNull Context context) {
        // Returns null until saveToken has been called at least once.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_PUSH_TOKEN, null);
    }

}
