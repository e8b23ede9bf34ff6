/*
 * Fetches a single product by code, or a product list from a path the caller chooses.
 */
package com.renvivia.data.network;

import com.renvivia.domain.entity.product.ListProducts;
import com.renvivia.domain.entity.product.ProductDetails;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ProductService {

    @GET("product/{productCode}.json")
    Observable<ProductDetails> getProduct(@Path("productCode") String code);

    /**
     * Path values are URL-encoded, so a subPath containing "/" reaches the server as %2F. Map
     * entries are sent without further encoding, so callers must pre-encode them, and Retrofit
     * rejects null keys or values.
     */
    @GET("{subPath}.json")
    Observable<ListProducts> getProducts(@Path("subPath") String subPath,
                                         @QueryMap(encoded = true) Map<String, String> fullParams);

}
