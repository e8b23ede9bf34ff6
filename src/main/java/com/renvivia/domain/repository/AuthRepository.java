/*
 * Authentication operations, each emitting a Boolean; LoginUseCase, AuthBySocialUseCase and
 * RegistrationUseCase wrap these calls and add the threading.
 */
package com.renvivia.domain.repository;

import io.reactivex.Observable;

public interface AuthRepository {

    Observable<Boolean> login(String email, String password);

    Observable<Boolean> authBySocial(String token);

    Observable<Boolean> authToken(String authToken);

    Observable<Boolean> confirmRegistration(String restoreToken, String password);

    Observable<Boolean> loginByAuthToken(String authToken, String userId);

    Observable<Boolean> logOut();

    Observable<Boolean> registration(String email, int gender);

}
