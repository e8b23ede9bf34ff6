/*
 * Shows a city together with its district and region in a list row, and caches the two text views
 * in a holder tagged on the row view for reuse.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.City;

public class CityRow extends BaseRow<City> {

    public CityRow(City data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_city, parent, false);
            holder.city = (TextView) convertView.findViewById(R.id.city_name);
            holder.district = (TextView) convertView.findViewById(R.id.city_district);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When data is null, a recycled view keeps its previous text.
        if (data != null) {
            holder.city.setText(data.getCityFormatted());
            holder.district.setText(data.getDistrictAndRegionFormatted());
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // A fixed view type index, which must stay below the view type count of the adapter that
        // holds these rows.
        return 1;
    }

    private static class ViewHolder {
        TextView city;
        TextView district;
    }
}
