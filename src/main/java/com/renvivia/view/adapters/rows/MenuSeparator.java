/*
 * A menu row with no data that inflates the shared divider layout and reports the SEPARATOR
 * ordinal as its view type.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;

public class MenuSeparator extends BaseRow<Void> {

    public MenuSeparator() {
        super(null);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View view, ViewGroup parent) {
        // A new divider is inflated on every call; any recycled view passed in is ignored.
        view = inflater.inflate(R.layout.list_divider, parent, false);
        return view;
    }

    @Override
    public int getViewType() {
        return MenuType.SEPARATOR.ordinal();
    }
}
