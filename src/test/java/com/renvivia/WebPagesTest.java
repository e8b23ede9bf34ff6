/*
 * Checks that information pages open in RenviviaWebActivity at server addresses made of
 * BuildConfig.SERVER_URL, api/v3/ua/static/mobile/ and a page name, whether the intent comes from
 * IntentUtils or from DeepLinkController.parse. The address is read from the WebView shadow, since
 * nothing is rendered. The page body is fetched separately through the app's own BaseService. The
 * web view client is also driven directly to check how an SSL error is handled.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.Result;
import com.renvivia.utils.IntentUtils;
import com.renvivia.view.web.RenviviaWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J54: information pages in RenviviaWebActivity, from the IntentUtils intents and from deep links.
 */
public class WebPagesTest extends ShopTest {

    @Test
    public void informationPageShowsTheServersPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RenviviaWebActivity web = Robolectric.buildActivity(RenviviaWebActivity.class, IntentUtils.paymentIntent(app)).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER_URL + "api/v3/ua/static/mobile/payment", url);
        assertEquals("Payment", ((TextView) web.findViewById(R.id.tool_bar_title)).getText().toString());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // the page at that address (a bare non-JSON body comes back as it is)
        Result page = new BaseService().send(new AppRestService(url, 1));
        assertEquals(1, page.getCode());
        assertTrue(page.getResult().toString().contains("<h1>Payment</h1>"));

        // an SSL error cancels the load
        boolean[] cancelled = {false};
        // The handler only records cancel, so the assertion shows the client cancels instead of
        // proceeding.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        assertTrue(cancelled[0]);
    }

    @Test
    public void deepLinksOpenTheirPages() {
        assertEquals(BuildConfig.SERVER_URL + "api/v3/ua/static/mobile/privacy", loaded("https://shop.example/privacy"));
        assertEquals(BuildConfig.SERVER_URL + "api/v3/ua/static/mobile/astrafit", loaded("https://shop.example/astrafit"));
        // A link with no matching static page is loaded unchanged.
        assertEquals("https://shop.example/promo/spring-week", loaded("https://shop.example/promo/spring-week"));
    }

    private static String loaded(String link) {
        Intent intent = DeepLinkController.parse(RuntimeEnvironment.getApplication(), Uri.parse(link));
        RenviviaWebActivity web = Robolectric.buildActivity(RenviviaWebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
