/*
 * Declares the authentication endpoints as a Retrofit interface. ApiFactory turns it into a proxy
 * whose methods each return an Observable that performs the request when subscribed. Paths are
 * relative, so "login.json" is appended to the base URL's placeholder segment before the
 * interceptor rewrites it.
 */
package com.renvivia.data.network;

import com.renvivia.domain.entity.BaseResponse;
import com.renvivia.domain.entity.Token;
import com.renvivia.domain.entity.TokenConfirmReg;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthService {

    /**
     * Retrofit leaves a form field out of the body when its argument is null.
     */
    @POST("login.json")
    @FormUrlEncoded
    Observable<Token> login(@Field("email") String email,
                            @Field("password") String password);

    @POST("register/email.json")
    @FormUrlEncoded
    Observable<Token> registration(@Field("email") String email,
                                   @Field("gender") int gender);

    @GET("logout.json")
    Observable<BaseResponse> logOut(@Query("token") String apiToken);


    @GET("login/auth/token/{userId}.json")
    Observable<Token> authToken(@Path("userId") String userId);


    @POST("registration/confirm.json")
    @FormUrlEncoded
    Observable<TokenConfirmReg> confirmRegistration(@Field("userId") String userId,
                                                    @Field("confirmToken") String token);

    /**
     * The form field names, not the parameter order, decide what is sent, so this method and
     * ProfileService.savePassword post the same body even though their signatures differ.
     */
    @FormUrlEncoded
    @POST("mobile/restore/password/save.json")
    Observable<TokenConfirmReg> savePassword(@Field("restore_token") String restoreToken,
                                             @Field("userId") String userId,
                                             @Field("password") String password,
                                             @Field("passwordConfirm") String passwordConfirm);

    /**
     * Both values go into one path segment joined by a colon. Retrofit URL-encodes path values, so
     * a slash inside either value becomes %2F.
     */
    @GET("login/auth/token/{userId}:{authToken}.json")
    Observable<TokenConfirmReg> loginByAuthToken(@Path("userId") String userId,
                                                 @Path("authToken") String authToken);
}
