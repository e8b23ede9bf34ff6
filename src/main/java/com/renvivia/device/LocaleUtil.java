/*
 * Stores the user's chosen locale string in a private preferences file and turns it into a
 * Ukrainian or Russian Locale for Ukraine. getStringLocale falls back to uk_UA when nothing has
 * been saved, and getLocale derives its result from that string. The two API 24 methods work
 * separately: one picks a locale from the system list, the other pushes a language into a
 * context's resources configuration.
 */
package com.renvivia.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtil {

    /**
     * Returned by getStringLocale when nothing is saved under LOCALE_KEY, so getLocale then yields
     * Ukrainian.
     */
    private static final String DEFAULT_LOCALIZATION = "uk_UA";
    private static final String RU_LOCALIZATION = "ru_UA";
    private static final String LOCALE_PREFS = "locale_prefs";
    private static final String LOCALE_KEY = "locale_key";

    public static String getStringLocale() {
        return ContextUtils.getAppContext()
                           .getSharedPreferences(LOCALE_PREFS, Context.MODE_PRIVATE)
                           .getString(LOCALE_KEY, DEFAULT_LOCALIZATION);
    }

    /**
     * apply makes the value visible to getStringLocale in this process at once, while the disk
     * write may finish later.
     */
    public static void setStringLocale(String locale) {
        ContextUtils.getAppContext()
                    .getSharedPreferences(LOCALE_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putString(LOCALE_KEY, locale)
                    .apply();
    }

    public static Locale getLocale() {
        // Any stored string containing "ru", such as "ru_UA", selects Russian; every other value,
        // including the uk_UA default, gives Ukrainian.
        if (getStringLocale().contains("ru")) {
            return new Locale("ru", "UA");
        }
        return new Locale("uk", "UA");
    }

    @RequiresApi(api = 24)
    public static Locale getDefaultLocale() {
        // Collects each system locale's toString form, such as "uk_UA", so indexOf only matches
        // exact language_country strings; a bare "uk" does not match.
        List<String> localeList = new ArrayList<>();
        for (int i = 0; i < LocaleList.getDefault()
                                     .size(); i++) {
            localeList.add(LocaleList.getDefault()
                                     .get(i)
                                     .toString());
        }

        int ru_after_ua = localeList.indexOf("uk_UA");
        int ru_before_ua = localeList.indexOf("ru_UA");

        // Returns whichever of ru_UA and uk_UA appears first; for [en_US, uk_UA, ru_UA] the
        // indices are 2 for Russian and 1 for Ukrainian, so uk_UA wins.
        if (ru_before_ua > -1 && (ru_after_ua == -1 || ru_before_ua < ru_after_ua)) {
            return LocaleList.getDefault()
                             .get(ru_before_ua);
        } else if (ru_after_ua > -1) {
            return LocaleList.getDefault()
                             .get(ru_after_ua);
        } else {
            return new Locale("uk", "UA");
        }

    }

    @RequiresApi(api = 24)
    public static void setLocaleNPlus(Context context, String language) {

        // "ua" in any case is mapped to the language code "uk"; the Locale built below has a
        // lower-cased language and no country.
        if(language.equalsIgnoreCase("ua")){
            language = "uk";
        }

        Resources res = context.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(language.toLowerCase()));
        // Applies the changed configuration to these resources, so strings looked up through them
        // afterwards use the new language.
        res.updateConfiguration(conf, dm);
    }

}
