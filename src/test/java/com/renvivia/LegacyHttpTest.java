/*
 * Tests the legacy HTTP layer against test servers and one local HttpServer. AppRestService fills
 * the {version} and {location} placeholders and the base URL from the current Site in
 * AppPreference. BaseService.send and the Api classes turn answers into a Result whose code, as
 * these asserts show, is 1 for success, 2 without network, 3 on a connection or server fault, or
 * the HTTP status such as 401 or 422. Tests change shared state (current site, basket token,
 * network), so each test sets what it needs itself.
 */
package com.renvivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.server.ServerConnectException;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestClient;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.network.ApiFactory;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.data.remote.services.impl.ShopApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.Result;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.ShopList;
import com.renvivia.model.core.Site;
import com.renvivia.model.core.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The legacy layer: URL templates (UrlHelper/AppRestService), result unwrapping and status codes
 * (BaseService), retries (BaseClient/AppRestClient), token and basketToken params.
 */
public class LegacyHttpTest extends ShopTest {

    /**
     * The template's host is replaced too; only the path after it is kept, with both placeholders
     * filled.
     */
    private static final String BASKET = "https://store.example/api/{version}/{location}/basket/status.json";

    @Test
    public void urlTemplatesFollowTheCurrentSite() throws Exception {
        // The default site gives version 3 and location ua on SERVER_URL.
        assertEquals(BuildConfig.SERVER_URL + "api/v3/ua/basket/status.json", new AppRestService(BASKET, 1).getUrl());
        // without both placeholders a template is used as it is
        String fixed = "https://shop.example/api/v3/system/android.json";
        assertEquals(fixed, new AppRestService(fixed, 1).getUrl());

        AppPreference.getInstance().setCurrentSite(site("http://shop.test:81", 4, Site.Locale.RU));
        // Port and all, the base URL comes from the site: version 4 and locale RU turn into
        // /api/v4/ru/.
        assertEquals("http://shop.test:81/api/v4/ru/basket/status.json", new AppRestService(BASKET, 1).getUrl());

        AppPreference.getInstance().setCurrentSite(site("http://shop.test:81", 4, null));
        try {
            // The constructor itself throws when the locale is missing.
            new AppRestService(BASKET, 1);
            fail("a site without locale cannot fill {location}");
        } catch (UrlReplaceException expected) {
        }
        // Through the Api class the same failure does not propagate but comes back as code 3.
        assertEquals(3, ShopApi.getShops("default").getCode());
    }

    @Test
    public void resultsAreUnwrappedFromTheShopsAnswers() {
        signIn();
        // "result" -> its value
        Result profile = ProfileApi.getUserProfile();
        assertEquals(1, profile.getCode());
        assertEquals("anna@example.com", ((User) profile.getResult()).getEmail());
        // {"items":[...]} -> the whole body
        ShopList shops = (ShopList) ShopApi.getShops("default").getResult();
        assertEquals("Home textile shop", shops.getItems().get(0).getTitle());
        // 422 -> status, message and errors, no payload
        Result refused = ProfileApi.updateUserProfile(new com.renvivia.model.core.User());
        assertEquals(422, refused.getCode());
        assertNull(refused.getResult());
        assertEquals("Enter your name", refused.getMessage());
        assertArrayEquals(new String[]{"Enter your name"}, refused.getErrors().get("firstName"));
    }

    @Test
    public void dataWrappersAndServerFaults() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            // Four answers: a data wrapper, data together with items, a bare array, and a message
            // body that /down sends with status 502.
            byte[] body = (path.equals("/data") ? "{\"data\":{\"message\":\"saved\",\"id\":5}}"
                    : path.equals("/list") ? "{\"data\":{\"total\":1},\"items\":[1]}"
                    : path.equals("/bare") ? "[1,2]" : "{\"message\":\"Down for maintenance\"}").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(path.equals("/down") ? 502 : 200, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            Result data = get(base + "/data");
            assertEquals(1, data.getCode());
            // Inside a data wrapper the result is the inner JSON as text, and getData gives the
            // same object parsed.
            assertEquals("{\"message\":\"saved\",\"id\":5}", data.getResult());
            assertEquals("saved", data.getData().get("message"));
            // A body that has items besides data is kept whole, and a bare array is returned as it
            // is.
            assertEquals("{\"data\":{\"total\":1},\"items\":[1]}", get(base + "/list").getResult());
            assertEquals("[1,2]", get(base + "/bare").getResult());
            Result down = get(base + "/down");
            assertEquals(3, down.getCode());
            assertNull(down.getResult());
            assertEquals("Down for maintenance", down.getMessage());
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            http.stop(0);
        }
    }

    @Test
    public void statusCodes() throws Exception {
        signIn();
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        // Logging out on the server makes the local token invalid, without the app knowing.
        BackgroundUtils.runSync(ApiFactory.getInstance().getAuthService().logOut(token));
        // a 401 clears the token
        assertEquals(401, ProfileApi.getUserProfile().getCode());
        assertFalse(RepositoryProviders.getAccountRepository().isLoggedIn());

        // no server: sent again three times, then code 3
        int[] sent = {0};
        // The subclass counts each call of execute(int), which the retry loop makes once per
        // attempt.
        AppRestClient client = new AppRestClient() {
            @Override
            public void execute(int method) throws ServerConnectException, IOException {
                sent[0]++;
                super.execute(method);
            }
        };
        // Port 1 on the local host is where the connection is expected to fail, so every attempt
        // fails.
        client.setRestService(new AppRestService("http://127.0.0.1:1/api/v3/ua/shops/default.json", 1));
        client.execute();
        // Four attempts are the first send plus three retries.
        assertEquals(4, sent[0]);
        assertTrue(client.isConnectionError());
        AppPreference.getInstance().setCurrentSite(site("http://127.0.0.1:1", 3, Site.Locale.UA));
        assertEquals(3, ShopApi.getShops("default").getCode());

        // no network at all: code 2 without a request
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the layer answers 2 before any request is made.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(2, ShopApi.getShops("default").getCode());
    }

    @Test
    public void basketTokenKeepsTheGuestBasketUntilSignIn() {
        // A guest adding product 50011 gets a basket token, kept in AppPreference.
        Result added = BasketApi.add(50011, 1);
        assertEquals(1, added.getCode());
        String basketToken = AppPreference.getInstance().getBasketToken();
        assertNotNull(basketToken);
        assertEquals(1, ((BasketList) BasketApi.getList().getResult()).getItems().size());

        // signed in, token and basketToken together hand the guest basket to the customer
        signIn();
        // After sign-in the customer's basket counts the guest's item.
        assertEquals(1, ((BasketList) BasketApi.getList().getResult()).getBasketStatus().getCount());
        AppPreference.getInstance().setBasketToken(null);
        // Even with the basket token cleared the item stays, so the basket now belongs to the
        // customer.
        assertEquals(1, ((BasketList) BasketApi.getList().getResult()).getItems().size());
    }

    private static Result get(String url) throws UrlReplaceException {
        // The URL has no placeholders, so it is used as it stands.
        return new BaseService().send(new AppRestService(url, 1));
    }

    private static Site site(String baseUrl, int apiVersion, Site.Locale locale) {
        Site site = new Site();
        site.setName("Test");
        site.setBaseUrl(baseUrl);
        site.setApiVersion(apiVersion);
        site.setLocale(locale);
        return site;
    }
}
