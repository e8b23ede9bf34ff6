/*
 * Holds a recipient and city and builds display strings from them. getCityFormatted puts the city
 * type before the city, and join drops empty parts and separates the rest with ", ".
 * getAddressFormatted extends the city line with street, house and flat when the object is an
 * ExtAddress. The phone helpers add a leading plus or strip the country code that SiteHelper gives
 * for the current locale. City calls the same join, so changing its separator changes both
 * classes.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import com.renvivia.utils.SiteHelper;

import java.io.Serializable;

/**
 * A delivery address down to the city, with its recipient. The phone is stored with the country
 * code and no plus, e.g. "380501234567".
 */
public class Address implements Serializable {

    private long id;
    private String name;
    private String lastName;
    private String patronymic;
    private String phone;
    private long cityCode;
    private String city;
    private String cityType;
    private String district;
    private String region;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * With an empty cityType only the city is returned; for example, cityType "m." and city "Lviv"
     * give "m. Lviv".
     */
    public String getCityFormatted() {
        return TextUtils.isEmpty(cityType) ? city : cityType + " " + city;
    }

    public String getDistrictAndRegionFormatted() {
        return join(district, region);
    }

    /**
     * City line, then street, house and flat when this is an ExtAddress; empty parts are left out.
     */
    public String getAddressFormatted() {
        // The base class checks for its own subclass here. ExtAddress supplies the street, house
        // and flat, and join skips any empty one; for example, "m. Lviv", "Main St", "5" and an
        // empty flat give "m. Lviv, Main St, 5".
        if (this instanceof ExtAddress) {
            ExtAddress address = (ExtAddress) this;
            return join(getCityFormatted(), address.getStreetFormatted(), address.getHouse(), address.getFlat());
        }
        return getCityFormatted();
    }

    public String getPhoneFormatted() {
        // A null or empty phone is returned unchanged, so no lone "+" appears; "380501234567"
        // becomes "+380501234567".
        return !TextUtils.isEmpty(phone) ? "+" + phone : phone;
    }

    /**
     * The phone without the site's country code, as the phone field (which shows that code
     * itself) expects it.
     */
    public String getCutPhone() {
        return cutPhone(phone);
    }

    static String cutPhone(String phone) {
        // substring(1) drops the first character of the SiteHelper prefix so that it matches the
        // stored form without a plus. With prefix "+380", "380501234567" becomes "501234567";
        // null, or a phone not starting with that code, comes back unchanged.
        String code = SiteHelper.getPhonePrefixByLocale().substring(1);
        return phone != null && phone.startsWith(code) ? phone.substring(code.length()) : phone;
    }

    /**
     * Joins the non-empty parts with ", ".
     */
    static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The separator is added only after something has been appended, so leading empty
                // parts leave no stray comma. All-empty input gives "", never null.
                builder.append(builder.length() > 0 ? ", " : "").append(part);
            }
        }
        return builder.toString();
    }
}
