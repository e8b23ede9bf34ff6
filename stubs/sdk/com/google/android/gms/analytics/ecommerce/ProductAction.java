// Stand-in for Google Play services Analytics' ecommerce ProductAction (sent nowhere).
package com.google.android.gms.analytics.ecommerce;

/**
 * Drops the action and all setter values; the library's class keeps them.
 */
public class ProductAction {
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";
    public static final String ACTION_REFUND = "refund";

    public ProductAction(String action) {
    }

    public ProductAction setTransactionId(String transactionId) {
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        return this;
    }
}
