/*
 * Lets a user set a new password after opening a SAVE_PASSWORD deep link. parseUri takes userId
 * and authToken from the link when the screen is created and again on each new intent. A tap on
 * the change-password button validates both fields and then runs SavePasswordUseCase with those
 * four values. A successful save shows a toast and closes the screen, while an error only shows a
 * toast so the user can try again. The use case is created in onCreate and disposed in onDestroy.
 */
package com.renvivia.activity.password;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.entity.TokenConfirmReg;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.domain.usecase.SavePasswordUseCase;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.ErrorUtil;

public class SavePasswordActivity extends SimpleActivity implements View.OnClickListener {

    private SavePasswordUseCase useCase;
    /**
     * Set only by parseUri from a SAVE_PASSWORD deep link, as is authToken. Without such a link
     * both stay null and are still passed into the request params.
     */
    private String userId;
    private String authToken;
    private TextInputEditText newPassword;
    private TextInputEditText confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newPassword = (TextInputEditText) findViewById(R.id.new_password);
        confirmPassword = (TextInputEditText) findViewById(R.id.new_confirm_password);
        findViewById(R.id.change_password).setOnClickListener(this);

        useCase = new SavePasswordUseCase(RepositoryProviders.getProfileRepository(), JobExecutor.getInstance(), UIThread.getInstance());
        // Runs after the use case exists and before the toolbar check. A malformed link calls
        // finish() here, but the rest of onCreate still runs.
        parseUri(getIntent());

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            // A layout without R.id.toolbar_actionbar stops the activity here, because the hidden
            // title and the up button are set on that toolbar.
            throw new RuntimeException("toolbar can't be null");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new deep link delivered to the running screen replaces userId and authToken before the
        // next submit.
        parseUri(intent);
    }

    @Override
    protected void onDestroy() {
        useCase.dispose();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout id a caller passes is ignored, so this activity always uses
        // ac_save_password.
        super.setContentView(R.layout.ac_save_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password) {
            // The keyboard is hidden on every tap, including taps where validation then fails.
            AndroidUtils.hideKeyBoard(newPassword);
            if (isValidFields()) {
                // The order userId, authToken, new password, confirmation must match the Params
                // constructor.
                SavePasswordUseCase.Params params = new SavePasswordUseCase.Params(userId, authToken, newPassword.getText().toString(),
                        confirmPassword.getText().toString());

                useCase.execute(new DefaultObserver<TokenConfirmReg>() {
                            @Override
                            public void onNext(TokenConfirmReg t) {
                                showToastMessage(getString(R.string.text_value_350));
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // ErrorUtil turns the failure into display text. The screen stays
                                // open with the fields filled in so the user can retry.
                                String error = ErrorUtil.handleResponseError(e);
                                showToastMessage(error);
                            }

                        }, params);
            }
        }
    }

    private void parseUri(Intent intent) {
        if (intent.hasExtra("PARAM_DEEP_LINK_TYPE")) {
            DeepLinkController.DeepLinkType deepLinkType = (DeepLinkController.DeepLinkType)
                    intent.getSerializableExtra("PARAM_DEEP_LINK_TYPE");
            Uri uri = Uri.parse(intent.getStringExtra("PARAM_DEEP_LINK_URI"));

            switch (deepLinkType) {
                case SAVE_PASSWORD:
                    // last path segment has the form "userId:authToken"
                    String array[] = uri.getLastPathSegment().split(":");
                    // A segment without exactly one colon gives a length other than 2 and closes
                    // the screen. For example, "42" gives one part and "a:b:c" gives three.
                    if (array.length == 2) {
                        userId = array[0];
                        authToken = array[1];
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    private boolean isValidFields() {
        // The checks run in order and stop at the first failure: both fields empty, then new
        // empty, then confirm empty, then a mismatch. For example, "abc" and "abd" pass the
        // emptiness checks, and both fields get text_value_229.
        if (TextUtils.isEmpty(newPassword.getText()) && TextUtils.isEmpty(confirmPassword.getText())) {
            newPassword.setError(getString(R.string.text_value_228));
            confirmPassword.setError(getString(R.string.text_value_120));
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

        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            newPassword.setError(getString(R.string.text_value_229));
            confirmPassword.setError(getString(R.string.text_value_229));
            return false;
        }

        return true;
    }
}
