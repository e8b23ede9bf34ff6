/*
 * Builds the list row for one menu entry. The title and icon views are kept in a holder stored as
 * the view's tag, so recycled rows reuse them. Its view type is the ITEM ordinal of MenuType.
 */
package com.renvivia.view.adapters.rows;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.MenuItem;

/**
 * Plain menu entry: an optional icon (0 means none) and a title.
 */
public class MenuItemRow extends BaseRow<MenuItem> {

    public MenuItemRow(MenuItem data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.menu_item_row, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.menu_item_title);
            holder.icon = (AppCompatImageView) convertView.findViewById(R.id.menu_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike the colour row, data is not checked for null here, so the row needs an item.
        holder.title.setText(data.getTitle());
        // An icon of 0 is no resource id. The icon is then set to GONE so the title takes its
        // space, and a recycled row that showed an icon loses it.
        if (data.getIcon() != 0) {
            holder.icon.setImageResource(data.getIcon());
            // Made visible again, since a recycled row may have had its icon hidden.
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return MenuType.ITEM.ordinal();
    }

    private static class ViewHolder {
        TextView title;
        AppCompatImageView icon;
    }
}
