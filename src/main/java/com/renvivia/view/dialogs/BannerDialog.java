/*
 * Shows a one-button dialog titled from R.string.hooray, with caller-supplied text as its body.
 * show stores the text before attaching the fragment. onSaveInstanceState writes the text to the
 * bundle, so onCreateDialog can restore it when the system recreates the dialog.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvivia.R;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public class BannerDialog extends DialogFragment {

    private static final String KEY_ACTION_TEXT = "actionText";

    /**
     * Set through show and kept in the saved state across recreation by the system.
     */
    private String actionText;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation the bundle is null and the field already holds the text from show.
        // After recreation the field starts empty, so the saved copy is read back.
        if (savedInstanceState != null) {
            actionText = savedInstanceState.getString(KEY_ACTION_TEXT);
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.hooray)
                .callback(new MaterialDialog.SimpleButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .autoDismiss(true)
                .content(actionText)
                .contentColorRes(R.color.text_gray1)
                .positiveText(R.string.text_value_200);

        return builder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ACTION_TEXT, actionText);
    }

    public void show(Activity activity, String actionText) {
        this.actionText = actionText;
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

}
