/*
 * Menu row that shows the signed-in user's balance and bonus, each cut to a whole number and
 * followed by the currency. It reuses a recycled view through a ViewHolder kept in the view's tag,
 * and fills the texts only when the MenuItem carries data.
 */
package com.renvivia.view.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.domain.entity.User;
import com.renvivia.model.MenuItem;

public class MenuUserInfoItemRow extends BaseRow<MenuItem> {

    public MenuUserInfoItemRow(MenuItem data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view has its TextViews looked up once and stored in the tag; a recycled view
        // gets them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.menu_user_info_row, parent, false);
            holder.balance = (TextView) convertView.findViewById(R.id.user_balans);
            holder.bonus = (TextView) convertView.findViewById(R.id.user_bonus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no data the texts keep whatever a recycled view last showed. The cast below assumes
        // the payload is a User.
        if (data.getData() != null) {

            User.Balance balance = ((User) data.getData()).getBalance();
            // The int cast drops the fraction, so a bonus of 12.9 in currency C shows as "12 C".
            holder.bonus.setText((int) balance.getBonus() + " " + balance.getCurrency());
            holder.balance.setText((int) balance.getBalance() + " " + balance.getCurrency());
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return MenuType.USER_INFO.ordinal();
    }


    private static class ViewHolder {
        TextView bonus;
        TextView balance;
    }
}
