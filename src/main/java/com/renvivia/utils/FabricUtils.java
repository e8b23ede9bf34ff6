/*
 * Static wrappers that report a caught throwable to Crashlytics as a non-fatal and send login,
 * sign-up, search and rating events to the Answers singleton; none of them keeps state.
 */
package com.renvivia.utils;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.SignUpEvent;

public class FabricUtils {

    public static void eventExceprion(@NonNull Throwable e) {
        Crashlytics.logException(e);
    }

    /**
     * Success is always sent as true, so call this and eventSingUp only after the login or sign-up
     * has succeeded; method is recorded exactly as given.
     */
    public static void eventLogIn(@NonNull String method) {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(method)
                .putSuccess(true));
    }

    public static void eventSingUp(@NonNull String method) {
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(method)
                .putSuccess(true));
    }

    public static void eventSearch(@NonNull String query) {
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(query));
    }

    public static void eventRate(int rating) {
        Answers.getInstance().logRating(new RatingEvent()
                .putRating(rating));
    }

}
