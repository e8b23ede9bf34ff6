/*
 * Persists session data under one store name through a PreferenceService: auth and basket tokens,
 * the user and the site lists as JSON via ParserService, the sort type, first-start and
 * update-message flags, and a once-a-day basket push flag. getInstance returns a lazily created
 * singleton. init must run with a Context before any other call, because every accessor goes
 * through the manager that init creates. Missing sites, current site and sort type fall back to
 * defaults instead of null.
 */
package com.renvivia.data.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.core.Site;
import com.renvivia.model.core.SortingType;
import com.renvivia.model.core.User;
import com.renvivia.services.PreferenceService;
import com.renvivia.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

@Deprecated
public class AppPreference {
    private static final String STORE_NAME = "renvivia";

    private static final String STORE_VERSION = STORE_NAME + "_version";

    private static final String KEY_TOKEN = "token";

    private static final String KEY_USER = "user";

    private static final String KEY_FIRST_START = "first_start";

    private static final String KEY_SHOW_UPDATE_MESSAGE = "show_update_msg";

    private static final String KEY_SITES = "sites";

    private static final String KEY_CURRENT_SITE = "current_site";

    private static final String KEY_SORT_TYPE = "sort_type";

    private static final String KEY_BASKET_TOKEN = "basket_token";

    private static final String KEY_BASKET_PUSH_DATE = "basket_push_date";

    private static final String KEY_BASKET_PUSH_SHOW = "basket_push_show";

    private static final String DATE_FORMAT = "dd.MM.yyyy";

    /**
     * Read and written only inside the synchronized getInstance, so only one instance is ever
     * created.
     */
    private static AppPreference instance;

    /**
     * Null until init runs; every accessor dereferences it.
     */
    private PreferenceService manager;


    private AppPreference() {

    }

    public synchronized static AppPreference getInstance() {
        if (instance == null) {
            instance = new AppPreference();
        }
        return instance;
    }

    /**
     * Besides creating the preference wrapper, this runs AndroidUtils.checkAppVersion with the
     * same context; calling init again replaces the manager.
     */
    public void init(Context context) {
        manager = new PreferenceService(context);
        AndroidUtils.checkAppVersion(context);
    }

    /**
     * True only when the flag is set and the stored push date is not today. A flag set on an
     * earlier day reads true, while one set today reads false until the date changes.
     */
    public boolean isBasketPushShowed () {
        return manager.getBooleanPreference(STORE_NAME, KEY_BASKET_PUSH_SHOW) && ! isTodayShowed();
    }

    /**
     * Setting true also stamps today's date, so isBasketPushShowed stays false for the rest of the
     * day; setting false leaves the old date stored.
     */
    public void setBasketPushShow (boolean value) {
        if (value)
            setPushDate();
        manager.setBooleanPreferences(STORE_NAME, KEY_BASKET_PUSH_SHOW, value);
    }

    /**
     * Stores the date as day.month.year text in the default time zone, so later comparisons match
     * by calendar day only.
     */
    public void setPushDate () {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String date = sdf.format(new Date());
        manager.setStringPreferences(STORE_NAME, KEY_BASKET_PUSH_DATE, date);
    }

    private String getPushDate () {
        return manager.getStringPreference(STORE_NAME, KEY_BASKET_PUSH_DATE);
    }

    /**
     * Compares formatted strings for equality, so dates stored under a different DATE_FORMAT would
     * never match today.
     */
    private boolean isTodayShowed () {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String date = sdf.format(new Date());
        String startDate = getPushDate();

        return startDate.equals(date);
    }

    public int getStoreVersion() {
        return manager.getIntPreference(STORE_NAME, STORE_VERSION);
    }

    public void setStoreVersion(int version) {
        manager.setIntPreferences(STORE_NAME, STORE_VERSION, version);
    }

    public String getToken() {
        return manager.getStringPreference(STORE_NAME, KEY_TOKEN);
    }

    /**
     * A null token and an empty token both count as absent.
     */
    public boolean hasBasketToken() {
        return !TextUtils.isEmpty(getBasketToken());
    }

    public String getBasketToken () {
        return manager.getStringPreference(STORE_NAME, KEY_BASKET_TOKEN);
    }

    public void setBasketToken (String token) {
        manager.setStringPreferences(STORE_NAME, KEY_BASKET_TOKEN, token);
    }

    /**
     * Resets the update-message flag to true and overwrites the stored user with the JSON of null;
     * tokens, sites and the sort type are left as they are.
     */
    public void clearServerData () {
        setShowUpdateMessage(true);
        saveUser(null);
    }

    /**
     * Serializes the user to JSON through ParserService; getUser parses it back with the same
     * service.
     */
    public void saveUser(User user) {
        manager.setStringPreferences(STORE_NAME, KEY_USER, ParserService.getInstance().createJson(user));
    }

    public User getUser() {
        String user = manager.getStringPreference(STORE_NAME, KEY_USER);
        return ParserService.getInstance().parseJson(user, User.class);
    }

    /**
     * Defaults to true when the key was never written, so a fresh install reports a first start
     * until setFirstStart(false) is called.
     */
    public boolean isFirstStart() {
        return manager.getBooleanPreference(STORE_NAME, KEY_FIRST_START, true);
    }

    public void setFirstStart(boolean firstStart) {
        manager.setBooleanPreferences(STORE_NAME, KEY_FIRST_START, firstStart);
    }

    public boolean isShowUpdateMessage() {
        return manager.getBooleanPreference(STORE_NAME, KEY_SHOW_UPDATE_MESSAGE, true);
    }

    public void setShowUpdateMessage(boolean isShow) {
        manager.setBooleanPreferences(STORE_NAME, KEY_SHOW_UPDATE_MESSAGE, isShow);
    }

    /**
     * Returns the stored list parsed from JSON. When nothing is stored, with an empty string
     * counting as nothing, it returns a new one-element list holding Site.getDefaultSite.
     */
    @NonNull
    public List<Site> getSites() {
        String sitesJson = manager.getStringPreference(STORE_NAME, KEY_SITES, "");
        if (!TextUtils.isEmpty(sitesJson)) {
            return ParserService.getInstance().parseJson(sitesJson, new TypeReference<List<Site>>() {
            });
        }

        return new ArrayList<Site>() {{
            add(Site.getDefaultSite());
        }};
    }

    /**
     * Null and empty lists are ignored, so a list stored earlier is kept rather than cleared.
     */
    public void setSites(@Nullable List<Site> sites) {
        if (sites == null || sites.isEmpty()) {
            return;
        }

        String sitesJson = ParserService.getInstance().createJson(sites);
        manager.setStringPreferences(STORE_NAME, KEY_SITES, sitesJson);
    }

    /**
     * Falls back to the default site when no JSON is stored; this getter is synchronized on the
     * instance, while setCurrentSite is not.
     */
    @NonNull
    public synchronized Site getCurrentSite() {
        String siteJson = manager.getStringPreference(STORE_NAME, KEY_CURRENT_SITE, "");
        if (!TextUtils.isEmpty(siteJson)) {
            return ParserService.getInstance().parseJson(siteJson, Site.class);
        }

        return Site.getDefaultSite();
    }

    public void setCurrentSite(@Nullable Site site) {
        if (site == null) {
            return;
        }

        String siteJson = ParserService.getInstance().createJson(site);
        manager.setStringPreferences(STORE_NAME, KEY_CURRENT_SITE, siteJson);
    }

    /**
     * When nothing is stored, falls back to POPULAR's string value, then maps the string back to
     * an enum through SortingType.getValue.
     */
    public SortingType getSortType() {
        String sortType = manager.getStringPreference(STORE_NAME, KEY_SORT_TYPE, SortingType.POPULAR.getValue());
        return SortingType.getValue(sortType);
    }

    /**
     * A null sort type is ignored and the previous one stays stored.
     */
    public void setSortType(SortingType sortType) {
        if (sortType == null) {
            return;
        }

        manager.setStringPreferences(STORE_NAME, KEY_SORT_TYPE, sortType.getValue());
    }
}
