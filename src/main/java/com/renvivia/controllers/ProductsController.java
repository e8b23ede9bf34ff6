/*
 * Static helpers for product screens: a check for sized positions, discount and price strings,
 * delivery date formatting and comparisons with the current time, and in-place updates of product
 * lists and position quantities. The discount helpers share one rule: both prices must be positive
 * and the old price at least the new one, or else they yield zero or an empty string. The date
 * helpers parse with TimeUtils.FORMAT_TIME and turn a ParseException into a neutral result.
 */
package com.renvivia.controllers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.renvivia.R;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.utils.TimeUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ProductsController {

    /**
     * True if at least one non-null position has a non-empty size.
     */
    public static boolean isValidPositions(Product product){
        if (product != null && product.getPositions() != null){
            for (Product.Position position:product.getPositions()) {
                if (position != null && !TextUtils.isEmpty(position.getSize())){
                    return true;
                }
            }
        }

        return false;
    }

    public static String getProductDiscountValue(@NonNull Context mContext, int productPrice, int oldPrice) {
        String result;
        int percent;
        // Integer division truncates: a price of 667 against 1000 gives 100-66=34, and 750 against
        // 1000 gives 25 with a saving of 250.
        percent = productPrice > 0 && oldPrice > 0 && oldPrice >= productPrice ? 100 - ((productPrice * 100) / oldPrice) : 0;
        result = productPrice > 0 && oldPrice > 0 && oldPrice >= productPrice ? mContext.getString(R.string.text_value_197, (oldPrice - productPrice), percent + "%") : mContext.getString(R.string.text_value_197, 0, 0 + "%");
        return result;
    }

    public static String getProductDiscountPercent(@NonNull Context mContext, int productPrice, int oldPrice) {
        String result;
        int percent;
        percent = productPrice > 0 && oldPrice > 0 && oldPrice >= productPrice ? 100 - ((productPrice * 100) / oldPrice) : 0;
        // For a price of 750 against 1000 this yields "-25%".
        result = productPrice > 0 && oldPrice > 0 && oldPrice >= productPrice ? "-" + percent + "%" : "";
        return result;
    }

    public static SpannableString formatNewPrice(int price, String currency) {
        String formattedPrice = formatPrice(price);
        String formattedCardPrice = formattedPrice + " " + currency;

        SpannableString spannable = new SpannableString(formattedCardPrice);
        // Only the number is enlarged by 1.3, while the space and the currency keep the normal
        // size.
        spannable.setSpan(new RelativeSizeSpan(1.3F), 0, formattedPrice.length(), 0);

        return spannable;
    }

    public static String formatOldPrice(int price, String currency) {
        return formatPrice(price) + " " + currency;
    }

    private static String formatPrice(int price) {
        // Uses US symbols with a space as grouping separator, so 1234567 becomes "1 234 567", and
        // an int shows no decimals.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);
        return formatter.format(price);
    }

    @NonNull
    public static String deliveryFormat(final Context context, String deliveryFrom, String deliveryTill) {
        try {
            Date dateFrom = TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, deliveryFrom);
            Date dateTill = TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, deliveryTill);
            String strDateFrom = TimeUtils.DateToString("dd.MM.yyyy", dateFrom);
            String strDateTill = TimeUtils.DateToString("dd.MM.yyyy", dateTill);

            return String.format(context.getString(R.string.delivery_range), strDateFrom, strDateTill);
        } catch (ParseException e) {
            // A date in the wrong format gives an empty string rather than a partial range.
            return "";
        }
    }

    public static boolean isLessThanDay(String date) {
        try {
            long difference = TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, date).getTime()
                    - System.currentTimeMillis();
            // Dates already past give a negative difference, so they count as less than a day too.
            return difference < TimeUnit.DAYS.toMillis(1);
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isPastDay(String date) {

        try {

            long currentDate = System.currentTimeMillis();
            long deliveryDate = TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, date).getTime();
            deliveryDate -= currentDate;

            // TimeUnit.DAYS.toMillis(0) is 0, so this is true once the date lies before the
            // current moment.
            return deliveryDate < TimeUnit.DAYS.toMillis(0);

        } catch (ParseException e) {
            return false;
        }
    }

    public static <T extends Product> int updateList(List<T> list, ProductDetails productDetails) {

        if (list == null) return 0;

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).equals(productDetails)) {
                // The element is swapped for productDetails at the same index, and the raw List
                // cast lets a ProductDetails go into a List<T>. A match at index 0 and no match
                // both return 0.
                list.remove(i);
                ((List) list).add(i, productDetails);
                return i;
            }
        }

        return 0;
    }

    public static void updateProductByBasketItems(
            @Nullable Product product,
            @Nullable List<BasketItem> basketItems,
            long storeId) {

        if (product == null || basketItems == null) {
            return;
        }

        for (BasketItem basketItem : basketItems) {

            // Every basket item for this product is applied, so when several match, the last one
            // sets the quantity.
            if (basketItem.getProductCode() != product.getCode()) {
                continue;
            }

            changeQuantity(product, basketItem, storeId);
        }
    }

    private static void changeQuantity(Product product, BasketItem basketItem, long storeId) {

        // Only the first position in the given warehouse is updated, and all other positions keep
        // their quantity.
        for (Product.Position position : product.getPositions()) {

            if (position == null || position.getWarehouse_id() != storeId) {
                continue;
            }

            position.setQuantity(basketItem.getAvailableQuantity());

            break;
        }
    }
}
