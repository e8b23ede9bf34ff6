/*
 * Enum of navigation menu entries, each paired with the Activity class it opens. The first ten
 * entries name a screen class. Every entry from CONTACTS onward stores null, so code that starts a
 * screen from getValue must handle those entries some other way, by acting on the enum constant
 * itself.
 */
package com.renvivia.model;

import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.activity.shops.ShopsActivity;
import com.renvivia.view.AddressActivitySimple;
import com.renvivia.view.CatalogActivity;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.HistoryOrdersActivity;
import com.renvivia.view.OutletActivity;
import com.renvivia.view.SettingsActivity;
import com.renvivia.view.UserProfileActivity;

public enum MenuSelectableType {
    LOG_IN(AuthorizationActivity.class),
    DEALS(DealsActivity.class),
    OUTLET(OutletActivity.class),
    CATALOG(CatalogActivity.class),
    BASKET(BasketActivity.class),
    SHOPS(ShopsActivity.class),
    ADDRESSES(AddressActivitySimple.class),
    ORDERS(HistoryOrdersActivity.class),
    PROFILE(UserProfileActivity.class),
    SETTINGS(SettingsActivity.class),
    /**
     * From here to VERSION, every entry has no screen class, so getValue returns null for each of
     * them.
     */
    CONTACTS(null),
    ABOUT(null),
    LOG_OUT(null),
    ABOUT_INFORMATION(null),
    PAYMENT(null),
    DELIVERY(null),
    RETURN_DESC(null),
    GUARANTEE(null),
    BONUS(null),
    PRIVACY(null),
    CONTACT_US(null),
    RATING(null),
    VERSION(null);

    /**
     * Raw Class type, holding either the target Activity class or null.
     */
    private Class value;


    MenuSelectableType(Class value) {
        this.value = value;
    }

    public Class getValue() {
        return value;
    }

}
