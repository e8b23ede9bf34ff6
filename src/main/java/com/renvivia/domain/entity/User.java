/*
 * Customer record read through getters only: email and name strings plus a nested Balance. Balance
 * holds the money balance, the bonus points and the currency.
 */
package com.renvivia.domain.entity;

import java.io.Serializable;

/**
 * The signed-in customer as the menu shows it.
 */
public class User implements Serializable {

    private String email;
    private String name;
    private String lastName;
    private Balance balance;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public Balance getBalance() {
        return balance;
    }

    /**
     * Money on the customer's account and bonus points.
     */
    public static class Balance implements Serializable {

        /**
         * Amounts are doubles, so they carry binary rounding; formatting them with the currency is
         * left to the caller.
         */
        private double balance;
        private double bonus;
        private String currency;

        public double getBalance() {
            return balance;
        }

        public double getBonus() {
            return bonus;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
