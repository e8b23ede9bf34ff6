/*
 * Sends analytics events to FirebaseAnalytics through two paths and keeps a first-run date.
 * sendEvent logs an event name with its Bundle exactly as given, while sendGTMEvent first adds the
 * current user id (0 when no user is stored) and the AppsFlyer UID under DEVICE_ID. Both paths
 * call initFireBaseAnalytics before logging, which sets the Firebase user id from the stored User
 * when there is one. The public send methods only build a Bundle from the key constants and pick
 * one of the two paths. addRunDateProperty writes today's date both as a user property and to
 * default SharedPreferences, where getRunDate reads it back.
 */
package com.renvivia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvivia.RenviviaApp;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.app.AppPreference;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.AddWish;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.Order;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductWish;
import com.renvivia.model.core.Social;
import com.renvivia.model.core.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and the class holds no state of its own, so each call reads the user,
 * context and Firebase instance afresh.
 */
public class FireBaseUtils {

    /**
     * Event names and Bundle keys passed to logEvent; changing a value changes the name that gets
     * logged, so events sent before and after the change no longer match.
     */
    private static final String PROMO_NAME = "promo_name";
    private static final String SUCCESS_FINGERPRINT_AUTH = "success_fingerprint_auth";
    private static final String CANCEL_FINGERPRINT_AUTH = "cancel_fingerprint_auth";
    private static final String PUSH_NAME = "notif_name";
    private static final String IMAGE_LINK = "image_link";
    private static final String RESPONSE_CODE = "response_code";
    private static final String RATE_SHOW = "rate_app_show";
    private static final String RATE = "rate_app";
    private static final String COMPLETE_REGISTRATION = "complete_registration";
    private static final String SEARCH_CLICK = "search";
    private static final String MARK = "mark";
    private static final String BASKET_RECOMMEND = "basket_recommend";
    private static final String PUSH_CUSTOM_OPEN = "notif_custom_open";
    private static final String PUSH_ABANDONED_CART = "push_abandoned_cart";
    private static final String PUSH_REMEMBER_CART = "push_remember_cart";
    private static final String IN_APP_NAME = "in_app_name";
    private static final String CART_RECOMMEND = "cart_recommend";
    private static final String MENU_MESSAGE = "menu_message";
    private static final String CART_MESSAGE = "cart_message";
    private static final String MENU_CALL_TRACK = "menu_calltrack";
    private static final String CART_CALL_TRACK = "cart_calltrack";
    private static final String CART_SHARE = "cart_share";
    private static final String LB_IN_APP_BUTTON_CLICK = "lb_in_app_button_click";
    private static final String LB_IN_APP_SHOW = "lb_in_app_show";
    private static final String ES_RESPONSE_NOT_OK = "es_response_not_ok";
    private static final String ES_RESPONSE_OK = "es_response_ok";
    private static final String ES_STATUS_SENT = "es_status_sent";
    private static final String ES_BEFORE = "es_before";
    private static final String ON_BOARDING_LOGIN = "onboarding_login";
    private static final String ON_BOARDING_SIGN_UP = "onboarding_sign_up";
    private static final String MENU_RATE_SHOW = "menu_rate_app_show";
    private static final String PROMO_TITLE_CLICK = "promo_title_click";
    private static final String EVENT = "response_event";
    private static final String PUSH_OPENED = "push_notification_opened";
    private static final String PUSH_DELIVERED = "push_notification_delivered";
    private static final String FINGERPRINT_AUTH_SHOW = "fingerprint_auth_show";
    private static final String FINGERPRINT_ICON_CLICKED = "fingerprint_icon_clicked";
    /**
     * Serves both as the Firebase user property name in addRunDateProperty and as the
     * SharedPreferences key in saveRunDate and getRunDate.
     */
    private static final String FIRST_RUN_DATE = "first_run_date";
    /**
     * Pattern of a four-digit year, two-digit month and two-digit day joined by dots; it is used
     * with Locale.US so the digits stay the same on every device locale.
     */
    private static final String DATE_FORMAT = "yyyy.MM.dd";
    /**
     * Key under which sendGTMEvent stores the AppsFlyer UID; sendEvent never adds it.
     */
    private static final String DEVICE_ID = "af_device_id";

    /**
     * send when In-Apps are shown
     */
    public static void sendInAppShowEvent(String inAppName) {
        Bundle bundle = new Bundle();
        bundle.putString(IN_APP_NAME, inAppName);
        sendEvent(LB_IN_APP_SHOW, bundle);
    }

    /**
     * send when the button is clicked in In-App
     */
    public static void sendInAppButtonClickEvent(String inAppName) {
        Bundle bundle = new Bundle();
        bundle.putString(IN_APP_NAME, inAppName);
        sendEvent(LB_IN_APP_BUTTON_CLICK, bundle);
    }

    /**
     * send with the image link of the promo
     */
    public static void sendEsBeforeEvent(String event, String promoName, String link) {
        // sendEsAnalytic returns a fresh Bundle already holding EVENT and PROMO_NAME, so the
        // es_before event carries three parameters once IMAGE_LINK is added.
        Bundle bundle = sendEsAnalytic(event, promoName);
        bundle.putString(IMAGE_LINK, link);
        sendEvent(ES_BEFORE, bundle);
    }

    /**
     * send after sending data to the server
     */
    public static void sendEsStatusSentEvent(String event, String promoName) {
        // Uses the plain sendEvent path, so, like every Es event, this one carries no user id or
        // device id parameter.
        sendEvent(ES_STATUS_SENT, sendEsAnalytic(event, promoName));
    }

    /**
     * send when the response is OK
     */
    public static void sendEsResponseOkEvent(String event, String promoName) {
        sendEvent(ES_RESPONSE_OK, sendEsAnalytic(event, promoName));
    }

    /**
     * send when the response is not OK, with its response code
     */
    public static void sendEsResponseNotOkEvent(String event, String promoName, String responseCode) {
        // The response code is added as a String, not a number, on top of the shared event and
        // promo keys.
        Bundle bundle = sendEsAnalytic(event, promoName);
        bundle.putString(RESPONSE_CODE, responseCode);
        sendEvent(ES_RESPONSE_NOT_OK, bundle);
    }

    /**
     * Sends nothing itself: it builds a new Bundle with the event and promo name, which all four
     * Es methods extend and log, so they share the same two keys.
     */
    private static Bundle sendEsAnalytic(String event, String promoName) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT, event);
        bundle.putString(PROMO_NAME, promoName);
        return bundle;
    }

    /**
     * send when Promo_Banner clicked
     */
    public static void sendPromoTitleClickEvent() {
        // A null Bundle goes straight to logEvent, so this event is logged with no parameters at
        // all.
        sendEvent(PROMO_TITLE_CLICK, null);
    }

    /**
     * send when Push notification delivered
     */
    public static void sendPushDeliveredEvent() {
        sendEvent(PUSH_DELIVERED, null);
    }

    /**
     * Logs a push-opened event only when the intent carries a non-empty es_interaction_id extra; a
     * null intent or a missing extra logs nothing.
     */
    public static void checkEsPushIntent(Intent intent) {
        if (intent != null) {
            String id = intent.getStringExtra("es_interaction_id");
            if (!RenviviaTextUtils.isEmpty(id)) {
                sendPushOpenedEvent();
            }
        }
    }

    /**
     * send when User pressed once notification
     */
    private static void sendPushOpenedEvent() {
        sendEvent(PUSH_OPENED, null);
    }

    /**
     * send when the dialog is shown for fingerprint input User
     */
    public static void sendFingerprintAuthEvent() {
        sendEvent(FINGERPRINT_AUTH_SHOW, null);
    }

    /**
     * send when the user has successfully entered the application with the fingerprint
     */
    public static void sendSuccessFingerprintAuthEvent() {
        sendEvent(SUCCESS_FINGERPRINT_AUTH, null);
    }

    /**
     * send when User canceled the input dialog with the fingerprint
     */
    public static void sendCancelFingerprintAuthEvent() {
        sendEvent(CANCEL_FINGERPRINT_AUTH, null);
    }

    /**
     * send when the fingerprint icon is clicked
     */
    public static void sendFingerprintIconClickedEvent() {
        sendEvent(FINGERPRINT_ICON_CLICKED, null);
    }

    /**
     * send when the app is opened
     */
    public static void sendOpenAppEventGtm() {
        // Goes through sendGTMEvent, so even this parameter-less event gets af_customer_user_id
        // and the device id added.
        sendGTMEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }

    /**
     * send when the rate dialog is shown
     */
    public static void sendShowRateEventGtm() {
        sendGTMEvent(RATE_SHOW, null);
    }

    /**
     * send with the mark given by the user
     */
    public static void sendRateEventGtm(float mark) {
        Bundle bundle = new Bundle();
        // The mark is stored as a float under MARK, so a rating such as 4.5 keeps its fraction.
        bundle.putFloat(MARK, mark);
        sendGTMEvent(RATE, bundle);
    }

    /**
     * send when the rate dialog is shown from the menu
     */
    public static void sendMenuShowRateEventGtm() {
        sendGTMEvent(MENU_RATE_SHOW, null);
    }

    /**
     * send on login
     */
    public static void sendLoginGtm() {
        sendGTMEvent(FirebaseAnalytics.Event.LOGIN, null);
    }

    /**
     * send when successfully registered
     */
    public static void sendSignUpGtm(@NonNull String methodName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, methodName);
        sendGTMEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Looks up the sign-up method from the intent's KEY_METHOD extra; when getMethodKey returns
     * null or an empty id, no sign-up event is logged.
     */
    public static void sendSignUpGtm(@NonNull Intent intent) {
        String logoName = getMethodKey(intent);
        if (!TextUtils.isEmpty(logoName)) {
            sendSignUpGtm(logoName);
        }
    }

    /**
     * Maps the KEY_METHOD string extra through Social.SocialId.fromValue and returns that id; it
     * returns null when the extra is absent or fromValue finds no match.
     */
    @Nullable
    private static String getMethodKey(@NonNull Intent intent) {
        if (intent.hasExtra(AppConst.KEY_METHOD)) {
            Social.SocialId socialId =
                    Social.SocialId.fromValue(intent.getExtras().getString(AppConst.KEY_METHOD));

            if (socialId != null) {
                return socialId.getId();
            }
        }
        return null;
    }

    /**
     * send when opening a detailed product page
     */
    public static void sendViewItemGtm(@NonNull Product product) {
        Bundle bundle = new Bundle();
        // The numeric product code is converted to a String because ITEM_ID is sent as a string
        // parameter.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(product.getCode()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, product.getCurrency());
        sendGTMEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * send by adding the product to the cart
     */
    public static void sendAddToBasketGtm(@NonNull Product product, @NonNull Product.Position position) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, product.getCurrency());
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(product.getCode()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
        // Quantity and price come from the chosen Position rather than from the Product, so each
        // position added is reported with its own figures.
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, position.getQuantity());
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, position.getPrice());
        sendGTMEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
    }

    public static void sendCompleteRegistrationGtm() {
        sendGTMEvent(COMPLETE_REGISTRATION, null);
    }

    /**
     * send when adding to the wish list
     */
    public static void addToWishListGtm(@NonNull AddWish wish) {
        Bundle bundle = new Bundle();
        ProductWish product = wish.getProduct();
        // The item id is the ProductWish's product code taken from the AddWish, not a Product's
        // code.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(product.getProductCode()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
        sendGTMEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
    }

    /**
     * send when the checkout begins
     */
    public static void beginCheckOutGtm() {
        sendGTMEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, null);
    }

    /**
     * send when an order is refunded
     */
    public static void refundOrderGtm(@NonNull Order order) {
        Bundle bundle = new Bundle();
        // The currency is the fixed value from getCurrency, not read from the order.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, getCurrency());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, order.getPrice());
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, String.valueOf(order.getId()));
        sendGTMEvent(FirebaseAnalytics.Event.PURCHASE_REFUND, bundle);
    }

    /**
     * send when the payment info is added
     */
    public static void sendPaymentInfoGtm() {
        sendGTMEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, null);
    }

    /**
     * send one purchase event per statistic entry of the order
     */
    public static void sendEcommerceGtm(CreateOrder order) {
        // Logs one purchase event per StatisticData entry of the order; an empty list logs
        // nothing.
        List<CreateOrder.StatisticData> data = order.getList();
        for (CreateOrder.StatisticData statisticData : data) {
            String orderId = statisticData.getId();

            // A new Bundle is made for each entry, so parameters from one order entry never leak
            // into the next event.
            Bundle bundle = new Bundle();
            for (CreateOrder.StatisticData.ItemStatisticData item : statisticData.getItems()) {
                bundle.putLong("af_content_id", item.getWarehouseId());
                bundle.putInt("af_price", item.getPrice());
                bundle.putInt("af_quantity", item.getQuantity());
            }

            // Amount, currency and transaction id are added after the item keys, so these three
            // are always present whatever the items held.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, statisticData.getAmount());
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, getCurrency());
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);

            FireBaseUtils.sendGTMEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
        }
    }

    /**
     * send by clicking the Share button
     */
    public static void sendShareGtm() {
        sendGTMEvent(CART_SHARE, null);
    }

    /**
     * send by clicking the Call Track button in the cart
     */
    public static void sendCartCallTrackGtm() {
        sendGTMEvent(CART_CALL_TRACK, null);
    }

    /**
     * send by clicking the Call Track item in the menu
     */
    public static void sendMenuCallTrackGtm() {
        sendGTMEvent(MENU_CALL_TRACK, null);
    }

    /**
     * send by clicking a messenger (Viber, Messenger, Telegram) in the cart
     */
    public static void sendCartMessageGtm() {
        sendGTMEvent(CART_MESSAGE, null);
    }

    /**
     * send by clicking a messenger (Viber, Messenger, Telegram) in the menu
     */
    public static void sendMenuMessageGtm() {
        sendGTMEvent(MENU_MESSAGE, null);
    }

    /**
     * send by clicking an item in the Recommend block of the cart
     */
    public static void sendCartRecommendGtm() {
        sendGTMEvent(CART_RECOMMEND, null);
    }

    /**
     * send by clicking a product in the Recommend block
     */
    public static void sendBasketRecommendGtm() {
        sendGTMEvent(BASKET_RECOMMEND, null);
    }


    /**
     * send by clicking the Login button on the onboarding
     */
    public static void sendOnBoardingLoginGtm() {
        sendGTMEvent(ON_BOARDING_LOGIN, null);
    }

    /**
     * send by clicking the Sign Up button on the onboarding
     */
    public static void sendOnBoardingSignUpGtm() {
        sendGTMEvent(ON_BOARDING_SIGN_UP, null);
    }

    /**
     * send when a custom notification is opened
     */
    private static void sendNotifCustomOpenGtm(String notificationName) {
        // Private; it is reached only through checkNotificationIntent, which filters out empty
        // names first.
        Bundle bundle = new Bundle();
        bundle.putString(PUSH_NAME, notificationName);
        sendGTMEvent(PUSH_CUSTOM_OPEN, bundle);
    }

    public static void sendAbandonedGtm() {
        sendGTMEvent(PUSH_ABANDONED_CART, null);
    }

    public static void sendRememberCartGtm() {
        sendGTMEvent(PUSH_REMEMBER_CART, null);
    }

    /**
     * send when the search is fired
     */
    public static void sendSearchGtm() {
        sendGTMEvent(SEARCH_CLICK, null);
    }

    /**
     * Every GTM-style event passes through here: it adds the user and device parameters to the
     * Bundle and then logs it under the given name.
     */
    private static void sendGTMEvent(@NonNull final String event, @Nullable Bundle bundle) {

        // The user is read once for the af_customer_user_id parameter; initFireBaseAnalytics reads
        // it again on its own.
        final User user = AppPreference.getInstance().getUser();

        initFireBaseAnalytics();

        final Context context = RenviviaApp.getAppContext();
        String deviceId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);

        // A null Bundle is replaced so the common keys can be added; a caller's non-null Bundle is
        // changed in place.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // With no stored user, 0 is written, so af_customer_user_id is present in every event from
        // this path.
        if (user != null) {
            bundle.putLong("af_customer_user_id", user.getId());
        } else {
            bundle.putLong("af_customer_user_id", 0L);
        }

        bundle.putString(DEVICE_ID, deviceId);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.logEvent(event, bundle);
    }


    /**
     * Logs the Bundle exactly as passed, null included; unlike sendGTMEvent it adds no user or
     * device parameters, it only refreshes the user id.
     */
    public static void sendEvent(@NonNull final String event, @Nullable Bundle bundle) {
        initFireBaseAnalytics();
        final Context context = RenviviaApp.getAppContext();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event, bundle);
    }


    /**
     * Only a name that RenviviaTextUtils.isEmpty does not treat as empty leads to a
     * notif_custom_open event.
     */
    public static void checkNotificationIntent(String name) {
        if (!RenviviaTextUtils.isEmpty(name)) {
            sendNotifCustomOpenGtm(name);
        }
    }

    /**
     * Runs before every logged event; when no user is stored it does not call setUserId, so any id
     * set earlier stays in place.
     */
    private static void initFireBaseAnalytics() {
        Context context = RenviviaApp.getAppContext();
        final User user = AppPreference.getInstance().getUser();

        if (user != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            String userId = String.valueOf(user.getId());
            firebaseAnalytics.setUserId(userId);
        }
    }

    /**
     * Formats the current time on every call, so a later call overwrites the stored first-run date
     * with the newer day; nothing here checks for a date already saved.
     */
    public static void addRunDateProperty() {
        final Calendar calendar = Calendar.getInstance();
        final Date date = calendar.getTime();

        final SimpleDateFormat dateFormat =
                new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String value = dateFormat.format(date);

        Context context = ContextUtils.getAppContext();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setUserProperty(FIRST_RUN_DATE, value);
        saveRunDate(value);
    }

    /**
     * apply() writes the preference in the background, so the method returns before the value
     * reaches disk.
     */
    private static void saveRunDate(String date) {
        Context context = ContextUtils.getAppContext();
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FIRST_RUN_DATE, date);
        editor.apply();
    }

    /**
     * Returns an empty string when addRunDateProperty has never stored a date.
     */
    public static String getRunDate() {
        Context context = ContextUtils.getAppContext();
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(FIRST_RUN_DATE, "");
    }

    /**
     * A fixed currency code shared by refundOrderGtm and sendEcommerceGtm.
     */
    private static String getCurrency() {
        return "UAH";
    }
}
