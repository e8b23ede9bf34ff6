/*
 * Records one product size placed on the waiting list. It keeps the numeric keys that identify it
 * (productCode and warehouseId) next to the text shown for it (name, brandName and sizeName). A
 * plain bean with no logic.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * The product size that was put on the waiting list; warehouseId is its position id.
 */
public class ProductWish implements Serializable {

    private long productCode;
    /**
     * Pins the exact size. Two wishes for the same productCode in different sizes share
     * productCode but differ here.
     */
    private long warehouseId;
    private String name;
    private String brandName;
    /**
     * Display text only; the numeric key for the size is warehouseId.
     */
    private String sizeName;

    public long getProductCode() {
        return productCode;
    }

    public void setProductCode(long productCode) {
        this.productCode = productCode;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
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
}
