/*
 * Serializable page of product results holding the product list, its paging data and a
 * similar-products index.
 */
package com.renvivia.domain.entity.product;

import com.renvivia.domain.entity.Paging;

import java.io.Serializable;
import java.util.List;

public class ListProducts implements Serializable{

    private Paging paging;

    /**
     * Boxed Integer so that an absent index stays null instead of reading as 0.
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
