/*
 * Profile contract: getUser has an overload taking an explicit API token, restorePassword takes an
 * email, and savePassword takes user id, restore token and both password fields.
 */
package com.renvivia.domain.repository;

import com.renvivia.domain.entity.TokenConfirmReg;
import com.renvivia.domain.entity.User;

import io.reactivex.Observable;

public interface ProfileRepository {

    Observable<User> getUser();

    Observable<User> getUser(String apiToken);

    Observable<Boolean> restorePassword(String email);

    Observable<TokenConfirmReg> savePassword(String userId, String restoreToken,
                                             String password, String confirmPass);
}
