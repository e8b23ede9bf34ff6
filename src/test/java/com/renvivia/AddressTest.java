/*
 * Robolectric tests that sign in, open the address list, the address form and the delivery-service
 * screen, and tap through them. They check both the views and the addresses the profile API
 * returns afterwards. Server replies and lookup suggestions arrive later, so each step waits with
 * waitUntil for the text or state it needs before asserting. Helpers tap popup menu rows by title,
 * walk view trees, fill the recipient fields and pick the first lookup suggestion.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.view.AddressActivitySimple;
import com.renvivia.view.CreateOrEditAddressActivity;
import com.renvivia.view.SelectDeliveryServiceActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** J48-J50: delivery addresses, the address form with city/street lookups, the delivery service. */
public class AddressTest extends ShopTest {

    @SuppressWarnings("unchecked")
    private static List<ExtAddress> addresses() {
        // Asks ProfileApi for the stored list, so assertions check what the server kept rather
        // than what the screen shows.
        return (List<ExtAddress>) ProfileApi.getAddresses().getResult();
    }

    @Test
    public void addressesListEditAndDelete() {
        signIn();
        AddressActivitySimple activity = Robolectric.buildActivity(AddressActivitySimple.class).setup().get();
        // Waits until the existing address is listed before using the screen.
        waitUntil(() -> OrdersTest.text(activity).contains("Khreshchatyk"));
        activity.findViewById(R.id.add_new_address).performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity consumes each one, so the following checks see only newer starts.
        assertEquals(CreateOrEditAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.action_more).performClick();
        menu(activity, R.string.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateOrEditAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the address under data_1, and its id must be that of the listed
        // address.
        assertEquals(201, ((ExtAddress) edit.getSerializableExtra("data_1")).getId());

        activity.findViewById(R.id.action_more).performClick();
        // This menu item opens a confirmation MaterialDialog, and clicking its positive button
        // confirms the deletion.
        menu(activity, R.string.text_value_182);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After deletion the screen shows its empty-list text, and the server list is empty.
        waitUntil(() -> OrdersTest.text(activity).contains(activity.getString(R.string.text_value_97)));
        assertTrue(addresses().isEmpty());
    }

    /** Taps the item with this title in the popup menu last shown. */
    private void menu(Activity activity, int title) {
        waitUntil(() -> true);
        // The shadow window manager lists the added windows in order; the last one is taken as the
        // popup that was just opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        // Compares each row's MenuItem title with the string resource and clicks the row that
        // matches; getChildAt(k) assumes the rows are attached from index 0.
        for (int k = 0; k < list.getCount(); k++) {
            if (((MenuItem) list.getItemAtPosition(k)).getTitle().equals(activity.getString(title))) {
                list.performItemClick(list.getChildAt(k), k, k);
            }
        }
    }

    /**
     * Depth-first search: returns the view itself if it has the type, otherwise the first match
     * among its descendants in child order, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            T found = find(((ViewGroup) view).getChildAt(k), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void createAddressWithCityAndStreetLookups() {
        signIn();
        CreateOrEditAddressActivity activity = Robolectric.buildActivity(CreateOrEditAddressActivity.class).setup().get();
        // Names are in Cyrillic; addressFormRules shows that a Latin first name is rejected.
        fillRecipient(activity, "Ганна", "Коваль");
        pick(activity, R.id.recipient_city, "Lviv");
        pick(activity, R.id.recipient_street, "Svob");
        EditText zip = activity.findViewById(R.id.recipient_post_index);
        // The postal code is filled in by the street pick, not typed.
        assertEquals("79000", zip.getText().toString());
        ((EditText) activity.findViewById(R.id.recipient_house)).setText("7");
        activity.findViewById(R.id.add_or_save_address).performClick();
        // Saving finishes the activity once accepted, and the result must be RESULT_OK.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Index 1 because the signed-in account already holds one address (addressFormRules sees a
        // size of 1), so the new one follows it.
        ExtAddress saved = addresses().get(1);
        assertEquals("Коваль", saved.getLastName());
        assertEquals("Svobody", saved.getStreet());
        assertEquals(2, saved.getCityCode());
        // The phone typed as 0671112233 is stored with the 380 prefix added.
        assertEquals("380671112233", saved.getPhone());
    }

    @Test
    public void addressFormRules() {
        signIn();
        CreateOrEditAddressActivity activity = Robolectric.buildActivity(CreateOrEditAddressActivity.class).setup().get();
        // Saving the empty form marks each of the four required fields with the same error string.
        activity.findViewById(R.id.add_or_save_address).performClick();
        String required = activity.getString(R.string.text_value_161);
        for (int id : new int[]{R.id.recipient_name, R.id.recipient_last_name, R.id.recipient_phone, R.id.recipient_city}) {
            assertEquals(required, String.valueOf(((TextView) activity.findViewById(id)).getError()));
        }
        // City text typed without picking a suggestion; the Latin first name fails first, with its
        // own error.
        fillRecipient(activity, "Anna", "Коваль");
        ((TextView) activity.findViewById(R.id.recipient_city)).setText("Lviv");
        activity.findViewById(R.id.add_or_save_address).performClick();
        assertEquals(activity.getString(R.string.text_value_213), String.valueOf(((TextView) activity.findViewById(R.id.recipient_name)).getError()));

        // With a valid name but the city still not picked, saving shows the text_value_237 message
        // instead.
        fillRecipient(activity, "Ганна", "Коваль");
        activity.findViewById(R.id.add_or_save_address).performClick();
        waitUntil(() -> OrdersTest.text(activity).contains(activity.getString(R.string.text_value_237)));

        // Once the city is picked, the missing street is reported, the form stays open and no
        // address is added.
        pick(activity, R.id.recipient_city, "Lviv");
        activity.findViewById(R.id.add_or_save_address).performClick();
        TextView street = activity.findViewById(R.id.recipient_street);
        waitUntil(() -> street.getError() != null);
        assertEquals("Fill in this field", street.getError().toString());
        assertFalse(activity.isFinishing());
        assertEquals(1, addresses().size());
    }

    private static void fillRecipient(Activity activity, String name, String lastName) {
        for (int id : new int[]{R.id.recipient_name, R.id.recipient_second_name, R.id.recipient_last_name, R.id.recipient_phone, R.id.recipient_city}) {
            ((TextView) activity.findViewById(id)).setError(null); // typing clears the error on a device
        }
        ((TextView) activity.findViewById(R.id.recipient_name)).setText(name);
        ((TextView) activity.findViewById(R.id.recipient_last_name)).setText(lastName);
        ((TextView) activity.findViewById(R.id.recipient_phone)).setText("0671112233");
    }

    /** Types into a lookup field, waits for the server's suggestions and taps the first. */
    private void pick(Activity activity, int id, String text) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.setText(text);
        waitUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        // Calls the field's item listener directly with position 0 and a null parent and view,
        // instead of tapping a dropdown row.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void selectDeliveryServiceWithOffice() {
        signIn();
        // data_1 carries an empty ActiveAddress to fill in, and data_2 the first stored address.
        Intent intent = new Intent().putExtra("data_1", new ActiveAddress()).putExtra("data_2", addresses().get(0));
        SelectDeliveryServiceActivity activity = Robolectric.buildActivity(SelectDeliveryServiceActivity.class, intent).setup().get();
        waitUntil(() -> OrdersTest.text(activity).contains("Post office"));
        activity.findViewById(R.id.select_delivery_service).performClick();
        // Confirming before any service is chosen opens the choice screen and keeps the activity
        // open.
        waitUntil(() -> OrdersTest.text(activity).contains(activity.getString(R.string.select_delivery_service)));
        assertFalse(activity.isFinishing());

        // Fragment index 1 is taken as the screen that lists the delivery services.
        Fragment self = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(1);
        ListView list = self.getView().findViewById(R.id.delivery_services);
        // Choosing the first service and confirming again finishes the activity with delivery
        // method, office and address codes in the result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.select_delivery_service).performClick();
        assertTrue(activity.isFinishing());
        ActiveAddress chosen = (ActiveAddress) shadowOf(activity).getResultIntent().getSerializableExtra("data_1");
        assertEquals(2L, chosen.getDeliveryMethodCode().longValue());
        assertEquals(11L, chosen.getDeliveryOfficeCode().longValue());
        assertEquals(201L, chosen.getAddressId().longValue());
    }

    @Test
    public void deliveryServicesStayListedAfterRotation() {
        signIn();
        Intent intent = new Intent().putExtra("data_1", new ActiveAddress()).putExtra("data_2", addresses().get(0));
        ActivityController<SelectDeliveryServiceActivity> controller = Robolectric.buildActivity(SelectDeliveryServiceActivity.class, intent).setup();
        waitUntil(() -> OrdersTest.text(controller.get()).contains("Post office"));
        // recreate() tears down and rebuilds the activity as a configuration change does; both the
        // courier page and the post-office page must still be listed.
        controller.recreate();
        waitUntil(() -> OrdersTest.text(controller.get()).contains("Courier –"));
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> OrdersTest.text(controller.get()).contains("Post office"));
    }
}
