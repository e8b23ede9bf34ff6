/*
 * Drives the product card and the picture viewer through Robolectric against the running shop
 * server, and checks what they show, which activities they start and what the server's basket
 * holds afterwards. openProduct builds the card intent the way a product list would, pickSize taps
 * a laid-out size cell by its text, and shows searches a view tree for text. The tests combine
 * these, then read the basket back with BasketApi.getList to confirm what reached the server. The
 * tests expect product 1001 in deal 101 to offer S, M and a sold-out L, with 3 of S in stock, and
 * S and M to map to warehouse ids 50011 and 50012.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.ReviewImageActivity;
import com.renvivia.view.components.TouchSpinner;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The product card (sizes, basket, share, contact, links) and the picture viewer, against the shop server.
 */
public class ProductTest extends ShopTest {

    /** Opens the card of a product as a product list does. */
    private Activity openProduct(long code, long dealCode) {
        // The card gets a bare Product carrying only the code and the deal code, so everything it
        // shows must come from the server.
        Product product = new Product();
        product.setCode(code);
        product.setDealCode(dealCode);
        // The deal code goes under "data_2" as a String, while the product itself rides under
        // "data_1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsProductActivity.class)
                .putExtra("data_1", product).putExtra("data_2", String.valueOf(dealCode)).putExtra("data_5", false);
        // setup() carries the activity through create, start and resume, so the screen is live
        // when it is returned.
        Activity activity = Robolectric.buildActivity(DetailsProductActivity.class, intent).setup().get();
        // The tests go on only once waitUntil sees the size list's adapter set; they treat that as
        // the sign that the product details have loaded.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.sizeRecyclerView)).getAdapter() != null);
        return activity;
    }

    /** Taps the size cell with this text. */
    private void pickSize(Activity activity, String size) {
        // Only the rows currently attached to the RecyclerView are searched, so a size that is not
        // laid out is not found.
        RecyclerView sizes = activity.findViewById(R.id.sizeRecyclerView);
        for (int k = 0; k < sizes.getChildCount(); k++) {
            TextView cell = sizes.getChildAt(k).findViewById(R.id.sizeText);
            if (cell.getText().toString().equals(size)) {
                cell.performClick();
                return;
            }
        }
        // Reached when no attached cell has exactly this text, which fails the calling test with
        // the size named.
        throw new AssertionError("no size " + size);
    }

    /**
     * Depth-first search of a view tree that stops at the first TextView, including subclasses
     * such as buttons and edit fields, whose text contains the given text. Because it matches
     * substrings, shows(activity, "949") is true for any text that contains 949.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                if (shows(((ViewGroup) view).getChildAt(k), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts at the window's decor view, so dialogs in other windows are not searched;
     * retriesTheAddAfterAConnectionError passes the dialog's own decor view for that reason.
     */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void addsTheChosenSizeToTheBasket() {
        Activity activity = openProduct(1001, 101);
        assertTrue(shows(activity, "Linen dress"));
        pickSize(activity, "M");
        assertTrue(shows(activity, "Size: M"));
        // One plus click from the starting quantity gives the 2 that is checked in the basket
        // below.
        activity.findViewById(R.id.plusQuantityButton).performClick();
        activity.findViewById(R.id.addToBasketButton).performClick();
        waitUntil(() -> shows(activity, "Added to basket"));
        BasketList basket = (BasketList) BasketApi.getList().getResult();
        assertEquals(1, basket.getItems().size());
        // 50012 is the warehouse line of size M, picked above.
        assertEquals(50012, basket.getItems().get(0).getWarehouseId());
        assertEquals(2, basket.getItems().get(0).getQuantity());
        // The basket icon opens BasketActivity; getNextStartedActivity reads the intent
        // Robolectric recorded for it.
        activity.findViewById(R.id.basketView).performClick();
        assertEquals(BasketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On finish the card returns RESULT_OK with the product under "data_1", so the calling
        // list gets product 1001 back.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("the list gets the product back", 1001, ((Product) shadowOf(activity).getResultIntent().getSerializableExtra("data_1")).getCode());
    }

    @Test
    public void viewerShowsThePicturesAndAddsASize() {
        // The viewer takes a ProductDetails rather than a Product, and "data_2" is the picture to
        // start on.
        ProductDetails product = new ProductDetails();
        product.setCode(1001);
        product.setDealCode(101);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewImageActivity.class)
                .putExtra("data_1", product).putExtra("data_2", 1);
        Activity activity = Robolectric.buildActivity(ReviewImageActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The product has 2 pictures, and the pager opens on index 1 as "data_2" asked.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.add_to_cart).performClick();
        // The add-to-basket dialog is a DialogFragment found by its tag, and its MaterialDialog is
        // taken from it.
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("AddToBasketDialog") != null);
        MaterialDialog dialog = (MaterialDialog) ((android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("AddToBasketDialog")).getDialog();
        TouchSpinner sizes = dialog.getCustomView().findViewById(R.id.dialog_product_size);
        assertEquals("the sold-out L is not offered", 2, sizes.getAdapter().getCount());
        // setTouch(true) comes before setSelection; with sizes S and M offered, index 1 is M,
        // which is why warehouse 50012 is expected.
        sizes.setTouch(true);
        sizes.setSelection(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> shows(activity, "Added to basket"));
        BasketList basket = (BasketList) BasketApi.getList().getResult();
        assertEquals(50012, basket.getItems().get(0).getWarehouseId());
    }

    @Test
    public void viewerAddsASizeAfterTheUserComesBack() {
        Activity card = openProduct(1001, 101);
        ViewPager pictures = card.findViewById(R.id.viewPager);
        // Tapping the first picture on the card starts the viewer; that recorded intent is
        // replayed into a real controller on the next lines.
        pictures.getChildAt(0).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(ReviewImageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReviewImageActivity> viewer = Robolectric.buildActivity(ReviewImageActivity.class, intent).setup();
        Activity activity = viewer.get();
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter() != null);
        // pause().resume() runs the lifecycle of leaving and returning, and the add must still
        // work afterwards.
        viewer.pause().resume();
        activity.findViewById(R.id.add_to_cart).performClick();
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("AddToBasketDialog") != null);
        MaterialDialog dialog = (MaterialDialog) ((android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("AddToBasketDialog")).getDialog();
        // No size is chosen here, so the dialog's default goes in; the test waits for the server
        // basket to hold exactly one line.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ((BasketList) BasketApi.getList().getResult()).getItems().size() == 1);
        waitUntil(() -> shows(activity, "Added to basket"));
    }

    @Test
    public void sharesTheProductLink() {
        Activity activity = openProduct(1001, 101);
        activity.findViewById(R.id.shareImageButton).performClick();
        // Sharing starts a chooser, and the actual ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Linen dress - Mira\n"));
        assertTrue(text, text.endsWith(BuildConfig.SERVER_URL.replaceAll("/$", "")
                + "/summer-dresses-101/linen-dress-1001?utm_campaign=share&utm_medium=refferal&utm_source=app_android"));
    }

    @Test
    public void contactsSupportByPhoneOrMessenger() {
        Activity activity = openProduct(1001, 101);
        ShadowActivity shadow = shadowOf(activity);
        // Without CALL_PHONE the first tap only requests it, with request code 123, and no call
        // intent is started yet.
        activity.findViewById(R.id.callUsLayout).performClick();
        assertEquals(android.Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(123, shadow.getLastRequestedPermission().requestCode);
        assertEquals("no call yet", "android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // After the grant, the same tap goes straight to an ACTION_CALL intent.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.callUsLayout).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000000000", call.getDataString());
        // writeUsLayout is tapped before the messenger buttons are pressed.
        activity.findViewById(R.id.writeUsLayout).performClick();
        activity.findViewById(R.id.telegramButton).performClick();
        assertEquals("https://telegram.example/SupportDeskBot", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.viberButton).performClick();
        // Robolectric has no apps installed, so the messenger app is missing and its store page is
        // opened instead.
        assertEquals("without Viber the store page opens", "market://details?id=com.viber.voip", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void soldOutSizesAndStockLimitTheBasketButton() {
        Activity activity = openProduct(1001, 101);
        View add = activity.findViewById(R.id.addToBasketButton);
        // No size has been picked yet, so the card has chosen S, the first size in stock.
        assertTrue("the first size in stock is chosen", shows(activity, "Size: S"));
        // Four plus clicks ask for more than is in stock; the quantity stops at S's stock of 3.
        for (int k = 0; k < 4; k++) {
            activity.findViewById(R.id.plusQuantityButton).performClick();
        }
        assertTrue("no more than the 3 in stock", shows(activity, "Quantity: 3"));
        // Choosing the sold-out L disables the add button and drops the quantity to 0, and
        // choosing M enables the button again.
        pickSize(activity, "L");
        assertFalse(add.isEnabled());
        assertTrue(shows(activity, "Quantity: 0"));
        pickSize(activity, "M");
        assertTrue(add.isEnabled());
        // Product 1004 in the same deal is expected to open with nothing to add.
        assertFalse(openProduct(1004, 101).findViewById(R.id.addToBasketButton).isEnabled());
        signIn();
        // Putting one S, warehouse 50011, in the basket and reserving it leaves the next card with
        // no S it can add until M is chosen.
        BasketApi.add(50011, 1, null);
        BasketApi.reservedAll();
        Activity again = openProduct(1001, 101);
        assertFalse("S is reserved in the basket", again.findViewById(R.id.addToBasketButton).isEnabled());
        pickSize(again, "M");
        assertTrue(again.findViewById(R.id.addToBasketButton).isEnabled());
    }

    @Test
    public void showsTheServersAddToBasketError() {
        Activity activity = openProduct(1001, 101);
        // Two plus clicks give a quantity of 3, all of S's stock.
        for (int k = 0; k < 2; k++) {
            activity.findViewById(R.id.plusQuantityButton).performClick();
        }
        activity.findViewById(R.id.addToBasketButton).performClick();
        waitUntil(() -> shows(activity, "Added to basket"));
        // A second add of 3 more would pass the stock, so the server's message is shown and the
        // basket line stays at 3.
        activity.findViewById(R.id.addToBasketButton).performClick();
        waitUntil(() -> shows(activity, "Only 3 left in stock"));
        assertEquals(3, ((BasketList) BasketApi.getList().getResult()).getItems().get(0).getQuantity());
    }

    @Test
    public void retriesTheAddAfterAConnectionError() throws Exception {
        Activity activity = openProduct(1001, 101);
        // With the server stopped the add fails, and a retry dialog is expected to be showing.
        server.stop();
        activity.findViewById(R.id.addToBasketButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog retry = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(retry.getWindow().getDecorView(), "Could not load data"));
        // The server restarts on the port taken from BuildConfig.SERVER_URL, so the app's base URL
        // reaches it again.
        server = shopserver.ShopServer.start(java.net.URI.create(BuildConfig.SERVER_URL).getPort());
        // The dialog's positive button repeats the add; with no size picked, S (warehouse 50011)
        // goes in.
        retry.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> shows(activity, "Added to basket"));
        assertEquals(50011, ((BasketList) BasketApi.getList().getResult()).getItems().get(0).getWarehouseId());
    }

    @Test
    public void opensAProductFromALink() {
        // Both link forms point at product 1002: NEW_PRODUCT without the deal segment and PRODUCT
        // with it.
        String[][] links = {{"NEW_PRODUCT", "https://shop.example/ua/linen-dress-1002"}, {"PRODUCT", "https://shop.example/ua/summer-dresses-101/linen-dress-1002"}};
        for (String[] link : links) {
            // The card gets only the deep link type and URI, with no Product extra, so it must
            // find the product from the URI.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsProductActivity.class)
                    .putExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE, DeepLinkController.DeepLinkType.valueOf(link[0]))
                    .putExtra(DeepLinkController.PARAM_DEEP_LINK_URI, link[1]);
            Activity activity = Robolectric.buildActivity(DetailsProductActivity.class, intent).setup().get();
            waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.sizeRecyclerView)).getAdapter() != null);
            // The deep link type is the assertion message, so a failure names the link form that
            // did not load.
            assertTrue(link[0], shows(activity, "949"));
        }
    }
}
