/*
 * Shows one full-screen, non-cancelable progress overlay at a time, kept in a static field so any
 * caller can later hide it with hideProgressDialog(). showDialog() needs a thread with a Looper
 * because it creates a Handler, and its context must be an Activity because the back-key handler
 * casts it.
 */
package com.renvivia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.view.components.RenviviaRefreshLayout;

public class ProgressDialogUtil {

    private static Dialog dialog;

    /**
     * Replaces the static dialog each time; a previous one still showing is dismissed first.
     */
    public static void showDialog(final Context context) {
        hideProgressDialog();
        dialog = new Dialog(context, R.style.renviVia_FullScreenTransparentDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.transparent_progress_layer, null, false);
        RenviviaRefreshLayout progressBar = view.findViewById(R.id.progress);
        // The dpToPx result is cast to int and then halved with integer division; at a density of
        // 2, 50 dp gives 100 px and an offset of 50.
        int progressBarOffset = (int) AndroidUtils.dpToPx(RenviviaApp.getAppContext(), 50) / 2;
        progressBar.setProgressViewOffset(false, progressBarOffset, progressBarOffset);
        // Posting defers the refresh animation to a later message on this thread's looper instead
        // of starting it during setup.
        new Handler().post(() -> progressBar.setRefreshing(true));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideProgressDialog();
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
                // Returning true consumes the back key, so the dialog's own handling does not run;
                // the Activity is told instead, unless it is already finishing.
                return true;
            }
            return false;
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            // Only a dismiss that throws clears the field. After a normal dismiss the reference
            // stays, and isShowing() turns the next call into a no-op.
            dialog = null;
        }
    }
}
