/*
 * Holds one street suggestion: streetCode as its numeric key, street and streetType as separate
 * display parts, and zipFrom as a postcode string.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A street offered by the location search; zipFrom is the first postcode of the street.
 */
public class Street implements Serializable {

    /**
     * Primitive long, so an unset code reads as 0.
     */
    private long streetCode;
    /**
     * The name is kept apart from its type, so a display line has to join street and streetType
     * itself.
     */
    private String street;
    private String streetType;
    /**
     * Held as a string, so leading zeros in the postcode survive.
     */
    private String zipFrom;

    public long getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(long streetCode) {
        this.streetCode = streetCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetType() {
        return streetType;
    }

    public void setStreetType(String streetType) {
        this.streetType = streetType;
    }

    public String getZipFrom() {
        return zipFrom;
    }

    public void setZipFrom(String zipFrom) {
        this.zipFrom = zipFrom;
    }
}
