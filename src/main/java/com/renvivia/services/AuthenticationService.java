/*
 * Lazily created singleton whose getToken reads the API token from the account repository on every
 * call and keeps no copy of its own.
 */
package com.renvivia.services;

import com.renvivia.data.repository.RepositoryProviders;

/**
 * Сервис для получения токена
 *
 */
@Deprecated
public class AuthenticationService {

    private static AuthenticationService instance;

    private AuthenticationService() {
    }

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized AuthenticationService getInstance() {
        if (instance == null) {
            instance = new AuthenticationService();
        }
        return instance;
    }

    @Deprecated
    public String getToken() {
        return RepositoryProviders.getAccountRepository().getApiToken();
    }

}
