/*
 * Builds the list row for one colour filter option. Its three views are kept in a holder stored as
 * the view's tag, so a recycled row skips the lookups. Its view type is the ordinal of the colour
 * entry in FilterType, which keeps these rows apart from other filter rows in an adapter.
 */
package com.renvivia.view.adapters.rows;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.FilterColorItem;
import com.renvivia.view.components.CircleColorView;

/**
 * Colour filter option: a circle filled with the item's RGB, its name and count.
 */
public class FilterColorRow extends BaseRow<FilterColorItem> {

    public FilterColorRow(FilterColorItem item) {
        super(item);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A fresh row inflates the layout and finds its views once; a recycled row takes them back
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_color_filter, parent, false);

            holder.color = (CircleColorView) convertView.findViewById(R.id.item_filter_color);
            holder.colorName = (TextView) convertView.findViewById(R.id.item_filter_color_name);
            holder.count = (TextView) convertView.findViewById(R.id.filter_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no item, the row keeps whatever the recycled view last showed.
        if (data != null) {
            holder.colorName.setText(data.getName());
            holder.count.setText(String.valueOf(data.getCount()));
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on an unknown format, so getRgb must hold a parseable colour.
            holder.color.setColor(Color.parseColor(data.getRgb()));
            holder.color.setChecked(data.isChecked());
            // Forces a redraw so the circle shows the new colour and checked state.
            holder.color.invalidate();
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.FILTER_COLOR_ITEM.ordinal();
    }

    private static class ViewHolder {
        CircleColorView color;
        TextView colorName;
        TextView count;
    }
}
