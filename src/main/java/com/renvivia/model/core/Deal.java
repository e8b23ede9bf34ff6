/*
 * Holds one sale as received for the deals screen and adds one calculation, endToDateLong, which
 * passes the end string to DealUtils. The nested Photo class holds the banner image URLs in two
 * sizes. Every field keeps its Java default until a setter runs.
 */
package com.renvivia.model.core;

import com.renvivia.utils.DealUtils;

import java.io.Serializable;

/**
 * A deal (sale) on the deals screen. type is the tab Code value it belongs to; entity is "deal"
 * (product list), "shop" or "banner". begin and end are UTC dates in TimeUtils.FORMAT_TIME.
 */
public class Deal implements Serializable {

    /**
     * type and entity are plain strings, and nothing here checks them against the tab codes or
     * against "deal", "shop" and "banner", so an unknown value is kept as is.
     */
    private long code;
    private String type;
    /**
     * begin and end stay strings; only end is ever converted, through endToDateLong.
     */
    private String begin;
    private String end;
    private int sort;
    private String title;
    private String shortDescription;
    /**
     * A primitive int, so a deal sent without a discount reads as 0.
     */
    private int discount;
    private Photo photo;
    private String dealToBrandSlogan;
    private String entity;
    private String brandSloganWhite;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getDealToBrandSlogan() {
        return dealToBrandSlogan;
    }

    public void setDealToBrandSlogan(String dealToBrandSlogan) {
        this.dealToBrandSlogan = dealToBrandSlogan;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getBrandSloganWhite() {
        return brandSloganWhite;
    }

    public void setBrandSloganWhite(String brandSloganWhite) {
        this.brandSloganWhite = brandSloganWhite;
    }

    /**
     * Epoch milliseconds of the end, read as UTC; 0 when it is empty or does not parse.
     */
    public long endToDateLong() {
        // Computed on every call, not cached, so it reflects any later setEnd. Subtract
        // System.currentTimeMillis() from the result to get the time left; for example, an end
        // 60000 ms ahead leaves one minute. A result of 0 means there is no usable end.
        return DealUtils.endToDateLong(end);
    }

    /**
     * Banner image URLs in two sizes.
     */
    public static class Photo implements Serializable {

        /**
         * Fields and accessors keep the underscore names, and either field is null when not
         * provided.
         */
        private String size_1;
        private String size_3;

        public String getSize_1() {
            return size_1;
        }

        public void setSize_1(String size_1) {
            this.size_1 = size_1;
        }

        public String getSize_3() {
            return size_3;
        }

        public void setSize_3(String size_3) {
            this.size_3 = size_3;
        }
    }
}
