/*
 * Finds, caches and refreshes promotional deals held in DealsProcessor as a map from tab model to
 * its deal list. saveDeals builds that map from a server result, making one tab per type in the
 * result's order and filtering items by type code. The findDeal overloads search it by numeric
 * code, with or without a type filter. isUpdateDeals decides when to reload: when nothing is
 * cached, or when some deal has ended by server time and at least five minutes have passed since
 * the last yes. The outlet helpers build and recognise a deal with a fixed code that lasts 120
 * days from now.
 */
package com.renvivia.controllers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.DealsProcessor;
import com.renvivia.model.TabModel;
import com.renvivia.model.core.Code;
import com.renvivia.model.core.Deal;
import com.renvivia.model.core.DealResult;
import com.renvivia.model.core.Type;
import com.renvivia.utils.StringUtils;
import com.renvivia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DealController {

    private static final String TAG = "DealController";

    public static final String CATALOG_CODE = "catalog";

    private static final long OUTLET_CODE = 1617560;

    private static final long UPDATE_TIME_DEALS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Time of the last call to isUpdateDeals that returned true; 0 means never. It lives in a
     * static field, so it lasts only as long as the process.
     */
    private static long LAST_UPDATE_DEALS = 0;


    public static boolean isOutletCode(@Nullable String dealCode) {

        return !TextUtils.isEmpty(dealCode) && OUTLET_CODE == Long.parseLong(dealCode);

    }

    public static Deal createOutlet() {
        Deal deal = new Deal();
        deal.setCode(OUTLET_CODE);
        final long now = System.currentTimeMillis();
        final long end = now + TimeUnit.DAYS.toMillis(120);
        deal.setBegin(
                TimeUtils.DateToString(TimeUtils.FORMAT_TIME, new Date(now))
        );
        deal.setEnd(
                TimeUtils.DateToString(TimeUtils.FORMAT_TIME, new Date(end))
        );
        deal.setTitle(
                RenviviaApp.getAppContext().getString(R.string.text_value_outlet)
        );
        return deal;
    }

    /**
     * An empty typeCode searches every tab; otherwise only tabs whose code matches, ignoring case.
     * A dealCode that is not a number is logged and gives null instead of throwing.
     */
    @Nullable
    public static Deal findDeal(String typeCode, String dealCode) {
        try {

            if (!TextUtils.isEmpty(typeCode)) {
                return findDeal(typeCode, Long.parseLong(dealCode));
            }

            return findDeal(Long.parseLong(dealCode));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the first deal with a matching code, in the map's key order. Tabs with a null model,
     * a null code or a different type, and null lists, are skipped.
     */
    public static Deal findDeal(String typeCode, long dealCode) {

        Map<TabModel, List<Deal>> mDeals = DealsProcessor.getDeals();
        if (mDeals == null || TextUtils.isEmpty(typeCode)) {
            return null;
        }

        Set<TabModel> keySet = mDeals.keySet();

        for (TabModel tabModel : keySet) {
            if (tabModel == null || tabModel.getCode() == null || !tabModel.getCode().getValue().equalsIgnoreCase(typeCode)) {
                continue;
            }
            List<Deal> tabModelDeals = mDeals.get(tabModel);
            if (tabModelDeals != null) {
                for (Deal deal : tabModelDeals) {
                    if (deal.getCode() == dealCode) {

                        return deal;
                    }
                }
            }
        }
        return null;
    }

    public static Deal findDeal(long dealCode) {

        Map<TabModel, List<Deal>> mDeals = DealsProcessor.getDeals();
        if (mDeals == null) {
            return null;
        }

        Set<TabModel> keySet = mDeals.keySet();

        for (TabModel tabModel : keySet) {

            List<Deal> tabModelDeals = mDeals.get(tabModel);
            if (tabModelDeals != null) {
                for (Deal deal : tabModelDeals) {
                    if (deal.getCode() == dealCode) {

                        return deal;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true at once when nothing is cached. Otherwise a deal has ended when its end time
     * minus the server time is 0 or less. A true answer needs at least five minutes since the last
     * true. Example: last true at T, ended deal seen at T+3min gives false, at T+5min gives true
     * and sets the timestamp. Finding no ended deals returns false and leaves the timestamp alone.
     */
    public static boolean isUpdateDeals() {
        if (DealsProcessor.getDeals() == null) {
            return true;
        }

        Map<TabModel, List<Deal>> deals = DealsProcessor.getDeals();

        Set<TabModel> keySet = deals.keySet();

        for (TabModel tabModel : keySet) {
            List<Deal> dealsByTabModel = deals.get(tabModel);
            if (dealsByTabModel == null) {
                continue;
            }

            for (Deal deal : dealsByTabModel) {

                if (deal != null) {
                    long dealEnd = deal.endToDateLong() - AppCache.getInstance().getServerTime();

                    if (dealEnd <= 0) {
                        if ((System.currentTimeMillis() - LAST_UPDATE_DEALS) >= UPDATE_TIME_DEALS || LAST_UPDATE_DEALS == 0) {
                            LAST_UPDATE_DEALS = System.currentTimeMillis();
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * A LinkedHashMap keeps the tabs in the order the types arrive. The whole map replaces what
     * DealsProcessor held before.
     */
    public static void saveDeals(DealResult dealResult) {

        Map<TabModel, List<Deal>> stringListMap = new LinkedHashMap<>();

        List<Type> types = dealResult.getTypes();
        for (Type type : types) {

            TabModel tabModel = createTabModelByType(type);

            List<Deal> deals = getActionByType(dealResult.getItems(), type);
            stringListMap.put(tabModel, deals);
        }

        DealsProcessor.setDeals(stringListMap);
    }

    public static TabModel createTabModelByType(Type type) {
        TabModel tabModel = new TabModel();
        tabModel.setTitle(type.getName());
        tabModel.setIcon(getIconByCode(type.getCode()));
        tabModel.setCode(type.getCode());
        return tabModel;
    }

    /**
     * Only the five listed codes map to icons; any other code throws, which also stops saveDeals
     * for that result.
     */
    private static int getIconByCode(Code code) {

        switch (code) {
            case DEFAULT:
                return R.drawable.svg_action;

            case WOMEN:
                return R.drawable.svg_women;

            case MEN:
                return R.drawable.svg_men;

            case KIDS:
                return R.drawable.svg_kids;

            case HOME:
                return R.drawable.svg_home;

            default:
                throw new IllegalArgumentException("unknown type code");
        }
    }

    /**
     * A null item list gives null rather than an empty list. The type match uses case-sensitive
     * equals on the deal's type string, unlike the case-insensitive tab match in findDeal.
     */
    public static List<Deal> getActionByType(List<Deal> dealsAll, Type type) {
        if (dealsAll != null) {
            List<Deal> dealList = new ArrayList<>();
            for (Deal deal : dealsAll) {
                if (deal.getType().equals(type.getCode().getValue())) {
                    dealList.add(deal);
                }
            }
            return dealList;
        }
        return null;
    }

    /**
     * Builds "days hours " or "days minutes "; minutes appear only when the hour part is 0, and
     * zero parts are left out. Example: 90,061,000 ms is 1 day, 1 hour, 1 minute, so the text is
     * "1 <day form> 1 <hour form> ". Under one minute it gives an empty string. The plural form
     * comes from StringUtils.getNumEnding.
     */
    public static String getEndAction(Context context, long time) {
        int day = (int) TimeUnit.MILLISECONDS.toDays(time);
        int hour = ((int) TimeUnit.MILLISECONDS.toHours(time)) % 24;
        int min = ((int) TimeUnit.MILLISECONDS.toMinutes(time)) % 60;
        String timeStr = "";
        String[] dayForms = context.getResources().getStringArray(R.array.array_1);
        String[] hourForms = context.getResources().getStringArray(R.array.array_2);
        String[] minuteForms = context.getResources().getStringArray(R.array.array_2_1);
        if (day > 0) {
            timeStr += day + " " + StringUtils.getNumEnding(day, dayForms) + " ";
        }
        if (hour > 0) {
            timeStr += hour + " " + StringUtils.getNumEnding(hour, hourForms) + " ";
        } else if (min > 0) {
            timeStr += min + " " + StringUtils.getNumEnding(min, minuteForms) + " ";
        }
        return timeStr;
    }

    /**
     * Prepends the resource text and a space to the countdown text.
     */
    public static String getEndAction(Context context, long time, int resId) {
        return context.getString(resId) + " " + getEndAction(context, time);
    }
}
