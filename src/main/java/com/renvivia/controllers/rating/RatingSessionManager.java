/*
 * Persists the rating prompt's counters as one JSON string in shared preferences. Each mutator
 * loads the current session, changes fields and saves it back. openApp advances the counters,
 * while showRate, pressLater and pressRate reset them in different ways.
 */
package com.renvivia.controllers.rating;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvivia.device.ConverterUtils;
import com.renvivia.utils.AndroidUtils;

public class RatingSessionManager {
    private static final String KEY_RATING_SESSION = "rating_session";

    /**
     * Counts a session and sets timeInApp to now, so RatingManager measures time since the most
     * recent open.
     */
    public static void openApp() {
        RatingSession ratingSession = getSession();
        ratingSession.sessionCount++;
        ratingSession.timeInApp = System.currentTimeMillis();
        saveSession(ratingSession);
    }

    /**
     * Example: countOfLater going from 2 to 3 sets neverShow, so the third Later ends all
     * automatic prompts.
     */
    public static void pressLater() {
        RatingSession ratingSession = getSession();
        ratingSession.sessionCount = 0;
        ratingSession.timeInApp = 0;
        ratingSession.countOfLater++;
        if (ratingSession.countOfLater >= 3) {
            ratingSession.neverShow = true;
        }
        saveSession(ratingSession);
    }

    /**
     * Resets counters but keeps countOfLater, so showing the prompt alone does not change the
     * threshold tier.
     */
    public static void showRate() {
        RatingSession ratingSession = getSession();
        ratingSession.sessionCount = 0;
        ratingSession.timeInApp = 0;
        saveSession(ratingSession);
    }

    /**
     * Sets neverShow, so after any rating isShow returns false.
     */
    public static void pressRate() {
        RatingSession ratingSession = getSession();
        ratingSession.sessionCount = 0;
        ratingSession.timeInApp = 0;
        ratingSession.countOfLater = 0;
        ratingSession.neverShow = true;
        saveSession(ratingSession);
    }

    public static void saveSession(@NonNull RatingSession session) {
        final SharedPreferences preferences = AndroidUtils.getDefaultSharedPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_RATING_SESSION, ConverterUtils.getGSON().toJson(session));
        editor.apply();
    }

    /**
     * With nothing stored, a fresh session with timeInApp set to now is returned but not saved; it
     * is persisted only when a mutator calls saveSession.
     */
    public static RatingSession getSession() {
        final SharedPreferences preferences = AndroidUtils.getDefaultSharedPreferences();
        String sessionString = preferences.getString(KEY_RATING_SESSION, "");
        if (!TextUtils.isEmpty(sessionString)) {
            return ConverterUtils.getGSON().fromJson(sessionString, RatingSession.class);
        }
        return new RatingSession(0, System.currentTimeMillis());

    }
}
