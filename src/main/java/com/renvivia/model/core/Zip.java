/*
 * Holds one postal code record with a house number range. Each end of the range has a number and
 * an add-on part, and the record also carries an evenness value. Every field is a plain string
 * with a getter and setter, so nothing is parsed or range-checked here, and any field may be null
 * until it is set.
 */
package com.renvivia.model.core;

import java.io.Serializable;

public class Zip implements Serializable{
    private String zip;
    /**
     * The range bounds stay strings, so any numeric comparison has to be done by the caller.
     */
    private String number_from;
    private String number_from_add;
    private String number_to;
    private String number_to_add;
    private String evenness;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getNumber_from() {
        return number_from;
    }

    public void setNumber_from(String number_from) {
        this.number_from = number_from;
    }

    public String getNumber_from_add() {
        return number_from_add;
    }

    public void setNumber_from_add(String number_from_add) {
        this.number_from_add = number_from_add;
    }

    public String getNumber_to() {
        return number_to;
    }

    public void setNumber_to(String number_to) {
        this.number_to = number_to;
    }

    public String getNumber_to_add() {
        return number_to_add;
    }

    public void setNumber_to_add(String number_to_add) {
        this.number_to_add = number_to_add;
    }

    public String getEvenness() {
        return evenness;
    }

    public void setEvenness(String evenness) {
        this.evenness = evenness;
    }
}
