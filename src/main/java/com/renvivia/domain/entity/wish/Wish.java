/*
 * Read-only waiting-list entry. Its fields have getters but no setters or constructor, so no shown
 * code fills them, and unset fields keep Java defaults: Strings stay null, waitingListId stays 0
 * and reserved stays false.
 */
package com.renvivia.domain.entity.wish;

import java.io.Serializable;

/**
 * A waiting-list entry; see model.core.Wish.
 */
public class Wish implements Serializable {

    /**
     * productCode, dealCode, price and oldPrice are Strings here, unlike the numeric fields in the
     * basket classes, so a caller parses them before any comparison or arithmetic.
     */
    private long waitingListId;
    private String productCode;
    private String dealCode;
    private String name;
    private String brandName;
    private String sizeName;
    private String photo;
    private String price;
    private String oldPrice;
    private String currency;
    private boolean reserved;

    public long getWaitingListId() {
        return waitingListId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDealCode() {
        return dealCode;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isReserved() {
        return reserved;
    }
}
