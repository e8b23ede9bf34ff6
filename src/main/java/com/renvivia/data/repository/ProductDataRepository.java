/*
 * Loads product lists and product details from the product service. The category, filter and price
 * ids become URL path segments, while sort, page and limit travel as query parameters in a map.
 */
package com.renvivia.data.repository;

import android.text.TextUtils;

import com.renvivia.data.network.ApiFactory;
import com.renvivia.domain.entity.product.ListProducts;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.domain.entity.product.SortingType;
import com.renvivia.domain.repository.ProductRepository;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides an implementation of the {@link ProductRepository} for retrieving product.
 */
public class ProductDataRepository implements ProductRepository {

    /**
     * The %s receives the segment string built by getSubPath.
     */
    private static final String PRODUCT_SUB_PATH = "/products%s";
    private static final String SHOP_PRODUCT_SUB_PATH = "/shop/products%s";

    @Override
    public Observable<ListProducts> getProducts(String categoryId, String filterId,
                                                String priceId, SortingType sortType,
                                                int page, int limit) {
        Map<String, String> params = new HashMap<>();
        // sortType must be non-null, because getValue is called on it here.
        params.put("sort", sortType.getValue());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));

        // Example: category "12", filter "" and price "5" give the path "/products/12/5", sent
        // with sort, page and limit as parameters.
        return ApiFactory.getInstance().getProductService().getProducts(
                getProductsSubPath(categoryId, filterId, priceId), params);
    }

    @Override
    public Observable<ProductDetails> getProduct(String productId) {
        return ApiFactory.getInstance().getProductService().getProduct(productId);
    }

    private String getProductsSubPath(String categoryId, String filterId, String priceId) {
        return String.format(PRODUCT_SUB_PATH, getSubPath(categoryId, filterId, priceId));
    }

    private String getShopProductsSubPath(String categoryId, String filterId, String priceId) {
        return String.format(PRODUCT_SUB_PATH, getSubPath(categoryId, filterId, priceId));
    }

    /**
     * Every segment gets a leading slash. The filter and price ids are skipped when
     * TextUtils.isEmpty is true, which covers null and "". The category is always appended, so a
     * null one becomes the text "null".
     */
    private String getSubPath(String categoryId, String filterId, String priceId) {
        StringBuilder subPathBuilder = new StringBuilder();
        subPathBuilder.append("/").append(categoryId);
        if (!TextUtils.isEmpty(filterId)) {
            subPathBuilder.append("/").append(filterId);
        }
        if (!TextUtils.isEmpty(priceId)) {
            subPathBuilder.append("/").append(priceId);
        }
        return subPathBuilder.toString();
    }

}
