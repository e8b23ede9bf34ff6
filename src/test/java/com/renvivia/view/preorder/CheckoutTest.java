/*
 * Walks the checkout from CreateOrderActivity through the address and delivery pickers, promo
 * codes, PaymentMethodActivity and SMS confirmation. Each picker or payment screen is built
 * directly by Robolectric from the intent the previous screen started, and its result goes back
 * through receiveResult. The fields are shared state: openPreOrder sets order, and openPayment
 * sets payment and paymentScreen. So the helpers must run in order: open a pre-order, then card or
 * applyPromo, then openPayment or placeOrder. Outcomes are checked on the server through BasketApi
 * and OrderApi, and SMS codes are read back with server.lastCode.
 */
package com.renvivia.view.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.ShopTest;
import com.renvivia.activity.promocode.PromoCodeActivity;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.model.core.Order;
import com.renvivia.model.core.Orders;
import com.renvivia.view.PaymentMethodActivity;
import com.renvivia.view.SelectAddressActivity;
import com.renvivia.view.SelectDeliveryServiceActivity;
import com.renvivia.view.dialogs.OrderConfirmDialog;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.widget.preorder.ItemPreOrderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J38..J41: pre-order, pickers, promo codes, payment and SMS confirmation (customer 1, address 201, courier 1). */
public class CheckoutTest extends ShopTest {

    /**
     * The SMS confirmation code sent for this customer is read back from the server under this
     * number.
     */
    private static final String PHONE = "380501234567";

    private CreateOrderActivity order;

    /** The signed-in customer with these warehouse lines reserved, on the pre-order screen as the basket opens it. */
    private void openPreOrder(long... warehouseIds) {
        // Reserves every line on the server, then opens the pre-order with data_1 true, as
        // BasketActivity's checkout does. With no ids, the basket is left as it was.
        signIn();
        for (long id : warehouseIds) BasketApi.add(id, 1);
        BasketApi.reservedAll();
        order = Robolectric.buildActivity(CreateOrderActivity.class, new Intent().putExtra("data_1", true)).setup().get();
    }

    private Intent started(Activity a, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so a later call sees the next started
        // activity, not this one again.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The pre-order for address 201 and courier delivery, as the pickers return it. */
    private void openReadyPreOrder(long... warehouseIds) {
        openPreOrder(warehouseIds);
        ActiveAddress chosen = new ActiveAddress();
        chosen.setAddressId(201L);
        chosen.setDeliveryMethodCode(1L);
        // Bypasses the picker screens by answering the address request directly with address 201
        // and delivery code 1, the values the real pickers return in the first test.
        shadowOf(order).receiveResult(started(order, SelectAddressActivity.class), Activity.RESULT_OK, new Intent().putExtra("data_1", chosen));
        waitUntil(() -> "Courier".contentEquals(text(order, R.id.delivery_service_name)) && card() != null);
    }

    private ItemPreOrderView card() {
        RecyclerView list = order.findViewById(R.id.create_order_list);
        // Only children that are currently laid out are checked, so this returns null until the
        // list has bound a pre-order card.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ItemPreOrderView) return (ItemPreOrderView) list.getChildAt(i);
        }
        return null;
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    private void applyPromo(String code) {
        card().findViewById(R.id.promo_code).performClick();
        // data_1 carries the code and data_2 carries "101", the same shape that PromoCodeActivity
        // returns in appliesAPromoCode.
        Intent promo = new Intent().putExtra("data_1", code).putExtra("data_2", "101");
        shadowOf(order).receiveResult(started(order, PromoCodeActivity.class), Activity.RESULT_OK, promo);
    }

    @Test
    public void choosesAddressAndDeliveryBeforeThePreOrderShows() {
        openPreOrder(50011);
        Intent pickAddress = started(order, SelectAddressActivity.class);
        SelectAddressActivity addresses = Robolectric.buildActivity(SelectAddressActivity.class, pickAddress).setup().get();
        waitUntil(() -> addresses.findViewById(R.id.profiles_list) != null && ((ListView) addresses.findViewById(R.id.profiles_list)).getChildCount() > 0);
        ListView list = addresses.findViewById(R.id.profiles_list);
        // The first listed address is chosen, and the assertion below confirms it is 201.
        list.performItemClick(list.getChildAt(0), 0, 0);
        addresses.findViewById(R.id.select_address).performClick();
        assertEquals(201L, (long) ((ActiveAddress) shadowOf(addresses).getResultIntent().getSerializableExtra("data_1")).getAddressId());
        shadowOf(order).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());

        Intent pickDelivery = started(order, SelectDeliveryServiceActivity.class);
        // The delivery picker receives the chosen address under data_2.
        assertEquals(201, ((ExtAddress) pickDelivery.getSerializableExtra("data_2")).getId());
        SelectDeliveryServiceActivity deliveries = Robolectric.buildActivity(SelectDeliveryServiceActivity.class, pickDelivery).setup().get();
        waitUntil(() -> deliveries.findViewById(R.id.delivery_services) != null
                && ((ListView) deliveries.findViewById(R.id.delivery_services)).getChildCount() > 0);
        ListView services = deliveries.findViewById(R.id.delivery_services);
        services.performItemClick(services.getChildAt(0), 0, 0);
        deliveries.findViewById(R.id.select_delivery_service).performClick();
        ActiveAddress chosen = (ActiveAddress) shadowOf(deliveries).getResultIntent().getSerializableExtra("data_1");
        assertEquals(1L, (long) chosen.getDeliveryMethodCode());
        shadowOf(order).receiveResult(pickDelivery, Activity.RESULT_OK, shadowOf(deliveries).getResultIntent());

        waitUntil(() -> "Courier".contentEquals(text(order, R.id.delivery_service_name)));
        assertTrue(text(order, R.id.item_order_profile_user).toString().contains("Koval Anna"));
        assertTrue(order.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void withoutAnyAddressTheAddressPickerOpens() {
        signIn();
        // Removing address 201 leaves the customer without addresses. A code of 1 is taken as
        // success.
        assertTrue(com.renvivia.data.remote.services.impl.ProfileApi.deleteAddresses(201).getCode() == 1);
        order = Robolectric.buildActivity(CreateOrderActivity.class, new Intent().putExtra("data_1", true)).setup().get();
        started(order, SelectAddressActivity.class);
        assertEquals("Add a delivery address", ShadowToast.getTextOfLatestToast());
        // cancelling the picker leaves the checkout
        shadowOf(order).receiveResult(new Intent(order, SelectAddressActivity.class), Activity.RESULT_CANCELED, null);
        // A cancelled address picker ends the checkout instead of leaving an empty pre-order.
        assertTrue(order.isFinishing());
    }

    @Test
    public void appliesAPromoCode() {
        openReadyPreOrder(50011);
        card().findViewById(R.id.promo_code).performClick();
        Intent intent = started(order, PromoCodeActivity.class);
        // The pre-order passes "101" to the promo picker as data_4, and the picker hands it back
        // as data_2.
        assertEquals("101", intent.getStringExtra("data_4"));
        PromoCodeActivity promo = Robolectric.buildActivity(PromoCodeActivity.class, intent).setup().get();
        waitUntil(() -> ((RecyclerView) promo.findViewById(R.id.promo_code_cards)).getAdapter().getItemCount() == 2);
        ((EditText) promo.findViewById(R.id.promo_code_edit)).setText("spring100");
        promo.findViewById(R.id.promo_code_apply).performClick();
        Intent result = shadowOf(promo).getResultIntent();
        // The code typed in lower case comes back upper-cased.
        assertEquals("SPRING100", result.getStringExtra("data_1"));
        assertEquals("101", result.getStringExtra("data_2"));

        shadowOf(order).receiveResult(intent, Activity.RESULT_OK, result);
        waitUntil(() -> card() != null && "SPRING100".contentEquals(((TextView) card().findViewById(R.id.promo_code_value)).getText()));
        // SPRING100 on an 899 order shows a discount starting with 100.
        assertTrue(((TextView) card().findViewById(R.id.order_discount_price)).getText().toString().startsWith("100"));
    }

    @Test
    public void promoCodeErrorsDropTheCode() {
        openReadyPreOrder(50031); // 399, below SPRING100's minimum of 500
        applyPromo("NOPE");
        waitUntil(() -> "Unknown promo code".equals(ShadowToast.getTextOfLatestToast()));
        applyPromo("SPRING100");
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The order must be at least 500"));
        // After a rejected code, the code field is left empty rather than keeping the failed code.
        assertEquals("", ((TextView) card().findViewById(R.id.promo_code_value)).getText().toString());

        // WELCOME50 spent on one order cannot serve a second one
        applyPromo("WELCOME50");
        waitUntil(() -> "WELCOME50".contentEquals(((TextView) card().findViewById(R.id.promo_code_value)).getText()));
        // Completes an order with WELCOME50 so the server records the code as used. The pre-order
        // opened next goes through openPreOrder, which signs in again and adds 50012.
        placeOrder();
        openReadyPreOrder(50012);
        applyPromo("WELCOME50");
        waitUntil(() -> "This promo code has been used".equals(ShadowToast.getTextOfLatestToast()));
    }

    private PaymentMethodActivity payment;
    private ActivityController<PaymentMethodActivity> paymentScreen;

    private void openPayment() {
        order.findViewById(R.id.next).performClick();
        Intent intent = started(order, PaymentMethodActivity.class);
        assertEquals(1, intent.getIntExtra("data_1", 0));
        paymentScreen = Robolectric.buildActivity(PaymentMethodActivity.class, intent).setup();
        payment = paymentScreen.get();
        // The wait ends only once the account balance text is non-empty.
        waitUntil(() -> text(payment, R.id.account_balance).length() > 0);
    }

    private OrderConfirmDialog placeOrder() {
        openPayment();
        payment.findViewById(R.id.create_order).performClick();
        // The dialog is located by its fragment tag. Callers still wait for getDialog() to show
        // before using it.
        waitUntil(() -> payment.getSupportFragmentManager().findFragmentByTag("OrderConfirmDialog") != null);
        return (OrderConfirmDialog) payment.getSupportFragmentManager().findFragmentByTag("OrderConfirmDialog");
    }

    /** Typing through the keyboard's input connection, which also clears a shown error as typing does. */
    private static void type(EditText field, String text) {
        android.view.inputmethod.InputConnection input = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        // Selecting the whole content first makes commitText replace the old value instead of
        // appending to it. A cursor position of 1 puts the cursor after the new text.
        input.setSelection(0, field.length());
        input.commitText(text, 1);
    }

    private static boolean shows(View v, String text) {
        // Matches only a TextView whose whole text equals the given text. The loop condition stops
        // at views that are not groups.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Order lastOrder() {
        // Takes the first item of the first page of 40, which the tests treat as the order just
        // placed.
        return ((Orders) OrderApi.getOrdersList(null, 1, 40).getResult()).getItems().get(0);
    }

    @Test
    public void paysPartlyFromTheAccountAndTheRestByCard() {
        openReadyPreOrder(50011); // 899 + courier 60; the account holds 300
        openPayment();
        ((ViewGroup) payment.findViewById(R.id.payment_layout)).getChildAt(1).performClick(); // card
        EditText account = payment.findViewById(R.id.payed_from_account);
        // 400 is more than the 300 held in the account, so the field shows the text_value_205
        // error.
        type(account, "400");
        assertEquals(payment.getString(R.string.text_value_205), account.getError().toString());
        type(account, "100");
        // Worked example: 899 + 60 courier = 959, minus 100 from the account = 859.
        assertEquals("859 грн", text(payment, R.id.total_cost_to_pay).toString());
        payment.findViewById(R.id.create_order).performClick();

        // the card page opens in a custom tab; the account share is already paid, no SMS is sent
        waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent page = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("/payment/"));
        // Only the account share of 100 is recorded as paid. No SMS code exists for card payment,
        // and the basket is emptied.
        assertEquals(100, lastOrder().getAmountPaid());
        assertEquals(null, server.lastCode(PHONE));
        assertTrue(((BasketList) BasketApi.getList().getResult()).getItems().isEmpty());
    }

    @Test
    public void confirmsTheOrderWithTheSmsCode() {
        openReadyPreOrder(50011);
        OrderConfirmDialog confirm = placeOrder(); // cash on delivery: an SMS code confirms it
        waitUntil(() -> confirm.getDialog() != null && confirm.getDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) confirm.getDialog();
        EditText code = dialog.findViewById(R.id.confirm_code);

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // An empty code is rejected before anything is sent, with the text_value_161 error.
        assertEquals(payment.getString(R.string.text_value_161), code.getError().toString());

        // Types a code that is certainly wrong: 1111 if the real code is 0000, otherwise 0000.
        type(code, "0000".equals(server.lastCode(PHONE)) ? "1111" : "0000");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> shows(dialog.getWindow().getDecorView(), "Wrong confirmation code"));
        // A wrong code leaves the order at status 1 and keeps the dialog open. The correct code
        // below moves the order to status 2.
        assertEquals(1, lastOrder().getStatusCode());
        assertTrue(dialog.isShowing());

        type(code, server.lastCode(PHONE));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(2, lastOrder().getStatusCode());
        // The completion dialog is looked up in the platform fragment manager, while the confirm
        // dialog lives in the support one.
        waitUntil(() -> payment.getFragmentManager().findFragmentByTag("OrderCompleteDialog") != null);
    }

    @Test
    public void skippingTheSmsCodeAfterRotationCompletesTheOrder() {
        openReadyPreOrder(50011);
        placeOrder();
        // recreate() replaces the activity instance, so payment must be reassigned. The confirm
        // dialog is then found again by its tag in the new instance.
        payment = paymentScreen.recreate().get();
        OrderConfirmDialog confirm = (OrderConfirmDialog) payment.getSupportFragmentManager().findFragmentByTag("OrderConfirmDialog");
        waitUntil(() -> confirm.getDialog() != null && confirm.getDialog().isShowing());
        ((MaterialDialog) confirm.getDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button skips the SMS code, yet the completion dialog still appears.
        waitUntil(() -> payment.getFragmentManager().findFragmentByTag("OrderCompleteDialog") != null);
    }
}
