/*
 * Static helpers that mostly reach Android services through the application context from
 * ContextUtils, so most of them need no Activity. The network check can run directly, or through
 * checkInternetSync. That variant runs it on the JobExecutor thread and hands the answer back on
 * the UI thread to an IConnectionChecker. checkAppVersion ties the installed version code to
 * AppPreference, clearing server data once per version change. The other helpers start intents,
 * show or hide the keyboard, and read device or package facts. Several of them add
 * FLAG_ACTIVITY_NEW_TASK, because they start activities from the application context.
 */
package com.renvivia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvivia.data.app.AppPreference;
import com.renvivia.device.ContextUtils;
import com.renvivia.device.DeviceUtils;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.zip.ZipFile;

public class AndroidUtils {

    /**
     * Receives the result of {@link #checkInternetSync(WeakReference)} on the UI thread, only while
     * isRunning() is true.
     */
    public interface IConnectionChecker {
        void onConnected();

        void onError();

        boolean isRunning();
    }

    public static boolean checkNetworkConnection() {
        // Uses the application context, so it can be called with no Activity alive.
        ConnectivityManager manager = (ConnectivityManager) ContextUtils.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that null counts as
        // disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks the connection off the UI thread and reports back on it, holding the checker only while
     * the check runs; a checker that is gone or no longer running gets nothing.
     */
    public static void checkInternetSync(WeakReference<IConnectionChecker> checkerReference) {
        // The referent is read once, before subscribing. The lambda then holds it strongly until
        // the result arrives. If it was already cleared, checker is null and the result is
        // dropped.
        IConnectionChecker checker = checkerReference.get();
        // fromCallable runs the check on a JobExecutor thread; observeOn moves the result to the
        // UI thread before the callbacks run.
        Observable.fromCallable(AndroidUtils::checkNetworkConnection)
                .subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                .observeOn(UIThread.getInstance().getScheduler())
                .subscribe(connected -> {
                    // Checked on the UI thread when the result arrives, so a checker that stopped
                    // during the check gets no callback.
                    if (checker == null || !checker.isRunning()) {
                        return;
                    }
                    if (connected) {
                        checker.onConnected();
                    } else {
                        checker.onError();
                    }
                });
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the screen density: 16 dp on a density-2.0 screen gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getAppVersion() {
        return DeviceUtils.getAppVersion();
    }

    public static int getAppVersionCode() {
        return DeviceUtils.getAppVersionCode();
    }

    /**
     * Data saved from the server is dropped when the installed version changes.
     */
    public static void checkAppVersion(Context context) {
        int versionCode = getAppVersionCode();
        AppPreference preference = AppPreference.getInstance();
        // Any mismatch clears the data, including a downgrade or the first run, when the stored
        // version differs from the current one.
        if (preference.getStoreVersion() != versionCode) {
            // Clearing comes before storing the new code, so if clearing throws, the next launch
            // tries again.
            preference.clearServerData();
            preference.setStoreVersion(versionCode);
        }
    }

    /**
     * Build time of the installed package (time of its classes.dex entry), 0 if unknown.
     */
    public static long getBuildDate() {
        // Try-with-resources closes the archive on every path.
        try (ZipFile apk = new ZipFile(ContextUtils.getAppContext().getApplicationInfo().sourceDir)) {
            // If there is no classes.dex entry, getEntry returns null. The exception from getTime
            // is then caught below and gives 0.
            return apk.getEntry("classes.dex").getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName() {
        return ContextUtils.getAppContext().getPackageName();
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getAppContext());
    }

    /**
     * First e-mail among the device's Google accounts, or an empty string.
     */
    public static String getOwnerEmail(Context context) {
        // Accounts come in the order AccountManager returns them, so with several Google accounts
        // the first matching one wins.
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            // Account names that are not e-mail addresses are skipped.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "";
    }

    /**
     * Opens the store page of the package, in the web store when no market app is installed.
     */
    public static void goToMarketByPackageName(String packageName) {
        Context context = ContextUtils.getAppContext();
        try {
            // The market: scheme is handled only by a store app; NEW_TASK is needed because the
            // start comes from the application context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Web fallback; if no app can open this URL either, its ActivityNotFoundException
            // reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the dialer with the shop's phone number.
     */
    public static void callToLeboutiaque(String phone) {
        // ACTION_DIAL only fills in the number in the dialer and places no call, so no call
        // permission is needed.
        ContextUtils.getAppContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, because the window token tells the input method
        // which window's keyboard to hide.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context, EditText editText) {
        // Focus comes first, because the input method shows only for the view that has focus.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request that the system may decline.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True while a process of this app is shown in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The name must equal the package name exactly, so processes named with a ":suffix"
            // never count.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
