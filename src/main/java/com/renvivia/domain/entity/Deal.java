/*
 * Holder for one deal that is read through getters only; it has no setters and no logic, so its
 * fields are filled from outside the class. The nested Photo keeps the banner image URLs in the
 * same getter-only form. Both classes are Serializable, so a Deal with its Photo can be written as
 * one object graph, for example into an Intent extra.
 */
package com.renvivia.domain.entity;

import java.io.Serializable;

/**
 * A deal (sale) on the deals screen; see model.core.Deal. actionText is the link a "banner"
 * entity opens.
 */
public class Deal implements Serializable {

    private long code;
    private String type;
    private String begin;
    private String end;
    private int sort;
    private String title;
    private String shortDescription;
    private int discount;
    private Photo photo;
    private String dealToBrandSlogan;
    private String entity;
    private String brandSloganWhite;
    private String actionText;

    public long getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public int getDiscount() {
        return discount;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getDealToBrandSlogan() {
        return dealToBrandSlogan;
    }

    public String getEntity() {
        return entity;
    }

    public String getBrandSloganWhite() {
        return brandSloganWhite;
    }

    public String getActionText() {
        return actionText;
    }

    /**
     * Banner image URLs in two sizes.
     */
    public static class Photo implements Serializable {

        private String size_1;
        private String size_3;

        public String getSize_1() {
            return size_1;
        }

        public String getSize_3() {
            return size_3;
        }
    }
}
