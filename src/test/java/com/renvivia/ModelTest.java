/*
 * Checks the mapping between the shop's site locales and Android locales, then the JSON shape of
 * the shop's models. Each model test fetches a real payload from the test server through
 * BaseService and parses and writes it, either with the app's Jackson ParserService or with Gson.
 * It then checks that writing is stable across a second round trip and that chosen fields keep
 * both their names and their values. Fields are named by dotted paths, which value walks through
 * nested objects and arrays.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.data.remote.services.impl.SystemApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.domain.entity.DealResponse;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.DealResult;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.Site;
import com.renvivia.model.core.SupportVersion;
import com.renvivia.model.core.User;
import com.renvivia.utils.SiteHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Locale;

/**
 * Site locale mapping, and the wire names of the models surviving a parse and a write
 * (Jackson model.core through ParserService, Gson domain.entity as Retrofit reads them).
 */
public class ModelTest extends ShopTest {

    @Test
    public void siteLocaleMapping() {
        // UA maps to Ukrainian in Ukraine, RU and KZ to Russian in their countries, and a null
        // locale falls back to the UA mapping.
        assertEquals(new Locale("uk", "UA"), Site.Locale.getAndroidLocale(Site.Locale.UA));
        assertEquals(new Locale("ru", "UA"), Site.Locale.getAndroidLocale(Site.Locale.RU));
        assertEquals(new Locale("ru", "KZ"), Site.Locale.getAndroidLocale(Site.Locale.KZ));
        assertEquals(new Locale("uk", "UA"), Site.Locale.getAndroidLocale(null));
        // The reverse lookup gives RU for Russian in Russia, KZ for Kazakh in Kazakhstan, and UA
        // for a locale it does not match, such as Locale.US.
        assertEquals(Site.Locale.RU, Site.Locale.geSiteLocale(new Locale("ru", "RU")));
        assertEquals(Site.Locale.KZ, Site.Locale.geSiteLocale(new Locale("kk", "KZ")));
        assertEquals(Site.Locale.UA, Site.Locale.geSiteLocale(Locale.US));
        // parse accepts the upper-case code and returns null for an unknown one.
        assertEquals(Site.Locale.RU, Site.Locale.parse("RU"));
        assertNull(Site.Locale.parse("by"));

        // the shop's list of sites, kept as Jackson JSON, and the pick by device locale
        List<Site> sites = ((SupportVersion) SystemApi.getSupportVersion().getResult()).getSites();
        AppPreference.getInstance().setSites(sites);
        List<Site> kept = AppPreference.getInstance().getSites();
        // Equality after the trip through preferences shows no site field is lost in storage.
        assertEquals(sites, kept);
        // Russian in Ukraine picks the RU site, whose base URL equals the server URL without its
        // trailing slash.
        Site ru = SiteHelper.getSiteByLocale(kept, new Locale("ru", "UA"));
        assertEquals(Site.Locale.RU, ru.getLocale());
        assertEquals(BuildConfig.SERVER_URL, ru.getBaseUrl() + "/");
        // Russian in Kazakhstan matches none of the kept sites and yields the default site.
        assertEquals(Site.getDefaultSite(), SiteHelper.getSiteByLocale(kept, new Locale("ru", "KZ")));
        AppPreference.getInstance().setCurrentSite(ru);
        // Once a current site is set, the Android locale is taken from it.
        assertEquals(new Locale("ru", "UA"), SiteHelper.getAndroidLocale());
    }

    @Test
    public void jacksonModelsKeepTheirWireNames() throws Exception {
        signIn();
        // These legacy GETs carry the token as a query parameter in the URL.
        String token = "?token=" + RepositoryProviders.getAccountRepository().getApiToken();
        // balance.bonus names a nested field, and items.0.code names a field of the first array
        // element.
        jackson(wire("profile/personal.json" + token), User.class,
                "id", "email", "secondName", "lastName", "birthDay", "confirmedPhone", "balance.bonus", "balance.currency");
        jackson(wire("deal/current.json?entity=all"), DealResult.class,
                "items.0.code", "items.0.shortDescription", "items.0.end", "items.0.dealToBrandSlogan", "items.0.entity");
        jackson(wire("product/1001.json"), ProductDetails.class,
                "dealCode", "dealEnd", "dealCompleted", "is_delivery_free", "delivery_range_title", "positions.0.old_price",
                "positions.0.warehouse_id", "positions.0.price_discount_percent", "recommends.0.price.value");
        // A basket item is added first so that items.0 exists in the basket payload.
        BasketApi.add(50011, 2);
        jackson(wire("basket/list.json" + token), BasketList.class,
                "items.0.id", "basketStatus.count", "basketStatus.productPrice", "basketStatus.amount");
    }

    @Test
    public void gsonModelsKeepTheirWireNames() throws Exception {
        signIn();
        String token = "?token=" + RepositoryProviders.getAccountRepository().getApiToken();
        // The Gson models map their own field sets, so each list names only fields those classes
        // carry.
        gson(wire("profile/personal.json" + token), com.renvivia.domain.entity.User.class,
                "email", "lastName", "balance.balance", "balance.currency");
        gson(wire("deal/current/default.json?entity=all&promo=1"), DealResponse.class,
                "items.0.code", "items.0.end", "items.0.entity", "promoTitle.title");
        gson(wire("product/1001.json"), com.renvivia.domain.entity.product.ProductDetails.class,
                "dealEnd", "isDealCompleted", "isDeliveryFree", "deliveryRangeTitle", "positions.0.warehouse_id",
                "positions.0.old_price", "recommends.0.price.value", "metaProducts.0.product_code");
    }

    /** The payload of a legacy GET, as BaseService unwraps it. */
    private static String wire(String path) throws Exception {
        // Builds the URL from the server base and the versioned api prefix, sends it through
        // BaseService, and casts the unwrapped result to the payload string.
        return (String) new BaseService().send(new AppRestService(BuildConfig.SERVER_URL + "api/v3/ua/" + path, 1)).getResult();
    }

    private static void jackson(String wire, Class<?> type, String... names) throws Exception {
        ParserService parser = ParserService.getInstance();
        // written is the model's own serialisation; parsing and writing it again must give the
        // same text, so nothing written is lost on a second read.
        String written = parser.createJson(parser.parseJson(wire, type));
        assertEquals(written, parser.createJson(parser.parseJson(written, type)));
        // After that, each named path must hold the same value in the server payload as in the
        // written text.
        same(wire, written, names);
    }

    private static void gson(String wire, Class<?> type, String... names) throws Exception {
        Gson gson = new Gson();
        String written = gson.toJson(gson.fromJson(wire, type));
        assertEquals(written, gson.toJson(gson.fromJson(written, type)));
        same(wire, written, names);
    }

    private static void same(String wire, String written, String... names) throws Exception {
        for (String name : names) {
            // Both strings are reparsed for every name, and value walks each one from its root.
            Object in = value(new JSONObject(wire), name), out = value(new JSONObject(written), name);
            // The server payload must contain the field, otherwise a null on both sides would pass
            // unnoticed.
            assertNotNull(name, in);
            // Numbers are compared as doubles, so a value written back as 300.0 instead of 300
            // still counts as equal.
            if (in instanceof Number && out instanceof Number) {
                assertEquals(name, ((Number) in).doubleValue(), ((Number) out).doubleValue(), 0);
            } else {
                assertEquals(name, in, out);
            }
        }
    }

    /** A value by its dotted path, "items.0.code"; null when absent. */
    private static Object value(Object json, String path) {
        for (String key : path.split("\\.")) {
            // A key is used as an index when the current node is an array and as a field name
            // otherwise; opt returns null for an absent key instead of throwing.
            json = json instanceof JSONArray ? ((JSONArray) json).opt(Integer.parseInt(key)) : ((JSONObject) json).opt(key);
        }
        return json;
    }
}
