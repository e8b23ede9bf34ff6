/*
 * Holds a location-search result, with the same city fields as Address, so a chosen City can be
 * copied into an Address field by field. Its two formatters give the same output as Address's:
 * getCityFormatted repeats Address's logic, and getDistrictAndRegionFormatted calls Address.join.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A city offered by the location search, as shown in the address form.
 */
public class City implements Serializable {

    private long cityCode;
    private String city;
    private String cityType;
    private String district;
    private String region;

    public long getCityCode() {
        return cityCode;
    }

    public void setCityCode(long cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityType() {
        return cityType;
    }

    public void setCityType(String cityType) {
        this.cityType = cityType;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCityFormatted() {
        return TextUtils.isEmpty(cityType) ? city : cityType + " " + city;
    }

    public String getDistrictAndRegionFormatted() {
        // Address.join is static and package-private, so this call works only from within
        // model.core; an empty district and region "Lviv" give "Lviv".
        return Address.join(district, region);
    }
}
