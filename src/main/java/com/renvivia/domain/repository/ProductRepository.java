/*
 * Product catalogue reads: getProducts emits one page, sized by limit, of a listing filtered by
 * brand, category and query and ordered by a SortingType, and getProduct emits one product's
 * details by id.
 */
package com.renvivia.domain.repository;

import com.renvivia.domain.entity.product.ListProducts;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.domain.entity.product.SortingType;

import io.reactivex.Observable;

public interface ProductRepository {
    Observable<ListProducts> getProducts(String brand, String category, String query,
                                         SortingType sortType, int page, int limit);

    Observable<ProductDetails> getProduct(String id);
}
