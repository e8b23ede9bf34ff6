/*
 * Exercises the settings screen: picking a site changes the current locale, marks the deals screen
 * for refresh and changes the URLs that UrlHelper builds, and subscription toggles opened from a
 * deep link are saved on the server. Rows are clicked by position through click, and results are
 * read from AppPreference, UrlHelper or ProfileApi.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.UrlHelper;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.data.remote.services.impl.SystemApi;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.core.Site;
import com.renvivia.model.core.SubscribesResult;
import com.renvivia.model.core.SupportVersion;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J51, J52: language/site and newsletter subscriptions. */
public class SettingsTest extends ShopTest {

    @Test
    public void pickingASiteSwitchesLocaleAndUrls() {
        // The site list comes from the server's support version response and is stored before the
        // screen opens.
        AppPreference.getInstance().setSites(((SupportVersion) SystemApi.getSupportVersion().getResult()).getSites());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen starts with a single row, and tapping it brings up the site list.
        waitUntil(() -> list(activity).getCount() == 1);
        click(list(activity), 0);
        waitUntil(() -> OrdersTest.text(activity).contains("Россия"));
        ListView sites = list(activity);
        // Position 2 of the site list is the Russian site, as the asserted RU locale shows.
        click(sites, 2);
        Site site = AppPreference.getInstance().getCurrentSite();
        assertEquals(Site.Locale.RU, site.getLocale());
        assertTrue(DealsActivity.isNeedToRefresh);
        // getFullUrl fills {version} and {location}, here with v3 and ru.
        assertTrue(UrlHelper.getFullUrl("https://shop.example/api/{version}/{location}/orders.json").endsWith("/api/v3/ru/orders.json"));
    }

    @Test
    public void subscriptionsToggleAndSave() {
        signIn();
        // The SUBSCRIBES deep link opens the settings screen straight on the subscriptions list.
        Intent link = new Intent().putExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE, DeepLinkController.DeepLinkType.SUBSCRIBES);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, link).setup().get();
        waitUntil(() -> OrdersTest.text(activity).contains("Sales of my brands"));
        ListView list = list(activity);
        // header, news, sale, divider, header, basket, wish
        click(list, 2);
        // Turning on "sale" is awaited on the server, and so is turning off "basket" below; "news"
        // still on and "wish" still off show that the other rows stayed as they were.
        waitUntil(() -> saved().getSubscribes().get("sale").isEnabled());
        click(list, 5);
        waitUntil(() -> !saved().getTriggers().get("basket").isEnabled());
        assertTrue(saved().getSubscribes().get("news").isEnabled());
        assertFalse(saved().getTriggers().get("wish").isEnabled());
    }

    private static SubscribesResult saved() {
        return (SubscribesResult) ProfileApi.subscribes().getResult();
    }

    private static ListView list(SettingsActivity activity) {
        return activity.findViewById(R.id.settings_list);
    }

    private static void click(ListView list, int position) {
        // Passes the position as the row id too; getChildAt(position) matches the adapter position
        // only while every row is laid out and the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
