/*
 * Shows a confirmation dialog for removing an entry from a wish list and reports the two ids to a
 * listener when the positive button is pressed. newInstance stores the ids in the fragment
 * arguments, and onCreateDialog reads them back when it builds the dialog. The caller sets the
 * listener separately, and onDetach clears it again.
 */
package com.renvivia.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvivia.R;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public class RemoveFromWishListDialog extends DialogFragment {
  private RemoveFromWishListListener removeFromWishListListener;

  /**
   * Storing the ids in the arguments bundle lets onCreateDialog read them again after the
   * framework recreates the fragment.
   */
  public static RemoveFromWishListDialog newInstance(long waitingId, long warehouseId) {
    RemoveFromWishListDialog dialog = new RemoveFromWishListDialog();
    Bundle bundle = new Bundle();
    bundle.putLong("data_1", waitingId);
    bundle.putLong("data_2", warehouseId);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    final long waitingId = this.getArguments().getLong("data_1");
    final long warehouseId = this.getArguments().getLong("data_2");

    return new MaterialDialog.Builder(getActivity()).title(R.string.text_value_330)
        .content(R.string.text_value_331)
        .callback(new MaterialDialog.SimpleButtonCallback() {
          // The dialog is dismissed before the listener is notified. The listener is not kept in
          // the arguments, so after recreation it is null and the press only closes the dialog.
          @Override public void onPositive(MaterialDialog dialog) {
            dialog.dismiss();
            if (removeFromWishListListener != null) {
              removeFromWishListListener.onRemoveFromWishList(waitingId, warehouseId);
            }
          }
        })
        .positiveText(R.string.text_value_53)
        .negativeText(android.R.string.cancel)
        .build();
  }

  /**
   * Clearing the listener stops the fragment from keeping a reference to it after it leaves its
   * host.
   */
  @Override public void onDetach() {
    removeFromWishListListener = null;
    super.onDetach();
  }

  public void setRemoveFromWishListListener(RemoveFromWishListListener removeFromWishListListener) {
    this.removeFromWishListListener = removeFromWishListListener;
  }

  public void show(FragmentManager fragmentManager) {
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // The class simple name is used as the fragment tag. commitAllowingStateLoss lets the commit
    // go ahead even after the host has saved its state.
    ft.add(this, this.getClass().getSimpleName());
    ft.commitAllowingStateLoss();
  }

  public interface RemoveFromWishListListener {
    void onRemoveFromWishList(long waitingId, long warehouseId);
  }
}
