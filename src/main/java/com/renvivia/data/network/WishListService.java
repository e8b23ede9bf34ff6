/*
 * Lists, adds and deletes entries of the server-side list addressed by these paths, passing the
 * API token as an explicit parameter on every call.
 */
package com.renvivia.data.network;

import com.renvivia.domain.entity.BaseResponse;
import com.renvivia.domain.entity.wish.ResultAddWish;
import com.renvivia.domain.entity.wish.WishList;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WishListService {

    /**
     * page and limit are primitive ints, so both are always sent, while a null type or token is
     * left out of the query.
     */
    @GET("waitinglist/list.json")
    Observable<WishList> get(@Query("type") String type,
                             @Query("token") String apiToken,
                             @Query("page") int page,
                             @Query("limit") int limit);

    @FormUrlEncoded
    @POST("waitinglist/add/{id}.json")
    Observable<ResultAddWish> add(@Path("id") String id,
                                  @Field("token") String apiToken);

    /**
     * This DELETE carries no form body, so the token travels in the query string instead.
     */
    @DELETE("waitinglist/delete/{id}.json")
    Observable<BaseResponse> remove(@Path("id") String wishId,
                                    @Query("token") String apiToken);

    @DELETE("waitinglist/deleteAll/{type}.json")
    Observable<BaseResponse> removeAll(@Path("type") String type,
                                       @Query("token") String apiToken);
}
