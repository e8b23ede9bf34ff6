/*
 * Exercises the wish list from three places: the product card's heart, the heart on a deal's
 * product grid, and the wish-list tab of the main screen. Screens are built with Robolectric and
 * polled with waitUntil. Results are checked in the UI and in the list fetched straight from the
 * server through WishListApi.get. Helpers read the heart's state from its drawable resource, find
 * dialogs by fragment tag, and find wish-list tabs by the WishListType in their arguments.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.model.core.Deal;
import com.renvivia.data.remote.services.impl.WishListApi;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.WishList;
import com.renvivia.model.core.WishListType;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The wish list: the heart on the product card, and the wish-list tab of the main screen.
 */
public class WishListTest extends ShopTest {

    /**
     * Opens product 1001 of deal 101, passed as data_1. It returns only once the size list has an
     * adapter, so later clicks act on a loaded product.
     */
    private Activity openProduct() {
        Product product = new Product();
        product.setCode(1001);
        product.setDealCode(101);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsProductActivity.class).putExtra("data_1", product);
        Activity activity = Robolectric.buildActivity(DetailsProductActivity.class, intent).setup().get();
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.sizeRecyclerView)).getAdapter() != null);
        return activity;
    }

    private static boolean filledHeart(Activity activity) {
        ImageView heart = activity.findViewById(R.id.wishListButton);
        // A heart drawable made from any resource other than ic_favourite_list counts as not
        // filled.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favourite_list;
    }

    /** The customer's whole wish list as the server keeps it. */
    private static WishList wishes() {
        // Reads the list through the API rather than a screen, so it shows what the server holds
        // after the UI actions.
        return (WishList) WishListApi.get(null, 1, 40).getResult();
    }

    @Test
    public void heartAddsAndRemovesTheChosenSize() {
        signIn();
        Activity activity = openProduct();
        // The first click stores size S as the only item, and a second click on the same heart
        // removes it.
        activity.findViewById(R.id.wishListButton).performClick();
        waitUntil(() -> filledHeart(activity));
        assertEquals(1, wishes().getItems().size());
        assertEquals("S", wishes().getItems().get(0).getSizeName());
        activity.findViewById(R.id.wishListButton).performClick();
        waitUntil(() -> !filledHeart(activity));
        assertEquals(0, wishes().getItems().size());
    }

    @Test
    public void guestHeartAsksToSignInThenAdds() {
        Activity activity = openProduct();
        // A guest's click starts the authorization screen for a result instead of adding anything.
        activity.findViewById(R.id.wishListButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(AuthorizationActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn();
        // Once signed in, delivering RESULT_OK back to the card completes the pending add without
        // another click.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        waitUntil(() -> filledHeart(activity));
        assertEquals("S", wishes().getItems().get(0).getSizeName());
    }

    @Test
    public void heartOnAListAddsAndLeadsToTheWishList() {
        signIn();
        Deal deal = new Deal();
        deal.setCode(101);
        deal.setTitle("Summer dresses");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class).putExtra("data_1", deal);
        Activity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        waitUntil(() -> ProductTest.shows(activity, "Linen dress"));
        RecyclerView grid = activity.findViewById(R.id.quick_list_view);
        // The grid heart leads through two dialogs, chosen size and confirmation. The screen then
        // opens the main screen at pager index 2, the wish-list tab per openWishListTab, and
        // finishes.
        grid.getChildAt(0).findViewById(R.id.add_to_wish_list).performClick();
        positive(activity, "AddToWishListDialog");
        positive(activity, "ConfirmAddWishListDialog");
        assertEquals("S", wishes().getItems().get(0).getSizeName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pager_index", 0));
        assertTrue(activity.isFinishing());
    }

    /** Waits for a dialog of the activity and taps its positive button. */
    private void positive(Activity activity, String tag) {
        // These dialogs live in the framework fragment manager, not the support one, hence the
        // cast to android.app.DialogFragment.
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        ((MaterialDialog) ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog())
                .getActionButton(DialogAction.POSITIVE).performClick();
    }

    private Activity openWishListTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealsActivity.class).putExtra("pager_index", 2);
        return Robolectric.buildActivity(DealsActivity.class, intent).setup().get();
    }

    @Test
    public void guestSeesTheSignInPlaceholder() {
        Activity activity = openWishListTab();
        waitUntil(() -> ProductTest.shows(activity, "Sign in to see your wish list"));
        activity.findViewById(R.id.wish_list_placeholder_sign_in).performClick();
        assertEquals(AuthorizationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsWishesByStockAndRemovesThem() {
        signIn();
        // Two entries are added on the server before the screen opens. The test expects one of
        // them, size M, in the active tab and the other, size L, in the sold tab.
        WishListApi.add("50012");
        WishListApi.add("50013");
        Activity activity = openWishListTab();
        waitUntil(() -> ProductTest.shows(activity, "Size: M"));
        Fragment tab = findTab(activity, WishListType.ACTIVE);
        RecyclerView active = tab.getView().findViewById(R.id.quick_list_view);
        assertEquals(1, active.getAdapter().getItemCount());
        assertTrue(ProductTest.shows(active, "Linen dress"));
        assertTrue(ProductTest.shows(active, "899 грн"));
        View sold = findTab(activity, WishListType.SOLD).getView();
        waitUntil(() -> ProductTest.shows(sold, "Size: L"));
        assertTrue(ProductTest.shows(sold, "Sold out"));

        // Tapping an active item opens the product card with ProductDetails for code 1001 as
        // data_1.
        active.getChildAt(0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1001, ((ProductDetails) product.getSerializableExtra("data_1")).getCode());

        active.getChildAt(0).findViewById(R.id.remove_from_wish_list).performClick();
        // The remove dialog is added to the tab's own child fragment manager, so it is looked up
        // there.
        waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag("RemoveFromWishListDialog") != null);
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) tab.getChildFragmentManager()
                .findFragmentByTag("RemoveFromWishListDialog")).getDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ProductTest.shows(activity, "Your wish list is empty"));
        // Only the active entry is removed, and the sold-out one remains on the server.
        assertEquals(1, wishes().getItems().size());
        assertEquals("the sold-out L stays", "L", wishes().getItems().get(0).getSizeName());
    }

    private static Fragment findTab(Activity activity, WishListType type) {
        // Walks every page fragment and its child fragments. A tab matches when its data_1
        // argument is the same enum constant, and the test fails if none matches.
        for (Fragment page : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (tab.getArguments() != null && tab.getArguments().getSerializable("data_1") == type) {
                    return tab;
                }
            }
        }
        throw new AssertionError("no wish list tab");
    }
}
