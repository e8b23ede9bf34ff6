/*
 * Tests deep links in two ways: by opening URLs in RenviviaDeepLinkActivity, and by calling
 * DeepLinkController.parse on paths. An opened link is expected to start the deals screen and,
 * over it, the link's target, and then to finish; target pops both started intents and accepts
 * them in either order. The path table checks which DeepLinkType and which activity each path maps
 * to. group compiles a type's regex with the named-group Pattern from com.google.code.regexp and
 * reads one group from a path.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.activity.password.SavePasswordActivity;
import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.activity.shops.ShopProductsActivity;
import com.renvivia.activity.shops.ShopsActivity;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.deeplinks.DeepLinkController.DeepLinkType;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.view.CatalogActivity;
import com.renvivia.view.ChangePasswordActivity;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.DetailsHistoryOrderActivity;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.HistoryOrdersActivity;
import com.renvivia.view.SettingsActivity;
import com.renvivia.view.SplashActivity;
import com.renvivia.view.UserProfileActivity;
import com.renvivia.view.web.RenviviaWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * J9: links opened in the deep-link activity, and the path patterns (with their named groups) that route them.
 */
public class DeepLinkTest extends ShopTest {

    @Test
    public void linkOpensItsScreenOverTheDeals() {
        // The language prefix ru in the link's path switches the app's locale to Russian for
        // Ukraine, which the assertion below checks.
        Activity activity = open("https://shop.example/ru/personal/orders/order/55");
        Intent order = target(activity, DetailsHistoryOrderActivity.class);
        assertEquals(DeepLinkType.ORDER_ITEM, order.getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE));
        // The target receives both the link's type and the untouched URI, so it can parse the link
        // again itself.
        assertEquals("https://shop.example/ru/personal/orders/order/55", order.getStringExtra(DeepLinkController.PARAM_DEEP_LINK_URI));
        assertEquals(new Locale("ru", "UA"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        // The deep-link activity only routes, so it finishes once it has started the screens.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void linkServicesLinksReachTheirTargetOnce() {
        // The shop link is URL-encoded inside the af_dp parameter, and its screens start at once,
        // with no wait.
        Activity activity = open("https://m.onelink.me/a1b2?pid=mail&af_dp=" + Uri.encode("https://shop.example/ua/shops"));
        target(activity, ShopsActivity.class);
        Activity dynamic = open("https://primary.app.example/?link=" + Uri.encode("https://shop.example/ua/shops"));
        // The link parameter is resolved later, so the test waits until something has been
        // started.
        waitUntil(() -> shadowOf(dynamic).peekNextStartedActivity() != null);
        target(dynamic, ShopsActivity.class);
        // target has already taken two intents; a third would mean the link was routed twice.
        assertNull(shadowOf(dynamic).getNextStartedActivity());
        // a redirect link: the redirect host answers with the shop link it leads to
        Activity redirect = open(BuildConfig.SERVER_URL + "spring-week");
        waitUntil(() -> shadowOf(redirect).peekNextStartedActivity() != null);
        // The redirect answer is a deal link, so a products list of type DEAL_PRODUCTS opens.
        assertEquals(DeepLinkType.DEAL_PRODUCTS, target(redirect, ProductsActivity.class).getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE));
    }

    @Test
    public void eachPathPatternRoutesToItsScreen() {
        // Each row holds a path, the type it must parse to and the activity it must start. Unknown
        // paths such as /about/team, and showCart=0, fall back to the deals screen, while
        // showCart=2 opens the basket.
        Object[][] cases = {
                {"/ua/deal/summer-dresses-101/women", DeepLinkType.DEAL_PRODUCTS, ProductsActivity.class},
                {"/shops", DeepLinkType.SHOPS, ShopsActivity.class},
                {"/shop/home-textile-7/home", DeepLinkType.SHOP_PRODUCTS, ShopProductsActivity.class},
                {"/ru/men", DeepLinkType.DEALS, DealsActivity.class},
                {"/catalog/women/dresses", DeepLinkType.CATALOG, CatalogActivity.class},
                {"/linen-dress-1001", DeepLinkType.NEW_PRODUCT, DetailsProductActivity.class},
                {"/summer-dresses-101/linen-dress-1001", DeepLinkType.PRODUCT, DetailsProductActivity.class},
                {"/ua/summer-dresses-101/women", DeepLinkType.PRODUCTS, ProductsActivity.class},
                {"/personal/orders/order/55", DeepLinkType.ORDER_ITEM, DetailsHistoryOrderActivity.class},
                {"/personal/orders", DeepLinkType.ORDER, HistoryOrdersActivity.class},
                {"/redirect/waitinglist", DeepLinkType.WISH_LIST, DealsActivity.class},
                {"/personal/profile", DeepLinkType.PROFILE, UserProfileActivity.class},
                {"/ua/registration/confirm/1:abc", DeepLinkType.REGISTRATION, SplashActivity.class},
                {"/privacy", DeepLinkType.PRIVACY, RenviviaWebActivity.class},
                {"/personal/subscribes", DeepLinkType.SUBSCRIBES, SettingsActivity.class},
                {"/delivery", DeepLinkType.DELIVERY, RenviviaWebActivity.class},
                {"/astrafit", DeepLinkType.ASTRAFIT, RenviviaWebActivity.class},
                {"/personal/password", DeepLinkType.CHANGE_PASSWORD, ChangePasswordActivity.class},
                {"/restore/password/1:abc", DeepLinkType.SAVE_PASSWORD, SavePasswordActivity.class},
                {"/welcome", DeepLinkType.WELCOME, DealsActivity.class},
                {"/ua/promo/spring-week", DeepLinkType.WEB, RenviviaWebActivity.class},
                {"/?showCart=2&utm=mail", DeepLinkType.BASKET, BasketActivity.class},
                {"/?showCart=0", DeepLinkType.DEALS, DealsActivity.class},
                {"/about/team", DeepLinkType.DEALS, DealsActivity.class},
        };
        for (Object[] c : cases) {
            Intent intent = DeepLinkController.parse(RuntimeEnvironment.getApplication(), Uri.parse("https://shop.example" + c[0]));
            // The path is the assertion message, so a failure names the row that broke.
            assertEquals((String) c[0], c[1], intent.getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE));
            assertEquals((String) c[0], ((Class<?>) c[2]).getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void namedGroupsCarryTheLinkParts() {
        // The language group is filled when the path has a prefix; DEALS on /men shows that it is
        // null when the prefix is absent.
        assertEquals("55", group(DeepLinkType.ORDER_ITEM, "/ru/personal/orders/order/55", "orderId"));
        assertEquals("ru", group(DeepLinkType.ORDER_ITEM, "/ru/personal/orders/order/55", "lang"));
        assertEquals("1001", group(DeepLinkType.PRODUCT, "/summer-dresses-101/linen-dress-1001", "productCode"));
        assertEquals("101", group(DeepLinkType.PRODUCTS, "/ua/summer-dresses-101/kids/boys", "code"));
        // The category group keeps its leading slash, so "/kids" and not "kids" comes out of
        // /kids/boys.
        assertEquals("/kids", group(DeepLinkType.PRODUCTS, "/ua/summer-dresses-101/kids/boys", "category"));
        assertEquals("/men", group(DeepLinkType.DEALS, "/men", "type"));
        assertEquals(null, group(DeepLinkType.DEALS, "/men", "lang"));
    }

    private static String group(DeepLinkType type, String path, String name) {
        // find, unlike matches, lets the pattern match only a part of the path; the path is the
        // message if nothing matches.
        com.google.code.regexp.Matcher matcher = com.google.code.regexp.Pattern.compile(type.getRegex()).matcher(path);
        assertEquals(path, true, matcher.find());
        return matcher.group(name);
    }

    /** The screens a deep link starts: the deals screen and, over it, the link's target, which is returned. */
    static Intent target(Activity activity, Class<?> screen) {
        // Both intents must exist, or the calls below fail on null; when the target came first the
        // two are swapped.
        Intent deals = shadowOf(activity).getNextStartedActivity(), target = shadowOf(activity).getNextStartedActivity();
        if (deals.getComponent().getClassName().equals(screen.getName())) {
            Intent t = deals;
            deals = target;
            target = t;
        }
        assertEquals(DealsActivity.class.getName(), deals.getComponent().getClassName());
        assertEquals(screen.getName(), target.getComponent().getClassName());
        return target;
    }

    private Activity open(String link) {
        // A VIEW intent in the BROWSABLE category is what a browser sends for a tapped link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return Robolectric.buildActivity(RenviviaDeepLinkActivity.class, intent).setup().get();
    }
}
