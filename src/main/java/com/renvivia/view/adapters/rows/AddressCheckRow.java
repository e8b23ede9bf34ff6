/*
 * Extends the address row with a visible radio button that shows the address's checked flag. It
 * reports its own view type, so checked rows are recycled apart from plain address rows.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.renvivia.R;
import com.renvivia.controllers.OnActionListener;
import com.renvivia.model.core.ExtAddress;

public class AddressCheckRow extends AddressRow {

    public AddressCheckRow(ExtAddress data, OnActionListener<ExtAddress> actionListener) {
        super(data, actionListener);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = super.getView(position, inflater, convertView, parent);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.address_checked);
        // The radio button from the shared layout is shown here, while plain address rows leave it
        // as the layout defines it.
        radioButton.setVisibility(View.VISIBLE);
        if (data != null) radioButton.setChecked(data.isChecked());
        return view;
    }

    @Override
    public int getViewType() {
        // Gives ordinal 1, distinct from the plain row's 0.
        return AddressViewType.ITEM_CHECKED.ordinal();
    }
}
