/*
 * Drives the side drawer of the deals screen under Robolectric for a guest, for a signed-in
 * customer, after a session ended only on the server, and after a failed profile load that is
 * retried; it also covers the rating prompt, opened from the drawer and by session counting. Each
 * test builds a fresh DealsActivity and reads the drawer's ListView through its adapter, so rows
 * are checked whether or not they are laid out. The static helpers find a row by its
 * MenuSelectableType, click it, and render it to read one TextView.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvivia.controllers.rating.RatingManager;
import com.renvivia.controllers.rating.RatingSessionManager;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.network.ApiFactory;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.MenuItem;
import com.renvivia.model.MenuSelectableType;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.OutletActivity;
import com.renvivia.view.SettingsActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.view.web.RenviviaWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J53 side menu, J55 rating prompt: the drawer of DealsActivity as a guest and as the signed-in customer.
 */
public class MenuTest extends ShopTest {

    @Test
    public void guestMenuRowsOpenTheirScreens() {
        // setup() runs the activity through create, start and resume, so the drawer's adapter is
        // filled before the first assertion.
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ListView list = deals.findViewById(R.id.left_drawer);
        // A guest's first row is the sign-in entry, whose user_name field reads "Sign in".
        assertEquals(MenuSelectableType.LOG_IN, item(list, 0).getType());
        assertEquals("Sign in", text(list, 0, R.id.user_name));

        // Each click is paired with getNextStartedActivity, which also takes the intent off the
        // shadow's queue, so the next check sees only the following start.
        click(list, MenuSelectableType.DELIVERY);
        Intent web = shadowOf(deals).getNextStartedActivity();
        assertEquals(RenviviaWebActivity.class.getName(), web.getComponent().getClassName());
        // The delivery row opens the in-app web screen and passes the server's static delivery
        // page, built from BuildConfig.SERVER_URL, under AppConst.KEY_URL.
        assertEquals(BuildConfig.SERVER_URL + "api/v3/ua/static/mobile/delivery", web.getStringExtra(AppConst.KEY_URL));
        click(list, MenuSelectableType.SETTINGS);
        assertEquals(SettingsActivity.class.getName(), shadowOf(deals).getNextStartedActivity().getComponent().getClassName());
        // Rows are looked up by type, not by a fixed index, because the guest and customer menus
        // place rows at different positions.
        assertEquals("Outlet", text(list, position(list, MenuSelectableType.OUTLET), R.id.menu_item_title));
        click(list, MenuSelectableType.OUTLET);
        assertEquals(OutletActivity.class.getName(), shadowOf(deals).getNextStartedActivity().getComponent().getClassName());
        // The version row renders its text under its own view id, version, rather than the usual
        // title.
        assertEquals("Version 1.0", text(list, position(list, MenuSelectableType.VERSION), R.id.version));
    }

    @Test
    public void signedInMenuShowsTheCustomerAndLogOutRebuildsIt() {
        // signIn runs before the activity is built, so the drawer is built from an account that is
        // already logged in.
        signIn();
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ListView list = deals.findViewById(R.id.left_drawer);
        assertEquals(MenuSelectableType.PROFILE, item(list, 0).getType());
        assertEquals("Anna Koval", text(list, 0, R.id.user_name));
        // Bonus and balance are read from row 1, so the customer's header spans two rows, both
        // rendered through the same adapter.
        assertEquals("50 грн", text(list, 1, R.id.user_bonus));
        assertEquals("300 грн", text(list, 1, R.id.user_balans));

        click(list, MenuSelectableType.LOG_OUT);
        // Log out completes asynchronously, so the test waits for the first row to turn back into
        // the sign-in entry before it checks the repository.
        waitUntil(() -> item(list, 0).getType() == MenuSelectableType.LOG_IN);
        assertFalse(RepositoryProviders.getAccountRepository().isLoggedIn());
        // position returns -1 when no row has the type, so this proves the log out row is gone
        // from the rebuilt menu.
        assertEquals(-1, position(list, MenuSelectableType.LOG_OUT));
    }

    @Test
    public void expiredSessionGivesTheGuestMenu() {
        signIn();
        // The token is read while the local account still holds it, so the server-side logout
        // below can end that session.
        String token = RepositoryProviders.getAccountRepository().getApiToken();
        // the session ends on the server only
        BackgroundUtils.runSync(ApiFactory.getInstance().getAuthService().logOut(token));
        // The app still holds the token here; opening the screen has to find the session dead,
        // show the guest menu and clear the local login as well.
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ListView list = deals.findViewById(R.id.left_drawer);
        assertEquals(MenuSelectableType.LOG_IN, item(list, 0).getType());
        assertFalse(RepositoryProviders.getAccountRepository().isLoggedIn());
    }

    @Test
    public void retryAfterAFailedProfileFetchGivesTheCustomersMenu() throws Exception {
        signIn();
        // The port is kept so a new server can be started at the same address the app already
        // uses.
        int port = server.port();
        server.stop();
        // With the server stopped the profile fetch fails, so the drawer shows guest rows and an
        // error dialog is left open.
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ListView list = deals.findViewById(R.id.left_drawer);
        assertEquals(MenuSelectableType.LOG_IN, item(list, 0).getType());
        // The first dialog shown is taken to be the fetch error.
        MaterialDialog error = (MaterialDialog) ShadowDialog.getShownDialogs().get(0);

        server = shopserver.ShopServer.start(port);
        // Signing in again gives the account a session on the restarted server before the retry.
        signIn();
        // The error dialog's positive button retries the fetch; the customer's first row is then
        // asserted with no wait in between.
        error.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MenuSelectableType.PROFILE, item(list, 0).getType());
    }

    @Test
    public void ratingFromTheMenu() {
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ListView list = deals.findViewById(R.id.left_drawer);

        // a high rating opens the store page and is kept
        rate(list, 4, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The store intent is read from the application's shadow, not the activity's, because it
        // is started through the application context.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + deals.getPackageName(), market.getDataString());
        // rate set 4 stars and DPAD_RIGHT moved them to 5, so the kept rating is 5.
        assertEquals(5f, RatingManager.getRating(), 0);

        // a low one only thanks
        rate(list, 3, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2f, RatingManager.getRating(), 0);
    }

    @Test
    public void automaticPromptNeedsSessionsAndLaterRaisesTheBar() {
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        // Right after start, no prompt is due.
        assertFalse(RatingManager.getInstance().isShow());
        // Three app openings count as enough sessions for isShow to turn true.
        for (int k = 0; k < 3; k++) {
            RatingSessionManager.openApp();
        }
        assertTrue(RatingManager.getInstance().isShow());
        RatingManager.getInstance().showRatingBar(deals);
        MaterialDialog dialog = waitForDialog();
        // Declining with the negative button raises the bar: the same three openings that sufficed
        // before no longer make the prompt due.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        for (int k = 0; k < 3; k++) {
            RatingSessionManager.openApp();
        }
        assertFalse(RatingManager.getInstance().isShow());
    }

    /** Opens the prompt from the menu, sets the stars, then moves them by one key as the user does. */
    private void rate(ListView list, int stars, int key) {
        click(list, MenuSelectableType.RATING);
        MaterialDialog dialog = waitForDialog();
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        // setRating sets the starting value; the key press then moves it by one step, the way a
        // user changes it.
        bar.setRating(stars);
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        // The main looper is advanced by 600 ms so the work delayed after the change runs, after
        // which the dialog must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
    }

    private MaterialDialog waitForDialog() {
        // The latest dialog may be of another kind or not yet shown, so the wait checks both.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && d.isShowing();
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static MenuItem item(ListView list, int position) {
        // Items come from the adapter, not from child views, so rows that are not on screen are
        // found too.
        return (MenuItem) list.getAdapter().getItem(position);
    }

    /**
     * Scans from the top; the first row of the type wins, null items are skipped, and -1 means
     * there is none.
     */
    private static int position(ListView list, MenuSelectableType type) {
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (item(list, k) != null && item(list, k).getType() == type) {
                return k;
            }
        }
        return -1;
    }

    private static void click(ListView list, MenuSelectableType type) {
        int k = position(list, type);
        // The row view is built fresh from the adapter, and its position also serves as the item
        // id.
        list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
    }

    private static String text(ListView list, int position, int id) {
        // Rendering a new view with no convertView gives the row's current text without depending
        // on the list's layout.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
