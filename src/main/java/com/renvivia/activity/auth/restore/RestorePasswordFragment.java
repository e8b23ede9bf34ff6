/*
 * Shows a password-restore form that sends the trimmed email to RestorePasswordPresenter and
 * switches into a confirmation state on success. The email is prefilled from the saved user, or
 * from AndroidUtils.getOwnerEmail when the saved user has none. The same button first submits the
 * request and, once isSent is true, pops the back stack instead.
 */
package com.renvivia.activity.auth.restore;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.PresenterBaseFragment;
import com.renvivia.data.app.AppPreference;
import com.renvivia.model.core.User;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.ProgressDialogUtil;
import com.renvivia.view.components.AuthErrorView;

public class RestorePasswordFragment extends PresenterBaseFragment<RestorePasswordPresenter> implements View.OnClickListener, IRestorePasswordView {

    private EditText emailEditText;
    private AuthErrorView errorView;
    private AppCompatButton restore;
    private TextView titleText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPresenter(new RestorePasswordPresenter(this));
        View view = inflater.inflate(R.layout.fr_restore_password, container, false);
        findViews(view);
        setupViews();

        return view;
    }

    private void findViews(View view) {
        emailEditText = view.findViewById(R.id.user_login);
        errorView = view.findViewById(R.id.authErrorView);
        restore = view.findViewById(R.id.restore_password);
        titleText = view.findViewById(R.id.titleText);
    }

    private void setupViews() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        restore.setOnClickListener(this);
        errorView.setup(false);
        User user = AppPreference.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            emailEditText.setText(user.getEmail());
        } else {
            emailEditText.setText(AndroidUtils.getOwnerEmail(getActivity()));
        }
    }

    /**
     * Set to true only in restoreSuccess and never reset, so after one success the button only
     * navigates back. It is a plain field, so a recreated fragment starts with it false.
     */
    private boolean isSent;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.restore_password) {
            if (!isSent) {
                AndroidUtils.hideKeyBoard(emailEditText);
                String email = emailEditText.getText().toString().trim();
                // Writes the trimmed email back to the field, so the confirmation title built from
                // the field shows the same address that was sent.
                emailEditText.setText(email);
                getPresenter().restorePass(email);
            } else {
                // getFragmentManager can return null when the fragment is not attached, which is
                // why it is checked here.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    }

    @Override
    public void restoreSuccess() {
        // Clears any earlier invalid-email styling and error before switching to the sent state.
        emailEditText.setBackgroundResource(R.drawable.edit_text_background);
        errorView.noError();
        setupSentView();
        isSent = true;
    }

    private void setupSentView() {
        // Reads the address from the field, which onClick already trimmed. INVISIBLE hides the
        // field but keeps its layout space.
        titleText.setText(getString(R.string.pass_sent) + " " + emailEditText.getText().toString());
        restore.setText(R.string.good);
        emailEditText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void restoreFailed(String error) {
        errorView.setError(error);
    }

    @Override
    public void emailNotValid() {
        // The error background stays until a later restoreSuccess resets it.
        emailEditText.setBackgroundResource(R.drawable.edit_text_error_background);
        errorView.setError(getString(R.string.email_not_valid));
    }

    @Override
    public void showProgress() {
        ProgressDialogUtil.showDialog(getActivity());
    }

    @Override
    public void hideProgress() {
        ProgressDialogUtil.hideProgressDialog();
    }
}
