/*
 * Generic row that shows the toString() of any object in a TextView with id item_value. The layout
 * and view type default to item_string and 0, and the three-argument constructor can set both; any
 * layout passed in must contain item_value.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;

public class StringRow extends BaseRow<Object> {

    private int resourceId = R.layout.item_string;
    /**
     * Returned as-is from getViewType, so rows built with different layouts need distinct values
     * for recycling to hand back a matching view.
     */
    private int viewType = 0;

    public StringRow(int resourceId, int viewType, Object data) {
        super(data);
        this.resourceId = resourceId;
        this.viewType = viewType;
    }

    public StringRow(Object data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(resourceId, parent, false);
            holder.value = (TextView) view.findViewById(R.id.item_value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (data != null) {
            // Null data leaves the text unchanged, so a recycled view keeps its old value.
            holder.value.setText(data.toString());
        }
        return view;
    }

    @Override
    public int getViewType() {
        return viewType;
    }


    private static class ViewHolder {
        TextView value;
    }
}
