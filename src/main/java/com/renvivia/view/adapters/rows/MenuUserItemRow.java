/*
 * Menu header row that shows who is signed in. On each bind it asks the account repository whether
 * a user is logged in. If so, it shows the user's full name, falling back to the email or a fixed
 * string. Otherwise it shows a sign-in label that opens AuthorizationActivity when tapped. The
 * view is recycled through a ViewHolder stored in the tag.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.domain.entity.User;
import com.renvivia.model.MenuItem;

public class MenuUserItemRow extends BaseRow<MenuItem> {

    public MenuUserItemRow(MenuItem data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.menu_authorized_user_row, parent, false);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.image = (AppCompatImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Login state is checked again on every bind, so the same row switches between the two
        // texts as the account state changes.
        Context context = convertView.getContext();
        if (RepositoryProviders.getAccountRepository().isLoggedIn()) {
            fillAuthUser(holder, context);
        } else {
            fillUnauthorizedUser(holder, context);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return MenuType.USER.ordinal();
    }

    private void fillAuthUser(ViewHolder holder, Context context) {
        if (data.getData() != null) {
            User model = (User) data.getData();
            // A full name needs both parts: a user named "Ann" with an empty last name shows the
            // email instead.
            if (TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getLastName())) {
                holder.userName.setText(model.getEmail());
            } else {
                holder.userName.setText(model.getName() + " " + model.getLastName());
            }
        } else {
            // Logged in but with no User attached, the row shows a fixed string resource.
            holder.userName.setText(context.getString(R.string.text_value_158));
        }


    }

    private void fillUnauthorizedUser(ViewHolder holder, Context context) {
        String signUpText = context.getString(R.string.sign_in);
        holder.userName.setText(signUpText);
        // Tapping the label starts the authorization screen from the row view's own context.
        holder.userName.setOnClickListener(view -> context.startActivity(new Intent(context, AuthorizationActivity.class)));
    }

    private static class ViewHolder {
        TextView userName;
        AppCompatImageView image;
    }
}
