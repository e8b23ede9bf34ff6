/*
 * Checks the network layer end to end: the locale and version are written into request paths, the
 * Authorization header identifies the user, server and transport errors become screen messages
 * through ErrorUtil, and ErrorHandlingCallAdapterFactory wraps failures as NetworkException. The
 * first three go through the app's repositories, while the last builds its own Retrofit on the
 * app's OkHttp client.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivia.data.network.AuthService;
import com.renvivia.data.network.Config;
import com.renvivia.data.network.client.NetworkV3Client;
import com.renvivia.data.network.exception.ErrorHandlingCallAdapterFactory;
import com.renvivia.data.network.exception.NetworkException;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.device.LocaleUtil;
import com.renvivia.utils.ErrorUtil;

import org.junit.Test;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit layer: the api_version rewrite, the Authorization header and how HTTP errors reach
 * the screens (ErrorUtil) or ErrorHandlingCallAdapterFactory.
 */
public class RetrofitLayerTest extends ShopTest {

    @Test
    public void versionAndLocaleAreSplicedIntoThePath() {
        LocaleUtil.setStringLocale("ru");
        // The shop puts the requested locale into the restore link it sends, so finding "/ru/" in
        // the last outbox entry shows the path carried it.
        assertTrue(BackgroundUtils.runSync(RepositoryProviders.getProfileRepository().restorePassword("anna@example.com")));
        // the shop builds its link from the locale segment the request came with
        assertTrue(server.outbox.get(server.outbox.size() - 1)[1].contains("/ru/restore/password/1:"));
    }

    @Test
    public void authorizationHeaderIdentifiesTheCustomer() {
        // no token param: only the header says who asks
        try {
            // getUser(null) sends no token parameter, so a guest gets an error that ErrorUtil
            // turns into "Please sign in".
            BackgroundUtils.runSync(RepositoryProviders.getProfileRepository().getUser(null));
            fail("a guest has no profile");
        } catch (Exception e) {
            assertEquals("Please sign in", ErrorUtil.handleResponseError(e));
        }
        signIn();
        // The same call after signIn returns Anna's profile, so only the header can have told the
        // server who asked.
        assertEquals("anna@example.com", BackgroundUtils.runSync(RepositoryProviders.getProfileRepository().getUser(null)).getEmail());
    }

    @Test
    public void errorsReachTheScreensAsMessages() {
        try {
            BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().login("anna@example.com", "wrong"));
            fail("wrong password");
        } catch (Exception e) {
            // A server error's message reaches the screen as the server wrote it.
            assertEquals("Wrong e-mail or password", ErrorUtil.handleResponseError(e));
        }
        // An UnknownHostException maps to the internet_error string, while any other exception
        // falls back to its own message.
        assertEquals(RenviviaApp.getAppContext().getString(R.string.internet_error), ErrorUtil.handleResponseError(new UnknownHostException()));
        assertEquals("boom", ErrorUtil.handleResponseError(new IllegalStateException("boom")));
    }

    @Test
    public void callAdapterTurnsFailuresIntoNetworkExceptions() {
        try {
            BackgroundUtils.runSync(service(Config.PRODUCTION_HOST).login("anna@example.com", "wrong"));
            fail("wrong password");
        } catch (NetworkException e) {
            // The NetworkException message starts with the HTTP status, 422 here, and ends with
            // the request path.
            assertTrue(e.getMessage(), e.getMessage().startsWith("422 ") && e.getMessage().endsWith("/login.json"));
        }
        try {
            // Nothing listens on port 1 of the loopback address, so the connection fails and the
            // cause is an IOException.
            BackgroundUtils.runSync(service("http://127.0.0.1:1/api_version/").login("anna@example.com", "secret1"));
            fail("no server");
        } catch (NetworkException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    /**
     * Built on the client from NetworkV3Client, so these calls go through whatever that client
     * sets up, while the converter and call adapter are added here.
     */
    private static AuthService service(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(NetworkV3Client.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .build().create(AuthService.class);
    }
}
