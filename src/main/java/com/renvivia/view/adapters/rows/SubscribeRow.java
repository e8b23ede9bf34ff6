/*
 * Settings row that shows one subscription's title beside a checkbox that reflects whether the
 * subscription is enabled. Views are recycled through a ViewHolder tag, and the row reports the
 * ITEM_SUBSCRIBE ordinal.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.Subscribe;

public class SubscribeRow extends BaseRow<Subscribe> {

    public SubscribeRow(Subscribe data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_push_settings_row, parent, false);
            holder = new ViewHolder();

            holder.checkBox = (CheckBox) view.findViewById(R.id.item_check_push);
            holder.name = (TextView) view.findViewById(R.id.item_check_push_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (data != null) {
            // Only the checked state is set from the data; no change listener is attached here, so
            // toggling the box does not update the Subscribe.
            holder.checkBox.setChecked(data.isEnabled());
            holder.name.setText(data.getTitle());
        }

        return view;
    }

    @Override
    public int getViewType() {
        return SettingType.ITEM_SUBSCRIBE.ordinal();
    }

    private static class ViewHolder {
        private CheckBox checkBox;
        private TextView name;
    }
}
