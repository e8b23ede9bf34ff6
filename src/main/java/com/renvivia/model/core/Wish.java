/*
 * Serializable row of the waiting list as the server returns it. It holds the entry's own id and
 * the product and deal codes it points to. It also carries the name, brand, size, photo, both
 * prices and currency, plus a reserved flag, all stored as given with no parsing or checks.
 * WishList groups these rows into one page.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A waiting-list entry. Codes and prices are kept as the strings they are shown as.
 */
public class Wish implements Serializable {

    /**
     * Id of the entry itself, separate from the product and deal codes; 0 until set.
     */
    private long waitingListId;
    /**
     * The product's code as a string, so any leading zeros or letters survive unchanged.
     */
    private String productCode;
    /**
     * Code of the deal the product belongs to, again kept as text.
     */
    private String dealCode;
    private String name;
    private String brandName;
    private String sizeName;
    private String photo;
    /**
     * Display text rather than a number, so comparing or summing prices needs parsing first.
     */
    private String price;
    /**
     * The earlier price shown beside price; may be null when the server sends none.
     */
    private String oldPrice;
    private String currency;
    /**
     * Defaults to false when the server omits it.
     */
    private boolean reserved;

    public long getWaitingListId() {
        return waitingListId;
    }

    public void setWaitingListId(long waitingListId) {
        this.waitingListId = waitingListId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDealCode() {
        return dealCode;
    }

    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }
}
