/*
 * Plain data holder for the product screen. It adds text, delivery and media fields to the
 * inherited Product fields, plus two nested kinds of linked item: other colours of the same model
 * (MetaProducts with their Color swatches) and recommended products (Recommend with its Price).
 * Nothing is computed here, and each getter returns the field exactly as set. Unset String,
 * Integer and List fields stay null, and unset long or int fields stay 0. Lists are stored and
 * returned by reference, so a caller that changes a returned list changes this object's list.
 */
package com.renvivia.domain.entity.product;

import java.io.Serializable;
import java.util.List;

/**
 * A product with everything the product screen shows; see model.core.ProductDetails, whose
 * snake_case names are camelCase here. isDeliveryFree is 1 when delivery is free.
 */
public class ProductDetails extends Product implements Serializable {

    private String alias;
    private String article;
    private String description;
    private String note;
    private String components;
    private String country;
    private String gender;
    private String url;
    /**
     * deliveryFrom and deliveryTo are kept as strings; nothing here parses, compares or orders
     * them.
     */
    private String deliveryFrom;
    private String deliveryTo;
    private String deliveryRangeTitle;
    private String sizeOnPhoto;
    private String photoModelParameters;
    /**
     * Boxed, so it stays null when never set; compare it with 1 through a null check or equals,
     * since unboxing null throws NullPointerException.
     */
    private Integer isDeliveryFree;
    /**
     * videos, photo3d, recommends and metaProducts stay null until their setters run, so code that
     * iterates them must check for null first.
     */
    private List<String> videos;
    private List<String> photo3d;
    private List<Recommend> recommends;
    private List<MetaProducts> metaProducts;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getComponents() {
        return components;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeliveryFrom() {
        return deliveryFrom;
    }

    public void setDeliveryFrom(String deliveryFrom) {
        this.deliveryFrom = deliveryFrom;
    }

    public String getDeliveryTo() {
        return deliveryTo;
    }

    public void setDeliveryTo(String deliveryTo) {
        this.deliveryTo = deliveryTo;
    }

    public String getDeliveryRangeTitle() {
        return deliveryRangeTitle;
    }

    public void setDeliveryRangeTitle(String deliveryRangeTitle) {
        this.deliveryRangeTitle = deliveryRangeTitle;
    }

    public String getSizeOnPhoto() {
        return sizeOnPhoto;
    }

    public void setSizeOnPhoto(String sizeOnPhoto) {
        this.sizeOnPhoto = sizeOnPhoto;
    }

    public String getPhotoModelParameters() {
        return photoModelParameters;
    }

    public void setPhotoModelParameters(String photoModelParameters) {
        this.photoModelParameters = photoModelParameters;
    }

    /**
     * Named isDeliveryFree rather than getIsDeliveryFree, yet it returns the Integer, not a
     * boolean; a caller tests it against 1 and must allow for null.
     */
    public Integer isDeliveryFree() {
        return isDeliveryFree;
    }

    public void setIsDeliveryFree(Integer isDeliveryFree) {
        this.isDeliveryFree = isDeliveryFree;
    }

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }

    public List<String> getPhoto3d() {
        return photo3d;
    }

    public void setPhoto3d(List<String> photo3d) {
        this.photo3d = photo3d;
    }

    public List<Recommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<Recommend> recommends) {
        this.recommends = recommends;
    }

    public List<MetaProducts> getMetaProducts() {
        return metaProducts;
    }

    public void setMetaProducts(List<MetaProducts> metaProducts) {
        this.metaProducts = metaProducts;
    }

    /**
     * Another colour of the same model: the product and deal to open, and its colours.
     */
    public static class MetaProducts implements Serializable {

        /**
         * Fields and accessors keep the snake_case names, unlike the camelCase fields of the outer
         * class. deal_code and product_code are primitive longs, so a missing value reads as 0,
         * not null.
         */
        private long deal_code;
        private long product_code;
        private List<Color> colors;

        public long getDeal_code() {
            return deal_code;
        }

        public void setDeal_code(long deal_code) {
            this.deal_code = deal_code;
        }

        public long getProduct_code() {
            return product_code;
        }

        public void setProduct_code(long product_code) {
            this.product_code = product_code;
        }

        public List<Color> getColors() {
            return colors;
        }

        public void setColors(List<Color> colors) {
            this.colors = colors;
        }

        /**
         * hex is "#RRGGBB".
         */
        public static class Color implements Serializable {

            /**
             * Stored as the string received; nothing here checks or parses the "#RRGGBB" form.
             */
            private String hex;

            public String getHex() {
                return hex;
            }

            public void setHex(String hex) {
                this.hex = hex;
            }
        }
    }

    /**
     * A recommended product, shown with its first photo and price.
     */
    public static class Recommend implements Serializable {

        /**
         * code and dealCode are primitive longs and read as 0 when unset. photo is a single image
         * string, not a list like the outer class's media fields.
         */
        private long code;
        private long dealCode;
        private String name;
        private String brand;
        private String photo;
        private Price price;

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

        public Price getPrice() {
            return price;
        }

        public void setPrice(Price price) {
            this.price = price;
        }

        /**
         * old is 0 when there is no old price.
         */
        public static class Price implements Serializable {

            /**
             * Whole amounts in the unit named by currency. Unlike BasketItem, where oldPrice is a
             * nullable Integer, a missing old price here is the int 0 and can never be null, so a
             * caller tests old > 0 before showing it.
             */
            private int value;
            private int old;
            private String currency;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public int getOld() {
                return old;
            }

            public void setOld(int old) {
                this.old = old;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }
        }
    }
}
