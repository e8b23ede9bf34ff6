/*
 * Shows a list of information topics and opens the chosen one in RenviviaWebActivity. Selecting
 * entry 0 to 3 maps to one of four fixed static page templates. The chosen template is expanded by
 * UrlHelper.getFullUrl and sent with the tapped item's text as the title. The labels come from a
 * string array resource, so its order must match the switch indices. A single positive button
 * closes the dialog.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.renvivia.R;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.remote.services.UrlHelper;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.view.web.RenviviaWebActivity;

public class AboutInformationDialog extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog dialog;

        MaterialDialog.Builder builder;

        builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.text_value_287)
                .callback(new MaterialDialog.SimpleButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .autoDismiss(true)
                .items(R.array.array_16)
                .itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        String url = null;

                        // Any index outside 0 to 3 leaves url null, and the isEmpty check below
                        // then does nothing. This happens, for example, if the array gains a fifth
                        // entry.
                        switch (which) {

                            case 0:
                                url = "https://shop.example/api/{version}/{location}/static/mobile/payment";
                                break;
                            case 1:
                                url = "https://shop.example/api/{version}/{location}/static/mobile/delivery";
                                break;
                            case 2:
                                url = "https://shop.example/api/{version}/{location}/static/mobile/return";
                                break;
                            case 3:
                                url = "https://shop.example/api/{version}/{location}/static/mobile/guarantee";
                                break;

                        }
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), RenviviaWebActivity.class);
                            // The tapped row's text becomes the web screen's title, so label and
                            // page always match without a second lookup.
                            intent.putExtra(AppConst.KEY_TITLE, text);
                            // The template contains brace placeholders and is passed through
                            // UrlHelper.getFullUrl rather than opened as written.
                            intent.putExtra(AppConst.KEY_URL, UrlHelper.getFullUrl(url));
                            getActivity().startActivity(intent);
                        }

                    }

                })
                .positiveText(R.string.text_value_200);

        dialog = builder.build();

        return dialog;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

}
