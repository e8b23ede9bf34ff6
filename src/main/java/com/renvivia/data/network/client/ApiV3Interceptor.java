/*
 * Rewrites each outgoing URL by replacing the base URL's placeholder with "api/v3/" plus the
 * current locale string. It then adds connection, User-Agent and gzip headers before passing the
 * request down the chain.
 */
package com.renvivia.data.network.client;

import com.renvivia.data.network.Config;
import com.renvivia.device.LocaleUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiV3Interceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String urldYandex = original.url().toString();
        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.url(Config.addApiV3(urldYandex, LocaleUtil.getStringLocale()));
        requestBuilder.addHeader("Connection", "keep-alive");
        requestBuilder.addHeader("User-Agent", Config.getUserAgent());
        // OkHttp decompresses transparently only when it adds Accept-Encoding itself, so setting
        // it here leaves gzip bodies encoded for later handling.
        requestBuilder.addHeader("Accept-Encoding", "gzip");
        return chain.proceed(requestBuilder.build());
    }

}
