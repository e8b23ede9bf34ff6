/*
 * Confirms that a product was added to the wish list and offers to open the list. It shows the
 * brand, name and size from a ProductWish passed under "data_1". The positive button calls the
 * listener set through setRedirectToWishListListener, while the negative button only closes the
 * dialog. Tapping outside also cancels it.
 */
package com.renvivia.view.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.ProductWish;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public class ConfirmAddWishListDialog extends DialogFragment {

    public interface RedirectToWishListListener {
        void onRedirectToWishList();
    }

    public static ConfirmAddWishListDialog newInstance(@NonNull ProductWish wish) {
        ConfirmAddWishListDialog dialog = new ConfirmAddWishListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_1", wish);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Not kept in arguments, so after recreation it is null and the positive button only
     * dismisses.
     */
    private RedirectToWishListListener redirectToWishListListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ProductWish wish = (ProductWish) getArguments().getSerializable("data_1");

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.dialog_added_to_wish_list, null, false);

        MaterialDialog dialog;
        MaterialDialog.Builder builder;

        builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.text_value_332)
                .customView(view, true)
                .callback(new MaterialDialog.SimpleButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The listener is notified before dismiss. With no listener set, the
                        // button just closes the dialog.
                        if (redirectToWishListListener != null)
                            redirectToWishListListener.onRedirectToWishList();
                        dialog.dismiss();
                    }

                })
                .autoDismiss(true)
                .positiveText(R.string.text_value_329)
                .negativeText(R.string.text_value_200);

        dialog = builder.build();

        TextView productBrand = (TextView) view.findViewById(R.id.dialog_product_brand);
        TextView productName = (TextView) view.findViewById(R.id.dialog_product_name);
        TextView productSize = (TextView) view.findViewById(R.id.dialog_product_size);

        productName.setText(wish.getName());
        productBrand.setText(wish.getBrandName());
        // The size is the wish record's stored text, not a position chosen in this dialog.
        productSize.setText(wish.getSizeName());

        // Set on the built dialog, because the builder chain above does not configure
        // outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    public void setRedirectToWishListListener(RedirectToWishListListener redirectToWishListListener) {
        this.redirectToWishListListener = redirectToWishListListener;
    }

}
