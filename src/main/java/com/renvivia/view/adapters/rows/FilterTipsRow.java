/*
 * Static tips row that carries no data: it inflates item_filter_tips_row for a fresh view and
 * returns a recycled view unchanged.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.Category;

@SuppressWarnings("ALL")
public class FilterTipsRow extends BaseRow<Category> {

    public FilterTipsRow() {
        super(null);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // The holder has no fields. It is stored in the tag only so the recycling path matches the
        // other rows.
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_filter_tips_row, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.FILTER_TIPS.ordinal();
    }

    private static class ViewHolder {
    }
}
