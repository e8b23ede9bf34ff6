/*
 * Owns one lazily created OkHttpClient whose URL rewrite inserts "api/v4/" plus the locale.
 * Otherwise it uses the same timeouts, cookie handling and network interceptors as
 * NetworkV3Client. Application interceptors run first in the order added, then OkHttp's own
 * stages, then the network interceptors closest to the socket, and responses return through them
 * in reverse. On Android versions below API 21, a socket factory from a fresh SSL context is
 * installed.
 */
package com.renvivia.data.network.client;

import android.os.Build;

import com.renvivia.utils.CookiesUtil;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkV4Client {

    /**
     * READ_WRITE_TIMEOUT  - Sets the read and write timeouts for new connections.
     * CONNECTION_TIMEOUT - Sets the connect timeout for new connections.
     */
    private static final int READ_WRITE_TIMEOUT = 20;
    private static final int CONNECTION_TIMEOUT = 10;

    private static NetworkV4Client instance;
    private OkHttpClient okHttpClient;

    /**
     * Double-checked creation: only the thread that still sees null inside the lock constructs the
     * client.
     */
    public static NetworkV4Client getInstance() {
        if (instance == null) {
            synchronized (NetworkV4Client.class) {
                if (instance == null) {
                    instance = new NetworkV4Client();
                }
            }
        }
        return instance;
    }

    private NetworkV4Client() {
        okHttpClient = buildClient();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS);
        // A connect attempt gets 10 seconds, and each read or write then gets 20 seconds before it
        // fails.
        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        builder.addNetworkInterceptor(new AuthorizationInterceptor());
        builder.addNetworkInterceptor(new UnzipResponseInterceptor());
        builder.addInterceptor(new ApiV4Interceptor());
        builder.addInterceptor(new ReceivedCookiesInterceptor());

        HttpLoggingInterceptor loggingOrigin = new HttpLoggingInterceptor();
        // Because this logger comes before the cookie lambda, it never sees the Cookie header. At
        // NONE it logs nothing at all.
        loggingOrigin.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingOrigin);

        builder.addInterceptor(chain -> {
            // The Cookie header is rebuilt from CookiesUtil for every request rather than fixed
            // when the client is built.
            Request request = chain.request().newBuilder().addHeader("Cookie", CookiesUtil.getCookies()).build();
            return chain.proceed(request);
        });
        if (Build.VERSION.SDK_INT < 21) {
            builder.sslSocketFactory(getSSLSocketFactory());
        }
        return builder.build();
    }

    //required only for android api < 21.
    private static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default certificate validation
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            return null;
        }
    }

}
