/*
 * Plain data holder pairing a numeric id with a ProductWish; until set, they read as 0 and null.
 */
package com.renvivia.domain.entity.wish;

public class AddWish {

    private long id;

    private ProductWish product;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public ProductWish getProduct() {
        return product;
    }

    public void setProduct(final ProductWish product) {
        this.product = product;
    }
}
