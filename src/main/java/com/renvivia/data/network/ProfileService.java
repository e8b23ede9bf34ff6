/*
 * Reads the user profile for a token and posts the password-restore requests. restorePassword
 * sends an email. savePassword sends the user id, the restore token and the password pair to the
 * same endpoint AuthService.savePassword uses.
 */
package com.renvivia.data.network;

import com.renvivia.domain.entity.BaseResponse;
import com.renvivia.domain.entity.TokenConfirmReg;
import com.renvivia.domain.entity.User;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProfileService {

    /**
     * The token goes as a query parameter, which Retrofit leaves out of the URL when it is null.
     */
    @GET("profile/personal.json")
    Observable<BaseResponse<User>> getUser(@Query("token") String apiToken);

    @POST("restore/password.json")
    @FormUrlEncoded
    Observable<BaseResponse> restorePassword(@Field("email") String email);

    @POST("mobile/restore/password/save.json")
    @FormUrlEncoded
    Observable<TokenConfirmReg> savePassword(@Field("userId") String userId,
                                             @Field("restore_token") String restoreToken,
                                             @Field("password") String password,
                                             @Field("passwordConfirm") String passwordConfirm);
}
