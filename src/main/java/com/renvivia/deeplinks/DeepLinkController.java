/*
 * Maps incoming link URIs to app screens. The host checks tell callers whether a URI is an
 * attribution short link, a hosted dynamic link, a link on the configured server, or a link that
 * carries a token. parse picks a DeepLinkType by testing each type's path pattern in declaration
 * order. It then applies any two-letter language prefix in the path to the app locale and returns
 * an explicit intent for that type's activity, with the type and the full URI string as extras. A
 * URI with no path, or a path that matches nothing, falls back to DEALS.
 */
package com.renvivia.deeplinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvivia.BuildConfig;
import com.renvivia.RenviviaApp;
import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.activity.password.SavePasswordActivity;
import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.activity.shops.ShopProductsActivity;
import com.renvivia.activity.shops.ShopsActivity;
import com.renvivia.model.core.Site;
import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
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

import java.io.Serializable;

public class DeepLinkController {

    /**
     * Extra keys under which parse stores the matched enum constant, which is Serializable, and
     * the original URI string for the started activity to read.
     */
    public static final String PARAM_DEEP_LINK_TYPE = "PARAM_DEEP_LINK_TYPE";
    public static final String PARAM_DEEP_LINK_URI = "PARAM_DEEP_LINK_URI";

    private static final String FIREBASE_HOST_NAME = "primary.app.example";
    private static final String FIREBASE_OLD_HOST_NAME = "legacy.app.example";
    /**
     * Host of the configured server URL, computed once when the class loads; URI.create throws on
     * a malformed value, which would make class initialisation fail.
     */
    private static final String DYNAMIC_HOST_NAME = java.net.URI.create(BuildConfig.SERVER_URL).getHost();


    /**
     * Each path pattern has an optional two-letter lang group that applyLanguage reads. Patterns
     * ending in (\?.*|$) need the path to stop, or a query to begin, right after the matched part.
     */
    private static final String ORDER_ITEM_REGEX = "^(/(?<lang>[a-z]{2}))?/personal/orders/order/(?<orderId>[\\d]+)(\\?.*|$)";
    /**
     * Not anchored at the end, so "/personal/orders/order/7" matches here too; ORDER_ITEM must
     * stay ahead of ORDER in the enum for order details to win.
     */
    private static final String ORDER_REGEX = "^/((?<lang>[a-z]{2})/)?personal/orders";
    private static final String NEW_PRODUCT_REGEX = "^/((?<lang>[a-z]{2})/)?([\\w\\d-]+)-(?<productCode>[\\d]+)(\\?.*|$)";
    private static final String PRODUCT_REGEX = "^/((?<lang>[a-z]{2})/)?([\\w\\d-]+)-(?<code>[\\d]+)/([\\w\\d-]+)-(?<productCode>[\\d]+)(\\?.*|$)";
    private static final String PRODUCTS_REGEX = "^/((?<lang>[a-z]{2})/)?([\\w\\d-]+)-(?<code>[\\d]+)(?<category>/women|/men|/kids|/home)?(/[\\w\\d-,]+)?(\\?.*|$)";
    private static final String CATALOG_REGEX = "^/((?<lang>[a-z]{2})/)?catalog(/women|/men|/kids|/home)?(/[\\w\\d-,]+)?(\\?.*|$)";
    private static final String DEAL_PRODUCTS_REGEX = "^/((?<lang>[a-z]{2})/)?deal/?([\\w\\d-]+)-(?<code>[\\d]+)(?<category>/women|/men|/kids|/home)?(/[\\w\\d-,]+)?(\\?.*|$)";
    private static final String SHOPS_REGEX = "^(/(?<lang>[a-z]{2}))?(/shops)(\\?.*|$)";
    private static final String SHOP_PRODUCTS_REGEX = "^/((?<lang>[a-z]{2})/)?shop/?([\\w\\d-]+)-(?<code>[\\d]+)(?<category>/women|/men|/kids|/home)?(/[\\w\\d-,]+)?(\\?.*|$)";
    private static final String DEALS_REGEX = "^(/(?<lang>[a-z]{2}))?(?<type>/women|/men|/home|/kids)(\\?.*|$)";
    private static final String WISH_LIST_REGEX = "^/((?<lang>[a-z]{2})/)?(personal|redirect)/waitinglist";
    private static final String PROFILE_REGEX = "^/((?<lang>[a-z]{2})/)?personal/profile";
    private static final String SUBSCRIBES_REGEX = "^/((?<lang>[a-z]{2})/)?personal/subscribes";
    private static final String REGISTRATION_CONFIRM_REGEX = "^/((?<lang>[a-z]{2})/)?registration/confirm/";
    private static final String CHANGE_PASSWORD_REGEX = "^/((?<lang>[a-z]{2})/)?personal/password";
    private static final String SAVE_PASSWORD_REGEX = "^/((?<lang>[a-z]{2})/)?restore/password";
    private static final String PRIVACY_REGEX = "^/((?<lang>[a-z]{2})/)?privacy";
    private static final String DELIVERY_REGEX = "^/((?<lang>[a-z]{2})/)?delivery";
    private static final String ASTRAFIT_REGEX = "^/((?<lang>[a-z]{2})/)?astrafit";
    /**
     * WELCOME matches with or without a leading slash. WEB and BASKET are unanchored and match
     * anywhere; BASKET needs a showCart value whose first digit is 1 to 9, so "showCart=0" fails
     * and "showCart=10" matches.
     */
    private static final String WELCOME_REGEX = "^/?welcome";
    private static final String WEB_REGEX = ".*/promo/.+";
    private static final String BASKET_REGEX = ".*showCart=[1-9].*";

    /**
     * Compares against exactly two short-link hosts; a URI with no host gives false, because
     * TextUtils.equals treats null as unequal to a string.
     */
    public static boolean isAppsFlayerUri(@NonNull Uri uri) {
        String host = uri.getHost();
        return TextUtils.equals("m.onelink.me", host) || TextUtils.equals("go.onelink.me", host);
    }

    public static boolean isAppsFirebaseUri(@NonNull Uri uri) {
        String host = uri.getHost();
        return TextUtils.equals(FIREBASE_HOST_NAME, host) || TextUtils.equals(FIREBASE_OLD_HOST_NAME, host);
    }

    public static boolean isDynamicUri(@NonNull Uri uri) {
        String host = uri.getHost();
        return TextUtils.equals(DYNAMIC_HOST_NAME, host);
    }

    /**
     * Searches the whole URI string, so "authToken" anywhere (in the path, a parameter name or a
     * value) counts as an auth link.
     */
    public static boolean isAuthUri(@NonNull Uri uri) {
        return uri.toString().contains("authToken");
    }

    @NonNull
    public static Intent parse(@NonNull Context context, @NonNull Uri uri) {
        DeepLinkType type = DeepLinkType.value(uri);
        applyLanguage(type, uri.getPath());
        Intent intent = new Intent(context, type.getClassActivity());
        intent.putExtra(PARAM_DEEP_LINK_TYPE, type);
        intent.putExtra(PARAM_DEEP_LINK_URI, uri.toString());
        return intent;
    }

    /**
     * Re-runs the chosen type's pattern on the raw path. A non-empty lang group switches the
     * locale, and an empty or absent group leaves it unchanged. If matching or the group lookup
     * throws, for example on a null path, the default site's locale is applied instead.
     */
    private static void applyLanguage(@NonNull DeepLinkType type, @NonNull String path) {
        try {
            Pattern pattern = Pattern.compile(type.getRegex());
            Matcher matcher = pattern.matcher(path);
            // The result of find is not checked; after a failed match the group lookup is left to
            // throw into the catch below.
            matcher.find();
            String lang = matcher.group("lang");
            if (!TextUtils.isEmpty(lang)) {
                RenviviaApp.changeLocale(Site.Locale.getAndroidLocale(Site.Locale.parse(lang)));
            }
        } catch (Exception e) {
            RenviviaApp.changeLocale(Site.Locale.getAndroidLocale(Site.getDefaultSite().getLocale()));
        }
    }

    /**
     * Declaration order is matching priority: value returns the first constant whose pattern finds
     * a match, so moving a constant can reroute links.
     */
    public enum DeepLinkType implements Serializable {
        DEAL_PRODUCTS(ProductsActivity.class, DEAL_PRODUCTS_REGEX),
        SHOPS(ShopsActivity.class, SHOPS_REGEX),
        SHOP_PRODUCTS(ShopProductsActivity.class, SHOP_PRODUCTS_REGEX),
        DEALS(DealsActivity.class, DEALS_REGEX),
        CATALOG(CatalogActivity.class, CATALOG_REGEX),
        /**
         * Must come before PRODUCTS. "/dress-123" matches here and opens product details, while
         * "/dress-123/women" fails here and in PRODUCT (the slug has no "-digits" part) and so
         * reaches PRODUCTS with category "/women".
         */
        NEW_PRODUCT(DetailsProductActivity.class, NEW_PRODUCT_REGEX),
        PRODUCT(DetailsProductActivity.class, PRODUCT_REGEX),
        PRODUCTS(ProductsActivity.class, PRODUCTS_REGEX),
        ORDER_ITEM(DetailsHistoryOrderActivity.class, ORDER_ITEM_REGEX),
        ORDER(HistoryOrdersActivity.class, ORDER_REGEX),
        WISH_LIST(DealsActivity.class, WISH_LIST_REGEX),
        PROFILE(UserProfileActivity.class, PROFILE_REGEX),
        REGISTRATION(SplashActivity.class, REGISTRATION_CONFIRM_REGEX),
        PRIVACY(RenviviaWebActivity.class, PRIVACY_REGEX),
        SUBSCRIBES(SettingsActivity.class, SUBSCRIBES_REGEX),
        DELIVERY(RenviviaWebActivity.class, DELIVERY_REGEX),
        ASTRAFIT(RenviviaWebActivity.class, ASTRAFIT_REGEX),
        CHANGE_PASSWORD(ChangePasswordActivity.class, CHANGE_PASSWORD_REGEX),
        SAVE_PASSWORD(SavePasswordActivity.class, SAVE_PASSWORD_REGEX),
        WELCOME(DealsActivity.class, WELCOME_REGEX),
        WEB(RenviviaWebActivity.class, WEB_REGEX),
        BASKET(BasketActivity.class, BASKET_REGEX);

        private Class classActivity;
        private String regex;

        DeepLinkType(Class classActivity, String regex) {
            this.classActivity = classActivity;
            this.regex = regex;
        }

        @NonNull
        public static DeepLinkType value(@NonNull Uri uri) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = checkEmptyPath(uri, path);
                for (DeepLinkType deepLinkType : values()) {
                    Pattern pattern = Pattern.compile(deepLinkType.getRegex());
                    Matcher matcher = pattern.matcher(path);
                    if (matcher.find()) {
                        return deepLinkType;
                    }
                }
            }
            return DEALS;
        }

        /**
         * Uri.getPath holds no query, so a bare "/" could never reach the query-based BASKET
         * pattern. For that one case the query is rebuilt onto the path; any other path is
         * returned untouched.
         */
        private static String checkEmptyPath(Uri uri, String path) {
            if (path.equals("/")) {
                boolean isFirstParameter = true;
                for (String paramName : uri.getQueryParameterNames()) {
                    // For "/?showCart=2&x=a" this builds "/" then "/?showCart=2" then
                    // "/?showCart=2&x=a". Values come back decoded, and a repeated name appears
                    // once, with its first value.
                    path = String.format("%s%s%s=%s", path, isFirstParameter ? "?" : "&", paramName, uri.getQueryParameter(paramName));
                    isFirstParameter = false;
                }
            }
            return path;
        }

        public Class getClassActivity() {
            return classActivity;
        }

        public String getRegex() {
            return regex;
        }
    }
}
