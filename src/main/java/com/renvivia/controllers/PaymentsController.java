/*
 * Static checks over a list of payment entries. The account and bonus checks need a positive
 * amount, the other checks only need a matching code, and hasAnyPayments stops at the first check
 * that passes. In each check, a null list counts as having no payments.
 */
package com.renvivia.controllers;

import com.renvivia.model.core.Payment;
import com.renvivia.model.core.PaymentCode;

import java.util.ArrayList;
import java.util.List;

public class PaymentsController {

    public static boolean hasAnyPayments(List<Payment> payments) {
      return checkPayFromAccount(payments) ||
              checkPayFromBonuses(payments) ||
              checkPayByCode(payments,PaymentCode.PAY_FROM_CASH) ||
              checkPayByCode(payments, PaymentCode.PAY_FROM_CREDIT_CARD);
    }

    public static boolean checkPayFromAccount(List<Payment> payments) {

        if (payments == null) {
            return false;
        }

        for (Payment payment : payments) {
            if (payment.getCode() == PaymentCode.PAY_FROM_ACCOUNT && payment.getAmount() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkPayFromBonuses(List<Payment> payments) {

        if (payments == null) {
            return false;
        }

        for (Payment payment : payments) {
            if (payment.getCode() == PaymentCode.PAY_FROM_BONUSES && payment.getAmount() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkPayByCode(List<Payment> payments, PaymentCode code) {

        if (payments == null) {
            return false;
        }

        for (Payment payment : payments) {
            // Presence of the code is enough here, even with a zero amount.
            if (payment.getCode() == code) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the checks above, a null list throws NullPointerException. The input is left
     * unchanged, and a new list keeps every entry except account and bonus ones, in their original
     * order.
     */
    public static List<Payment> filteringPayments(List<Payment> payments) {
        List<Payment> result = new ArrayList<>();

        for (Payment payment:payments) {
            if (payment.getCode() != PaymentCode.PAY_FROM_ACCOUNT &&
                    payment.getCode() != PaymentCode.PAY_FROM_BONUSES) {
                result.add(payment);
            }
        }

        return result;
    }

}
