/*
 * Drives account flows on the authorization screen's fragments and related screens: registration,
 * password reset from a mailed link, log-out from the drawer menu, and the jump to the login
 * screen when a signed-in request is refused. Form helpers type into whichever fragment the
 * container holds and read its error through LoginTest.error, so each check polls until the new
 * fragment or message appears. Server state is checked through app APIs, the server's outbox and
 * lastCode, and raw status codes from get.
 */
package com.renvivia.activity.auth;

import static com.renvivia.activity.auth.LoginTest.error;
import static com.renvivia.activity.auth.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.BuildConfig;
import com.renvivia.R;
import com.renvivia.ShopTest;
import com.renvivia.activity.auth.login.LoginFragment;
import com.renvivia.activity.password.SavePasswordActivity;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.MenuItem;
import com.renvivia.model.MenuSelectableType;
import com.renvivia.model.core.User;
import com.renvivia.view.AddressActivitySimple;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.HistoryOrdersActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** J17 registration, J18/J19 password reset, J20 log out, and a 401 leading to the login screen. */
public class AccountTest extends ShopTest {

    private static View screen(FragmentActivity a) {
        // Re-reads the container on each call, because sign-up and password reset replace the
        // fragment shown there.
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void submit(FragmentActivity a, String email, int button) {
        ((EditText) screen(a).findViewById(R.id.user_login)).setText(email);
        screen(a).findViewById(button).performClick();
    }

    @Test
    public void registersWithEmailAndGender() {
        FragmentActivity a = open(false);
        a.findViewById(R.id.signUpButton).performClick();
        // A condition that is already true still idles the main looper once, which lets the
        // fragment switch complete before the form is used.
        waitUntil(() -> true);
        submit(a, "bad@", R.id.registration);
        waitUntil(() -> error(a).startsWith(a.getString(R.string.email_not_valid)));
        submit(a, "anna@example.com", R.id.registration);
        // A well-formed address that already has an account is refused with the server's message.
        waitUntil(() -> error(a).startsWith("This e-mail is already registered"));

        // A new address shows a dialog whose positive button finishes the screen with RESULT_OK.
        // The server holds a confirmation code for it.
        submit(a, "olga@example.com", R.id.registration);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(server.lastCode("olga@example.com"));
        assertEquals(2, ((User) ProfileApi.getUserProfile().getResult()).getGender());
    }

    @Test
    public void resetsThePasswordFromTheMailedLink() {
        FragmentActivity a = open(false);
        a.findViewById(R.id.forgotPass).performClick();
        waitUntil(() -> true);
        submit(a, "anna", R.id.restore_password);
        waitUntil(() -> error(a).startsWith(a.getString(R.string.email_not_valid)));
        submit(a, "nobody@example.com", R.id.restore_password);
        waitUntil(() -> error(a).startsWith("No customer with this e-mail"));
        // The surrounding spaces are trimmed, since the title shows the bare address after the
        // sent-message text.
        submit(a, " anna@example.com ", R.id.restore_password);
        TextView title = screen(a).findViewById(R.id.titleText);
        waitUntil(() -> title.getText().toString().equals(a.getString(R.string.pass_sent) + " anna@example.com"));
        // Tapping the same button again returns to the login fragment.
        screen(a).findViewById(R.id.restore_password).performClick();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);

        // Element 1 of the last outbox entry is taken as the mail text, and the link starts at its
        // first http.
        String mail = server.outbox.get(server.outbox.size() - 1)[1];
        Uri link = Uri.parse(mail.substring(mail.indexOf("http")));
        // An extra path segment makes the link unusable, and the save screen finishes at once.
        Activity bad = Robolectric.buildActivity(SavePasswordActivity.class, DeepLinkController.parse(a,
                link.buildUpon().appendPath("broken").build())).setup().get();
        assertTrue(bad.isFinishing());

        Activity s = Robolectric.buildActivity(SavePasswordActivity.class, DeepLinkController.parse(a, link)).setup().get();
        EditText pass = s.findViewById(R.id.new_password), confirm = s.findViewById(R.id.new_confirm_password);
        // An empty submit marks both fields. A mismatched confirmation gets its own error. A
        // matching pair finishes the screen with a toast, leaves the user signed in, and makes the
        // new password valid for login.
        s.findViewById(R.id.change_password).performClick();
        assertEquals(s.getString(R.string.text_value_228), pass.getError().toString());
        assertEquals(s.getString(R.string.text_value_120), confirm.getError().toString());
        pass.setText("newpass");
        confirm.setText("newpas");
        s.findViewById(R.id.change_password).performClick();
        assertEquals(s.getString(R.string.text_value_229), confirm.getError().toString());
        confirm.setText("newpass");
        s.findViewById(R.id.change_password).performClick();
        waitUntil(s::isFinishing);
        assertEquals(s.getString(R.string.text_value_350), ShadowToast.getTextOfLatestToast());
        assertTrue(RepositoryProviders.getAccountRepository().isLoggedIn());
        assertTrue(BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().login("anna@example.com", "newpass")));
    }

    @Test
    public void logsOutFromTheMenu() throws Exception {
        signIn();
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        Activity a = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ListView menu = a.findViewById(R.id.left_drawer);
        // Finds the log-out row by item type, since its position depends on the menu built for a
        // signed-in user.
        int row = logOutRow(menu.getAdapter());
        assertTrue(row >= 0);
        menu.performItemClick(null, row, row);
        waitUntil(() -> !RepositoryProviders.getAccountRepository().isLoggedIn());
        assertEquals(-1, logOutRow(menu.getAdapter()));
        // After log-out the menu has no log-out row, and the old token is refused by the server.
        assertEquals(401, get("profile/personal.json?token=" + token));
    }

    private static int logOutRow(ListAdapter adapter) {
        for (int k = 0; k < adapter.getCount(); k++) {
            // Null items are skipped, so a missing row gives -1.
            if (adapter.getItem(k) != null && ((MenuItem) adapter.getItem(k)).getType() == MenuSelectableType.LOG_OUT) return k;
        }
        return -1;
    }

    @Test
    public void expiredSessionOpensTheLoginScreen() throws Exception {
        signIn();
        // The session ends on the server (signed out elsewhere).
        assertEquals(200, get("logout.json?token=" + RepositoryProviders.getAccountRepository().getApiToken()));
        // The address screen's load is refused. The app then drops the session and starts the
        // login screen for a result with request code 4.
        Activity addresses = Robolectric.buildActivity(AddressActivitySimple.class).setup().get();
        waitUntil(() -> shadowOf(addresses).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(addresses).getNextStartedActivityForResult();
        assertEquals(AuthorizationActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(4, login.requestCode);
        assertFalse(RepositoryProviders.getAccountRepository().isLoggedIn());
    }

    @Test
    public void unauthorisedFragmentLoadOpensTheLoginScreen() {
        Activity orders = Robolectric.buildActivity(HistoryOrdersActivity.class).setup().get();
        waitUntil(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(AuthorizationActivity.class.getName(), login.intent.getComponent().getClassName());
        // Started from the orders fragment, so the result goes back to it.
        assertEquals(4, login.requestCode & 0xffff);
        assertTrue(login.requestCode > 0xffff);
    }

    private static int get(String route) throws Exception {
        // A plain GET outside the app's network layer, returning only the status code.
        return ((HttpURLConnection) new URL(BuildConfig.SERVER_URL + "api/v3/ua/" + route).openConnection()).getResponseCode();
    }
}
