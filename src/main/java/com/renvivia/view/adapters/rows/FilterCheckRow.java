/*
 * Checkbox filter option row that shows a Name item's name, count and checked state, with the
 * divider's visibility fixed when the row is built.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.Name;

public class FilterCheckRow extends BaseRow<Name> {

    /**
     * Holds a View visibility constant that is passed straight to setVisibility; the one-argument
     * constructor uses GONE.
     */
    private int showDivider = View.GONE;

    public FilterCheckRow(Name item, int showDivider) {
        super(item);
        this.showDivider = showDivider;
    }

    public FilterCheckRow(Name item) {
        this(item, View.GONE);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_check_filter, parent, false);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check_filter);
            holder.name = (TextView) convertView.findViewById(R.id.item_check_filter_name);
            holder.count = (TextView) convertView.findViewById(R.id.filter_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.name.setText(data.getName());
            // The count is turned into a string first, because TextView.setText with an int treats
            // it as a resource id.
            holder.count.setText(String.valueOf(data.getCount()));
            holder.checkBox.setChecked(data.isChecked());
        }
        // The divider is set outside the null-data check, so it is applied on every bind. It is
        // looked up by id each time rather than cached.
        convertView.findViewById(R.id.divider).setVisibility(showDivider);
        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.FILTER_CHECK_ITEM.ordinal();
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView name;
        TextView count;
    }
}
