/*
 * Product data bound by Jackson: an identity code, deal timing, name and brand, photos, badges,
 * features and an array of Position entries, each holding size, prices, stock quantity and
 * warehouse. Derived state comes from scanning positions. A product is sold out when all
 * quantities are zero and reserved when every position is reserved, and wish-list details come
 * from the first position with a positive waiting-list id. getLabelMiniImageByLocale combines the
 * reserved and sold-out checks with the app locale to pick a label drawable. Products are equal
 * when their codes match, while Position compares most of its size and stock fields.
 */
package com.renvivia.model.core;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvivia.R;
import com.renvivia.utils.SiteHelper;
import com.renvivia.utils.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class Product implements Serializable {

    /**
     * code alone decides equals and hashCode.
     */
    private long code;
    private long dealCode;
    /**
     * Date-time text; dealEndToDateLong converts it to milliseconds.
     */
    private String dealEnd;
    private String name;
    private String brand;
    private String currency;
    private String[] photos;
    private boolean hasVideo;
    private boolean has3d;
    private Position[] positions;
    private List<Badge> badges;
    private List<Feature> features;
    private boolean isDealCompleted;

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

    /**
     * A currency of "грн" in any letter case is shown as the "₴" sign; any other value is returned
     * as stored. currency must be non-null, or this throws.
     */
    public String getCurrency() {
        if (currency.equalsIgnoreCase("грн")) {
            return "₴";
        }
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    @Nullable
    public List<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    /**
     * A missing or empty positions array counts as sold out. Only a quantity of exactly zero
     * counts as none left: quantities 0, 0 give true, while 0, 2 give false.
     */
    public boolean soldAll() {
        if (positions == null || positions.length == 0) return true;
        for (Position pos : positions) {
            if (pos.getQuantity() != 0) return false;
        }

        return true;
    }

    /**
     * True only when every position is reserved; missing or empty positions give false. For
     * example, 3 positions with 2 reserved give a count of 2, not 3, so the result is false.
     */
    public boolean isReserved() {
        if (positions == null || positions.length == 0) return false;
        int count = 0;
        for (Position pos : positions) {
            if (pos.isReserved()) {
                count += 1;
            }
        }

        return count == positions.length;
    }

    /**
     * Returns the epoch milliseconds of dealEnd, read by TimeUtils.UTCStringToDate with
     * FORMAT_TIME. Returns 0 when dealEnd is empty or does not parse, so 0 stands for no known
     * end.
     */
    public long dealEndToDateLong() {
        if (TextUtils.isEmpty(dealEnd)) return 0;
        try {
            final Date date = TimeUtils.UTCStringToDate(TimeUtils.FORMAT_TIME, dealEnd);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Returns the warehouse id of the first position in the wish list, or -1 if there is none.
     * positions must be non-null here, because this loop has no null check, unlike inWishList.
     */
    public long getWarehouseIdByWaitingId() {
        for (Position pos : positions) {
            if (pos.inWishList()) {
                return pos.getWarehouse_id();
            }
        }

        return -1;
    }

    /**
     * Same scan as getWarehouseIdByWaitingId. A matched position's id is always positive, so the
     * unboxing to long cannot meet null; -1 means no position is waiting.
     */
    public long getWaitingListId() {
        for (Position pos : positions) {
            if (pos.inWishList()) {
                return pos.getWaitingListId();
            }
        }

        return -1;
    }

    /**
     * Missing positions give false rather than throwing.
     */
    public boolean inWishList() {
        if (positions != null) {
            for (Position pos : positions) {
                if (pos.inWishList()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts from the RU reserved drawable. Reserved is tested before sold out, so a product that
     * is both reserved and sold out gets the reserved label. When neither holds, the RU reserved
     * drawable is returned whatever the locale. Only the UA locale switches a branch to its UA
     * variant; any other locale keeps RU.
     */
    public int getLabelMiniImageByLocale() {
        int drawableResButton = R.drawable.svg_reserved_s_lang_ru;

        if (isReserved()) {
            if (SiteHelper.getAppLocale() == Site.Locale.UA) {
                drawableResButton = R.drawable.svg_reserved_s_lang_ua;
            }
        } else if (soldAll()) {
            drawableResButton = R.drawable.svg_sold_s_lang_ru;
            if (SiteHelper.getAppLocale() == Site.Locale.UA) {
                drawableResButton = R.drawable.svg_sold_s_lang_ua;
            }
        }

        return drawableResButton;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a Product.
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        return code == product.code;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit code into an int by XOR of its high and low halves. For example, code
        // 2^32 + 5 gives 1 ^ 5 = 4.
        return (int) (code ^ (code >>> 32));
    }

    /**
     * One variant of the product, with size, prices, stock quantity, warehouse, standard size
     * data, measures and size advice.
     */
    public static class Position implements Serializable {

        private String size;
        /**
         * A nullable boxed value; hasOldPrice treats null and non-positive values alike.
         */
        private Integer old_price;
        private int price;
        private int price_discount_percent;
        private int bonusGet;
        private int quantity;
        private long warehouse_id;
        private String std_size_grid_type;
        private String std_size_grid;
        private String std_size;
        private boolean measured;
        /**
         * Read from the JSON key waiting_list_id; null or non-positive means not in the wish list.
         */
        @JsonProperty("waiting_list_id")
        private Long waitingListId;
        private boolean reserved;

        private Map<String, Measure> measures;
        private Map<String, String> size_advice;

        public int getPrice_discount_percent() {
            return price_discount_percent;
        }

        public void setPrice_discount_percent(int price_discount_percent) {
            this.price_discount_percent = price_discount_percent;
        }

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
         * An id that is null, 0 or negative gives false.
         */
        public boolean inWishList() {
            return waitingListId != null && waitingListId > 0;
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

        public boolean hasOldPrice() {
            return old_price != null && old_price > 0;
        }

        /**
         * Compares measured, old_price, price, quantity, warehouse_id, measures, size, size_advice
         * and the three std_size fields. price_discount_percent, bonusGet, waitingListId and
         * reserved are ignored, so positions that differ only in those are equal. Uses instanceof,
         * so a subclass instance can compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Position)) return false;

            Position position = (Position) o;

            if (measured != position.measured) return false;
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
         * Mixes exactly the fields equals compares, using the 31 multiplier, so equal positions
         * hash alike.
         */
        @Override
        public int hashCode() {
            int result = price;
            result = 31 * result + (size != null ? size.hashCode() : 0);
            result = 31 * result + (old_price != null ? old_price.hashCode() : 0);
            result = 31 * result + quantity;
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
         * A position prints as its size, or as null when size is unset.
         */
        @Override
        public String toString() {
            return size;
        }

        /**
         * A measure value with a flag marking whether it is the main one.
         */
        public static class Measure implements Serializable {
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
             * value must be non-null on this object or the comparison throws; hashCode has the
             * same requirement.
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

    public static class Badge implements Serializable {
        private String name;
        private Integer code;
        /**
         * The JSON color field is exposed through getFontColor, and bg_color through
         * getBackgroundColor.
         */
        @JsonProperty("color")
        private String color;
        @JsonProperty("bg_color")
        private String backgroundColor;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFontColor() {
            return color;
        }

        public void setFontColor(String color) {
            this.color = color;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }

    /**
     * A name and value pair describing the product.
     */
    public static class Feature implements Serializable {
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
}
