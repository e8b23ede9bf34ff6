/*
 * One page of product results: the ProductDetails list, its Paging data and a boxed index read
 * through bean accessors.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

public class ListProducts implements Serializable {

    private Paging paging;
    /**
     * Boxed Integer, so it stays null when the source omits it and callers must check before
     * unboxing.
     */
    private Integer indexSimilarProducts;
    private List<ProductDetails> products;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Integer getIndexSimilarProducts() {
        return indexSimilarProducts;
    }

    public void setIndexSimilarProducts(Integer indexSimilarProducts) {
        this.indexSimilarProducts = indexSimilarProducts;
    }

    public List<ProductDetails> getProducts() {
        return products;
    }

    public void setProducts(List<ProductDetails> products) {
        this.products = products;
    }

}
