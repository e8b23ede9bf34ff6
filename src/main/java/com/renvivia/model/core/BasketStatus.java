/*
 * Holds the basket totals and defines equality over them. equals and hashCode both use exactly
 * five fields: token, count, productPrice, discount and amount. reserved, currency, bonusGet,
 * discountPercent and deliveryPrice are left out of both, so statuses that differ only in those
 * fields are equal. A field added to one method must be added to the other, or equal objects could
 * hash differently.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * Basket totals. count is the number of lines (0 = empty), reserved the seconds of reservation
 * left, token the anonymous basket token, amount the total as a numeric string.
 * equals and hashCode identify the cart (token, count, amounts) and ignore the reservation
 * countdown, so a re-polled unchanged cart stays equal.
 */
public class BasketStatus implements Serializable {

    private int count;
    private int reserved;
    private String token;
    private String currency;
    private int productPrice;
    private int bonusGet;
    private int discount;
    private String discountPercent;
    private String deliveryPrice;
    private String amount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public int getBonusGet() {
        return bonusGet;
    }

    public void setBonusGet(int bonusGet) {
        this.bonusGet = bonusGet;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass, not using instanceof, means an instance of a subclass never equals a
        // BasketStatus, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        BasketStatus other = (BasketStatus) o;

        // The string checks are null-safe: two null tokens or two null amounts count as equal, but
        // a null and a non-null value do not.
        return count == other.count && productPrice == other.productPrice && discount == other.discount
                && (token != null ? token.equals(other.token) : other.token == null)
                && (amount != null ? amount.equals(other.amount) : other.amount == null);
    }

    @Override
    public int hashCode() {
        // Applies the 31-multiplier mix to the same five fields as equals, with null hashing as 0.
        // For example, token null, count 2, productPrice 100, discount 0 and amount null give 2,
        // then 162, then 5022, then 155682.
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + count;
        result = 31 * result + productPrice;
        result = 31 * result + discount;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        return result;
    }
}
