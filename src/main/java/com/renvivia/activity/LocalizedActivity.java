/*
 * Base activity that applies the stored site's locale on each creation. On API 24 and above it
 * marks the site checked, saves it, and applies its locale through RenviviaApp.changeLocale and
 * LocaleUtil. Older versions take the locale from SiteHelper. The steps match RenviviaApp.onCreate
 * one for one, so each screen reapplies the locale the application set.
 */
package com.renvivia.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.renvivia.RenviviaApp;
import com.renvivia.data.app.AppPreference;
import com.renvivia.device.LocaleUtil;
import com.renvivia.model.core.Site;
import com.renvivia.utils.SiteHelper;

public abstract class LocalizedActivity extends AppCompatActivity {
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 24) {
            Site site = AppPreference.getInstance().getCurrentSite();
            site.setChecked(true);
            AppPreference.getInstance().setCurrentSite(site);
            LocaleUtil.setStringLocale(site.getLocale().getValue());
            RenviviaApp.changeLocale(Site.Locale.getAndroidLocale(site.getLocale()));
            LocaleUtil.setLocaleNPlus(this, site.getLocale().toString());
        } else {
            RenviviaApp.changeLocale(SiteHelper.getAndroidLocale());
        }
        // The string locale is set again from the stored site, and an empty value is skipped so
        // LocaleUtil keeps its earlier value.
        String localeStr = AppPreference.getInstance().getCurrentSite().getLocale().getValue();
        if (!TextUtils.isEmpty(localeStr)) {
            LocaleUtil.setStringLocale(localeStr);
        }
    }
}
