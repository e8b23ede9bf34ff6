/*
 * Attaches the stored API token as the Authorization header when the account repository reports a
 * login. It then forwards the request and returns the response, whatever its status, unchanged.
 */
package com.renvivia.data.network.client;

import com.renvivia.data.repository.RepositoryProviders;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (RepositoryProviders.getAccountRepository().isLoggedIn()) {
            String apiToken = RepositoryProviders.getAccountRepository().getApiToken();
            // The token is sent raw, with no scheme prefix. Because both clients register this as
            // a network interceptor, it runs for each network attempt, including redirects.
            request = request.newBuilder()
                    .addHeader("Authorization", apiToken)
                    .build();
        }

        Response response = chain.proceed(request);

        if (response.code() == 401 || response.code() == 403) {
            RepositoryProviders.getAccountRepository().isLoggedIn();
        }

        return response;
    }

}
