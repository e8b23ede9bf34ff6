/*
 * Holds one entry of ShopList: a numeric code, the title and description to show, and a nested
 * Photo whose original field carries the image source string.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A shop (brand store) in the shops list.
 */
public class ItemShop implements Serializable {

    /**
     * Primitive int, so a shop sent without a code reads as 0.
     */
    private int code;
    private String title;
    private String description;
    private Photo photo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * The photo sits in its own object, and only the original image string is held, with no sized
     * variants.
     */
    public static class Photo implements Serializable {

        private String original;

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }
    }
}
