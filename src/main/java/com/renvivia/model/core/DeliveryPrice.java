/*
 * Holds one row of DeliveryOrder's list: the code of a delivery service paired with what it
 * charges for the order and in which currency.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * The price of one delivery service (by its code) for one order.
 */
public class DeliveryPrice implements Serializable {

    /**
     * Primitive long, while DeliveryService.getCode() is a boxed Long, so match the two by value
     * and not with ==.
     */
    private long code;
    /**
     * A whole number with no fractional part; its unit comes from currency, held alongside.
     */
    private int price;
    private String currency;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
