/*
 * A list of promo codes sharing one currency, with single selection: checkedPromoCode leaves at
 * most one code checked.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

public class PromoCodes implements Serializable {
    private List<PromoCode> promocodes;
    private String currency;

    public List<PromoCode> getPromocodes() {
        return promocodes;
    }

    public void setPromocodes(List<PromoCode> promocodes) {
        this.promocodes = promocodes;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Clears every flag, then checks the code at position. promocodes must be non-null. An
     * out-of-range position throws after the clearing, which leaves no code checked.
     */
    public void checkedPromoCode(int position) {
        for (PromoCode code : promocodes) {
            code.setChecked(false);
        }

        promocodes.get(position).setChecked(true);
    }
}
