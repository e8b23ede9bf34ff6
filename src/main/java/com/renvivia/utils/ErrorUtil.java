/*
 * Turns request errors into user-facing messages, and shows a retry dialog for lost connections.
 */
package com.renvivia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.Gson;
import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.device.ConverterUtils;
import com.renvivia.domain.entity.BaseResponse;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class ErrorUtil {

    /**
     * An unknown host gives the internet-error text. An HttpException's error body is parsed as a
     * BaseResponse and its message is returned. An IOException while reading the body gives the
     * server-error text. Any other failure, including an error that is not an HttpException, falls
     * back to the throwable's own message.
     */
    public static String handleResponseError(Throwable error) {
        String errorMessage = "";
        if (error instanceof UnknownHostException) {
            errorMessage = RenviviaApp.getAppContext().getString(R.string.internet_error);
        } else {
            try {
                HttpException throwable = (HttpException) error;
                retrofit2.Response<?> response = throwable.response();
                ResponseBody errorBody = response.errorBody();
                Gson gson = ConverterUtils.getGSON();
                BaseResponse baseResponse = gson.fromJson(errorBody.string(), BaseResponse.class);
                errorMessage = baseResponse.getMessage();
            } catch (IOException e) {
                errorMessage = RenviviaApp.getAppContext().getString(R.string.server_error);
            } catch (Exception e) {
                errorMessage = error.getMessage();
            }
        }
        return errorMessage;
    }

    /**
     * With autoDismiss off, the dialog stays open after Wi-Fi settings are opened. Only the retry
     * button, the back key or a cancel closes it. Touches outside the dialog are ignored.
     */
    public static void showInternetError(Context context, OnRetryClickListener callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.text_value_217)
                .content(R.string.internet_error)
                .positiveText(R.string.text_value_216)
                .negativeText(R.string.text_value_215)
                .callback(new MaterialDialog.SimpleButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // The dialog is dismissed before the retry callback runs.
                        materialDialog.dismiss();
                        callback.onRetryClicked();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .cancelListener(DialogInterface::dismiss)
                .cancelable(true)
                .autoDismiss(false)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Callback run when the user picks retry in the internet-error dialog.
     */
    public interface OnRetryClickListener {
        void onRetryClicked();
    }

}
