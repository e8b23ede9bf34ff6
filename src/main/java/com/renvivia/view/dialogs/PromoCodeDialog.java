/*
 * Collects a promo code in a single-field dialog and hands the field to a listener. The caller
 * sets the listener through setEnterPromoCodeListener, and onDetach clears it, so it is held only
 * while the fragment is attached and is absent after recreation. The buttons do not close the
 * dialog automatically; each handler dismisses it itself.
 */
package com.renvivia.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivia.R;
import com.renvivia.view.components.material.MaterialEditText;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

@Deprecated
public class PromoCodeDialog extends DialogFragment implements MaterialDialog.ButtonCallback {

    public static PromoCodeDialog newInstance() {
        return new PromoCodeDialog();
    }

    private View.OnClickListener enterPromoCodeListener;
    private MaterialEditText promoCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_promo_code, null);
        promoCode = (MaterialEditText) v.findViewById(R.id.promo_code);

        return new MaterialDialog.Builder(getActivity())
                .autoDismiss(false)
                .title(R.string.text_value_284)
                .customView(v, true)
                .positiveText(R.string.text_value_69)
                .negativeText(R.string.text_value_145)
                .callback(this)
                .build();
    }

    @Override public void onPositive(MaterialDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (enterPromoCodeListener != null) {
            // The listener receives the MaterialEditText itself as the clicked view and reads the
            // code from it; the dialog has already been dismissed at this point.
            enterPromoCodeListener.onClick(promoCode);
        }
    }

    @Override public void onNeutral(MaterialDialog dialog) {

    }

    @Override public void onNegative(MaterialDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the caller's listener after it detaches.
        enterPromoCodeListener = null;
    }

    public void show(FragmentActivity activity) {
        FragmentTransaction tr = activity.getSupportFragmentManager().beginTransaction();
        tr.add(this, getClass().getSimpleName());
        // commitAllowingStateLoss adds the dialog even after state is saved. Unlike
        // OrderConfirmDialog.show, this method does not check for a finishing activity.
        tr.commitAllowingStateLoss();
    }

    public void setEnterPromoCodeListener(View.OnClickListener enterPromoCodeListener) {
        this.enterPromoCodeListener = enterPromoCodeListener;
    }
}
