/*
 * Fetches current deals of a given type. The fixed query "entity=all&promo=1" written into the
 * path is sent on every call alongside the substituted type.
 */
package com.renvivia.data.network;

import com.renvivia.domain.entity.DealResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DealService {

    @GET("deal/current/{type}.json?entity=all&promo=1")
    Observable<DealResponse> getDeals(@Path("type") String dealType);

}
