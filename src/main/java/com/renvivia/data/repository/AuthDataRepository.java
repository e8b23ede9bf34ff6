/*
 * Runs each sign-in, sign-up and sign-out flow against the auth service and records the outcome
 * through the account repository, which it reaches via RepositoryProviders. Each flow returns an
 * Observable that emits a Boolean once the server replies and local state is updated. Flows that
 * can start with or without a saved account either add a new account under the email or replace
 * the token on the existing one. Email checks run before any request is subscribed, so an invalid
 * email ends the stream with EmailNotValidException.
 */
package com.renvivia.data.repository;

import com.renvivia.data.network.ApiFactory;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.device.account.AndroidAccount;
import com.renvivia.domain.entity.User;
import com.renvivia.domain.repository.AuthRepository;
import com.renvivia.exceptions.EmailNotValidException;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.ValidationUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Provides an implementation of the {@link AuthRepository} for data operations.
 */
public class AuthDataRepository implements AuthRepository {

    @Override
    public Observable<Boolean> authBySocial(final String socialToken) {
        return Observable.just(socialToken)
                .flatMap(token -> {
                    // The social token is used directly to load the profile, and the account is
                    // stored under the profile's email with an empty password.
                    User user = BackgroundUtils.runSync(RepositoryProviders.getProfileRepository().getUser(token));
                    RepositoryProviders.getAccountRepository().addAccount(user.getEmail(), "", token);
                    return Observable.just(true);
                });
    }

    @Override
    public Observable<Boolean> authToken(final String authToken) {
        return ApiFactory.getInstance().getAuthService()
                .authToken(authToken)
                .flatMap(token -> {
                    // Refreshing does nothing when no account is saved, yet true is still emitted.
                    RepositoryProviders.getAccountRepository().refreshToken(token.getToken());
                    return Observable.just(true);
                });
    }

    @Override
    public Observable<Boolean> login(final String email, final String password) {
        // The callable's true is discarded by Completable; only a thrown exception matters. The
        // service Observable inside andThen is built when login() is called, but it is subscribed
        // only after the check completes.
        return Completable
                .fromCallable(() -> {
                    if (!ValidationUtil.isEmailValid(email)) {
                        throw new EmailNotValidException();
                    }
                    return true;
                })
                .andThen(
                        ApiFactory.getInstance().getAuthService()
                                .login(email, password)
                                .flatMap(token -> {
                                    // An empty token emits false and stores nothing. A non-empty
                                    // one is saved together with the password the user typed.
                                    if (!RenviviaTextUtils.isEmpty(token.getToken())) {
                                        RepositoryProviders.getAccountRepository().addAccount(email, password, token.getToken());
                                        return Observable.just(true);
                                    }
                                    return Observable.just(false);
                                })
                );
    }

    @Override
    public Observable<Boolean> registration(final String email, final int channel) {
        return Completable
                .fromCallable(() -> {
                    if (!ValidationUtil.isEmailValid(email)) {
                        throw new EmailNotValidException();
                    }
                    return true;
                })
                .andThen(
                        ApiFactory.getInstance().getAuthService()
                                .registration(email, channel)
                                .flatMap(token -> {
                                    // The registration token is stored with an empty password, and
                                    // is not checked for emptiness as it is in login.
                                    RepositoryProviders.getAccountRepository().addAccount(email, "", token.getToken());
                                    return Observable.just(true);
                                })
                );
    }

    @Override
    public Observable<Boolean> logOut() {
        // The token is read when logOut is called, not when the stream is subscribed. It is null
        // while logged out.
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        return ApiFactory.getInstance().getAuthService()
                .logOut(token)
                .flatMap(response -> {
                    RepositoryProviders.getAccountRepository().removeAccount();
                    // The local account is removed for any reply that reaches this point. The
                    // emitted value reflects the server's isSuccess, not the removal.
                    return Observable.just(response.isSuccess());
                });
    }

    @Override
    public Observable<Boolean> confirmRegistration(final String email, final String password) {
        return ApiFactory.getInstance().getAuthService()
                .confirmRegistration(email, password)
                .flatMap(response -> {
                    // With no saved account, a new one is added under the given email. Otherwise
                    // the existing account keeps its name and only its token is replaced, whatever
                    // email was passed.
                    if (AndroidAccount.getInstance().getSingleAccount() == null) {
                        RepositoryProviders.getAccountRepository().addAccount(email, "", response.getResult().getToken());
                    } else {
                        RepositoryProviders.getAccountRepository().refreshToken(response.getResult().getToken());
                    }
                    return Observable.just(true);
                });
    }

    @Override
    public Observable<Boolean> loginByAuthToken(final String email, final String authToken) {
        return ApiFactory.getInstance().getAuthService()
                .loginByAuthToken(email, authToken)
                .flatMap(response -> {
                    // Same add-or-refresh choice as confirmRegistration, using the token from the
                    // server's result.
                    if (AndroidAccount.getInstance().getSingleAccount() == null) {
                        RepositoryProviders.getAccountRepository().addAccount(email, "", response.getResult().getToken());
                    } else {
                        RepositoryProviders.getAccountRepository().refreshToken(response.getResult().getToken());
                    }
                    return Observable.just(true);
                });
    }

}
