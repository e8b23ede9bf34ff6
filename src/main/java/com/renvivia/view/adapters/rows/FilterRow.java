/*
 * Filter row showing a Filter's label, its selected-values summary and a clear button that reports
 * the filter to the listener. It uses gray text for disabled filters and has a divider whose
 * visibility is set at construction. Widgets are cached in a view holder kept in the tag.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.Filter;

public class FilterRow extends BaseRow<Filter> {

    /**
     * A View visibility constant given to the divider's setVisibility; the two-argument
     * constructor uses GONE.
     */
    private int showDivider = View.GONE;
    private OnClearFilterListener clearFilterListener;

    public FilterRow(Filter filter, int showDivider, OnClearFilterListener listener) {
        super(filter);
        this.showDivider = showDivider;
        this.clearFilterListener = listener;
    }

    public FilterRow(Filter filter, OnClearFilterListener listener) {
        this(filter, View.GONE, listener);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_filters, parent, false);

            holder.clear = (ImageView) convertView.findViewById(R.id.clear_filters);
            holder.name = (TextView) convertView.findViewById(R.id.filter_name);
            holder.selected = (TextView) convertView.findViewById(R.id.filter_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            final Context context = convertView.getContext();
            // Both colors are set explicitly so a recycled view does not keep the gray of an
            // earlier disabled filter.
            if (data.isDisabled()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.text_gray1));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.text_black));
            }
            // The label comes from Filter.toString().
            holder.name.setText(data.toString());
            holder.selected.setText(data.getSelectedFilter());

            // The clear button shows only when isSelectedFilters reports a selection among the
            // filter's items. INVISIBLE keeps its space, and the listener is rebound on each bind
            // to capture the current filter.
            if (data.isSelectedFilters(data.getItems())) {
                holder.clear.setVisibility(View.VISIBLE);
                holder.clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clearFilterListener != null) {
                            clearFilterListener.onClearFilter(data);
                        }
                    }
                });
            } else {
                holder.clear.setVisibility(View.INVISIBLE);
            }

            // Unlike in FilterCheckRow, the divider is set only when data is non-null.
            convertView.findViewById(R.id.divider).setVisibility(showDivider);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.FILTER_ITEM.ordinal();
    }

    private static class ViewHolder {
        ImageView clear;
        TextView name;
        TextView selected;
    }
}
