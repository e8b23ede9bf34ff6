/*
 * Email change form. It validates input locally, then runs a ChangeEmail loader with the new email
 * and password. On success it shows a toast, sets RESULT_OK and finishes. On failure it puts the
 * server's per-field messages on the matching inputs. ChangeEmail passes the same Bundle again on
 * retry, so a retried request sends the same email and password.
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
import com.renvivia.utils.ValidationUtil;

import java.util.Map;

/**
 * Changes the signed-in user's e-mail, confirmed with the password. Started by the profile for
 * result (request 20); RESULT_OK means the e-mail was changed.
 */
public class ChangeEmailActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Field for the new address; its text is trimmed before it is sent.
     */
    private TextInputEditText email;
    /**
     * Password field; its text is sent exactly as typed.
     */
    private TextInputEditText password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.change_email);
        email = (TextInputEditText) findViewById(R.id.new_email);
        password = (TextInputEditText) findViewById(R.id.password);
        findViewById(R.id.change_email).setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the given id and always sets ac_change_email, so SimpleActivity's setup shows
        // this form.
        super.setContentView(R.layout.ac_change_email);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflation gives the screen an empty options menu.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_email) {
            // Hidden before validation, so error messages are not covered by the keyboard.
            AndroidUtils.hideKeyBoard(email);
            String newEmail = email.getText().toString().trim();
            // Checked first; when the email fails, the password is not checked and only one error
            // shows.
            if (!ValidationUtil.isEmailValid(newEmail)) {
                email.setError(getString(R.string.email_not_valid));
            } else if (TextUtils.isEmpty(password.getText())) {
                password.setError(getString(R.string.text_value_161));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("data_1", newEmail);
                bundle.putString("data_2", password.getText().toString());
                // restartLoader replaces any earlier request, so repeated taps start a fresh one.
                getSupportLoaderManager().restartLoader(LoaderHelper.ID_CHANGE_EMAIL, bundle, this).forceLoad();
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LoaderHelper.ID_CHANGE_EMAIL) {
            return new ChangeEmail(this, getSupportLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        if (loader.getId() == LoaderHelper.ID_CHANGE_EMAIL) {
            // Destroyed before the result is handled, so it is never delivered twice.
            getSupportLoaderManager().destroyLoader(loader.getId());
            if (ErrorService.isNotError(result)) {
                showToastMessage(getString(R.string.email_changed));
                setResult(RESULT_OK);
                finish();
                // Returns before super, so the base class never sees a successful change.
                return;
            }
            // Server validation errors map a field name to its messages; only the first message of
            // each is shown.
            if (result != null && result.getErrors() != null) {
                Map<String, String[]> errors = result.getErrors();
                if (errors.containsKey("email")) {
                    email.setError(errors.get("email")[0]);
                }
                if (errors.containsKey("password")) {
                    password.setError(errors.get("password")[0]);
                }
            }
        }
        // Reached by failed change results and by every other loader's result.
        super.onLoadFinished(loader, result);
    }

    /**
     * "data_1" the new e-mail, "data_2" the password.
     */
    private static class ChangeEmail extends ProgressLoader {
        /**
         * Kept so onRetry can restart the same loader id with the same callbacks.
         */
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        ChangeEmail(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Restarts with the same Bundle, so a retry sends the same email and password.
            loaderManager.restartLoader(LoaderHelper.ID_CHANGE_EMAIL, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            // Runs on the loader's background thread, so the blocking API call stays off the UI
            // thread.
            return ProfileApi.changeEmail(getBundle().getString("data_1"), getBundle().getString("data_2"));
        }
    }
}
