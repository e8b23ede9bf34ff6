package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvivia.R;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

/**
 * Simple notice dialog with a fixed title and caller-supplied text.
 */
public class BannerDialog extends DialogFragment {

    /**
     * Set only through show, so after recreation by the system it is null and the dialog shows no
     * content.
     */
    private String actionText;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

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

    public void show(Activity activity, String actionText) {
        this.actionText = actionText;
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

}
