/*
 * Lists saved fingerprint users by login in an ArrayAdapter, using the same row layout and binding
 * for both the closed view and the dropdown.
 */
package com.renvivia.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.domain.entity.FingerprintUser;

import java.util.List;

public class FingerprintUserAdapter extends ArrayAdapter<FingerprintUser> {

    private Context context;
    private List<FingerprintUser> list;

    public FingerprintUserAdapter(@NonNull Context context, @NonNull List<FingerprintUser> objects) {
        super(context, R.layout.fingerprint_user_row, objects);
        this.context = context;
        // The list is kept here as well as given to ArrayAdapter, and setupView reads from it by
        // position.
        this.list = objects;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return setupView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return setupView(position, convertView, parent);
    }

    private View setupView(int position, View convertView, @NonNull ViewGroup parent) {
        FingerprintUser fingerprintUser = list.get(position);
        FingerprintUserAdapter.ViewHolder holder;
        // A new row is inflated and its text view cached in a tag only when no recycled view is
        // given. A recycled view must come from this adapter, so that its tag holds a ViewHolder.
        if (convertView == null) {
            holder = new FingerprintUserAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fingerprint_user_row, parent, false);
            // The row layout must contain a view with the platform text1 id, which shows the
            // login.
            holder.titleLabel = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (FingerprintUserAdapter.ViewHolder) convertView.getTag();
        }

        holder.titleLabel.setText(fingerprintUser.getLogin());
        return convertView;
    }

    class ViewHolder {
        TextView titleLabel;
    }
}
