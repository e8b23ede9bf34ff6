/*
 * Tells the user that an order was placed and offers two follow-ups. The CreateOrder passed to
 * newInstance is kept in the arguments. onCreateDialog reads its order count and builds the title
 * and message from word forms picked by StringUtils.getNumEnding. Creating the view records the
 * screen, checkout step 5 and a new analytics session. Either button restarts the basket status
 * update, opens another screen and finishes the host activity with RESULT_OK.
 */
package com.renvivia.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.CreateOrder;
import com.renvivia.services.BasketManager;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.StringUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.HistoryOrdersActivity;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public class OrderCompleteDialog extends DialogFragment implements MaterialDialog.ButtonCallback {

    public static OrderCompleteDialog newInstance(final CreateOrder order) {
        OrderCompleteDialog dialog = new OrderCompleteDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data_1", order);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        String title = getString(R.string.complete_order);
        AnalyticsHelper.viewScreen(title);
        AnalyticsHelper.checkoutWithStep(5);
        AnalyticsHelper.createNewSession(title);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Not cancelable, so a back press or an outside tap cannot close the dialog; only its
        // buttons do.
        setCancelable(false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        CreateOrder order = (CreateOrder) getArguments().getSerializable("data_1");

        String[] array_10 = getResources().getStringArray(R.array.array_10);
        String[] array_11 = getResources().getStringArray(R.array.array_11);
        String[] array_12 = getResources().getStringArray(R.array.array_12);

        // This count drives every word form below, so each word agrees with the number of orders.
        int countOrders = order.getAllCountOrders();

        String countOrdersDesc_1 = StringUtils.getNumEnding(countOrders, array_10);
        String countOrdersDesc_2 = StringUtils.getNumEnding(countOrders, array_11);
        String countOrdersDesc_3 = StringUtils.getNumEnding(countOrders, array_12);

        // Three separately chosen forms are joined by single spaces to make the title.
        String title = countOrdersDesc_1 + " " + countOrdersDesc_2 + " " + countOrdersDesc_3;

        String[] array_10_1 = getResources().getStringArray(R.array.array_10_1);
        String countOrdersDesc = StringUtils.getNumEnding(countOrders, array_10_1);
        // The chosen form is passed as the argument of the text_value_118 format string.
        String content = getString(R.string.text_value_118, countOrdersDesc);

        return new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .positiveText(R.string.text_value_116)
                .negativeText(R.string.text_value_115)
                .callback(this)
                .build();
    }

    @Override public void onPositive(MaterialDialog dialog) {
        BasketManager.getInstance().startUpdateStatus();
        Intent intent = new Intent(getActivity(), DealsActivity.class);
        startActivity(intent);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * No neutral button is set in onCreateDialog, so there is nothing to handle here.
     */
    @Override public void onNeutral(MaterialDialog dialog) {
    }

    @Override public void onNegative(MaterialDialog dialog) {
        BasketManager.getInstance().startUpdateStatus();
        Intent intent = new Intent(getActivity(), HistoryOrdersActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the history screen as the root of a cleared
        // task instead of on top of the current back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void show(Activity activity) {
        // The dialog is not shown for a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            show(activity.getFragmentManager(), getClass().getSimpleName());
        }
    }
}
