/*
 * Serializable data holder for an in-app message, covering its title, description, button, colors
 * and image link. Every field is marked @Expose and mapped by @SerializedName to a snake_case JSON
 * key, so Gson fills and writes these fields under those names. That holds even for a Gson
 * instance that skips fields without @Expose. The getters and setters only read or replace one
 * field each and do no parsing or checking. Colors and links stay raw strings.
 */
package com.renvivia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LbInAppMessage implements Serializable {
    /**
     * Each field keeps whatever string the JSON held, or null when the key is absent, because no
     * default values are assigned.
     */
    @Expose
    @SerializedName("in_app_name")
    private String inAppName;
    @Expose
    @SerializedName("desc_text")
    private String descText;
    @Expose
    @SerializedName("desc_text_color")
    private String descTextColor;
    @Expose
    @SerializedName("title_color")
    private String titleColor;
    @Expose
    @SerializedName("button_background_color")
    private String buttonBackgroundColor;
    @Expose
    @SerializedName("button_text")
    private String buttonText;
    @Expose
    @SerializedName("button_text_color")
    private String buttonTextColor;
    /**
     * Kept as an unparsed string, so any URI or deep-link check is left to whoever acts on the
     * button.
     */
    @Expose
    @SerializedName("button_action_link")
    private String buttonActionLink;
    @Expose
    @SerializedName("title_text")
    private String titleText;
    @Expose
    @SerializedName("background_color")
    private String backgroundColor;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getInAppName() {
        return inAppName;
    }

    public void setInAppName(String inAppName) {
        this.inAppName = inAppName;
    }

    public String getDescTextColor() {
        return descTextColor;
    }

    public void setDescTextColor(String descTextColor) {
        this.descTextColor = descTextColor;
    }

    public String getButtonActionLink() {
        return buttonActionLink;
    }

    public void setButtonActionLink(String buttonActionLink) {
        this.buttonActionLink = buttonActionLink;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This reads the same descTextColor field as getDescTextColor, so the two getters always
     * return the same value.
     */
    public String getDescColor() {
        return descTextColor;
    }

    /**
     * This writes descTextColor, so calling it replaces what setDescTextColor stored, and the
     * reverse also holds.
     */
    public void setDescColor(String descColor) {
        this.descTextColor = descColor;
    }

    public String getDescText() {
        return descText;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
