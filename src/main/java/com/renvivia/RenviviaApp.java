/*
 * Application subclass that on start keeps the application context in a static field and sets up
 * preferences, image loading, analytics and crash reporting. It also applies the current site's
 * locale to the app resources. The static changeLocale helpers read resources through that stored
 * context, so they need onCreate to have run first. getTracker lazily builds one shared analytics
 * tracker, and reCreateTracker throws it away and builds a new one. onConfigurationChanged
 * reapplies the site locale whenever the system configuration changes.
 */
package com.renvivia;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvivia.data.app.AppPreference;
import com.renvivia.device.ContextUtils;
import com.renvivia.device.LocaleUtil;
import com.renvivia.model.core.Site;
import com.renvivia.utils.ImageUtils;
import com.renvivia.utils.SiteHelper;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class RenviviaApp extends MultiDexApplication {
    /**
     * Null until onCreate runs, so getAppContext and both changeLocale overloads fail if called
     * earlier.
     */
    private static Context context;
    private static Tracker tracker;

    @Deprecated
    public static Context getAppContext() {
        return context;
    }

    /**
     * Synchronized on the class, so concurrent first calls still build only one tracker; auto
     * activity tracking is switched off on each new tracker.
     */
    public static synchronized Tracker getTracker() {
        if (tracker != null) {
            return tracker;
        }
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
        tracker.enableAutoActivityTracking(false);
        return tracker;
    }

    /**
     * Both methods share the class lock, so no other caller can observe the null between clearing
     * the field and rebuilding it.
     */
    public static synchronized void reCreateTracker() {
        tracker = null;
        getTracker();
    }

    public static void changeLocale(@NonNull Locale locale) {
        changeLocale(getAppContext().getResources().getConfiguration(), locale);
    }

    /**
     * Mutates the given configuration in place and pushes it to the app resources, so later
     * resource lookups use the new locale.
     */
    public static void changeLocale(@NonNull Configuration configuration, @NonNull Locale locale) {
        Resources resources = getAppContext().getResources();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * An empty locale string is skipped, and LocaleUtil keeps its earlier value.
     */
    private void fillDataLocale() {
        String localeStr = AppPreference.getInstance().getCurrentSite().getLocale().getValue();
        if (!TextUtils.isEmpty(localeStr)) {
            LocaleUtil.setStringLocale(localeStr);
        }
    }

    public void onCreate() {
        super.onCreate();
        // Must come before the locale code below, since changeLocale reads resources through this
        // static field.
        context = getApplicationContext();
        ContextUtils.setAppContext(context);
        AppPreference.getInstance().init(context);
        ImageUtils.getImageLoader();
        AppsFlyerLib.getInstance().enableUninstallTracking(getString(R.string.new_gcm_sender_id));
        // The same app key goes to init, with null as the second argument, and then to
        // startTracking.
        AppsFlyerLib.getInstance().init(getString(R.string.apps_flayer_app_key), null);
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.apps_flayer_app_key));
        FirebaseAnalytics.getInstance(this).setMinimumSessionDuration(0);
        FirebaseAnalytics.getInstance(this).setSessionTimeoutDuration(5000);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
        // API 24 and above: marks the stored site checked, saves it back, and applies its locale
        // through resources and through LocaleUtil.setLocaleNPlus. Older versions take the locale
        // from SiteHelper instead.
        if (Build.VERSION.SDK_INT >= 24) {
            Site site = AppPreference.getInstance().getCurrentSite();
            site.setChecked(true);
            AppPreference.getInstance().setCurrentSite(site);
            LocaleUtil.setStringLocale(site.getLocale().getValue());
            changeLocale(Site.Locale.getAndroidLocale(site.getLocale()));
            LocaleUtil.setLocaleNPlus(this, site.getLocale().toString());
        } else {
            changeLocale(SiteHelper.getAndroidLocale());
        }
        // Runs after either branch, so the string locale ends up taken from the stored site.
        fillDataLocale();
        // Crash reporting is switched off when BuildConfig.DEBUG_MODE is true.
        Fabric.with(context, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG_MODE).build()).build(), new Crashlytics());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The locale is written into newConfig before the superclass sees it, so SiteHelper's
        // locale replaces the one the system just set.
        changeLocale(newConfig, SiteHelper.getAndroidLocale());
        super.onConfigurationChanged(newConfig);
    }
}
