package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * The payment methods available for paying an existing order.
 */
public class OrderPaymentInfo implements Serializable {

    private List<Payment> payments;

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
