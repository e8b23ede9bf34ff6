/*
 * Shows the sign-up form, sends the trimmed email and a gender code to RegistrationPresenter, and
 * reacts to its answers through IRegistrationView. A successful email sign-up shows a dialog whose
 * button and cancel both lead to openDeals. openDeals may start DealsActivity when the host says
 * the user came from onboarding, then finishes the host with RESULT_OK. Social sign-up first
 * checks the connection, then starts a login activity for a result, and onActivityResult closes
 * the flow the same way on success. The presenter is created in onCreateView, so the click
 * handlers depend on the view having been built first.
 */
package com.renvivia.activity.auth.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.PresenterBaseFragment;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.activity.auth.IFromOnBoardingListener;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.AppConst;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.ErrorUtil;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.ProgressDialogUtil;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.components.AuthErrorView;
import com.renvivia.view.components.SocialAuthListener;
import com.renvivia.view.components.SocialAuthView;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;

public class RegistrationFragment extends PresenterBaseFragment<RegistrationPresenter> implements IRegistrationView, View.OnClickListener, SocialAuthListener {

    private EditText emailEditText;
    private AuthErrorView errorView;
    private SocialAuthView socialAuthView;
    private AppCompatButton registrationButton;
    /**
     * Only this radio button is read, so when it is unchecked the male code is sent, and having
     * neither option selected also counts as male.
     */
    private RadioButton female;

    /**
     * Set from the host activity in onAttach, and read by openDeals to decide whether to start
     * DealsActivity.
     */
    private IFromOnBoardingListener onBoardingListener;

    /**
     * Passes an empty argument bundle, and nothing in this class reads arguments.
     */
    public static RegistrationFragment newInstance() {
        Bundle args = new Bundle();

        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to AuthorizationActivity, so attaching this fragment to any other
        // activity throws ClassCastException here.
        onBoardingListener = (AuthorizationActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter, with its own use case, is made each time the view is inflated.
        setPresenter(new RegistrationPresenter(this));
        View view = inflater.inflate(R.layout.fr_registration, container, false);

        findViews(view);
        setupViews();

        return view;
    }

    private void findViews(View view) {
        emailEditText = view.findViewById(R.id.user_login);
        // Prefills the field with whatever AndroidUtils.getOwnerEmail returns for the host
        // activity, and the user can still edit it.
        emailEditText.setText(AndroidUtils.getOwnerEmail(getActivity()));
        errorView = view.findViewById(R.id.authErrorView);
        socialAuthView = view.findViewById(R.id.socialAuthView);
        registrationButton = view.findViewById(R.id.registration);
        female = view.findViewById(R.id.femaleRadio);
    }

    private void setupViews() {
        // Requires the host to be an AppCompatActivity that has a support action bar, because the
        // next line calls it without a null check.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        registrationButton.setOnClickListener(this);
        // Passes this fragment as the SocialAuthListener that receives onFacebookClicked and
        // onGoogleClicked.
        socialAuthView.setupView(this, false);
        errorView.setup(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code used for social login
        if (requestCode == AppConst.REQUEST_AUTHORIZATION) {
            // On success the sign-up event is sent with the returned intent, the cache is flagged
            // through setUpdateProfile, and the flow closes like an email sign-up. Any other
            // result shows an error through BaseActivity only when the returned intent carries a
            // fail extra, so a plain cancel does nothing.
            if (resultCode == Activity.RESULT_OK) {
                FireBaseUtils.sendSignUpGtm(data);
                AppCache.getInstance().setUpdateProfile(true);
                openDeals();
            } else if (data != null && data.hasExtra("fail")) {
                ((BaseActivity) getActivity()).onError(null, 0, data.getStringExtra("fail"));
            }
        }
    }

    @Override
    public void registrationSuccess() {
        // Email sign-up sends its analytics event with the app name, while social sign-up passes
        // the result intent instead.
        FireBaseUtils.sendSignUpGtm(getString(R.string.app_name));
        // The positive button and a cancel such as Back both call openDeals, so either way out of
        // the dialog finishes the host activity.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.text_value_172)
                .content(R.string.go_to_your_email)
                .positiveText(R.string.text_value_200)
                .autoDismiss(true)
                .cancelListener(dialog1 -> openDeals())
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(@NonNull MaterialDialog dialog) {
                        openDeals();
                    }
                }).build();

        // An outside tap cannot cancel the dialog, which leaves the two paths above as the ways to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Starts DealsActivity only when the host reports that the user came from onboarding. In every
     * case the host then finishes with RESULT_OK, so a caller that started it for a result
     * receives success.
     */
    private void openDeals() {
        if (onBoardingListener.isFromOnBoarding()) {
            startActivity(new Intent(getActivity(), DealsActivity.class));
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void registrationFailed(String error) {
        // Shows the message that the presenter has already turned into text with ErrorUtil.
        errorView.setError(error);
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed before it is sent, and a bad address comes back through
        // emailNotValid rather than being checked here.
        if (v.getId() == R.id.registration) {
            // gender: 1 = female, 2 = male
            if (female.isChecked()) {
                getPresenter().registration(emailEditText.getText().toString().trim(), 1);
            } else {
                getPresenter().registration(emailEditText.getText().toString().trim(), 2);
            }
        }
    }

    @Override
    public void emailNotValid() {
        // The error background is not reset in this class, since a success closes the screen.
        emailEditText.setBackgroundResource(R.drawable.edit_text_error_background);
        errorView.setError(getString(R.string.email_not_valid));
    }

    @Override
    public void onFacebookClicked() {
        // Checks connectivity first. Only when connected is the analytics event sent and the
        // Facebook login activity started with REQUEST_AUTHORIZATION, and its result arrives in
        // onActivityResult.
        AndroidUtils.checkInternetSync(new WeakReference<>(new AndroidUtils.IConnectionChecker() {
            @Override
            public void onConnected() {
                AnalyticsHelper.sendSocialEvent(R.array.fb_reg_social_event);
                Intent intent = IntentUtils.facebookLoginIntent(getActivity());
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }

            @Override
            public void onError() {
                // The retry action calls onFacebookClicked again, which runs a new connectivity
                // check.
                ErrorUtil.showInternetError(getActivity(), () -> onFacebookClicked());
            }

            @Override
            public boolean isRunning() {
                // Tells the connectivity check whether the fragment is still resumed.
                return isResumed();
            }
        }));
    }

    @Override
    public void onGoogleClicked() {
        // Follows the same flow as onFacebookClicked, but with the Google analytics event and
        // login intent.
        AndroidUtils.checkInternetSync(new WeakReference<>(new AndroidUtils.IConnectionChecker() {
            @Override
            public void onConnected() {
                AnalyticsHelper.sendSocialEvent(R.array.g_reg_social_event);
                Intent intent = IntentUtils.googleLoginIntent(getActivity());
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }

            @Override
            public void onError() {
                // Retrying runs onGoogleClicked again from the connectivity check.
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
        // Progress uses a shared dialog helper, and hideProgress closes it without needing the
        // activity.
        ProgressDialogUtil.showDialog(getActivity());
    }

    @Override
    public void hideProgress() {
        ProgressDialogUtil.hideProgressDialog();
    }
}
