/*
 * Extends Address with street-level details: street code, type, name, house, flat and zip. The
 * string getters turn null into "", while getStreetFormatted reads the raw fields directly.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import java.io.Serializable;

public class ExtAddress extends Address implements Serializable {
	private long streetCode;
	private String streetType;
	private String street;
	private String house;
	private String flat;
	private String zip;

	public long getStreetCode() {
		return streetCode;
	}

	public void setStreetCode(long streetCode) {
		this.streetCode = streetCode;
	}

	public String getStreetType() {
		return streetType == null ? "" : streetType;
	}

	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}

	public String getStreet() {
		return street == null ? "" : street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouse() {
		return house == null ? "" : house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getFlat() {
		return flat == null ? "" : flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

	public String getZip() {
		return zip == null ? "" : zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * String street formatted
	 * if streetType empty, return String street; if street empty, return ""; else return streetType+" "+street
	 */
	public String getStreetFormatted() {
		// TextUtils.isEmpty treats null and "" alike. A null streetType with street "Main" gives
		// "Main", and a null or empty street gives "" whatever the type.
		if (TextUtils.isEmpty(streetType) && !TextUtils.isEmpty(street)) {
			return street;
		}
		return TextUtils.isEmpty(street) ? "" : streetType + " " + street;
	}

	/**
	 * Clear street fields for Courier Service
	 */
	public void clearFieldsForCourierService() {
		// Resets only the street code, type and name. House, flat, zip and the inherited Address
		// fields keep their values. The strings become "" rather than null, matching what the
		// getters return.
		this.streetCode = 0;
		this.streetType = "";
		this.street = "";
	}
}
