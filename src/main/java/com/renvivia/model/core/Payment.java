package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A payment method. amount is what the account or bonus method can cover (shown only when above
 * 0); infoboard is an optional note shown under the method.
 */
public class Payment implements Serializable {

    private PaymentCode code;
    private String name;
    private int amount;
    private boolean checked;
    private InfoBoard infoboard;

    public PaymentCode getCode() {
        return code;
    }

    public void setCode(PaymentCode code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public InfoBoard getInfoboard() {
        return infoboard;
    }

    public void setInfoboard(InfoBoard infoboard) {
        this.infoboard = infoboard;
    }

    /**
     * Card methods (credit card, MasterPass) are paid on the payment page the server links to.
     */
    public boolean fromCard() {
        return code == PaymentCode.PAY_FROM_CREDIT_CARD || code == PaymentCode.PAY_FROM_MASTER_PASS;
    }

    public static class InfoBoard implements Serializable {

        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
