/*
 * A serializable order draft with money totals, promo-code state, basket lines, an optional merged
 * order and a delivery date window. Almost every member is a plain accessor. The exception is
 * getDeliveryTitle, which turns the delivery date into display text: it prefers a preformatted
 * string and falls back to a from–to range built from a string resource. MergeOrder carries the id
 * and baskets of that other order.
 */
package com.renvivia.model.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvivia.R;
import com.renvivia.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class PreOrder implements Serializable {

    /**
     * All money and bonus amounts are whole ints; this class neither converts nor checks them.
     */
    private int bonusGet;
    private int discount;
    private int deliveryPrice;
    private int productPrice;
    private int payed;
    private int amount;
    private String orderKey;
    private String promoCodeErrorMessage;
    private boolean promoCodeCanChange;
    /**
     * A long, the same type as Product's dealCode.
     */
    private long dealCode;
    private List<BasketItem> baskets;
    private MergeOrder merge;
    /**
     * Typed as Object, so these values keep whatever shape the deserializer produced; callers must
     * cast or inspect them.
     */
    private Object mechanic;
    private Object deliveryLow;
    private PromoCode promoCode;
    private Object dealMechanicCode;
    private DeliveryDate deliveryDate;
    /**
     * Held as a String rather than a number; nothing here parses it.
     */
    private String discountPercent;

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getBonusGet() {
        return bonusGet;
    }

    public void setBonusGet(int bonusGet) {
        this.bonusGet = bonusGet;
    }

    public int getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(int deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public long getDealCode() {
        return dealCode;
    }

    public void setDealCode(long dealCode) {
        this.dealCode = dealCode;
    }

    public List<BasketItem> getBaskets() {
        return baskets;
    }

    public void setBaskets(List<BasketItem> baskets) {
        this.baskets = baskets;
    }

    public MergeOrder getMerge() {
        return merge;
    }

    public void setMerge(MergeOrder merge) {
        this.merge = merge;
    }

    public Object getMechanic() {
        return mechanic;
    }

    public void setMechanic(Object mechanic) {
        this.mechanic = mechanic;
    }

    public Object getDeliveryLow() {
        return deliveryLow;
    }

    public void setDeliveryLow(Object deliveryLow) {
        this.deliveryLow = deliveryLow;
    }

    public PromoCode getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(PromoCode promoCode) {
        this.promoCode = promoCode;
    }

    public boolean isPromoCodeCanChange() {
        return promoCodeCanChange;
    }

    public void setPromoCodeCanChange(boolean promoCodeCanChange) {
        this.promoCodeCanChange = promoCodeCanChange;
    }

    public String getPromoCodeErrorMessage() {
        return promoCodeErrorMessage;
    }

    public void setPromoCodeErrorMessage(String promoCodeErrorMessage) {
        this.promoCodeErrorMessage = promoCodeErrorMessage;
    }

    public Object getDealMechanicCode() {
        return dealMechanicCode;
    }

    public void setDealMechanicCode(Object dealMechanicCode) {
        this.dealMechanicCode = dealMechanicCode;
    }

    public DeliveryDate getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(DeliveryDate deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    /**
     * deliveryDate must be non-null. A non-empty formatted string is returned unchanged and the
     * dates are not read. An empty or null one falls through to R.string.text_value_42: the from
     * date and the to date each become a dd.MM.yyyy string and are passed, in that order, as the
     * resource's two format arguments.
     */
    public String getDeliveryTitle(Context context) {
        String formatted = getDeliveryDate().getFormatted();
        if (TextUtils.isEmpty(formatted)) {
            formatted = context.getString(R.string.text_value_42,
                    TimeUtils.DateToString("dd.MM.yyyy", getDeliveryDate().deliveryFromToDate()),
                    TimeUtils.DateToString("dd.MM.yyyy", getDeliveryDate().deliveryToDate()));
        }
        return formatted;
    }

    /**
     * Nested order reference holding an order id and its basket lines, reached through getMerge.
     */
    public static class MergeOrder implements Serializable {
        private String orderId;
        private List<BasketItem> baskets;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public List<BasketItem> getBaskets() {
            return baskets;
        }

        public void setBaskets(List<BasketItem> baskets) {
            this.baskets = baskets;
        }
    }
}
