/*
 * Holds a deal list response read by Gson: the JSON "items" array fills the deals list and
 * "promoTitle" fills the promo title, both read-only here.
 */
package com.renvivia.domain.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealResponse {
    @SerializedName("items")
    @Expose
    private List<Deal> deals = null;

    @SerializedName("promoTitle")
    @Expose
    private PromoTitle promoTitle;

    public List<Deal> getDeals() {
        return deals;
    }

    public PromoTitle getPromoTitle(){
        return promoTitle;
    }

}
