/*
 * Shows contact details chosen by app locale: one layout for the KZ locale and the UA layout for
 * every other locale. The fragment itself is the button callback. Positive opens an email chooser
 * addressed to the R.string.mail address. Negative assembles a phone number and passes it to
 * AndroidUtils. The negative button is added only when PermissionDispatcher's phone permission
 * check returns true.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.permission.PermissionDispatcher;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.SiteHelper;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

@Deprecated
public class ContactsDialog extends DialogFragment implements MaterialDialog.ButtonCallback {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog;
        MaterialDialog.Builder builder;
        @LayoutRes
        int layoutId;
        // Any locale other than KZ falls through to the UA layout.
        switch (SiteHelper.getAppLocale()) {
            case KZ:
                layoutId = R.layout.dialog_contacts_kz;
                break;
            default:
                layoutId = R.layout.dialog_contacts_ua;
                break;

        }
        String phone = SiteHelper.getPhoneByLocale();
        builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.actionbar_8)
                .callback(this)
                .autoDismiss(true)
                .customView(layoutId, true);
        if (PermissionDispatcher.getInstance().isCheckPermissionsNotRationale(PermissionDispatcher.PHONE_PERMISSION)) {
            builder.negativeText(R.string.text_value_44);
        }
        builder.positiveText(R.string.text_value_201);
        dialog = builder.build();

        // The phone from SiteHelper.getPhoneByLocale replaces whatever text the chosen layout puts
        // in phone_company.
        TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.phone_company);
        textView.setText(phone);

        return dialog;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail)});
        emailIntent.setData(Uri.parse("mailto:"));
        Intent chooser = Intent.createChooser(emailIntent, getResources().getString(R.string.text_value_46));
        // The chooser is started only if some app resolves a mailto SENDTO intent, so
        // startActivity is never called with no handler.
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        String phone;
        // For KZ the number is the country-code resource followed by the local number; every other
        // locale uses ua_phone_2.
        switch (SiteHelper.getAppLocale()) {
            case KZ:
                phone = getString(R.string.kz_phone_code) + getString(R.string.kz_phone);
                break;
            default:
                phone = getString(R.string.ua_phone_2);
                break;

        }
        AndroidUtils.callToLeboutiaque(phone);
    }

}
