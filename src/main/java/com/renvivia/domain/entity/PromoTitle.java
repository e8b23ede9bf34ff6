package com.renvivia.domain.entity;

/**
 * Promo banner above the deals: its text and the link it opens.
 */
public class PromoTitle {

    private String title;
    private String actionLink;

    public String getTitle() {
        return title;
    }

    public String getActionLink() {
        return actionLink;
    }
}
