/*
 * Menu footer row that shows the version label resource followed by the app's versionName, read
 * from PackageManager. The Context given at construction is used both for the package lookup and
 * for the string.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.MenuItem;

public class MenuVersionRow extends BaseRow<MenuItem> {

    private Context context;

    public MenuVersionRow(MenuItem data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {

        // The layout is inflated anew on each bind instead of reusing convertView.
        convertView = inflater.inflate(R.layout.menu_version_row, parent, false);
        TextView textVersion = (TextView) convertView.findViewById(R.id.version);

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Flags 0 asks only for the basic PackageInfo. If the lookup by package name fails,
            // the exception is printed and the text stays as inflated.
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            String version = packageInfo.versionName;
            textVersion.setText(context.getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    @Override
    public int getViewType() {
        return MenuType.VERSION.ordinal();
    }
}
