/*
 * Dialog that checks a fingerprint and, on success, logs in as a saved user picked in a spinner.
 * onCreateView builds the view, loads the saved users with the first one as the default, and
 * starts FingerprintUtil listening with an inner callback; onDestroy stops it. Callback events
 * drive the icon and status text: help and failed events show a warning that reverts after
 * ERROR_TIMEOUT_MILLIS, and an error also dismisses the dialog after that delay. On success a
 * confirmation shows, then after SUCCESS_DELAY_MILLIS the chosen user's stored password is decoded
 * with the authenticated cipher and the login listener gets either the credentials or an error.
 */
package com.renvivia.view.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.renvivia.R;
import com.renvivia.domain.entity.FingerprintUser;
import com.renvivia.utils.FingerprintUtil;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.SharedPreferencesUtils;
import com.renvivia.view.adapters.FingerprintUserAdapter;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Both values are milliseconds; the error timeout serves both for restoring the hint and for
     * dismissing after an error.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;
    private AppCompatImageView icon;
    private AppCompatTextView sensorText;
    private FingerprintUtil.FingerprintLogin loginListener;
    private Spinner spinner;
    private FingerprintUser currentUser;


    /**
     * The listener is held only in a field; the arguments bundle stays empty.
     */
    public static FingerprintDialogFragment newInstance(FingerprintUtil.FingerprintLogin loginListener) {
        FingerprintDialogFragment fingerFragment = new FingerprintDialogFragment();
        fingerFragment.loginListener = loginListener;
        Bundle args = new Bundle();
        fingerFragment.setArguments(args);
        return fingerFragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside do not cancel, so the dialog closes only through authentication or the
        // password button.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_fingerprint_dialog,container,false);
        setupView(view);
        FingerprintUtil.startListening(getContext(),new FingerprintCallback());
        return view;
    }

    private void setupView(View view) {
        icon = (AppCompatImageView) view.findViewById(R.id.fingerprintIcon);
        sensorText = (AppCompatTextView) view.findViewById(R.id.fingerprintStatus);
        spinner = (Spinner) view.findViewById(R.id.accountSpinner);
        spinner.setOnItemSelectedListener(this);
        // The first saved user is the default until the spinner reports a selection.
        List<FingerprintUser> userList = SharedPreferencesUtils.getUsers();
        currentUser = userList.get(0);

        spinner.setAdapter(new FingerprintUserAdapter(getActivity(),userList));
        spinner.setVisibility(View.VISIBLE);

        FingerprintDialogFragment instance = this;
        ((AppCompatButton)view.findViewById(R.id.usePassButton)).setOnClickListener(v->{
            // Sends the cancel event and closes the dialog; listening is stopped later in
            // onDestroy.
            FireBaseUtils.sendCancelFingerprintAuthEvent();
            instance.dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the startListening call in onCreateView.
        FingerprintUtil.stopListening();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback{

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            showError(errString);
            icon.postDelayed(FingerprintDialogFragment.this::dismiss,ERROR_TIMEOUT_MILLIS);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            showError(helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            showError(getString(R.string.fingerprint_not_valid));
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Removes a pending reset so an earlier error cannot overwrite the success state.
            sensorText.removeCallbacks(mResetErrorTextRunnable);
            icon.setImageResource(R.drawable.ic_fingerprint_success);
            sensorText.setTextColor(sensorText.getResources().getColor(R.color.success_color, null));
            sensorText.setText(sensorText.getResources().getString(R.string.fingerprint_success));
            // The delay keeps the success state visible. pass stays null when the result has no
            // cipher, which leads to the error branch.
            icon.postDelayed(()-> {
                String name = currentUser.getLogin();
                String pass = null;
                if(result != null && result.getCryptoObject()!=null && result.getCryptoObject().getCipher() != null){
                    pass = FingerprintUtil.decode(currentUser.getEncodedPass(),result.getCryptoObject().getCipher());
                }

                if(!RenviviaTextUtils.isEmpty(pass)){
                    loginListener.fingerprintLogin(name,pass);
                } else {
                    // An empty or undecodable password removes the saved user, so it is not
                    // offered again.
                    loginListener.passError(getString(R.string.no_fingerprint_pass));
                    SharedPreferencesUtils.deleteUser(currentUser);
                }

                dismiss();
            },SUCCESS_DELAY_MILLIS);
        }
    }

    /**
     * Restores the hint colour, hint text and default icon after an error.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            sensorText.setTextColor(sensorText.getResources().getColor(R.color.hint_color, null));
            sensorText.setText(sensorText.getResources().getString(R.string.fingerprint_hint));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    private void showError(CharSequence error) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        sensorText.setText(error);
        sensorText.setTextColor(sensorText.getResources().getColor(R.color.warning_color, null));
        // Removing before posting restarts the timeout, so errors at 0 ms and 1000 ms reset the
        // view at 2600 ms.
        sensorText.removeCallbacks(mResetErrorTextRunnable);
        sensorText.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The user is read from the spinner's adapter by position and used at the next successful
        // authentication.
        FingerprintUser selectedUser = (FingerprintUser) spinner.getAdapter().getItem(i);
        currentUser = selectedUser;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
