/*
 * Deprecated loader base that covers the screen with a non-cancelable progress dialog holding a
 * spinner. Each show dismisses any earlier dialog first, so the loader keeps one dialog on screen.
 * The back key closes the dialog and passes the back press on to the activity.
 */
package com.renvivia.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.view.components.RenviviaRefreshLayout;

@Deprecated
public abstract class ProgressLoader extends CheckErrorLoader {

    private Dialog dialog;

    public ProgressLoader(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public ProgressLoader(BaseActivity activity, boolean ignoreTokenRequirement) {
        super(activity, null, ignoreTokenRequirement);
    }

    public ProgressLoader(
            BaseActivity activity,
            Bundle bundle,
            boolean ignoreTokenRequirement) {
        super(activity, bundle, ignoreTokenRequirement);
    }

    @Override
    protected void showProgressDialog() {

        // The dialog needs an activity context, so other contexts fail here before any dialog is
        // built.
        if (!(getContext() instanceof Activity))
            throw new IllegalStateException("context must be activity");

        hideProgressDialog();

        // A RuntimeException anywhere in this block ends the method with no new dialog shown.
        try {

            dialog = new Dialog(getContext(), R.style.renviVia_FullScreenTransparentDialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.transparent_progress_layer, null, false);

            RenviviaRefreshLayout refresh = (RenviviaRefreshLayout) view.findViewById(R.id.progress);

            // Half of 50dp in pixels, cast to int before dividing: at density 1.5 that is 75, then
            // 37.
            int progressOffset = (int) AndroidUtils.dpToPx(RenviviaApp.getAppContext(), 50) / 2;

            refresh.setProgressViewOffset(false, progressOffset, progressOffset);

            // Queued on handler, so refreshing starts later on that handler's thread rather than
            // inside this call.
            handler.post(() -> refresh.setRefreshing(true));

            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ProgressLoader loader = this;
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {

                // Other keys return false and reach the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    loader.hideProgressDialog();
                    Activity activity = (Activity) loader.getContext();

                    if (activity != null && !activity.isFinishing()) {
                        activity.onBackPressed();
                    }

                    return true;
                }

                return false;
            });

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            dialog.show();
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void hideProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (final Throwable t) {
            // If dismissing throws, the reference is dropped so later calls skip it; after a
            // normal dismiss it is kept, and isShowing then reports false.
            dialog = null;
        }
    }
}
