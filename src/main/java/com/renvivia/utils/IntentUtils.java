/*
 * Builds ready-to-start Intents for product details, support contact channels, in-app web pages
 * and sign-in screens, and copies the in-app extra from one intent to another. Product intents
 * carry a ProductDetails under data_1 and the deal code as a String under data_2. Web-page intents
 * open RenviviaWebActivity with a title from resources under KEY_TITLE and a URL under KEY_URL.
 * Static pages get their URL from UrlHelper.getFullUrl. None of these Intents is started here;
 * callers start them.
 */
package com.renvivia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.UrlHelper;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.Social;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.web.RenviviaWebActivity;

public class IntentUtils {

    /**
     * Store details link prefix; viberIntent appends the package name to it when the app is not
     * installed.
     */
    private static final String PLAY_MARKET_APP_LINK = "market://details?id=";
    private static final String VIBER_PACKGE_NAME = "com.viber.voip";

    /**
     * Dialled with ACTION_CALL, which on Android places the call directly and so needs the
     * CALL_PHONE permission when started.
     */
    private static final String CALL_CENTER_PHONE = "tel:0000000000";
    private static final String CALL_CENTER_MESSENGER = "https://messenger.example/support";
    private static final String CALL_CENTER_TELEGRAM = "https://telegram.example/SupportDeskBot";
    private static final String CALL_CENTER_VIBER = "viber://pa?chatURI=SupportDesk";

    /**
     * dealCode is stored as the details' code, while brandProductCode becomes its deal code and
     * the data_2 string. FLAG_ACTIVITY_NEW_TASK is set because the Intent is built on the
     * application context.
     */
    public static Intent colorIntent(long dealCode, long brandProductCode) {
        ProductDetails details = new ProductDetails();
        details.setCode(dealCode);
        details.setDealCode(brandProductCode);
        Intent intent = new Intent(RenviviaApp.getAppContext(), DetailsProductActivity.class);
        intent.putExtra("data_1", details);
        intent.putExtra("data_2", String.valueOf(brandProductCode));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent callIntent() {
        return new Intent(Intent.ACTION_CALL).setData(Uri.parse(CALL_CENTER_PHONE));
    }

    public static Intent messengerIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(CALL_CENTER_MESSENGER));
    }

    public static Intent telegramIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(CALL_CENTER_TELEGRAM));
    }

    /**
     * Opens the chat link when the package named by VIBER_PACKGE_NAME is installed; otherwise it
     * opens that package's store page.
     */
    public static Intent viberIntent() {
        final Context context = RenviviaApp.getAppContext();
        if (isAppAvailable(context, VIBER_PACKGE_NAME)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(CALL_CENTER_VIBER));
        } else {
            return new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(PLAY_MARKET_APP_LINK + VIBER_PACKGE_NAME));
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which is reported
     * as not available.
     */
    private static boolean isAppAvailable(Context context, String appName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The title comes from a string resource, and the URL template is expanded by
     * UrlHelper.getFullUrl before being sent to RenviviaWebActivity.
     */
    public static Intent bonusIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.text_value_288));
        intent.putExtra(AppConst.KEY_URL, UrlHelper
                .getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/bonus"));
        return intent;
    }

    /**
     * Turns a domain Recommend into the model ProductDetails, passing code and deal code straight
     * through. Unlike colorIntent it sets no NEW_TASK flag, so it relies on the caller's context.
     */
    public static Intent recommendationIntent(Context context,
            com.renvivia.domain.entity.product.ProductDetails.Recommend recommend) {
        ProductDetails details = new ProductDetails();
        details.setCode(recommend.getCode());
        details.setDealCode(recommend.getDealCode());
        Intent intent = new Intent(context, DetailsProductActivity.class);
        intent.putExtra("data_1", details);
        intent.putExtra("data_2", String.valueOf(recommend.getDealCode()));
        return intent;
    }

    /**
     * KEY_METHOD carries the SocialId for the web sign-in screen;
     * FireBaseUtils.sendSignUpGtm(Intent) later reads the same key to name the sign-up method.
     */
    public static Intent facebookLoginIntent(Context context) {
        final Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_URL, Social.getUrlBySocialId(Social.SocialId.FACEBOOK));
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.fb_sign_in));
        intent.putExtra(AppConst.KEY_METHOD, Social.SocialId.FACEBOOK);
        return intent;
    }

    /**
     * Payment, delivery, return, guarantee and privacy pages share this shape and differ only in
     * title resource and URL path.
     */
    public static Intent paymentIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.payment));
        intent.putExtra(AppConst.KEY_URL, UrlHelper
                .getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/payment"));
        return intent;
    }

    public static Intent deliveryIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.delivery));
        intent.putExtra(AppConst.KEY_URL, UrlHelper
                .getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/delivery"));
        return intent;
    }

    public static Intent returnIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.return_desc));
        intent.putExtra(AppConst.KEY_URL, UrlHelper
                .getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/return"));
        return intent;
    }

    public static Intent guaranteeIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.guarantee));
        intent.putExtra(AppConst.KEY_URL, UrlHelper
                .getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/guarantee"));
        return intent;
    }

    public static Intent privacyIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.privacy));
        intent.putExtra(AppConst.KEY_URL, UrlHelper
                .getFullUrl("https://shop.example/api/{version}/{location}/static/mobile/privacy"));
        return intent;
    }

    public static Intent googleLoginIntent(Context context) {
        Intent intent = new Intent(context, RenviviaWebActivity.class);
        intent.putExtra(AppConst.KEY_URL, Social.getUrlBySocialId(Social.SocialId.GOOGLE));
        intent.putExtra(AppConst.KEY_TITLE, context.getString(R.string.google_sign_in));
        intent.putExtra(AppConst.KEY_METHOD, Social.SocialId.GOOGLE);
        return intent;
    }

    /**
     * The boolean tells AuthorizationActivity whether it was opened from onboarding.
     */
    public static Intent authIntent(Context context, boolean isFromOnBoarding) {
        Intent intent = new Intent(context, AuthorizationActivity.class);
        intent.putExtra("from_on_boarding", isFromOnBoarding);
        return intent;
    }

    /**
     * Copies the in_app JSON forward so InAppUtils.checkAndShowInApp can still show it on the next
     * screen. A null old intent or an empty value leaves newIntent unchanged.
     */
    public static void checkAddInAppExtra(Intent oldIntent, Intent newIntent) {
        if (oldIntent != null) {
            String inApp = oldIntent.getStringExtra("in_app");
            if (!RenviviaTextUtils.isEmpty(inApp)) {
                newIntent.putExtra("in_app", inApp);
            }
        }
    }
}
