/*
 * Changes the password by checking the three fields on the device, packing them into a Bundle and
 * restarting the ID_CHANGE_PASS loader. That loader calls ProfileApi.changePassword off the main
 * thread. onLoadFinished then finishes the screen with a toast on success, or puts the server's
 * field errors onto the matching inputs. The nested loader keeps the LoaderManager and callbacks
 * so a retry restarts the same id with the same arguments and reports back here.
 */
package com.renvivia.view;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.Result;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AndroidUtils;

import java.util.Map;

/**
 * Changes the signed-in user's password: the current one, the new one and its repeat. Opened from
 * the profile menu and from the CHANGE_PASSWORD deep link.
 */
public class ChangePasswordActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Set in onCreate and read by onClick, isValidFields and handleErrors.
     */
    private TextInputEditText oldPassword;
    private TextInputEditText newPassword;
    private TextInputEditText confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.change_password);
        oldPassword = (TextInputEditText) findViewById(R.id.old_password);
        newPassword = (TextInputEditText) findViewById(R.id.new_password);
        confirmPassword = (TextInputEditText) findViewById(R.id.new_confirm_password);
        findViewById(R.id.change_password).setOnClickListener(this);
    }

    /**
     * The requested layout id is ignored; this screen always uses ac_change_password, which holds
     * the views looked up in onCreate.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_change_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items and does not call the base class, so none of its menu setup runs here.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password) {
            // The keyboard is hidden before validation, so it also closes when a field error is
            // about to be shown.
            AndroidUtils.hideKeyBoard(newPassword);
            if (isValidFields()) {
                // Written in the order new, repeat, current, which is the argument order of
                // ProfileApi.changePassword in the loader.
                Bundle bundle = new Bundle();
                bundle.putString("data_1", newPassword.getText().toString());
                bundle.putString("data_2", confirmPassword.getText().toString());
                bundle.putString("data_3", oldPassword.getText().toString());
                // restartLoader drops any earlier loader with this id, so a second tap sends the
                // text typed now; forceLoad starts the request at once.
                getSupportLoaderManager().restartLoader(LoaderHelper.ID_CHANGE_PASS, bundle, this).forceLoad();
            }
        }
    }

    /**
     * Stops at the first failing check, so with both the current and the new field empty only the
     * current one is marked; a mismatch is the one case that marks two fields.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(oldPassword.getText())) {
            oldPassword.setError(getString(R.string.text_value_161));
            return false;
        }
        if (TextUtils.isEmpty(newPassword.getText())) {
            newPassword.setError(getString(R.string.text_value_228));
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword.getText())) {
            confirmPassword.setError(getString(R.string.text_value_120));
            return false;
        }
        // Compared as String copies, so only the typed characters count.
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            newPassword.setError(getString(R.string.text_value_229));
            confirmPassword.setError(getString(R.string.text_value_229));
            return false;
        }
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // This screen creates only the change-password loader; any other id is left to the base
        // class.
        if (id == LoaderHelper.ID_CHANGE_PASS) {
            // The activity is passed as both owner and callbacks, so results and retries come back
            // to this class.
            return new ChangePassword(this, getSupportLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        if (loader.getId() == LoaderHelper.ID_CHANGE_PASS) {
            // Destroyed before the result is used, so the LoaderManager keeps no finished result
            // to hand over again.
            getSupportLoaderManager().destroyLoader(loader.getId());
            if (ErrorService.isNotError(result)) {
                showToastMessage(getString(R.string.text_value_350));
                // The return skips super.onLoadFinished, so on success the base class never sees
                // the result.
                finish();
                return;
            }
            // On failure the fields are marked first, and then the base class still receives the
            // result below.
            handleErrors(result);
        }
        super.onLoadFinished(loader, result);
    }

    /**
     * Shows the first server message of each known field on that field.
     */
    private void handleErrors(Result result) {
        // With no result or no error map, the fields keep whatever errors local validation set.
        if (result == null || result.getErrors() == null) {
            return;
        }
        Map<String, String[]> errors = result.getErrors();
        if (errors.containsKey("oldPassword")) {
            oldPassword.setError(errors.get("oldPassword")[0]);
        }
        if (errors.containsKey("password")) {
            newPassword.setError(errors.get("password")[0]);
        }
        if (errors.containsKey("passwordConfirm")) {
            confirmPassword.setError(errors.get("passwordConfirm")[0]);
        }
    }

    /**
     * "data_1" new password, "data_2" its repeat, "data_3" the current password.
     */
    private static class ChangePassword extends ProgressLoader {
        /**
         * Kept only so onRetry can restart the loader through the same manager and callbacks.
         */
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        ChangePassword(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Reuses the bundle that loadInBackground reads, so a retry sends the same three
            // passwords.
            loaderManager.restartLoader(LoaderHelper.ID_CHANGE_PASS, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            // Runs on the loader's background thread; the returned Result reaches onLoadFinished.
            return ProfileApi.changePassword(getBundle().getString("data_1"), getBundle().getString("data_2"),
                    getBundle().getString("data_3"));
        }
    }
}
