/*
 * Holds one basket line as received, with a single helper, hasOldPrice. The line refers to its
 * product and deal, and to the chosen size through warehouseId. availableSizes lists the other
 * sizes, each with its own warehouseId identifying that size's position. price is a String while
 * oldPrice is a boxed Integer, so comparing the two needs a parse first.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * One basket line. id is the line id, warehouseId the chosen size's position id. price is a
 * numeric string; reserved is the seconds of reservation left, 0 when not reserved.
 */
public class BasketItem implements Serializable {

    private long id;
    private long productCode;
    private long dealCode;
    private long warehouseId;
    private String name;
    private String brand;
    private String photo;
    /**
     * Kept as the numeric string received; parse it first (for example, Integer.parseInt("1299")
     * gives 1299) before any arithmetic.
     */
    private String price;
    /**
     * Boxed so that a missing old price can be null; use hasOldPrice instead of unboxing, which
     * throws on null.
     */
    private Integer oldPrice;
    private String currency;
    private String sizeName;
    /**
     * Nothing here keeps quantity within availableQuantity; code that changes quantity must
     * enforce that range itself.
     */
    private int quantity;
    private int availableQuantity;
    /**
     * A snapshot of the seconds left when the line was read; the field never counts down by
     * itself, so a live timer needs fresh data or its own clock.
     */
    private int reserved;
    private boolean canceled;
    private List<AvailableSize> availableSizes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductCode() {
        return productCode;
    }

    public void setProductCode(long productCode) {
        this.productCode = productCode;
    }

    public long getDealCode() {
        return dealCode;
    }

    public void setDealCode(long dealCode) {
        this.dealCode = dealCode;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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

    public Integer getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(Integer oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * Null or 0 means there is no old price to show.
     */
    public boolean hasOldPrice() {
        // The null test comes first because auto-unboxing null would throw, and a negative value
        // also counts as none; null gives false, 0 gives false and 1500 gives true.
        return oldPrice != null && oldPrice > 0;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(int availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * True for an order line that was cancelled (e.g. sold out before shipping).
     */
    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public List<AvailableSize> getAvailableSizes() {
        return availableSizes;
    }

    public void setAvailableSizes(List<AvailableSize> availableSizes) {
        this.availableSizes = availableSizes;
    }

    /**
     * Another size of the same product the line can be switched to.
     */
    public static class AvailableSize implements Serializable {

        private String size;
        /**
         * A boxed Long, so an entry may have no position id; check for null before passing it to
         * BasketItem.setWarehouseId, which takes a primitive long.
         */
        private Long warehouseId;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public Long getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(Long warehouseId) {
            this.warehouseId = warehouseId;
        }
    }
}
