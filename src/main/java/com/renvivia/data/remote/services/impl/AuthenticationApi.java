package com.renvivia.data.remote.services.impl;

import android.support.annotation.NonNull;

import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.Result;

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

    public static Result confirmRegistration(@NonNull String registeredToken,
                                             @NonNull String confirmationCode) {
        return null;
    }

    public static Result authToken(@NonNull String loginToken) {
        return null;
    }
}
