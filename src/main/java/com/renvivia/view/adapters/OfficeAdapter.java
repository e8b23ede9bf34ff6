/*
 * Backs an office spinner with two kinds of view. The collapsed view shows an office's address in
 * a freshly inflated layout. Drop-down rows reuse recycled views through a holder and show a
 * formatted department number above the address. A null list behaves as empty for the count and
 * yields null items.
 */
package com.renvivia.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.model.core.DeliveryService.Office;

import java.util.List;

public class OfficeAdapter extends BaseAdapter {

    private List<Office> list;
    private LayoutInflater inflater;

    public OfficeAdapter(Context context, List<Office> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Office getItem(int position) {
        // When the list is present, a position outside its size makes List.get throw.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must contain android.R.id.text1, or the text view below is null and setText
        // fails.
        View view = inflater.inflate(R.layout.office_spinner_item, parent, false);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        if (getItem(position) != null) {
            text.setText(getItem(position).getAddress());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first call inflates the drop-down layout and caches its two text views in a holder
        // tagged on the view. A recycled view hands back that holder, which skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.office_spinner_dropdown_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.office_name);
            holder.street = (TextView) convertView.findViewById(R.id.office_street);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the item is null, a recycled view keeps the text it showed last.
        if (getItem(position) != null) {
            Office office = getItem(position);
            // The department number is inserted into a formatted string resource read from the
            // application context.
            String name = RenviviaApp.getAppContext().getString(R.string.text_value_113, office.getDepartmentNumber());
            holder.name.setText(name);
            holder.street.setText(office.getAddress());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView street;
    }
}
