/*
 * Answers locale-dependent questions from the site stored in AppPreference: which phone code and
 * support phone to show, which Android Locale applies, and which site in a list matches a given
 * Locale. getAppLocale() supplies the locale for most methods and falls back to RU when the
 * current site has none.
 */
package com.renvivia.utils;

import android.content.res.Resources;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.data.app.AppPreference;
import com.renvivia.model.core.Site;

import java.util.List;
import java.util.Locale;

@Deprecated
public class SiteHelper {

    public static String getPhonePrefixByLocale() {
        Resources resources = RenviviaApp.getAppContext().getResources();
        switch (getAppLocale()) {
            case KZ:
                return resources.getString(R.string.kz_phone_code);
            // UA has no body of its own and falls through to default, so UA, RU and every other
            // non-KZ locale get the UA strings.
            case UA:

            default:
                return resources.getString(R.string.ua_phone_code);
        }
    }

    public static String getPhoneByLocale() {
        Resources resources = RenviviaApp.getAppContext().getResources();
        switch (getAppLocale()) {
            case KZ:
                return resources.getString(R.string.kz_phone_code) + " " + resources.getString(R.string.kz_phone);
            case UA:

            default:
                return resources.getString(R.string.ua_phone_code) + " " + resources.getString(R.string.ua_phone) + "\n" + resources.getString(R.string.ua_phone_2) + " " + resources.getString(R.string.ua_phone_2_1);
        }
    }

    public static Site getSiteByLocale(List<Site> sites, Locale currentLocale) {
        Site.Locale locale = Site.Locale.geSiteLocale(currentLocale);
        for (Site site : sites) {
            // Enum constants are compared by identity. The first matching site wins, and
            // Site.getDefaultSite() is returned when none matches or the list is empty.
            if (site.getLocale() == (locale)) {
                return site;
            }
        }
        return Site.getDefaultSite();
    }

    public static Locale getDefaultAndroidLocale() {
        return Locale.getDefault();
    }

    public static Locale getAndroidLocale() {
        return Site.Locale.getAndroidLocale(getAppLocale());
    }

    public static Site.Locale getAppLocale() {
        // getCurrentSite() must return a non-null site here.
        Site currentSite = AppPreference.getInstance().getCurrentSite();
        if (currentSite.getLocale() != null) {
            return currentSite.getLocale();
        } else {
            return Site.Locale.RU;
        }
    }
}
