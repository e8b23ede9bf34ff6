/*
 * A loader of Result values that reacts to the result code whenever BaseLoader releases a result.
 * Codes 2 and 3 open a retry dialog with an internet or another error message, and 1 or any other
 * code closes it. The dialog appears only if the retry flag was set at construction. Its positive
 * button calls the subclass's onRetry, the negative opens Wi-Fi settings, and cancelling finishes
 * the activity.
 */
package com.renvivia.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.renvivia.R;
import com.renvivia.model.Result;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public abstract class CheckErrorLoader extends BaseLoader<Result> {
    private Dialog retryRequestDialog;
    private boolean isRetry;

    public CheckErrorLoader(Activity activity) {
        this(activity, null, false);
    }

    public CheckErrorLoader(Activity activity, boolean isRetry) {
        this(activity, null, isRetry);
    }

    public CheckErrorLoader(Activity activity, Bundle bundle, boolean isRetry) {
        super(activity, bundle);
        this.isRetry = isRetry;
    }

    @Override
    protected void onReleaseResources(Result data) {
        super.onReleaseResources(data);
        if (data != null) {
            switch (data.getCode()) {
                case 2:
                    showRetryRequestDialog(R.string.internet_error);
                    break;
                case 3:
                    showRetryRequestDialog(R.string.text_value_81);
                    break;
                case 1:
                default:
                    hideRetryRequestDialog();
                    break;
            }
        }
    }

    public abstract void onRetry();

    public void showRetryRequestDialog(int resId) {
        // Without the retry flag this returns at once, so no dialog appears for error codes.
        if (!isRetry) {
            return;
        }
        // Dismissing any earlier dialog keeps at most one on screen.
        hideRetryRequestDialog();
        retryRequestDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.text_value_217)
                .content(resId)
                .positiveText(R.string.text_value_216)
                .negativeText(R.string.text_value_215)
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        onRetry();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // With autoDismiss off, the dialog stays open while Wi-Fi settings are
                        // shown, so the user can come back and retry.
                        getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        ((Activity) getContext()).finish();
                    }
                })
                .cancelable(true)
                .autoDismiss(false)
                .build();
        // Touching outside does not close the dialog. The back key still cancels it, which
        // finishes the activity.
        retryRequestDialog.setCanceledOnTouchOutside(false);
        retryRequestDialog.show();
    }

    public void hideRetryRequestDialog() {
        // If dismiss throws, for example because the window is gone, the reference is dropped so
        // the next show starts fresh.
        try {
            if (retryRequestDialog != null && retryRequestDialog.isShowing()) {
                retryRequestDialog.dismiss();
            }
        } catch (Throwable ignore) {
            retryRequestDialog = null;
        }
    }
}
