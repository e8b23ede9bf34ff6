/*
 * Asks the user to confirm one or more orders with a code sent by SMS. The CreateOrder from
 * newInstance supplies the phone, the order count for the title words and the orders string sent
 * to the server. While the fragment is resumed, a broadcast receiver reads incoming SMS and fills
 * in a four-digit code. The positive button checks the field and starts the ID_CONFIRM_ORDER
 * loader, whose result arrives in onLoadFinished: success dismisses the dialog and calls
 * onConfirmed. The negative button dismisses the dialog and calls onSkip.
 */
package com.renvivia.view.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.impl.OrderApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.services.ErrorService;
import com.renvivia.services.ReceiveSmsService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.StringUtils;
import com.renvivia.view.ConfirmationCallback;
import com.renvivia.view.components.material.MaterialEditText;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderConfirmDialog extends DialogFragment implements MaterialDialog.ButtonCallback,
        LoaderManager.LoaderCallbacks<Result> {

    public static OrderConfirmDialog newInstance(final CreateOrder order, ConfirmationCallback callback) {
        OrderConfirmDialog dialog = new OrderConfirmDialog();
        // A fragment callback is also kept as the target fragment, so that it, or else the host
        // activity, is found again when the fragment is recreated.
        dialog.callback = callback;
        if (callback instanceof Fragment) {
            dialog.setTargetFragment((Fragment) callback, 0);
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("data_1", order);
        dialog.setArguments(arguments);
        return dialog;
    }

    private MaterialEditText code;
    /**
     * Orders string sent as data_1 with the confirm request; it is set in onCreateDialog.
     */
    private String orders;
    private CreateOrder createOrder;
    /**
     * Not kept in the arguments, so it is null after recreation until onCreateDialog restores it.
     */
    private ConfirmationCallback callback;

    private ReceiveSmsService receiveSmsService = new ReceiveSmsService() {
        @Override
        public void onReceiveSMS(final String message) {
            if (getDialog() != null && getDialog().isShowing() && code != null) {
                // picks a standalone four-digit confirmation code out of the SMS text
                Matcher matcher = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)").matcher(message);
                if (matcher.find()) {
                    code.setText(matcher.group(1));
                }
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AnalyticsHelper.viewScreen(R.string.confirm_order);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on resume and unregistered on pause so the two calls stay
        // paired; unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(receiveSmsService, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiveSmsService);
    }

    @Override
    public void onNeutral(final MaterialDialog dialog) {

    }

    @Override
    public void onNegative(final MaterialDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        callback.onSkip();
    }

    @Override
    public void onLoadFinished(final Loader<Result> loader, final Result data) {
        // A failed result with code 401 sends the user to authorization for a result. Any other
        // failure shows its message over the dialog window, if the message is not empty.
        if (data != null && !ErrorService.isNotError(data)) {
            if (data.getCode() != 401) {
                if (!TextUtils.isEmpty(data.getMessage())) {
                    View view = getDialog().getWindow().getDecorView();
                    ((BaseActivity) getActivity()).showMessage(view, data.getMessage(), -1, 2);
                }
            } else {
                Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }
        }

        // For the confirmation loader, success closes the dialog and notifies the callback; a
        // failure not already reported above shows its message here.
        if (loader.getId() == LoaderHelper.ID_CONFIRM_ORDER) {
            if (ErrorService.isNotErrorWithResult(data)) {
                getDialog().dismiss();
                callback.onConfirmed();
            } else {
                if (data != null && ErrorService.isNotError(data) && !TextUtils.isEmpty(data.getMessage())) {
                    View view = getDialog().getWindow().getDecorView();
                    ((BaseActivity) getActivity()).showMessage(view, data.getMessage(), -1, 2);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<Result> loader) {
    }

    @Override
    public Loader<Result> onCreateLoader(final int id, final Bundle args) {
        switch (id) {
            case LoaderHelper.ID_CONFIRM_ORDER:
                return new ConfirmationOrder((BaseActivity) getActivity(), getLoaderManager(), this, args);
            default:
                // Any other id gets no loader.
                return null;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        createOrder = (CreateOrder) getArguments().getSerializable("data_1");
        // Restores the callback lost on recreation: the target fragment if one was set, otherwise
        // the host activity, which then has to implement ConfirmationCallback or the cast fails.
        if (callback == null) {
            callback = (ConfirmationCallback) (getTargetFragment() != null ? getTargetFragment() : getActivity());
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_order_confirm, null);
        code = (MaterialEditText) v.findViewById(R.id.confirm_code);
        TextView phone = (TextView) v.findViewById(R.id.user_phone);

        String[] array_10 = getResources().getStringArray(R.array.array_10);
        String[] array_9 = getResources().getStringArray(R.array.array_9);
        String[] array_11 = getResources().getStringArray(R.array.array_11);

        int onceOrder = createOrder.getConfirmationCountOrders();
        String once_1 = StringUtils.getNumEnding(onceOrder, array_10);
        String once_2 = StringUtils.getNumEnding(onceOrder, array_9);
        String once_3 = StringUtils.getNumEnding(onceOrder, array_11);

        // The field keeps the false form, which is sent to the server; the true form is used only
        // in the title text.
        orders = createOrder.getConfirmationOrders(false);
        String count = createOrder.getConfirmationOrders(true);

        // This local orders shadows the field and holds title text only.
        String orders = once_3 + " " + count;

        phone.setText(getString(R.string.text_value_156, once_2, createOrder.getPhoneFormatted()));
        String desc = getString(R.string.text_value_155, once_1, orders);

        // autoDismiss(false) keeps the dialog open after a button press, so an empty or wrong code
        // leaves it up. Dismissal happens in onNegative and on a confirmed result.
        return new MaterialDialog.Builder(getActivity())
                .title(desc)
                .customView(v, true)
                .positiveText(R.string.text_value_176)
                .negativeText(R.string.skip)
                .autoDismiss(false)
                .callback(this)
                .build();
    }

    @Override
    public void onPositive(final MaterialDialog dialog) {
        // An empty field gets an error hint. A non-empty field that fails isValidated does nothing
        // here.
        if (!TextUtils.isEmpty(code.getText())) {
            if (code.isValidated()) {
                Bundle arguments = new Bundle();
                arguments.putString("data_1", orders);
                arguments.putString("data_2", code.getText().toString());

                // restartLoader is used instead of initLoader, so each press sends a new request
                // with the current code; forceLoad starts it at once.
                getLoaderManager().restartLoader(LoaderHelper.ID_CONFIRM_ORDER, arguments, this).forceLoad();
            }
        } else {
            code.setError(getString(R.string.text_value_161));
        }
    }

    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction tr = activity.getSupportFragmentManager().beginTransaction();
            tr.add(this, getClass().getSimpleName());
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, but the addition is not kept if that saved state is later restored.
            tr.commitAllowingStateLoss();
        }
    }

    /**
     * Background loader for the confirm request. It keeps the manager and the callbacks so that
     * onRetry can run the same request again.
     */
    private static class ConfirmationOrder extends ProgressLoader {

        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        protected ConfirmationOrder(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle arguments) {
            super(activity, arguments, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // The retry reuses the original bundle, so it sends the same orders and code.
            loaderManager.restartLoader(LoaderHelper.ID_CONFIRM_ORDER, getBundle(), callbacks).forceLoad();
        }

        @Override
        public Result loadInBackground() {
            return OrderApi.confirmationOrder(getBundle().getString("data_1"), getBundle().getString("data_2"));
        }
    }
}
