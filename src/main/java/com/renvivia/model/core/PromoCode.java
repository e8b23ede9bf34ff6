/*
 * A promo code with its amount, a minimum order amount, expiry text, and a checked flag that
 * PromoCodes uses for selection.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import com.renvivia.utils.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class PromoCode implements Serializable {

    private String code;
    private int amount;
    /**
     * Stored as received; nothing in this class compares an order total against it.
     */
    private int minOrderAmount;
    private String validTo;
    private boolean checked;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(int minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns null when validTo is empty or does not parse with FORMAT_TIME; the parse error is
     * only printed. Unlike Product.dealEndToDateLong, this uses TimeUtils.StringToDate rather than
     * UTCStringToDate.
     */
    public Date validToDate() {
        if (TextUtils.isEmpty(validTo)) return null;

        try {
            return TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, validTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
