/*
 * Models a product as product-wide data plus an array of Position entries, one per size, each with
 * its own price, stock quantity, warehouse, size-grid data, measures, and reservation and
 * wish-list state. Product-level checks such as soldAll, hasReserved and inWishList scan the
 * positions array and stop at the first position that decides the answer. Products are equal by
 * code alone. Positions are equal by their price, size, stock and measure data, with reservation
 * and wish-list fields left out.
 */
package com.renvivia.domain.entity.product;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Product implements Serializable {
    private long code;

    private long dealCode;

    private String dealEnd;

    private String name;

    private String brand;

    private String[] photos;

    private boolean hasVideo;

    private boolean has3d;

    /**
     * Holds one entry per size and may be null or empty; soldAll then reports sold out, while
     * hasReserved and inWishList report false.
     */
    private Position[] positions;

    private boolean isDealCompleted;

    private String currency;

    private List<Feature> features;

    private List<Badge> badges;

    /**
     * Badge shown on a product. Its accessors use names that differ from its fields: title reads
     * name, fontColor reads color and backgroundColor reads bg_color. Code that works on fields
     * directly sees the field names.
     */
    static public class Badge implements Serializable{
        private Integer code;

        private String name;

        private String bg_color;

        private String color;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getTitle() {
            return name;
        }

        public void setTitle(String name) {
            this.name = name;
        }

        public String getFontColor() {
            return color;
        }

        public void setFontColor(String color) {
            this.color = color;
        }

        public String getBackgroundColor() {
            return bg_color;
        }

        public void setBackgroundColor(String bg_color) {
            this.bg_color = bg_color;
        }
    }

    /**
     * A name and value pair of plain strings, held in the product's features list.
     */
    static public class Feature implements Serializable{

        private String name;

        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One purchasable size of the product. Prices are ints and old_price is a nullable Integer.
     * The bonusGet, reserved, waitingListId and price_discount_percent fields are left out of
     * equals and hashCode.
     */
    static public class Position implements Serializable{
        private int price;

        private int bonusGet;

        private String size;

        /**
         * Boxed so that an absent previous price stays null; hasOldPrice treats null, and any
         * value at or below zero, as no old price.
         */
        private Integer old_price;

        private int quantity;

        private long warehouse_id;

        /**
         * Keys and values are plain strings; equals and hashCode use the whole map's content.
         */
        private Map<String, String> size_advice;

        private String std_size_grid_type;

        private String std_size_grid;

        private String std_size;

        private boolean measured;

        /**
         * Measures keyed by string. Measure defines its own equals and hashCode, so this map
         * compares by content inside Position.equals.
         */
        private Map<String, Measure> measures;

        private boolean reserved;

        /**
         * A null or non-positive id means the position is not in the wish list; see inWishList.
         */
        private Long waitingListId;

        private int price_discount_percent;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getBonusGet() {
            return bonusGet;
        }

        public void setBonusGet(int bonusGet) {
            this.bonusGet = bonusGet;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public Integer getOld_price() {
            return old_price;
        }

        public void setOld_price(Integer old_price) {
            this.old_price = old_price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public long getWarehouse_id() {
            return warehouse_id;
        }

        public void setWarehouse_id(long warehouse_id) {
            this.warehouse_id = warehouse_id;
        }

        public Map<String, String> getSize_advice() {
            return size_advice;
        }

        public void setSize_advice(Map<String, String> size_advice) {
            this.size_advice = size_advice;
        }

        public String getStd_size_grid_type() {
            return std_size_grid_type;
        }

        public void setStd_size_grid_type(String std_size_grid_type) {
            this.std_size_grid_type = std_size_grid_type;
        }

        public String getStd_size_grid() {
            return std_size_grid;
        }

        public void setStd_size_grid(String std_size_grid) {
            this.std_size_grid = std_size_grid;
        }

        public String getStd_size() {
            return std_size;
        }

        public void setStd_size(String std_size) {
            this.std_size = std_size;
        }

        public boolean isMeasured() {
            return measured;
        }

        public void setMeasured(boolean measured) {
            this.measured = measured;
        }

        public Map<String, Measure> getMeasures() {
            return measures;
        }

        public void setMeasures(Map<String, Measure> measures) {
            this.measures = measures;
        }

        /**
         * Example: waitingListId null or 0 gives false, and 42 gives true. The null check must
         * come first, because comparing a null Long with > would throw during unboxing.
         */
        public boolean inWishList() {
            return waitingListId != null && waitingListId>0;
        }

        public Long getWaitingListId() {
            return waitingListId;
        }

        public void setWaitingListId(Long waitingListId) {
            this.waitingListId = waitingListId;
        }

        public boolean isReserved() {
            return reserved;
        }

        public void setReserved(boolean reserved) {
            this.reserved = reserved;
        }

        /**
         * Follows the same rule as inWishList: old_price null or 0 gives false and 1990 gives
         * true. The null check guards the unboxing in the comparison.
         */
        public boolean hasOldPrice() {
            return old_price != null && old_price>0;
        }

        public int getPrice_discount_percent() {
            return price_discount_percent;
        }

        public void setPrice_discount_percent(int price_discount_percent) {
            this.price_discount_percent = price_discount_percent;
        }

        /**
         * Compares price, old_price, quantity, warehouse, size text, size advice, the three
         * standard size fields, measured and measures. It skips bonusGet, reserved, waitingListId
         * and price_discount_percent, so a position that differs only in its reservation or
         * wish-list state still equals its earlier copy. The instanceof test lets a subclass
         * instance equal a Position.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Position)) return false;

            Position position = (Position) o;

            if (measured != position.measured) return false;
            // Each nullable field matches when both sides are null, or when both are non-null and
            // equal.
            if (old_price != null ? !old_price.equals(position.old_price) : position.old_price != null)
                return false;
            if (price != position.price) return false;
            if (quantity != position.quantity) return false;
            if (warehouse_id != position.warehouse_id) return false;
            if (measures != null ? !measures.equals(position.measures) : position.measures != null)
                return false;
            if (size != null ? !size.equals(position.size) : position.size != null) return false;
            if (size_advice != null ? !size_advice.equals(position.size_advice) : position.size_advice != null)
                return false;
            if (std_size != null ? !std_size.equals(position.std_size) : position.std_size != null)
                return false;
            if (std_size_grid != null ? !std_size_grid.equals(position.std_size_grid) : position.std_size_grid != null)
                return false;
            if (std_size_grid_type != null ? !std_size_grid_type.equals(position.std_size_grid_type) : position.std_size_grid_type != null)
                return false;

            return true;
        }

        /**
         * Hashes exactly the fields that equals compares, so equal positions always get equal hash
         * codes.
         */
        @Override
        public int hashCode() {
            int result = price;
            // Each step multiplies the running value by 31 and adds the next field; with price 100
            // and size null, the value after this line is 3100.
            result = 31 * result + (size != null ? size.hashCode() : 0);
            result = 31 * result + (old_price != null ? old_price.hashCode() : 0);
            result = 31 * result + quantity;
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves; warehouse_id 5
            // contributes 5.
            result = 31 * result + (int) (warehouse_id ^ (warehouse_id >>> 32));
            result = 31 * result + (std_size_grid_type != null ? std_size_grid_type.hashCode() : 0);
            result = 31 * result + (std_size_grid != null ? std_size_grid.hashCode() : 0);
            result = 31 * result + (std_size != null ? std_size.hashCode() : 0);
            result = 31 * result + (measured ? 1 : 0);
            result = 31 * result + (measures != null ? measures.hashCode() : 0);
            result = 31 * result + (size_advice != null ? size_advice.hashCode() : 0);
            return result;
        }

        /**
         * Returns the size alone, which is null when no size was set.
         */
        public String toString() {
            return size;
        }

        /**
         * A single measurement: a string value plus a main flag.
         */
        static public class Measure implements Serializable {

            private String value;

            private boolean main;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isMain() {
                return main;
            }

            public void setMain(boolean main) {
                this.main = main;
            }

            /**
             * Equal when both the main flag and the value string match; hashCode below combines
             * the same two fields.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof Measure)) return false;

                Measure measure = (Measure) o;

                if (main != measure.main) return false;
                if (!value.equals(measure.value)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                int result = value.hashCode();
                result = 31 * result + (main ? 1 : 0);
                return result;
            }
        }
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public long getDealCode() {
        return dealCode;
    }

    public void setDealCode(long dealCode) {
        this.dealCode = dealCode;
    }

    public String getDealEnd() {
        return dealEnd;
    }

    public void setDealEnd(String dealEnd) {
        this.dealEnd = dealEnd;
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

    public String[] getPhotos() {
        return photos;
    }

    public void setPhotos(String[] photos) {
        this.photos = photos;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHas3d() {
        return has3d;
    }

    public void setHas3d(boolean has3d) {
        this.has3d = has3d;
    }

    public Position[] getPositions() {
        return positions;
    }

    public void setPositions(Position[] positions) {
        this.positions = positions;
    }

    public boolean isDealCompleted() {
        return isDealCompleted;
    }

    public void setDealCompleted(boolean dealCompleted) {
        isDealCompleted = dealCompleted;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    /**
     * Reports sold out when there are no positions or every position has quantity 0. For
     * quantities {0, 2} it returns false at the second entry. Only exactly 0 counts as empty, so a
     * negative quantity also makes this return false.
     */
    public boolean soldAll() {
        if (positions == null || positions.length == 0) {
            return true;
        }

        for (Position position : positions) {
            if (position.getQuantity() != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true as soon as any position is reserved; a null or empty array gives false.
     */
    public boolean hasReserved() {
        if (positions == null || positions.length == 0) {
            return false;
        }

        for (Position position : positions) {
            if (position.isReserved()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the warehouse of the first position that has a positive wish-list id, or -1 when no
     * position has one.
     */
    public long getWarehouseIdByWaitingId() {
        for (Position position : positions) {
            if (position.inWishList()) {
                return position.getWarehouse_id();
            }
        }

        return -1L;
    }

    /**
     * Returns the first positive wish-list id. Position.inWishList has already ruled out null, so
     * unboxing the Long here cannot fail. A result of -1 means no position is in the wish list.
     */
    public long getWaitingListId() {
        for (Position position : positions) {
            if (position.inWishList()) {
                return position.getWaitingListId();
            }
        }

        return -1L;
    }

    /**
     * Null-safe check for whether any position is in the wish list, using Position.inWishList's
     * rule that the id must be positive.
     */
    public boolean inWishList() {
        if (positions != null) {
            for (Position position : positions) {
                if (position.inWishList()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Products are equal by code alone. The classes must match exactly, so an instance of a
     * subclass never equals a plain Product.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        if (code != product.code) return false;

        return true;
    }

    /**
     * Folds the long code into an int by XOR of its high and low halves, the same as
     * Long.hashCode. Code 4294967297 (high half 1, low half 1) hashes to 0.
     */
    @Override
    public int hashCode() {
        return (int) (code ^ (code >>> 32));
    }
}
