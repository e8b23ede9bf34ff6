/*
 * Renders a saved address as a list row with name, phone and formatted address, plus a more button
 * that opens a popup menu to edit or delete the address. Views are reused through a holder tagged
 * on the row view, and menu choices go to the action listener along with this row's address.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.OnActionListener;
import com.renvivia.model.core.ExtAddress;

public class AddressRow extends BaseRow<ExtAddress> {

    /**
     * When null, menu choices do nothing.
     */
    protected OnActionListener<ExtAddress> actionListener;

    public AddressRow(ExtAddress data, OnActionListener<ExtAddress> actionListener) {
        super(data);
        this.actionListener = actionListener;
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view has its four child views looked up once and cached, and a recycled view
        // supplies them from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_address, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.phone = (TextView) convertView.findViewById(R.id.user_phone);
            holder.address = (TextView) convertView.findViewById(R.id.user_address);
            holder.more = (ImageButton) convertView.findViewById(R.id.action_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {

            // The patronymic is appended only when present. For example, last name Ivanova and
            // name Olga with an empty patronymic give "Ivanova Olga" with no trailing space.
            if (TextUtils.isEmpty(data.getPatronymic())) {
                holder.name.setText(data.getLastName() + " " + data.getName());
            } else {
                holder.name.setText(data.getLastName() + " " + data.getName() + " " + data.getPatronymic());
            }

            holder.phone.setText(data.getPhoneFormatted());

            holder.address.setText(data.getAddressFormatted());

            // The listener is set on every bind, so a recycled button acts on this row's address
            // and not on the one it showed before.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createPopupMenu(v.getContext(), v, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.delete:
                                    if (actionListener != null) actionListener.onDelete(data);
                                    break;
                                case R.id.edit:
                                    if (actionListener != null) actionListener.onEdit(data);
                                    break;
                            }
                            // Returning true marks every menu click as handled, including ids
                            // outside the two cases.
                            return true;
                        }
                    }).show();
                }
            });
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        // Ordinal 0, while AddressCheckRow reports 1.
        return AddressViewType.ITEM.ordinal();
    }

    /**
     * Builds the menu from the address context menu resource, anchored on the tapped button. The
     * caller must still call show.
     */
    private PopupMenu createPopupMenu(Context context, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.inflate(R.menu.address_context_menu);
        menu.setOnMenuItemClickListener(listener);
        return menu;
    }

    private static class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        ImageButton more;
    }
}
