package com.renvivia.data.remote.services.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.Result;

import io.reactivex.Observable;

@Deprecated
public class AuthenticationApi {

    /**
     * Code 1 when the repository logout succeeds, otherwise 3; runs synchronously and blocks the
     * caller.
     */
    public static Result logout() {
        Result result = new Result();
        if (BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().logOut())) {
            result.setCode(1);
        } else {
            result.setCode(3);
        }
        return result;
    }

    /**
     * Confirms the registration from the e-mail link (user id and confirmation token); code 1 when
     * the account got its token, otherwise 3.
     */
    public static Result confirmRegistration(@NonNull String registeredToken,
                                             @NonNull String confirmationCode) {
        return runSync(RepositoryProviders.getAuthRepository().confirmRegistration(registeredToken, confirmationCode));
    }

    /**
     * Logs in from a link whose authToken is "userId:token"; code 1 on success, otherwise 3.
     */
    public static Result authToken(@NonNull String loginToken) {
        // same reading as BasketFragment: no token or a malformed one logs nobody in
        String[] tokens = TextUtils.isEmpty(loginToken) ? new String[0] : loginToken.split(":");
        if (tokens.length != 2) {
            return new Result(3, null);
        }
        return runSync(RepositoryProviders.getAuthRepository().loginByAuthToken(tokens[0], tokens[1]));
    }

    private static Result runSync(Observable<Boolean> call) {
        Result result = new Result();
        try {
            result.setCode(BackgroundUtils.runSync(call) ? 1 : 3);
        } catch (RuntimeException e) {
            result.setCode(3);
        }
        return result;
    }
}
