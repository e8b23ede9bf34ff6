/*
 * Builds a one-button about dialog whose body is an HTML-formatted string resource filled with the
 * installed package's version name and a build date in dd.MM.yy form. The version comes from
 * PackageManager and the date from AndroidUtils.getBuildDate. Both are read each time
 * onCreateDialog runs, so nothing is kept between recreations. show attaches the fragment with the
 * class's simple name as its tag.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;

import com.renvivia.R;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.TimeUtils;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

import java.util.Date;

public class AboutAppDialog extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog dialog;
        MaterialDialog.Builder builder = null;

        String version = "";
        String releaseDate = "";
        long buildDate;
        // Stays empty when the package lookup throws or when either value is null, so the dialog
        // then shows only its title and button.
        CharSequence textContent = "";

        PackageManager packageManager = getActivity().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionName;
            buildDate = AndroidUtils.getBuildDate();
            releaseDate = TimeUtils.DateToString("dd.MM.yy", new Date(buildDate));
            if ((version != null) && (releaseDate != null)) {
                // Both values are passed as format arguments of the string resource, version
                // first, and the formatted result is parsed as HTML.
                textContent = Html.fromHtml(getString(R.string.text_value_79, version, releaseDate));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.actionbar_9)
                .callback(new MaterialDialog.SimpleButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .autoDismiss(true)
                .content(textContent)
                .contentColorRes(R.color.text_gray1)
                .positiveText(R.string.text_value_200);

        dialog = builder.build();

        return dialog;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

}
