/*
 * Decides when to prompt the user for an app rating and shows the rating dialog. Session counters
 * come from RatingSessionManager and are checked against thresholds that grow with each "Later"
 * press. Both entry points show the same dialog, but showRatingBar first checks those thresholds
 * and the network, while anywaShowRatingBar skips both checks. A score above 3.9 opens the app's
 * store page; a lower score shows a toast.
 */
package com.renvivia.controllers.rating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivia.R;
import com.renvivia.device.ContextUtils;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.FabricUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.ToastUtils;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.concurrent.TimeUnit;

public class RatingManager {

    /**
     * Thresholds: with no Later presses, either 3 sessions or 4 minutes is enough. After one Later
     * press, both 9 sessions and 4 minutes are needed. After two presses, both 21 sessions and 4
     * minutes are needed.
     */
    private static final long COUNT_SESSION = 3;
    private static final long COUNT_SESSION_AFTER_1_LATER = 9;
    private static final long COUNT_SESSION_AFTER_2_LATER = 21;
    private static final long TIME_IN_APP = TimeUnit.MINUTES.toMillis(4);
    private static RatingManager instance;
    private static final String RATING = "user_rating";


    private RatingManager() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RatingManager getInstance() {
        if (instance == null) {
            instance = new RatingManager();
        }
        return instance;
    }

    /**
     * Example: countOfLater 1, sessionCount 9, 5 minutes since the last open gives true; the same
     * with 8 sessions gives false. Once countOfLater reaches 3, pressLater has set neverShow, so
     * the result is false.
     */
    public boolean isShow() {
        RatingSession session = RatingSessionManager.getSession();
        if (!session.neverShow) {
            if (session.countOfLater == 0) {
                return getDivTime(session) >= TIME_IN_APP || session.sessionCount >= COUNT_SESSION;
            } else if (session.countOfLater == 1) {
                return getDivTime(session) >= TIME_IN_APP && session.sessionCount >= COUNT_SESSION_AFTER_1_LATER;
            } else if (session.countOfLater == 2) {
                return getDivTime(session) >= TIME_IN_APP && session.sessionCount >= COUNT_SESSION_AFTER_2_LATER;
            }
        }
        return false;
    }

    private long getDivTime(RatingSession session) {
        // timeInApp is the time of the last app open. After a reset to 0, the difference is the
        // whole epoch time, so the time condition passes until the next openApp.
        return System.currentTimeMillis() - session.timeInApp;
    }

    @SuppressLint("StaticFieldLeak")
    public void showRatingBar(Context context) {
        new AsyncTask<Void, Void, Boolean>() {
            // Assigned in showRatingAlert before the dialog is shown, so the delayed rating
            // callback can dismiss it.
            MaterialDialog dialog;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean online = AndroidUtils.checkNetworkConnection();
                return isShow() && online;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    // Resets the session and time counters as soon as the prompt appears, so the
                    // next check starts counting again whatever the user chooses.
                    RatingSessionManager.showRate();
                    FireBaseUtils.sendShowRateEventGtm();
                    showRatingAlert();

                }
            }

            private void onRatingSet(Context context, View view, float rating) {
                if (view != null) {
                    // Acts 600 ms after the tap, which leaves the selected stars visible briefly
                    // before the dialog closes or the store opens.
                    view.postDelayed(() -> {
                        // Marks the prompt as never to be shown again, whatever the score.
                        RatingSessionManager.pressRate();
                        FabricUtils.eventRate((int) rating);
                        // With whole or half stars, 4.0 and above go to the store, and 3.5 and
                        // below get the toast.
                        if (rating > 3.9) {
                            AndroidUtils.goToMarketByPackageName(AndroidUtils.getPackageName());
                        } else {
                            ToastUtils.showToast(context, R.string.text_value_335);
                        }
                        dialog.dismiss();
                    }, 600);
                }
            }

            public void showRatingAlert() {
                // No parent is given because the dialog supplies the container through customView.
                final View view = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null, false);

                final AppCompatRatingBar ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_bar);

                ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                    // Only user touches count, so programmatic rating changes do not trigger
                    // events or close the dialog.
                    if (fromUser) {
                        FireBaseUtils.sendRateEventGtm(rating);
                        onRatingSet(context, view, rating);
                    }
                });

                // Not cancelable, so the dialog closes only through a rating or the Later button.
                dialog = new MaterialDialog.Builder(context)
                        .customView(view, false)
                        .cancelable(false)
                        .title(context.getString(R.string.valuation))
                        .negativeText(context.getString(R.string.later))
                        .callback(new MaterialDialog.SimpleButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog materialDialog) {
                                // Later raises countOfLater, which tightens the next thresholds in
                                // isShow; the third press disables the prompt.
                                RatingSessionManager.pressLater();
                            }
                        }).build();
                dialog.show();

            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void anywaShowRatingBar(Context context) {
        new AsyncTask<Void, Void, Boolean>() {
            MaterialDialog dialog;

            @Override
            protected Boolean doInBackground(Void... params) {
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Resets the counters as the automatic path does, so a manual showing also
                // restarts the automatic countdown.
                RatingSessionManager.showRate();
                FireBaseUtils.sendMenuShowRateEventGtm();
                showRatingAlert();

            }

            private void onRatingSet(Context context, View view, float rating) {
                if (view != null) {
                    view.postDelayed(() -> {
                        RatingSessionManager.pressRate();
                        FabricUtils.eventRate((int) rating);
                        if (rating > 3.9) {
                            AndroidUtils.goToMarketByPackageName(AndroidUtils.getPackageName());
                        } else {
                            ToastUtils.showToast(context, R.string.text_value_335);
                        }
                        // Saved before the dismiss; getRating can later return this score.
                        saveRating(rating);
                        dialog.dismiss();
                    }, 600);
                }
            }

            public void showRatingAlert() {
                final View view = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null, false);

                final AppCompatRatingBar ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_bar);

                ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                    if (fromUser) {
                        FireBaseUtils.sendRateEventGtm(rating);
                        onRatingSet(context, view, rating);
                    }
                });

                dialog = new MaterialDialog.Builder(context)
                        .customView(view, false)
                        .cancelable(false)
                        .title(context.getString(R.string.valuation))
                        .negativeText(context.getString(R.string.later))
                        .callback(new MaterialDialog.SimpleButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog materialDialog) {
                                RatingSessionManager.pressLater();
                            }
                        }).build();
                dialog.show();

            }
        }.execute();
    }

    /**
     * apply writes asynchronously, and getRating reads the same default preferences under the
     * "user_rating" key.
     */
    private static void saveRating(float rating) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(RATING, rating);
        editor.apply();
    }

    public static float getRating() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getAppContext());
        // 0f means no score has been saved yet.
        return preferences.getFloat(RATING, 0f);
    }
}
