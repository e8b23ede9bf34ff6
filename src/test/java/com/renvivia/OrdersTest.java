/*
 * Tests the customer's order history list and the details screen of one order against the test
 * server. placeOrder creates an order outside the app through the shop's JSON routes with call,
 * and the activities then load it. The token that placeOrder stores is reused by later calls to
 * check the server's state. text and collect flatten the visible text of a screen, so the waits
 * can watch for labels to appear.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.model.core.Order;
import com.renvivia.view.preorder.CreateOrderActivity;
import com.renvivia.view.DetailsHistoryOrderActivity;
import com.renvivia.view.HistoryOrdersActivity;
import com.renvivia.view.PaymentMethodActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** J42, J43: order history and order details. */
public class OrdersTest extends ShopTest {

    @Test
    public void historyListsOrdersByStatus() throws Exception {
        signIn();
        long id = placeOrder();
        // Opening the history from this deep link must land on the second tab, index 1.
        Intent link = new Intent().putExtra("PARAM_DEEP_LINK_URI", "https://shop.example/ua/orders/27");
        HistoryOrdersActivity tab1 = Robolectric.buildActivity(HistoryOrdersActivity.class, link).setup().get();
        waitUntil(() -> ((ViewPager) tab1.findViewById(R.id.view_pager)).getCurrentItem() == 1);

        // Opened without a link, the history starts on the first tab.
        HistoryOrdersActivity activity = Robolectric.buildActivity(HistoryOrdersActivity.class).setup().get();
        waitUntil(() -> text(activity).contains("Order #" + id));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        ListView list = activity.findViewById(R.id.orders_list);
        // Clicking the first row opens the details screen, with the Order serialised under data_1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsHistoryOrderActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, ((Order) details.getSerializableExtra("data_1")).getId());
    }

    @Test
    public void detailsConfirmPayCancelAndReestablish() throws Exception {
        signIn();
        long id = placeOrder();
        // The details screen is started with only the order id under data_2 and loads the order
        // itself.
        Intent intent = new Intent().putExtra("data_2", id);
        DetailsHistoryOrderActivity activity = Robolectric.buildActivity(DetailsHistoryOrderActivity.class, intent).setup().get();
        // The wait covers both the product name and the pay button, since the later menu actions
        // need the loaded order.
        waitUntil(() -> text(activity).contains("Linen dress") && activity.findViewById(R.id.payButton).isShown());

        // Paying hands the whole Order to the payment screen under data_3.
        shadowOf(activity).clickMenuItem(R.id.order_pay);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, ((Order) pay.getSerializableExtra("data_3")).getId());

        shadowOf(activity).clickMenuItem(R.id.order_confirm);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) confirm.findViewById(R.id.confirm_code)).setText(server.lastCode("380501234567"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirmation is checked on the server side: the order list must come to report status
        // code 2.
        waitUntil(() -> call("GET", "orders?token=" + token, "").contains("\"statusCode\":2"));

        shadowOf(activity).clickMenuItem(R.id.order_cancel);
        // Cancelling shows a reasons dialog; its positive button submits the cancel, after which
        // the screen finishes.
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        activity.finish(); // Robolectric's onBackPressed marks the activity finished without calling its finish()
        // After a cancel, the result intent carries data_1 set to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("data_1", false));
        // The server's listing fetched from orders/31 must then contain the order id.
        assertTrue(call("GET", "orders/31?token=" + token, "").contains("\"id\":" + id));

        // A fresh screen built from the same intent reloads the order, now cancelled.
        DetailsHistoryOrderActivity again = Robolectric.buildActivity(DetailsHistoryOrderActivity.class, intent).setup().get();
        waitUntil(() -> text(again).contains("Canceled"));
        // Reestablishing opens order creation; the start is awaited, and the server's listing from
        // orders/1 must then hold the order again.
        shadowOf(again).clickMenuItem(R.id.order_reestablish);
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(CreateOrderActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call("GET", "orders/1?token=" + token, "").contains("\"id\":" + id));
    }

    @Test
    public void payAnswerArrivingWhilePausedIsActedOn() throws Exception {
        signIn();
        long id = placeOrder();
        DetailsHistoryOrderActivity details = Robolectric.buildActivity(DetailsHistoryOrderActivity.class, new Intent().putExtra("data_2", id)).setup().get();
        waitUntil(() -> details.findViewById(R.id.payButton).isShown());
        shadowOf(details).clickMenuItem(R.id.order_pay);
        // The payment screen is built from the intent the details screen started, so it receives
        // the same extras.
        ActivityController<PaymentMethodActivity> controller = Robolectric.buildActivity(PaymentMethodActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        PaymentMethodActivity pay = controller.get();
        // A first child in payment_layout shows the payment methods have loaded.
        waitUntil(() -> ((ViewGroup) pay.findViewById(R.id.payment_layout)).getChildCount() > 0);

        // create_order is pressed and the activity paused at once, so the server's answer arrives
        // while it is paused.
        pay.findViewById(R.id.create_order).performClick();
        controller.pause();
        long paused = System.currentTimeMillis();
        // The wait uses wall-clock time, giving the answer more than 2 s of real time to come
        // back.
        waitUntil(() -> System.currentTimeMillis() - paused > 2000);
        controller.resume();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // After resume, the screen must act on the answer it got while paused and open the payment
        // page, whose path ends with the order id.
        assertTrue(shadowOf(pay).getNextStartedActivity().getDataString().endsWith("/payment/" + id));
    }

    /** Puts product 1001 size S into the customer's basket and orders it for cash through the shop's routes; returns the order id. */
    String token;

    /**
     * Steps run in order: log in and pull the token out of the reply with a regex, add position
     * 50011 with quantity 1, reserve the whole basket, then create the order with address 201,
     * delivery method 1 and payment method 31.
     */
    long placeOrder() throws Exception {
        token = call("POST", "login", "email=anna%40example.com&password=secret1").replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        call("POST", "basket/50011?token=" + token, "quantity=1");
        call("PUT", "basket/reserveAll?token=" + token, "");
        String r = call("POST", "orders/create?token=" + token, "deliveryAddressId=201&deliveryMethodCode=1&paymentMethodCode=31");
        // The lazy pattern stops at the first "id" in the create reply and takes that number as
        // the order id.
        return Long.parseLong(r.replaceAll("^.*?\"id\":(\\d+).*$", "$1"));
    }

    String call(String method, String path, String form) {
      try {
        // .json goes before the query string, or at the end when there is none: orders?token=x
        // becomes orders.json?token=x.
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + "api/v3/ua/" + path.replaceFirst("(\\?|$)", ".json$1")).openConnection();
        c.setRequestMethod(method);
        // Only requests other than GET send the form body; for a GET, output stays off.
        c.setDoOutput(!method.equals("GET"));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (!method.equals("GET")) {
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // The body is copied byte by byte and decoded as UTF-8 once at the end.
            for (int k; (k = in.read()) >= 0; ) b.write(k);
        }
        return b.toString("UTF-8");
      } catch (java.io.IOException e) {
        // IOException is rethrown unchecked, so callers and the lambdas given to waitUntil need
        // not declare it.
        throw new RuntimeException(e);
      }
    }

    static String text(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Starting at the decor view takes in the toolbar as well as the content.
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden labels never
        // match.
        if (view.getVisibility() != View.VISIBLE) return;
        // A '|' after each text keeps neighbouring labels from running together into a false
        // match.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
