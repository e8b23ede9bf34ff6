/*
 * Placeholder row with no data whose view type is chosen by the caller and whose layout is either
 * a given resource or the default empty_row.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;

public class EmptyRow extends BaseRow {

    private int viewType;
    /**
     * -1 marks that no custom layout was given.
     */
    private int layoutId = -1;

    public EmptyRow(int viewType) {
        super(null);
        this.viewType = viewType;
    }

    public EmptyRow(int layoutId, int viewType) {
        this(viewType);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Any layoutId not greater than 0, including the default -1, falls back to empty_row.
        // convertView is ignored and a new view is inflated on every call.
        return layoutId > 0 ? inflater.inflate(layoutId, parent, false) : inflater.inflate(R.layout.empty_row, parent, false);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }
}
