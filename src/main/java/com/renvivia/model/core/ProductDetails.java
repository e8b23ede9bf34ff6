/*
 * Extends Product with the detail-screen fields, kept as the strings and lists they arrive as,
 * with no parsing or checks here. Two nested beans describe linked products. Meta_Products names
 * another colour of the same model by its product and deal codes, with hex swatches. Recommend
 * carries one recommended product, with its own nested Price. Dates stay as text, so a caller
 * parses delivery_from and delivery_to with TimeUtils.FORMAT_TIME itself.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * A product with everything the product screen shows. delivery_from and delivery_to are
 * TimeUtils.FORMAT_TIME dates; is_delivery_free is 1 when delivery is free; url is the product's
 * path on the site.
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
     * Not parsed here, so a null or malformed value reaches whoever formats it.
     */
    private String delivery_from;
    private String delivery_to;
    private String delivery_range_title;
    private String size_on_photo;
    private String photomodel_parameters;
    /**
     * A boxed Integer, so it can be null as well as hold a number. Test it with
     * Integer.valueOf(1).equals(...) rather than unboxing, because unboxing a null throws.
     */
    private Integer is_delivery_free;
    /**
     * Null and empty lists are not told apart here, so check for both before showing a video
     * section.
     */
    private List<String> videos;
    /**
     * Same as videos: it can be null or empty, and both cases need handling.
     */
    private List<String> photo3d;
    /**
     * Each entry carries its own deal code, so opening a recommendation does not depend on this
     * product's deal.
     */
    private List<Recommend> recommends;
    /**
     * One entry per other colour of the model; this product's own colour need not be among them.
     */
    private List<Meta_Products> meta_products;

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

    public String getDelivery_from() {
        return delivery_from;
    }

    public void setDelivery_from(String delivery_from) {
        this.delivery_from = delivery_from;
    }

    public String getDelivery_to() {
        return delivery_to;
    }

    public void setDelivery_to(String delivery_to) {
        this.delivery_to = delivery_to;
    }

    public String getDelivery_range_title() {
        return delivery_range_title;
    }

    public void setDelivery_range_title(String delivery_range_title) {
        this.delivery_range_title = delivery_range_title;
    }

    public String getSize_on_photo() {
        return size_on_photo;
    }

    public void setSize_on_photo(String size_on_photo) {
        this.size_on_photo = size_on_photo;
    }

    public String getPhotomodel_parameters() {
        return photomodel_parameters;
    }

    public void setPhotomodel_parameters(String photomodel_parameters) {
        this.photomodel_parameters = photomodel_parameters;
    }

    public Integer getIs_delivery_free() {
        return is_delivery_free;
    }

    public void setIs_delivery_free(Integer is_delivery_free) {
        this.is_delivery_free = is_delivery_free;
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

    public List<Meta_Products> getMeta_products() {
        return meta_products;
    }

    public void setMeta_products(List<Meta_Products> meta_products) {
        this.meta_products = meta_products;
    }

    /**
     * Another colour of the same model: the product and deal to open, and its colours.
     */
    public static class Meta_Products implements Serializable {

        /**
         * deal_code and product_code together name what to open. Both are primitive, so a missing
         * value reads as 0.
         */
        private long deal_code;
        private long product_code;
        /**
         * A model variant may show several swatches, so colours come as a list of Color objects.
         */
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
             * Kept as text. Turning it into a colour int is left to the caller, which must cope
             * with null or bad input.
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

        private long code;
        /**
         * Named dealCode here but deal_code in Meta_Products, though both hold a deal code.
         */
        private long dealCode;
        private String name;
        private String brand;
        /**
         * A single image string rather than a list.
         */
        private String photo;
        private String size;
        /**
         * A nested Price object, distinct from whatever price type Product uses.
         */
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

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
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

            private int value;
            /**
             * Whether an old price exists is decided by comparing with 0. For example, value 900
             * with old 1200 shows both prices, while old 0 shows only 900.
             */
            private int old;
            /**
             * Carried per price rather than shared, so each recommendation can state its own
             * currency.
             */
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
