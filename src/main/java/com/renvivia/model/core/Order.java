/*
 * An order record read through bean accessors, plus helpers that turn its date strings into Date
 * objects, join basket item names, build a delivery-period title and test status codes. Money
 * amounts are plain ints with a separate currency string. The date helpers return null for empty
 * or unparsable text, and isReserved builds on that result, so it is false whenever
 * deliveryStoreMaxDate can't be parsed.
 */
package com.renvivia.model.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvivia.R;
import com.renvivia.utils.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {
    private long id;
    private int statusCode;
    private int statusGroupCode;
    private String statusName;
    private int totalProductPrice;
    private int totalPrice;
    /**
     * Date text that insertedToDate parses as UTC with TimeUtils.FORMAT_TIME.
     */
    private String inserted;
    private String currency;
    private int price;
    private int amountPaid;
    private int bonusGet;
    private int discountPercent;
    private int discount;
    /**
     * Date text that deliveryStoreMaxDateToDate parses with the same pattern, through the non-UTC
     * TimeUtils.StringToDate.
     */
    private String deliveryStoreMaxDate;
    private int deliveryPrice;
    private String deliveryOffice;
    private String deliveryMethod;
    private int deliveryMethodCode;
    private String deliveryDocNum;
    private DeliveryDate deliveryDateRange;
    private Address address;
    private List<BasketItem> basket;
    private List<Payment> payments;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusGroupCode() {
        return statusGroupCode;
    }

    public void setStatusGroupCode(int statusGroupCode) {
        this.statusGroupCode = statusGroupCode;
    }

    public String getInserted() {
        return inserted;
    }

    public void setInserted(String inserted) {
        this.inserted = inserted;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(int amountPaid) {
        this.amountPaid = amountPaid;
    }

    public int getBonusGet() {
        return bonusGet;
    }

    public void setBonusGet(int bonusGet) {
        this.bonusGet = bonusGet;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDeliveryStoreMaxDate() {
        return deliveryStoreMaxDate;
    }

    public void setDeliveryStoreMaxDate(String deliveryStoreMaxDate) {
        this.deliveryStoreMaxDate = deliveryStoreMaxDate;
    }

    public int getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(int deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getDeliveryOffice() {
        return deliveryOffice;
    }

    public void setDeliveryOffice(String deliveryOffice) {
        this.deliveryOffice = deliveryOffice;
    }

    public DeliveryDate getDeliveryDateRange() {
        return deliveryDateRange;
    }

    public void setDeliveryDateRange(DeliveryDate deliveryDateRange) {
        this.deliveryDateRange = deliveryDateRange;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<BasketItem> getBasket() {
        return basket;
    }

    public void setBasket(List<BasketItem> basket) {
        this.basket = basket;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public String getDeliveryDocNum() {
        return deliveryDocNum;
    }

    public void setDeliveryDocNum(String deliveryDocNum) {
        this.deliveryDocNum = deliveryDocNum;
    }

    public int getDeliveryMethodCode() {
        return deliveryMethodCode;
    }

    public void setDeliveryMethodCode(int deliveryMethodCode) {
        this.deliveryMethodCode = deliveryMethodCode;
    }

    public int getTotalProductPrice() {
        return totalProductPrice;
    }

    public void setTotalProductPrice(int totalProductPrice) {
        this.totalProductPrice = totalProductPrice;
    }

    /**
     * Returns null for empty text and also when parsing fails; the ParseException is printed, not
     * rethrown, so callers must handle null.
     */
    public Date insertedToDate() {
        if (TextUtils.isEmpty(inserted))
            return null;
        try {
            return TimeUtils.UTCStringToDate(TimeUtils.FORMAT_TIME, inserted);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same steps as insertedToDate, but through TimeUtils.StringToDate instead of UTCStringToDate.
     */
    public Date deliveryStoreMaxDateToDate() {
        if (TextUtils.isEmpty(deliveryStoreMaxDate))
            return null;
        try {
            return TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, deliveryStoreMaxDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Joins each basket item's name with ", ", so names "Coat" and "Scarf" give "Coat, Scarf"; a
     * null or empty basket gives "" rather than null.
     */
    public String getProductsName() {
        if (basket != null && !basket.isEmpty()) {
            List<String> values = new ArrayList<>();
            for (BasketItem item : basket) {
                values.add(item.getName());
            }
            return TextUtils.join(", ", values);
        }

        return "";
    }

    /**
     * Tries three sources in turn: the range's own title, then its formatted text, then a string
     * built from a resource prefix and the start and end dates ("dd MMMM" and "dd MMMM yyyy").
     * deliveryDateRange is read with no null check, so it must be set, which isDeliveredEnabled
     * reports.
     */
    public String getDeliveryTitle(Context context) {
        String deliveryRangeTitle = getDeliveryDateRange().getDeliveryRangeTitle();
        if (TextUtils.isEmpty(deliveryRangeTitle)) {
            deliveryRangeTitle = getDeliveryDateRange().getFormatted();
            if (TextUtils.isEmpty(deliveryRangeTitle)) {
                deliveryRangeTitle = String.format(context.getResources().getString(R.string.text_value_138) + " %s - %s", TimeUtils.DateToString("dd MMMM", getDeliveryDateRange().deliveryFromToDate()), TimeUtils.DateToString("dd MMMM yyyy", getDeliveryDateRange().deliveryToDate()));
            }
        }

        return deliveryRangeTitle;
    }

    /**
     * Checks whether the order status group code is 31 or higher.
     */
    @Deprecated
    public boolean isCanceled() {
        return statusGroupCode >= 31;
    }

    public boolean isDeliveredEnabled() {
        return deliveryDateRange != null;
    }

    /**
     * Needs both a store deadline that parses and status code 19.
     */
    public boolean isReserved() {
        return deliveryStoreMaxDateToDate() != null && statusCode == 19;
    }

    public boolean isUnderConsider() {
        return statusCode == 1;
    }
}
