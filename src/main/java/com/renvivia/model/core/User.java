/*
 * Profile data bound to and from the server, with two helpers that derive values from the stored
 * strings. getCutPhone trims the stored phone through Address.cutPhone, and birthDayToDate turns
 * the stored birthday text into a Date on demand. Both leave the raw fields untouched. The nested
 * Balance carries the account totals and is itself Serializable, so a User can be serialized with
 * it.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import com.renvivia.utils.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The signed-in customer's profile. gender is 1 for a woman and 2 for a man; birthDay is
 * "dd-MM-yyyy"; a confirmed phone can no longer be edited.
 */
public class User implements Serializable {

    /**
     * Server-side id of the user; 0 until set, since it is a primitive long.
     */
    private long id;
    private String email;
    private String name;
    private String secondName;
    private String lastName;
    private String phone;
    private int gender;
    private String birthDay;
    private boolean confirmedPhone;
    /**
     * Null until the server supplies a balance block; callers should check before reading amounts.
     */
    private Balance balance;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The phone without the site's country code; see Address.getCutPhone.
     */
    @JsonIgnore
    public String getCutPhone() {
        // Computed each time from the current phone and never stored; @JsonIgnore keeps Jackson
        // from writing or expecting a cutPhone property.
        return Address.cutPhone(phone);
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * Null when the birthday is empty or does not parse.
     */
    public Date birthDayToDate() {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(birthDay)) return null;
        try {
            // Parses with TimeUtils.SERVER_FORMAT_DATE on every call; nothing is cached, so a
            // changed birthDay is seen at once.
            return TimeUtils.StringToDate(TimeUtils.SERVER_FORMAT_DATE, birthDay);
        } catch (ParseException e) {
            // A malformed date gives the same null as an empty one, so callers cannot tell the two
            // apart.
            return null;
        }
    }

    public boolean isConfirmedPhone() {
        return confirmedPhone;
    }

    public void setConfirmedPhone(boolean confirmedPhone) {
        this.confirmedPhone = confirmedPhone;
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    /**
     * Money on the customer's account and bonus points.
     */
    public static class Balance implements Serializable {

        /**
         * Account money as a double, so amounts carry binary floating-point rounding.
         */
        private double balance;
        private double bonus;
        /**
         * Currency as the server sends it, kept as plain text beside both amounts.
         */
        private String currency;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getBonus() {
            return bonus;
        }

        public void setBonus(double bonus) {
            this.bonus = bonus;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
