package com.renvivia.data.network.client;

import com.renvivia.utils.CookiesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stores the session cookies a response sets, for the Cookie header of later requests.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        CookiesUtil.setCookies(response.headers(CookiesUtil.COOKIES_HEADER));
        return response;
    }
}
