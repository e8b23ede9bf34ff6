/*
 * Drives the app's launch path under Robolectric against the shop server from ShopTest.
 * SplashActivity is built with a chosen intent, the main looper runs until the splash starts
 * another screen, and that screen's class is checked. The server's private maps (devices, seed)
 * are read by reflection through stored. The version test changes the seeded version object in
 * place, so each new splash sees the new values. Dialog checks reset ShadowDialog first, then
 * search the shown dialog's view tree for a text.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.device.ApplicationStorage;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.OnBoardingActivity;
import com.renvivia.view.SplashActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import android.os.LocaleList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * J1 application start, J2 the splash's version check, site choice and routing, J3 registration confirmed from the mail link.
 */
public class StartTest extends ShopTest {

    @Test
    public void appStartAppliesTheSiteLanguageAndKeepsIt() {
        // At start the app is expected to run in Ukrainian already. The last assertion shows that
        // onConfigurationChanged rewrites the passed configuration back to uk_UA, so a system
        // switch to US does not stick.
        Locale ukrainian = new Locale("uk", "UA");
        assertEquals("uk", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        Configuration changed = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        changed.locale = Locale.US;
        RuntimeEnvironment.getApplication().onConfigurationChanged(changed);
        assertEquals(ukrainian, changed.locale);
    }

    @Test
    public void firstStartPicksTheSiteRegistersTheDeviceAndOpensTheDeals() {
        // ru_UA wins when uk_UA is not listed
        LocaleList.setDefault(new LocaleList(Locale.US, new Locale("ru", "UA")));
        signIn();
        ApplicationStorage.saveToken(RuntimeEnvironment.getApplication(), "fcm-token-1");
        Intent next = route(new Intent());
        // The first start ends on the deals screen. It stores two sites and picks the one matching
        // the ru_UA entry, here the site named Россия whose base URL points at the local server.
        assertEquals(DealsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, AppPreference.getInstance().getSites().size());
        assertEquals("Россия", AppPreference.getInstance().getCurrentSite().getName());
        assertEquals("http://127.0.0.1:" + server.port(), AppPreference.getInstance().getCurrentSite().getBaseUrl());
        assertFalse(AppPreference.getInstance().isFirstStart());
        // Device registration finishes after routing, so the server's devices map is polled for a
        // key built from the saved token. The app version sent with it is then read from that
        // stored entry.
        waitUntil(() -> ((java.util.Map<?, ?>) stored(server, "devices")).containsKey("register fcm-token-1"));
        assertEquals("1.0", ((java.util.Map<String, JsonObject>) stored(server, "devices")).get("register fcm-token-1").get("appVersion").getAsString());
    }

    @Test
    public void aPushLaunchOpensItsLinkOrTheDeals() {
        // A launch from a push carries google.message_id. With a link extra the splash forwards to
        // the deep-link activity with that URI as data; without one it goes straight to the deals.
        Intent push = new Intent().putExtra("google.message_id", "m1").putExtra("link", "https://shop.example/ua/shops");
        Intent next = route(push);
        assertEquals(RenviviaDeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("https://shop.example/ua/shops"), next.getData());
        next = route(new Intent().putExtra("google.message_id", "m2"));
        assertEquals(DealsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRequiredUpdateBlocksAndAnOptionalOneIsOfferedOnce() {
        // seedVersion returns the server's own object, not a copy, so properties set here change
        // what later version checks are answered with, with no server restart.
        JsonObject version = seedVersion();
        version.addProperty("versionCode", 5);
        version.addProperty("required", true);
        // A required update shows the unsupported-version dialog, whose positive button opens the
        // store page for the package.
        SplashActivity splash = start();
        MaterialDialog dialog = waitForDialog("This version is no longer supported, please update the app");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.renvivia", shadowOf(splash).getNextStartedActivity().getDataString());
        // On a second start the same block is dismissed from the Attention dialog, which finishes
        // the splash without starting any screen.
        splash = start();
        waitForDialog("Attention").getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Marking the update optional turns the dialog into an offer. Declining it lets the splash
        // continue to onboarding. The later route leaves the latest dialog not showing, so the
        // offer is not repeated.
        version.addProperty("required", false);
        splash = start();
        waitForDialog("Version 1.0 is available").getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent next = route(new Intent());
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMailLinkConfirmsTheRegistration() {
        // Registration leaves a confirmation key on the server, which lastCode reads and the mail
        // link ends with.
        assertTrue(BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().registration("olga@example.com", 1)));
        String key = server.lastCode("olga@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/ua/registration/confirm/" + key));
        Activity deepLink = Robolectric.buildActivity(RenviviaDeepLinkActivity.class, link).setup().get();
        Intent splash = DeepLinkTest.target(deepLink, SplashActivity.class);
        assertEquals(DealsActivity.class.getName(), route(splash).getComponent().getClassName());
        // The key holds two parts split by a colon, which confirmRegistration takes separately. A
        // second use is expected to throw from runSync, because the first one consumed the key.
        String[] parts = key.split(":");
        try {
            BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().confirmRegistration(parts[0], parts[1]));
            throw new AssertionError("the link was accepted twice");
        } catch (RuntimeException expected) {
            // the server accepted the first confirmation and forgot the key
        }
        // The first confirmation through the link also signed the customer in.
        assertTrue(RepositoryProviders.getAccountRepository().isLoggedIn());
    }

    private SplashActivity start() {
        // Clears earlier dialogs, so waitForDialog can only match a dialog shown by this start.
        ShadowDialog.reset();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Starts the splash with the intent and returns the screen it opens. */
    private Intent route(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Polls until the splash has started a screen, then requires the splash to be finishing
        // before the intent is taken off the queue.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private MaterialDialog waitForDialog(String text) {
        // Waits for any showing dialog, then checks that its views contain the text. The text is
        // the assertion message, so a failure names the missing wording.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text, texts(dialog.getWindow().getDecorView()).contains(text));
        return (MaterialDialog) dialog;
    }

    private static String texts(View view) {
        // Collects text depth first: each TextView adds its text and a newline, and ViewGroups
        // recurse into their children in order. The loop condition tests the type on each pass, so
        // views that are not groups skip the loop.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The version the server reports to the app (its seed, as the shop's admin would set it). */
    private JsonObject seedVersion() {
        // The seed field holds the server's starting data as JSON, and its version object is what
        // the version check is answered from.
        return ((JsonObject) stored(server, "seed")).getAsJsonObject("version");
    }

    /** A part of the server's state that it has no route to read back. */
    static Object stored(Object server, String name) {
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, not
            // inherited ones. Any reflection failure becomes an IllegalStateException, which fails
            // the calling test.
            java.lang.reflect.Field field = server.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
