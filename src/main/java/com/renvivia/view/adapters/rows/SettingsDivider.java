/*
 * Data-less settings row that inflates the shared divider layout and reports the DIVIDER ordinal
 * as its view type.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;

public class SettingsDivider extends BaseRow<Void> {

    public SettingsDivider() {
        super(null);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View view, ViewGroup parent) {
        // A new divider is inflated on each call; the passed view is not reused.
        view = inflater.inflate(R.layout.list_divider, parent, false);
        return view;
    }

    @Override
    public int getViewType() {
        return SettingType.DIVIDER.ordinal();
    }
}
