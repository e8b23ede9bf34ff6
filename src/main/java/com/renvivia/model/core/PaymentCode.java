/*
 * Payment method codes carried as plain ints in JSON: getValue writes the number, and fromValue
 * maps a number back to its constant.
 */
package com.renvivia.model.core;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum PaymentCode implements Serializable {
    PAY_FROM_ACCOUNT(30),
    PAY_FROM_CASH(31),
    PAY_FROM_CREDIT_CARD(32),
    PAY_FROM_MASTER_PASS(29),
    PAY_FROM_BONUSES(33),
    PAY_FROM_EURO(47);

    private int value;

    PaymentCode(int value) {
        this.value = value;
    }

    @JsonCreator
    public static PaymentCode fromValue(int value) {
        for (PaymentCode g : values()) {
            if (g.getValue() == value)
                return g;
        }

        // A number with no matching constant becomes PAY_FROM_ACCOUNT instead of failing, so
        // unknown codes still deserialize.
        return PAY_FROM_ACCOUNT;
    }

    @JsonValue
    public int getValue() {
        return value;
    }
}
