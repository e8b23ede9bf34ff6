/*
 * Builds Facebook App Events for wishlist, cart, checkout, purchase and registration actions, each
 * with a fresh logger on the application context and currency fixed to UAH. Every method but
 * registrationComplete hands its work to BackgroundUtils.runInBackground, so the caller returns
 * before the event is logged and the passed objects are read later on another thread. Checkout and
 * purchase turn each line item into a Content record and serialize the list through
 * ParserService.createJson into the content parameter, next to the line count.
 */
package com.renvivia.utils;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.renvivia.RenviviaApp;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.model.core.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class FacebookUtils {

    public static void addWishList(Product product) {
        BackgroundUtils.runInBackground(() -> {
            AppEventsLogger logger = AppEventsLogger.newLogger(RenviviaApp.getAppContext());
            Bundle bundle = new Bundle();
            // The product code, not an id, is the content id here and in addToBasket, whereas
            // checkout uses BasketItem ids and purchases use warehouse ids.
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(product.getCode()));
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "UAH");
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, bundle);
        });
    }

    public static void purchased(CreateOrder createOrder) {
        BackgroundUtils.runInBackground(() -> {
            // One purchase is logged per StatisticData group, so an order split into two groups
            // produces two purchase events, each with its own amount and items.
            for (CreateOrder.StatisticData statisticData : createOrder.getList()) {
                List<Content> list = new ArrayList<>();
                for (CreateOrder.StatisticData.ItemStatisticData item : statisticData.getItems()) {
                    Content content = new Content();
                    content.id = String.valueOf(item.getWarehouseId());
                    content.quantity = item.getQuantity();
                    content.item_price = item.getPrice();
                    list.add(content);
                }
                String allcontent = ParserService.getInstance().createJson(list);

                AppEventsLogger logger = AppEventsLogger.newLogger(RenviviaApp.getAppContext());
                Bundle parameters = new Bundle();
                // Counts line entries, not units: two items of quantity 3 give 2.
                parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, statisticData.getItems().size());
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, allcontent);
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "UAH");
                // The purchase value is the group's amount, reported in UAH both as the Currency
                // argument and as the currency parameter.
                logger.logPurchase(BigDecimal.valueOf(statisticData.getAmount()), Currency.getInstance("UAH"), parameters);
            }
        });
    }

    public static void initiatedCheckout(List<BasketItem> products) {
        BackgroundUtils.runInBackground(() -> {
            List<Content> list = new ArrayList<>();
            // Like the purchase count, this is the number of basket lines, read before the loop.
            int itemCount = products.size();
            for (BasketItem product : products) {
                Content content = new Content();
                content.id = String.valueOf(product.getId());
                content.quantity = product.getQuantity();
                // getPrice is converted to float for the item_price field.
                content.item_price = Float.valueOf(product.getPrice());
                list.add(content);
            }
            String allcontent = ParserService.getInstance().createJson(list);

            AppEventsLogger logger = AppEventsLogger.newLogger(RenviviaApp.getAppContext());
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "UAH");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, itemCount);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, allcontent);
            logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
        });
    }

    public static void registrationComplete() {
        // Runs on the calling thread, unlike the other methods here.
        AppEventsLogger logger = AppEventsLogger.newLogger(RenviviaApp.getAppContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

    }

    public static void addToBasket(Product product) {
        BackgroundUtils.runInBackground(() -> {

            AppEventsLogger logger = AppEventsLogger.newLogger(RenviviaApp.getAppContext());
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "UAH");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(product.getCode()));
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, parameters);
        });
    }

    /**
     * Per-item record handed to createJson; its field names, item_price included, are what the
     * serializer receives.
     */
    private static class Content {
        public String id;
        public int quantity;
        public float item_price;
    }

}
