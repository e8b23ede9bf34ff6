/*
 * Pattern filter option row showing the item's name, its count, a rounded pattern image loaded
 * through GlideUtils and a ColorFilterCheckBox tinted with the accent color. Widgets are cached in
 * a view holder kept in the tag. The row reports the FILTER_COLOR_ITEM ordinal as its view type.
 */
package com.renvivia.view.adapters.rows;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.FilterPatternItem;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.ColorFilterCheckBox;

public class FilterPatternRow extends BaseRow<FilterPatternItem> {
    /**
     * The accent color is resolved once in the constructor from the application context and reused
     * on every bind.
     */
    private int colorFilter;

    public FilterPatternRow(FilterPatternItem item) {
        super(item);
        colorFilter = RenviviaApp.getAppContext().getResources().getColor(R.color.colorAccent);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pattern_filter, parent, false);

            holder.button = (AppCompatImageView) convertView.findViewById(R.id.item_filter_pattern);
            holder.patternName = (TextView) convertView.findViewById(R.id.item_filter_pattern_name);
            holder.count = (TextView) convertView.findViewById(R.id.filter_count);
            holder.checkBox = (ColorFilterCheckBox) convertView.findViewById(R.id.item_filter_pattern_checked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.patternName.setText(data.getName());
            holder.count.setText(String.valueOf(data.getCount()));
            // The corner size comes from the main_margin dimension, cast to int so any fraction is
            // truncated, and is read again on each bind.
            int size = (int) ContextUtils.getAppContext().getResources().getDimension(R.dimen.main_margin);
            GlideUtils.displayRoundedImage(holder.button, data.getImage_r(), size);
            // The tint is set on every bind, along with the checked state, because the holder's
            // check box may be reused from another row.
            holder.checkBox.setColorFilter(colorFilter);
            holder.checkBox.setChecked(data.isChecked());
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.FILTER_COLOR_ITEM.ordinal();
    }

    private static class ViewHolder {
        ColorFilterCheckBox checkBox;
        TextView patternName;
        TextView count;
        AppCompatImageView button;
    }
}
