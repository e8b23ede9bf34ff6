/*
 * Drives BasketActivity under Robolectric against the shop server and checks both the screen and
 * the server's own basket after each user action. Each test seeds the basket through BasketApi,
 * either signed in or as a guest, and only then calls open. open stores the activity in a field
 * that row, choose and the waiting conditions all read, so those helpers work only after open.
 * Reservation, quantity and size changes, deletion with undo, checkout and a deep link are each
 * checked through serverBasket or the next started intent.
 */
package com.renvivia.activity.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.ShopTest;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.BasketList;
import com.renvivia.view.components.TouchSpinner;
import com.renvivia.view.preorder.CreateOrderActivity;
import com.renvivia.widget.basket.ItemBasketView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J36, J37: the basket screen against the shop server (product 1001: S = 50011, M = 50012). */
public class BasketTest extends ShopTest {

    /**
     * Set by open and read by row, choose and the lambdas, so it always refers to the screen
     * opened last in the current test.
     */
    private BasketActivity activity;

    private BasketActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // get() returns it.
        activity = Robolectric.buildActivity(BasketActivity.class, intent).setup().get();
        // open returns only once a first row exists, so every test here must add a basket line
        // before calling it.
        waitUntil(() -> row() != null);
        return activity;
    }

    private ItemBasketView row() {
        // The list view may not exist yet, so null is returned instead of throwing, which lets the
        // wait in open keep retrying.
        View list = activity.findViewById(R.id.shop_cart_list);
        return list == null ? null : (ItemBasketView) find(list, ItemBasketView.class);
    }

    /**
     * Searches depth first, checking the view itself before its children in index order, and
     * returns the first match or null. With several basket lines, only the first row is found.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static List<BasketItem> serverBasket() {
        // Reads the basket from the server rather than from the screen, so the assertions check
        // what the app actually sent.
        return ((BasketList) BasketApi.getList().getResult()).getItems();
    }

    /** A user choice in a row's spinner: touched first, as a finger would. */
    private void choose(int spinnerId, int position) {
        TouchSpinner spinner = row().findViewById(spinnerId);
        spinner.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The position is a zero-based adapter index. In the test below, position 1 of the count
        // spinner gives quantity 2, and position 0 of the size spinner gives warehouse 50012.
        spinner.setSelection(position);
    }

    private String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void reserveChangeQuantityAndSizeThenRemove() {
        // Signing in first puts the line in the customer's basket, not a guest basket.
        signIn();
        BasketApi.add(50011, 1);
        open(new Intent());
        assertEquals("Linen dress", text(row(), R.id.item_shop_cart_title));

        // not reserved yet: reserve it, the row then counts the reservation down (20 minutes)
        row().findViewById(R.id.item_shop_cart_reserved).performClick();
        // The timer may already have ticked before it is read, so anything from 19:50 to 20:00
        // counts as a fresh 20-minute reservation.
        waitUntil(() -> text(row(), R.id.item_shop_cart_timer).matches("(19:5\\d|20:00)"));
        // A positive reserved value on the server shows the click reached the server, not just the
        // row's timer.
        assertTrue(serverBasket().get(0).getReserved() > 0);

        choose(R.id.item_shop_cart_count, 1);
        // Choosing position 1 makes the quantity 2. The total then starts with 1798 (2 × 899),
        // with any currency text after it.
        waitUntil(() -> serverBasket().get(0).getQuantity() == 2);
        waitUntil(() -> activity.findViewById(R.id.total_cost) != null
                && text(activity.getWindow().getDecorView(), R.id.total_cost).startsWith("1798"));

        choose(R.id.item_shop_cart_size, 0);
        // The line moves from 50011 to 50012 (S to M), and the next assertion checks that the
        // quantity of 2 survives the swap.
        waitUntil(() -> serverBasket().get(0).getWarehouseId() == 50012);
        assertEquals(2, serverBasket().get(0).getQuantity());

        row().findViewById(R.id.item_shop_cart_delete).performClick();
        waitUntil(() -> serverBasket().isEmpty());
        // The server basket is already empty, yet the row stays on screen with its undo layout, so
        // row() is still non-null here.
        waitUntil(() -> row().findViewById(R.id.item_shop_cart_undo_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aQuantityAboveFiveIsShownWithoutACrash() {
        signIn();
        // The check is only that the count spinner still has a selected item for a quantity of 6.
        BasketApi.add(50031, 6);
        open(new Intent());
        assertEquals("Cotton top", text(row(), R.id.item_shop_cart_title));
        assertNotNull(((TouchSpinner) row().findViewById(R.id.item_shop_cart_count)).getSelectedItem());
    }

    @Test
    public void checkoutReservesAllAndOpensThePreOrder() {
        signIn();
        BasketApi.add(50011, 1);
        open(new Intent());
        activity.findViewById(R.id.shop_cart_order).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // This is the same extra that CheckoutTest passes when it opens the pre-order screen
        // itself.
        assertTrue(next.getBooleanExtra("data_1", false));
        assertTrue(serverBasket().get(0).getReserved() > 0);
    }

    @Test
    public void guestCheckoutAsksForLoginAndTheGuestBasketIsMerged() {
        // No signIn, so the line is added as a guest, and the stored basket token shows a guest
        // basket exists.
        BasketApi.add(50011, 1);
        assertTrue(AppPreference.getInstance().hasBasketToken());
        open(new Intent());
        activity.findViewById(R.id.shop_cart_order).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), login.getComponent().getClassName());

        // signed in, the checkout is retried, and the guest's line has joined the customer's basket
        signIn();
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CreateOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<BasketItem> items = serverBasket();
        // Exactly one line, so the guest's 50011 line was merged rather than duplicated.
        assertEquals(1, items.size());
        assertEquals(50011, items.get(0).getWarehouseId());
    }

    @Test
    public void guestLinkWithAuthTokenSignsInAndShowsTheBasket() {
        signIn();
        BasketApi.add(50012, 1);
        // Signs out locally after the customer's line was added, so only the link can sign the
        // user back in.
        com.renvivia.data.repository.RepositoryProviders.getAccountRepository().removeAccount();
        Intent link = new Intent().putExtra("PARAM_DEEP_LINK_URI", "https://shop.example/?showCart=1&authToken=1:cart-7f3a");
        open(link);
        assertTrue(com.renvivia.data.repository.RepositoryProviders.getAccountRepository().isLoggedIn());
        // M matches the 50012 line added before signing out, which shows the customer's own basket
        // is loaded.
        assertEquals("M", ((TouchSpinner) row().findViewById(R.id.item_shop_cart_size)).getSelectedItem());
    }
}
