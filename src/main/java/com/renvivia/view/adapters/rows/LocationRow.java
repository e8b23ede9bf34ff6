/*
 * Settings row for choosing a site: the site's name and a radio button that mirrors its checked
 * state. Widgets are cached in a view holder kept in the tag.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.Site;

public class LocationRow extends BaseRow<Site> {
    public LocationRow(Site item) {
        super(item);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_location_settings, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_location_name);
            holder.checked = (RadioButton) convertView.findViewById(R.id.item_location_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            // The radio state comes only from data. No listener is attached here, so tapping the
            // button does not change data through this class.
            holder.checked.setChecked(data.isChecked());
            holder.name.setText(data.getName());
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // Reports the ITEM_LOCATION setting ordinal so the adapter recycles its views only among
        // location rows.
        return SettingType.ITEM_LOCATION.ordinal();
    }

    private static class ViewHolder {
        private TextView name;
        private RadioButton checked;
    }
}
