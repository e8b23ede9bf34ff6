/*
 * Drives the profile screens against the shop server: editing names and gender, confirming a
 * financial phone with a code the server issues, and changing e-mail and password. After each UI
 * action the tests wait for the server's state, read through profile(), or for the screen's
 * response. Checks that fail without any wait, such as an empty name, a malformed e-mail or
 * mismatched passwords, are made straight after the click. Checks that follow a wait, such as a
 * wrong password or code, are answered by the server.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivia.data.app.AppCache;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;
import com.renvivia.model.core.User;
import com.renvivia.view.ChangeEmailActivity;
import com.renvivia.view.ChangePasswordActivity;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.UserProfileActivity;
import com.renvivia.view.dialogs.materialdialogs.DialogAction;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J44-J47: profile, financial phone, e-mail and password. */
public class ProfileTest extends ShopTest {

    /**
     * Reads the signed-in user's profile from the server through ProfileApi, blocking on
     * getResult.
     */
    private User profile() {
        return (User) ProfileApi.getUserProfile().getResult();
    }

    @Test
    public void editProfileSavesNames() {
        signIn();
        // A paused DealsActivity is kept behind the profile screen so it can be resumed later to
        // check the side menu.
        ActivityController<DealsActivity> deals = Robolectric.buildActivity(DealsActivity.class).setup().pause();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        EditText first = activity.findViewById(R.id.user_fist_name);
        // The profile has loaded once the first-name field shows the server's "Anna".
        waitUntil(() -> first.getText().toString().equals("Anna"));
        // Robolectric's AbsSpinner.setSelection calls the listener at once (a device does so only after layout),
        // so fillLayout's setSelection(0) flips the gender; select it as a device shows it.
        ((Spinner) activity.findViewById(R.id.user_gender)).setSelection(1);
        // The save button starts disabled while nothing has been edited.
        assertFalse(activity.findViewById(R.id.saved_user_profile).isEnabled());
        first.setText("Hanna");
        activity.findViewById(R.id.saved_user_profile).performClick();
        waitUntil(() -> "Hanna".equals(profile().getName()));
        // Gender 1 is the value set through the spinner above, and the untouched last name stays
        // "Koval".
        assertEquals(1, profile().getGender());
        assertEquals("Koval", profile().getLastName());
        // back on the deals screen, the side menu shows the new name
        waitUntil(() -> AppCache.getInstance().isUpdateProfile());
        ListView menu = deals.resume().get().findViewById(R.id.left_drawer);
        assertEquals("Hanna Koval", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.user_name)).getText().toString());

        // An empty first name sets the text_value_161 error on the field, checked straight after
        // the click.
        first.setText("");
        activity.findViewById(R.id.saved_user_profile).performClick();
        assertEquals(activity.getString(R.string.text_value_161), first.getError().toString());
        // For this signed-in user the phone field is disabled, unlike the freshly registered user
        // in the next test.
        assertFalse(activity.findViewById(R.id.user_phone).isEnabled());

        // The menu items open the e-mail and password screens, which the shadow records as started
        // intents.
        shadowOf(activity).clickMenuItem(R.id.change_email);
        assertEquals(ChangeEmailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.change_password);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void financialPhoneIsConfirmedByCode() {
        BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().registration("olga@example.com", 1));
        // The generated password is read from the server's outbox, taking the third element of the
        // entry before the last.
        String password = server.outbox.get(server.outbox.size() - 2)[2];
        assertTrue(BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().login("olga@example.com", password)));
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TextView phone = activity.findViewById(R.id.user_phone);
        // A new user's phone field becomes enabled once the profile has loaded.
        waitUntil(phone::isEnabled);

        phone.setText("12345");
        activity.findViewById(R.id.saved_user_phone).performClick();
        waitUntil(() -> phone.getError() != null);
        assertEquals("Enter a valid phone number", phone.getError().toString());

        // A valid number opens the confirmation dialog; the server stores it as 380671112233, and
        // that form is used for lastCode below.
        phone.setText("0671112233");
        activity.findViewById(R.id.saved_user_phone).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView code = dialog.findViewById(R.id.confirm_phone_code);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // An empty code gives the same text_value_161 error as an empty name.
        assertEquals(activity.getString(R.string.text_value_161), code.getError().toString());
        code.setError(null); // typing clears it on a device; setText does not
        // Picks a code sure to be wrong: 1111 if the real code is 0000, and 0000 otherwise.
        code.setText("0000".equals(server.lastCode("380671112233")) ? "1111" : "0000");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> code.getError() != null && code.getError().toString().equals("Wrong code"));
        code.setError(null);
        // The correct code, taken from the server, closes the dialog and marks the phone
        // confirmed.
        code.setText(server.lastCode("380671112233"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertTrue(profile().isConfirmedPhone());
        assertEquals("380671112233", profile().getPhone());
        // Once the phone is confirmed the field becomes disabled.
        waitUntil(() -> !phone.isEnabled());
    }

    @Test
    public void changeEmail() {
        signIn();
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.new_email), password = activity.findViewById(R.id.password);
        email.setText("anna.k@example");
        // A malformed address is rejected straight after the click with email_not_valid, without a
        // wait.
        activity.findViewById(R.id.change_email).performClick();
        assertEquals(activity.getString(R.string.email_not_valid), email.getError().toString());
        email.setText("anna.k@example.com");
        password.setText("wrong1");
        activity.findViewById(R.id.change_email).performClick();
        // A wrong password is only known after the request, so the test waits for the field's
        // error.
        waitUntil(() -> password.getError() != null);
        assertEquals("Wrong password", password.getError().toString());
        password.setText("secret1");
        activity.findViewById(R.id.change_email).performClick();
        // A successful change finishes the activity, and the server then holds the new address.
        waitUntil(activity::isFinishing);
        assertEquals("anna.k@example.com", profile().getEmail());
    }

    @Test
    public void changePassword() {
        signIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText old = activity.findViewById(R.id.old_password), pwd = activity.findViewById(R.id.new_password),
                confirm = activity.findViewById(R.id.new_confirm_password);
        old.setText("secret1");
        pwd.setText("newpass1");
        confirm.setText("newpass2");
        // Mismatched new passwords are caught straight after the click with text_value_229.
        activity.findViewById(R.id.change_password).performClick();
        assertEquals(activity.getString(R.string.text_value_229), confirm.getError().toString());
        old.setText("secret9");
        confirm.setText("newpass1");
        activity.findViewById(R.id.change_password).performClick();
        // A wrong current password comes back from the server as an error on the old-password
        // field.
        waitUntil(() -> old.getError() != null);
        assertEquals("Wrong current password", old.getError().toString());
        old.setText("secret1");
        activity.findViewById(R.id.change_password).performClick();
        waitUntil(activity::isFinishing);
        // Logging in with the new password proves the server applied the change.
        assertTrue(BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().login("anna@example.com", "newpass1")));
    }
}
