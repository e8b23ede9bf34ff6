/*
 * Drives the login screen. Credentials come from three sources: typed fields, a stored Smart Lock
 * credential, or the fingerprint dialog. Each is passed to LoginPresenter, whose callbacks on this
 * ILoginView show errors or complete the login. Facebook and Google logins run as separate
 * activities started for REQUEST_AUTHORIZATION and finish in onActivityResult. mLogin, mPassword
 * and fromFingerprint are set before each login and decide, in loginSuccess, where the credentials
 * are saved. A successful login opens the deals screen when the user came from onboarding, then
 * ends the host activity with RESULT_OK.
 */
package com.renvivia.activity.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.credentials.Credential;
import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.PresenterBaseFragment;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.activity.auth.IFromOnBoardingListener;
import com.renvivia.activity.auth.registration.RegistrationFragment;
import com.renvivia.activity.auth.restore.RestorePasswordFragment;
import com.renvivia.controllers.auth.ISmartLock;
import com.renvivia.controllers.auth.SmartLockController;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.app.AppPreference;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.model.core.User;
import com.renvivia.services.BasketManager;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.ErrorUtil;
import com.renvivia.utils.FingerprintUtil;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.FragmentUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.ProgressDialogUtil;
import com.renvivia.utils.SharedPreferencesUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.components.AuthErrorView;
import com.renvivia.view.components.PasswordEditText;
import com.renvivia.view.components.SocialAuthListener;
import com.renvivia.view.components.SocialAuthView;
import com.renvivia.view.components.android.RobotoTextView;
import com.renvivia.view.fragments.FingerprintDialogFragment;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class LoginFragment extends PresenterBaseFragment<LoginPresenter> implements ILoginView,
                                                                                    View.OnClickListener,
                                                                                    ISmartLock.SaveSmartLockListener, SocialAuthListener, FingerprintUtil.FingerprintLogin{
    private RobotoTextView restorePass;

    private TextInputEditText emailEditText;

    private PasswordEditText passwordEditText;

    private SocialAuthView socialAuthView;

    private AppCompatButton signUp;

    private AuthErrorView errorView;

    private AppCompatButton signIn;
    private IFromOnBoardingListener onBoardingListener;

    /**
     * These hold typed or fingerprint credentials, so loginSuccess() saves them; they are cleared for Smart
     * Lock logins so a stored credential is not saved again.
     */
    private String mLogin;
    private String mPassword;
    /**
     * Set only by fingerprintLogin and reset only by loginFailed. While it is true, a successful
     * login sends the fingerprint success event and saves through Smart Lock rather than
     * fingerprint storage.
     */
    private boolean fromFingerprint = false;
    /**
     * Non-null only after runFingerprint, which runs on API 23 and above. The same instance is
     * shown again by the password field icon and by onResume.
     */
    private FingerprintDialogFragment fingerprintDialogFragment;
    /**
     * Marks that onPause dismissed the fingerprint dialog, so that onResume shows it again.
     */
    private boolean autocanceled;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be an AuthorizationActivity or this cast throws. The listener
        // is needed by setupViews, which runs later in onCreateView.
        onBoardingListener = (AuthorizationActivity) getActivity();
    }

    @Override
    public void onDetach() {
        onBoardingListener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is created with each view. The login work subscribes on a
        // JobExecutor-backed scheduler and delivers results on the UI thread scheduler, so the
        // view callbacks can touch widgets.
        setPresenter(new LoginPresenter(this, Schedulers.from(JobExecutor.getInstance()),
         UIThread.getInstance().getScheduler()));
        View view = inflater.inflate(R.layout.fr_authorization, container, false);
        findViews(view);
        setupViews();
        return view;
    }

    private void findViews(View view) {
        restorePass = (RobotoTextView) view.findViewById(R.id.forgotPass);
        emailEditText = (TextInputEditText) view.findViewById(R.id.user_login);
        passwordEditText = (PasswordEditText) view.findViewById(R.id.passEditText);
        socialAuthView = (SocialAuthView) view.findViewById(R.id.socialAuthView);
        signUp = (AppCompatButton) view.findViewById(R.id.signUpButton);
        errorView = (AuthErrorView) view.findViewById(R.id.authErrorView);
        signIn = (AppCompatButton) view.findViewById(R.id.signInButton);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.skip, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.skip:
                openDeals();
                return true;
            default:
                return false;
        }
    }

    private void setupViews() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(!onBoardingListener.isFromOnBoarding());
        setHasOptionsMenu(onBoardingListener.isFromOnBoarding());
        restorePass.setOnClickListener(this);
        signUp.setOnClickListener(this);
        errorView.setup(true);
        socialAuthView.setupView(this, true);
        signIn.setOnClickListener(this);
        User user = AppPreference.getInstance().getUser();
        // The email is prefilled with the saved user's email, or with the device owner's email
        // when there is no user or the saved email is empty.
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            emailEditText.setText(user.getEmail());
        }else{
            emailEditText.setText(AndroidUtils.getOwnerEmail(getActivity()));
        }
        // The same test as in AuthorizationActivity.onCreate, so only one of the fingerprint
        // dialog or the Smart Lock request is started.
        if (Build.VERSION.SDK_INT < 23) {
            setupSmartLock();
        } else {
            if (FingerprintUtil.isShowFingerprintDialog(getActivity())) {
                runFingerprint();
            }else{
                setupSmartLock();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void runFingerprint() {
        FireBaseUtils.sendFingerprintAuthEvent();
        fingerprintDialogFragment = FingerprintDialogFragment.newInstance(this);
        fingerprintDialogFragment.show(getFragmentManager(), fingerprintDialogFragment.getTag());
        // Tapping the fingerprint icon in the password field reopens the same dialog instance and
        // logs two analytics events.
        passwordEditText.setFingerprint(view -> {
            if (fingerprintDialogFragment != null) {
                FireBaseUtils.sendFingerprintIconClickedEvent();
                FireBaseUtils.sendFingerprintAuthEvent();
                fingerprintDialogFragment.show(getFragmentManager(), fingerprintDialogFragment.getTag());
            }
        });
    }


    private void setupSmartLock() {
        // Registering as the save listener means a finished credential save, successful or not,
        // ends the screen through finishAuth.
        SmartLockController.getInstance(getActivity()).addSaveSmartLockListener(this);
        SmartLockController.getInstance(getActivity()).setCredentialSmartLockListener(new ISmartLock.CredentialSmartLockListener() {
            @Override
            public void handleCredential(@Nullable Credential credential) {
                // A null credential starts nothing, and the user types credentials instead.
                if (credential != null) {
                    mLogin = null;
                    mPassword= null;
                    login(credential.getId(), credential.getPassword());
                }
            }

            @Override
            public void onCancelableCredentialDialog() {
                // When the credential dialog is cancelled, the only visible effect is an internet
                // error if the check fails; onConnected does nothing. isRunning ties the check to
                // whether this fragment is resumed.
                AndroidUtils.checkInternetSync(new WeakReference<>(new AndroidUtils.IConnectionChecker() {
                    @Override
                    public void onError() {
                        errorView.setError(getString(R.string.internet_error));
                    }

                    @Override
                    public boolean isRunning() {
                        return isResumed();
                    }

                    @Override
                    public void onConnected() {
                    }
                }));

            }
        });
    }

    @Override
    public void onSavedCredential() {
        // Saving success and failure are handled the same way, because the login has already
        // succeeded by then.
        finishAuth();
    }

    @Override
    public void onFailSavedCredential() {
        finishAuth();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgotPass:
                // The restore screen goes onto the activity's back stack, so back pops to this
                // screen rather than finishing.
                FragmentUtils.addFragmentToBackStack(new RestorePasswordFragment(), getFragmentManager(), R.id.container);
                break;
            case R.id.signUpButton:
                if (onBoardingListener.isFromOnBoarding()) {
                    FireBaseUtils.sendOnBoardingSignUpGtm();
                }
                FragmentUtils.addFragmentToBackStack(RegistrationFragment.newInstance(), getFragmentManager(),
                                                     R.id.container);
                break;
            case R.id.signInButton:
                AndroidUtils.hideKeyBoard(emailEditText);
                // The email is trimmed but the password is passed exactly as typed. Both are
                // stored first so that loginSuccess can save them.
                mLogin = emailEditText.getText().toString().trim();
                mPassword = passwordEditText.getText();
                // Clears the error text and the error background left by the previous attempt.
                noErrors();
                login(mLogin, mPassword);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the Facebook and Google login activities. RESULT_OK repeats the success steps of
        // loginSuccess without saving credentials or starting the basket update. Any other result
        // shows the "fail" extra if one is present.
        if (requestCode == AppConst.REQUEST_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                FireBaseUtils.sendLoginGtm();
                AppCache.getInstance().setUpdateProfile(true);
                openDeals();
                finishAuth();
            } else if (data != null && data.hasExtra("fail")) {
                ((BaseActivity)getActivity()).onError(null, 0, data.getStringExtra("fail"));
            }
        }
    }

    private void login(@NonNull String email, @NonNull String password) {
        getPresenter().login(email, password);
    }

    private void finishAuth() {
        // Guarded because this may run after the fragment has detached.
        // DealsActivity.isNeedToRefresh is set so that the deals screen knows it must reload.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            DealsActivity.isNeedToRefresh = true;
            getActivity().finish();
        }
    }

    @Override
    public void loginSuccess() {
        sendLoginStatistic();
        noErrors();
        // Credentials are not saved after a Smart Lock login, because both fields are null after a
        // Smart Lock login.
        if (!TextUtils.isEmpty(mLogin) && !TextUtils.isEmpty(mPassword)) {
            // Below API 23 the credentials go to Smart Lock. From API 23 a typed login on a
            // fingerprint-capable device saves them for later fingerprint use. A fingerprint
            // login, or a device without fingerprint support, saves them to Smart Lock. For
            // example, on API 28 with fingerprint support a typed login calls saveFingerprintUser,
            // while a fingerprint login calls saveLoginPassword.
            if (Build.VERSION.SDK_INT < 23) {
                SmartLockController.getInstance(getActivity()).saveLoginPassword(mLogin, mPassword);
            } else {
                if (FingerprintUtil.isSupportFingerprint(getActivity()) && !fromFingerprint) {
                    SharedPreferencesUtils.saveFingerprintUser(mLogin, mPassword);
                } else {
                    SmartLockController.getInstance(getActivity()).saveLoginPassword(mLogin, mPassword);
                }
            }
        }
        if (fromFingerprint) {
            FireBaseUtils.sendSuccessFingerprintAuthEvent();
        }
        openDeals();
        finishAuth();
    }

    @Override
    public void noToken() {
        // Routed through loginFailed so that fromFingerprint is also reset.
        loginFailed(getString(R.string.token_error));
    }

    private void openDeals() {
        // Deals is started only in the onboarding flow. Otherwise nothing opens here, including
        // when skip is pressed.
        if (onBoardingListener.isFromOnBoarding()) {
            getActivity().startActivity(new Intent(getActivity(), DealsActivity.class));
        }
    }

    private void noErrors() {
        errorView.noError();
        emailEditText.setBackgroundResource(R.drawable.edit_text_background);
        emailEditText.setBackgroundResource(R.drawable.edit_text_background);
    }


    private void sendLoginStatistic() {
        FireBaseUtils.sendLoginGtm();
        AppCache.getInstance().setUpdateProfile(true);
        BasketManager.getInstance().startUpdateStatus();
    }

    @Override
    public void loginFailed(String message) {
        // Resetting the flag makes the next typed login save to fingerprint storage again.
        fromFingerprint = false;
        errorView.setError(message);
    }

    @Override
    public void emailNotValid() {
        // The red background stays until noErrors runs, on the next sign-in tap or on success.
        emailEditText.setBackgroundResource(R.drawable.edit_text_error_background);
        errorView.setError(getString(R.string.email_not_valid));
    }

    @Override
    public void onFacebookClicked() {
        // The social login starts only after the connectivity check passes. On failure, the error
        // dialog's retry runs this whole method again, including a new check.
        AndroidUtils.checkInternetSync(new WeakReference<>(new AndroidUtils.IConnectionChecker() {
            @Override
            public void onConnected() {
                AnalyticsHelper.sendSocialEvent(R.array.fb_author_social_event);
                Intent intent = IntentUtils.facebookLoginIntent(getActivity());
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }

            @Override
            public void onError() {
                ErrorUtil.showInternetError(getActivity(), () -> {
                    onFacebookClicked();
                });
            }

            @Override
            public boolean isRunning() {
                return isResumed();
            }
        }));
    }

    @Override
    public void onGoogleClicked() {
        // Same flow as onFacebookClicked, but with the Google intent and event. The result also
        // arrives in onActivityResult under REQUEST_AUTHORIZATION.
        AndroidUtils.checkInternetSync(new WeakReference<>(new AndroidUtils.IConnectionChecker() {
            @Override
            public void onConnected() {
                AnalyticsHelper.sendSocialEvent(R.array.g_author_social_event);
                Intent intent = IntentUtils.googleLoginIntent(getActivity());
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }

            @Override
            public void onError() {
                ErrorUtil.showInternetError(getActivity(), () -> onGoogleClicked());
            }

            @Override
            public boolean isRunning() {
                return isResumed();
            }
        }));
    }

    @Override
    public void showProgress() {
        // The progress dialog is held by a static utility, so hideProgress needs no reference to
        // it.
        ProgressDialogUtil.showDialog(getActivity());
    }

    @Override
    public void hideProgress() {
        ProgressDialogUtil.hideProgressDialog();
    }

    @Override
    public void fingerprintLogin(String login, String password) {
        // The flag and the fields are set before the login starts, so loginSuccess sees them and
        // saves through Smart Lock.
        fromFingerprint = true;
        mLogin = login;
        mPassword = password;
        login(login, password);
    }

    @Override
    public void passError(String error) {
      // A fingerprint error is shown like a failed login and also clears fromFingerprint.
      loginFailed(error);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed only if it is on screen. For example, a pause while it is open
        // dismisses it and sets autocanceled, and the next onResume shows it again and clears the
        // flag.
        if (fingerprintDialogFragment != null && fingerprintDialogFragment.isResumed()) {
            fingerprintDialogFragment.dismiss();
            autocanceled = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autocanceled && fingerprintDialogFragment != null) {
            fingerprintDialogFragment.show(getFragmentManager(), fingerprintDialogFragment.getTag());
            autocanceled = false;
        }
    }
}
