/*
 * Rewrites each outgoing URL by replacing the base URL's placeholder with "api/v4/" plus the
 * current locale string. It then adds connection, User-Agent and gzip headers before proceeding.
 */
package com.renvivia.data.network.client;

import com.renvivia.data.network.Config;
import com.renvivia.device.LocaleUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiV4Interceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String urldYandex = original.url().toString();
        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.url(Config.addApiV4(urldYandex, LocaleUtil.getStringLocale()));
        // addHeader appends rather than replaces, so a request that already had any of these
        // headers ends up carrying two values for it.
        requestBuilder.addHeader("Connection", "keep-alive");
        requestBuilder.addHeader("User-Agent", Config.getUserAgent());
        requestBuilder.addHeader("Accept-Encoding", "gzip");
        return chain.proceed(requestBuilder.build());
    }

}
