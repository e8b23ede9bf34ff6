/*
 * Declares the Retrofit endpoints that EsputnicApi calls: one reports a push interaction's status,
 * and two read or write whether a device token is active. Each returns an Observable, so a request
 * is only sent when something subscribes to it.
 */
package com.renvivia.data.network.esputnic;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EsApi {

    @Headers("Content-Type: application/json")
    @PUT("api/v1/interactions/{interaction_id}/status")
    Observable<Response<Void>> putPushStatus(@Path("interaction_id") String interactionId, @Body JsonObject body);

    /**
     * The app id constant is joined into the path at compile time, so only the token id changes
     * from call to call.
     */
    @GET("api/v1/contact/token/activated/" + EsputnicApi.LE_BOUTIQUE_UUID + "/{token_id}")
    Observable<TokenStatusResponse> getSubscriptionStatus(@Path("token_id") String tokenId);

    @Headers("Content-Type: application/json")
    @PUT("api/v1/contact/token/activated/" + EsputnicApi.LE_BOUTIQUE_UUID + "/{token_id}")
    Observable<Void> setSubscriptionStatus(@Path("token_id") String tokenId, @Body JsonObject body);
}
