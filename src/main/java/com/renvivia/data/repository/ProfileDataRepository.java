/*
 * Loads the user profile and runs the password save and restore calls against the profile service.
 * Saving a password also signs the user in locally, using the same add-or-refresh account logic as
 * the auth flows.
 */
package com.renvivia.data.repository;

import com.renvivia.data.network.ApiFactory;
import com.renvivia.device.account.AndroidAccount;
import com.renvivia.domain.entity.TokenConfirmReg;
import com.renvivia.domain.entity.User;
import com.renvivia.domain.repository.ProfileRepository;
import com.renvivia.exceptions.EmailNotValidException;
import com.renvivia.utils.ValidationUtil;

import io.reactivex.Observable;

/**
 * Provides an implementation of the {@link ProfileRepository} for data operations.
 */
public class ProfileDataRepository implements ProfileRepository {

    @Override
    public Observable<User> getUser() {
        // Uses the stored API token. While logged out, getApiToken returns null and that null is
        // passed on.
        return getUser(RepositoryProviders.getAccountRepository().getApiToken());
    }

    @Override
    public Observable<User> getUser(String token) {
        // The service wraps the user in a response; only getResult is emitted.
        return ApiFactory.getInstance().getProfileService()
                .getUser(token)
                .flatMap(response -> Observable.just(response.getResult()));
    }


    @Override
    public Observable<TokenConfirmReg> savePassword(String email, String token, String password, String passwordRepeat) {
        return ApiFactory.getInstance().getProfileService()
                .savePassword(email, token, password, passwordRepeat)
                .flatMap(response -> {
                    // With no saved account, one is created under the email with an empty
                    // password. Otherwise only the token on the existing account is replaced.
                    if (AndroidAccount.getInstance().getSingleAccount() == null) {
                        RepositoryProviders.getAccountRepository().addAccount(email, "", response.getResult().getToken());
                    } else {
                        RepositoryProviders.getAccountRepository().refreshToken(response.getResult().getToken());
                    }
                    // The whole response is emitted, not just its result, so callers can read the
                    // token themselves.
                    return Observable.just(response);
                });
    }

    @Override
    public Observable<Boolean> restorePassword(final String email) {
        // An invalid email ends the stream with EmailNotValidException before any request is made.
        // A valid one yields true, which leads to the service call.
        return Observable.fromCallable(() -> {
            if (!ValidationUtil.isEmailValid(email)) {
                throw new EmailNotValidException();
            }
            return true;
        }).flatMap(isValid -> {
            if (isValid) {
                // The emitted Boolean is the server's isSuccess flag.
                return ApiFactory.getInstance().getProfileService()
                        .restorePassword(email)
                        .flatMap(response -> Observable.just(response.isSuccess()));
            }
            return null;
        });
    }

}
