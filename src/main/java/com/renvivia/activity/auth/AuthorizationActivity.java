/*
 * Hosts the login flow. It reads whether the screen was opened from onboarding, puts the login
 * fragment in the container and, unless a fingerprint dialog will be offered, connects the shared
 * Smart Lock controller so that a stored credential is requested once Google's API client
 * connects. The fragment reads the onboarding flag back through IFromOnBoardingListener. Activity
 * results and destruction are passed on to the same controller. The back button and the toolbar up
 * arrow share one path, which pops stacked fragments before it finishes the activity.
 */
package com.renvivia.activity.auth;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.api.GoogleApiClient;
import com.renvivia.R;
import com.renvivia.activity.LocalizedActivity;
import com.renvivia.activity.auth.login.LoginFragment;
import com.renvivia.controllers.auth.ISmartLock;
import com.renvivia.controllers.auth.SmartLockController;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FingerprintUtil;

public class AuthorizationActivity extends LocalizedActivity implements ISmartLock.SaveSmartLockListener,
                                                                        IFromOnBoardingListener{
    public static final String FROM_ON_BOARDING = "from_on_boarding";

    Toolbar toolbar;

    private boolean isFromOnBoarding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_authorization);
        AnalyticsHelper.viewScreen(R.string.authorization);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            throw new RuntimeException("toolbar can't be null");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isFromOnBoarding = false;
        // getBoolean returns false when the key is missing, so only callers that put true under
        // FROM_ON_BOARDING turn on the onboarding behaviour.
        if(getIntent()!=null&&getIntent().getExtras()!=null)
            isFromOnBoarding = getIntent().getExtras().getBoolean(FROM_ON_BOARDING);

        Fragment fragment = LoginFragment.newInstance();
        // The login fragment itself is pushed onto the back stack, so the entry count is 1 while
        // it is the only screen; back() relies on this count.
        getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getTag()).replace(R.id.container,
                fragment).commit();
        // Below API 23 Smart Lock always starts. On newer devices it starts only when the
        // fingerprint dialog will not be shown, which matches the choice in
        // LoginFragment.setupViews.
        if (Build.VERSION.SDK_INT < 23) {
            setupViewPager();
        } else {
            if (!FingerprintUtil.isShowFingerprintDialog(this)) {
                setupViewPager();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The controller is fetched through getInstance on every call and is told about
        // destruction before the activity's own teardown runs.
        SmartLockController.getInstance(this).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to the Smart Lock controller after the default dispatch, which
        // hands results of the fragment's own requests to that fragment.
        SmartLockController.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_authorization);
    }

    private void setupViewPager() {
        SmartLockController.getInstance(this).onCreate();
        SmartLockController.getInstance(this).setConnectionCallback(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // A credential is requested only after the client reports that it is connected.
                SmartLockController.getInstance(AuthorizationActivity.this).requestCredential(false);
            }

            @Override
            public void onConnectionSuspended(int i) {
                // On suspension the callback is cleared, so it no longer triggers a credential
                // request, and any open Smart Lock dialog is hidden.
                SmartLockController.getInstance(AuthorizationActivity.this).setConnectionCallback(null);
                SmartLockController.getInstance(AuthorizationActivity.this).hideDialog();
            }
        });
        SmartLockController.getInstance(this).connect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything still lets the menu show, so the fragment's
        // skip item can appear.
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void back() {
        // A count of 1 means only the login fragment is stacked, and popping it would leave the
        // container empty, so the activity finishes instead. For example, after registration is
        // opened the count is 2, so back pops to the login screen.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            super.onBackPressed();
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSavedCredential() {
        // The outcome of saving does not change the result: both success and failure finish with
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailSavedCredential() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean isFromOnBoarding() {
        return isFromOnBoarding;
    }
}
