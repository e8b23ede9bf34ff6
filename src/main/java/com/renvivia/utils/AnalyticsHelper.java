/*
 * Sends Google Analytics hits through the app-wide tracker from RenviviaApp. Each method that sets
 * a user id calls setUserId on the tracker before building the hit. Methods cover screen views,
 * event and social hits read from string-array resources, and enhanced-ecommerce hits for
 * impressions, product actions, checkout steps, refunds and purchases. Product-based methods share
 * createAnalyticProduct and send nothing when the product is null. Values set on the tracker, such
 * as the screen name, user id and currency, stay on it for later hits.
 */
package com.renvivia.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.renvivia.RenviviaApp;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.DeviseInfo;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.User;

import java.util.List;

public class AnalyticsHelper {

    /**
     * Resolves the string resource to a screen name. Nothing is sent when there is no app context.
     */
    public static void viewScreen(int screenId) {
        Context context = RenviviaApp.getAppContext();
        if (context != null) {
            viewScreen(context.getString(screenId));
        }
    }

    public static void viewScreen(String screenName) {
        Tracker tracker = RenviviaApp.getTracker();
        setUserId(tracker);

        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The resource must be a string array with at least three items, read in order as category,
     * action and label. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static void sendEvent(int eventId) {
        Context context = RenviviaApp.getAppContext();
        if (context != null) {
            String[] stringArr = context.getResources().getStringArray(eventId);
            Tracker tracker = RenviviaApp.getTracker();
            setUserId(tracker);

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(stringArr[0]).setAction(stringArr[1]).setLabel(stringArr[2]);
            tracker.send(builder.build());
        }
    }

    /**
     * Same three-item array layout as sendEvent, read as network, action and target.
     */
    public static void sendSocialEvent(int eventId) {
        Context context = RenviviaApp.getAppContext();
        if (context != null) {
            String[] stringArr = context.getResources().getStringArray(eventId);
            Tracker tracker = RenviviaApp.getTracker();
            setUserId(tracker);

            HitBuilders.SocialBuilder builder = new HitBuilders.SocialBuilder();
            builder.setNetwork(stringArr[0]).setAction(stringArr[1]).setTarget(stringArr[2]);

            tracker.send(builder.build());
        }
    }

    /**
     * Records the product as an impression in the named list, attached to a screen view of
     * screenName.
     */
    public static void sendProductView(String screenName, String productsListString, Product product) {
        com.google.android.gms.analytics.ecommerce.Product analyticProduct = createAnalyticProduct(product);
        if (analyticProduct != null) {
            Tracker tracker = RenviviaApp.getTracker();
            setUserId(tracker);

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addImpression(analyticProduct, productsListString);
            tracker.setScreenName(screenName);
            tracker.send(builder.build());
        }
    }

    /**
     * actionType is set as the screen name. actionName becomes the ProductAction type, for example
     * a detail or add action.
     */
    public static void sendActionProduct(String actionType, String actionName, Product product) {
        com.google.android.gms.analytics.ecommerce.Product analyticProduct = createAnalyticProduct(product);
        if (analyticProduct != null) {
            Tracker tracker = RenviviaApp.getTracker();
            setUserId(tracker);

            ProductAction productAction = new ProductAction(actionName);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(analyticProduct).setProductAction(productAction);
            tracker.setScreenName(actionType);
            tracker.send(builder.build());
        }
    }

    /**
     * Sends a full-order refund, identified only by the transaction id refundId, with the screen
     * name set to channelName.
     */
    public static void refundOrder(String channelName, long refundId) {
        Tracker tracker = RenviviaApp.getTracker();
        setUserId(tracker);
        ProductAction refund = new ProductAction(ProductAction.ACTION_REFUND).setTransactionId(String.valueOf(refundId));
        HitBuilders.ScreenViewBuilder refundUseCase = new HitBuilders.ScreenViewBuilder().setProductAction(refund);
        tracker.setScreenName(channelName);
        tracker.send(refundUseCase.build());

    }

    /**
     * Sends one purchase hit per StatisticData entry, containing all of its items. The entry's
     * currency is set on the tracker just before its hit, so each hit carries its own currency
     * code.
     */
    public static void sendTransactionForEcommerce(CreateOrder result) {
        Tracker tracker = RenviviaApp.getTracker();
        List<CreateOrder.StatisticData> statisticData;
        statisticData = result.getList();
        for (CreateOrder.StatisticData data : statisticData) {
            String orderID = data.getId();
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            for (CreateOrder.StatisticData.ItemStatisticData item : data.getItems()) {
                builder.addProduct(new com.google.android.gms.analytics.ecommerce.Product()
                        .setId(String.valueOf(item.getWarehouseId()))
                        .setName(item.getTitle())
                        .setPrice(Double.valueOf(item.getPrice()))
                        .setQuantity(item.getQuantity()));
            }
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(orderID)
                    .setTransactionAffiliation(DeviseInfo.getOSName())
                    .setTransactionRevenue(data.getAmount());
            builder.setProductAction(productAction);
            tracker.set("&cu", data.getCurrency());
            setUserId(tracker);
            tracker.send(builder.build());
        }
    }

    /**
     * This overload sends a checkout step without a product and leaves the current screen name
     * unchanged.
     */
    public static void checkoutWithStep(int step) {
        Tracker tracker = RenviviaApp.getTracker();
        setUserId(tracker);

        ProductAction checkoutAction = new ProductAction(ProductAction.ACTION_CHECKOUT).setCheckoutStep(step);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setProductAction(checkoutAction);
        tracker.send(builder.build());

    }

    public static void checkoutWithStep(Product product, int step) {
        com.google.android.gms.analytics.ecommerce.Product analyticProduct = createAnalyticProduct(product);
        if (analyticProduct != null) {
            Tracker tracker = RenviviaApp.getTracker();
            setUserId(tracker);

            ProductAction checkoutAction = new ProductAction(ProductAction.ACTION_CHECKOUT).setCheckoutStep(step);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(analyticProduct).setProductAction(checkoutAction);
            tracker.send(builder.build());
        }

    }

    /**
     * setNewSession forces Analytics to start a new session with this screen view.
     */
    public static void createNewSession(String screenName) {
        Tracker tracker = RenviviaApp.getTracker();
        setUserId(tracker);

        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
    }


    /**
     * Maps the app product to an Analytics product with quantity 1. It returns null for a null
     * product, and callers use that to skip sending.
     */
    private static com.google.android.gms.analytics.ecommerce.Product createAnalyticProduct(Product product) {
        com.google.android.gms.analytics.ecommerce.Product analyticProduct = null;
        if (product != null) {
            analyticProduct = new com.google.android.gms.analytics.ecommerce.Product()
                    .setId(String.valueOf(product.getCode()))
                    .setName(product.getName())
                    .setBrand(product.getBrand())
                    .setQuantity(1);
        }
        return analyticProduct;
    }

    /**
     * Sets the "&uid" user id field only when a user is logged in. Otherwise the tracker keeps
     * whatever id it already had.
     */
    public static void setUserId(Tracker tracker) {
        User user = AppPreference.getInstance().getUser();
        if (user != null) {
            tracker.set("&uid", String.valueOf(user.getId()));
        }
    }
}
