package com.renvivia.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.renvivia.R;
import com.renvivia.ShopTest;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.SharedPreferencesUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.fragments.FingerprintDialogFragment;
import com.renvivia.view.web.RenviviaWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** J13 log in, J14 Smart Lock, J15 fingerprint, J16 social sign-in, and their error paths. */
public class LoginTest extends ShopTest {

    static FragmentActivity open(boolean fromOnBoarding) {
        // With fromOnBoarding true, a successful login also starts the deals screen, as the first
        // test checks.
        return Robolectric.buildActivity(AuthorizationActivity.class,
                IntentUtils.authIntent(RuntimeEnvironment.getApplication(), fromOnBoarding)).setup().get();
    }

    /** The error text of the screen's current fragment. */
    static String error(FragmentActivity a) {
        View v = a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.errorView);
        // A hidden error view yields an empty string, so startsWith checks keep waitUntil polling
        // until a message is shown.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(R.id.errorText)).getText().toString() : "";
    }

    private void type(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.user_login)).setText(email);
        ((EditText) a.findViewById(R.id.user_password)).setText(password);
        // Fills both fields of the login fragment and taps sign-in in one step.
        a.findViewById(R.id.signInButton).performClick();
    }

    @Test
    public void logsInFromOnBoardingAndOpensDeals() {
        FragmentActivity a = open(true);
        type(a, "anna@example.com", "secret1");
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(RepositoryProviders.getAccountRepository().isLoggedIn());
        assertEquals(DealsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badEmailAndWrongPasswordShowErrors() {
        FragmentActivity a = open(false);
        String invalid = a.getString(R.string.email_not_valid);
        // An empty address and a partial one give the same invalid-address message. The wrong
        // password gets a literal text rather than a resource string.
        type(a, "", "secret1");
        waitUntil(() -> error(a).startsWith(invalid));
        type(a, "anna@", "secret1");
        waitUntil(() -> error(a).startsWith(invalid));
        type(a, "anna@example.com", "wrong");
        waitUntil(() -> error(a).startsWith("Wrong e-mail or password"));
        assertFalse(a.isFinishing());
        assertFalse(RepositoryProviders.getAccountRepository().isLoggedIn());
    }

    @Test
    public void smartLockCredentialSignsIn() {
        FragmentActivity a = open(false);
        // The stand-in has no saved credential: the screen waits for the user.
        waitUntil(() -> true);
        assertFalse(a.isFinishing());
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY,
                new Credential.Builder("anna@example.com").setPassword("secret1").build());
        // Hands back a picked credential as the activity result, the way a Smart Lock picker
        // answers, and the screen signs in with it.
        shadowOf(a).callOnActivityResult(2, Activity.RESULT_OK, picked);
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(RepositoryProviders.getAccountRepository().isLoggedIn());
    }

    @Test
    public void fingerprintDialogFollowsATypedLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // The feature flag, hardware, one enrolled fingerprint and a secure keyguard are all set
        // before the screen opens.
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        FragmentActivity a = open(false);
        type(a, "anna@example.com", "secret1");
        waitUntil(a::isFinishing);
        // The typed login is remembered in the saved users list, which the next open uses to offer
        // the fingerprint.
        assertEquals("anna@example.com", SharedPreferencesUtils.getUsers().get(0).getLogin());

        FragmentActivity b = open(false);
        // The second open adds the fingerprint dialog fragment and shows the fingerprint button.
        FingerprintDialogFragment dialog = (FingerprintDialogFragment) b.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FingerprintDialogFragment).findFirst().orElse(null);
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, b.findViewById(R.id.fingerprint).getVisibility());
        // A failed match only updates the dialog's status text.
        fp.authenticationFails();
        TextView status = dialog.getView().findViewById(R.id.fingerprintStatus);
        assertEquals(b.getString(R.string.fingerprint_not_valid), status.getText().toString());
        // No AndroidKeyStore under Robolectric: the password was not stored encrypted, so the user is dropped.
        fp.authenticationSucceeds();
        // Advances the looper clock by two seconds, so work posted with a delay after the
        // successful match runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(error(b).startsWith(b.getString(R.string.no_fingerprint_pass)));
        assertTrue(SharedPreferencesUtils.getUsers().isEmpty());
    }

    @Test
    public void socialSignInThroughTheShopPage() throws Exception {
        FragmentActivity a = open(false);
        // The social button starts the web screen for a result, and the test builds that screen
        // from the same intent.
        a.findViewById(R.id.facebook).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Activity web = Robolectric.buildActivity(RenviviaWebActivity.class, started.intent).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/connect/facebook?mobile_app_v2=1"));
        // The user signs in on the shop's page, which sends the browser to renvivia://authorize.
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("email=anna%40example.com".getBytes("UTF-8"));
        }
        String redirect = form.getHeaderField("Location");
        assertTrue(redirect, redirect.startsWith("renvivia://authorize?success=1&token="));
        // Passing the redirect to the client as a started page finishes the web screen with
        // RESULT_OK and a saved session. Relaying that result to the login screen finishes it too.
        shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
        waitUntil(web::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(RepositoryProviders.getAccountRepository().isLoggedIn());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A second web screen from the same intent sees success=0 and finishes as cancelled.
        Activity failed = Robolectric.buildActivity(RenviviaWebActivity.class, started.intent).setup().get();
        WebView other = failed.findViewById(R.id.web_view);
        shadowOf(other).getWebViewClient().onPageStarted(other, "renvivia://authorize?success=0", null);
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    @Test
    public void failedSocialSignInReturnsItsMessage() {
        Activity web = Robolectric.buildActivity(RenviviaWebActivity.class).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        // Started with no intent data, a failed authorize address still finishes the screen and
        // returns the text_value_81 message in the fail extra.
        shadowOf(page).getWebViewClient().onPageStarted(page, "renvivia://authorize?success=0", null);
        assertTrue(web.isFinishing());
        assertEquals(web.getString(R.string.text_value_81), shadowOf(web).getResultIntent().getStringExtra("fail"));
    }
}
