/*
 * Renders MaterialSimpleListItem rows inside a MaterialDialog. The ArrayAdapter base inflates
 * md_simplelist_item and puts each item's toString into android.R.id.title. Once setDialog has
 * supplied the dialog, getView restyles each row with the item's icon, the builder's title color
 * and regular font, and the items gravity; until then rows keep only the base text. setupGravity
 * aligns the row's LinearLayout and, for END gravity in left-to-right layouts or START gravity in
 * right-to-left layouts, reorders icon and label.
 */
package com.renvivia.view.dialogs.materialdialogs.simplelist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.view.dialogs.materialdialogs.GravityEnum;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;

public class MaterialSimpleListAdapter extends ArrayAdapter<MaterialSimpleListItem> {

    /**
     * Null until setDialog is called; getView skips all dialog-based styling while it is null.
     */
    private MaterialDialog dialog;

    public MaterialSimpleListAdapter(Context context) {
        super(context, R.layout.md_simplelist_item, android.R.id.title);
    }

    /**
     * The notify makes rows already drawn rebuild with the new dialog's color, font and gravity.
     */
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so the third row has id 2.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call inflates or reuses the row and fills the title from toString; the lines
        // below overwrite that text with getContent.
        View result = super.getView(position, convertView, parent);
        if (dialog != null) {
            MaterialSimpleListItem item = getItem(position);
            ImageView icon = (ImageView) result.findViewById(android.R.id.icon);
            if (item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                // GONE is needed because convertView may be a recycled row still holding another
                // item's icon.
                icon.setVisibility(View.GONE);
            }
            TextView title = (TextView) result.findViewById(android.R.id.title);
            title.setTextColor(dialog.getBuilder().getTitleColor());
            title.setText(item.getContent());
            dialog.setTypeface(title, dialog.getBuilder().getRegularFont());
            // setupGravity casts this to LinearLayout, so the row layout's root must be a
            // LinearLayout.
            setupGravity((ViewGroup) result);
        }
        return result;
    }

    @TargetApi(17)
    private void setupGravity(ViewGroup parent) {
        LinearLayout vg = (LinearLayout) parent;
        // Set the gravity for the layout
        int gravityInt = dialog.getBuilder().getItemsGravity().getGravityInt();
        // CENTER_VERTICAL is OR-ed in so icon and text stay centered in the row's height whatever
        // horizontal gravity the builder gives.
        vg.setGravity(gravityInt | android.view.Gravity.CENTER_VERTICAL);
        // With an icon and content, the order of the two children may need to be swapped
        if (parent.getChildCount() == 2) {
            // The instanceof check on child 0 stops a recycled row that was already reversed from
            // being swapped back.
            if (dialog.getBuilder().getItemsGravity() == GravityEnum.END && !isRTL() && (parent.getChildAt(0) instanceof ImageView)) {
                // Default layout is [ICON, CONTENT] we need to reverse it to [CONTENT, ICON] for our use
                View icon = parent.getChildAt(0);
                parent.removeView(icon);
                TextView label = (TextView) parent.getChildAt(0);
                parent.removeView(label);
                // Left and right padding are exchanged so the gap that sat between label and icon
                // stays between them after the swap.
                label.setPadding(label.getPaddingRight(), label.getPaddingTop(), label.getPaddingLeft(), label.getPaddingBottom());
                parent.addView(label);
                parent.addView(icon);
            } else if (dialog.getBuilder().getItemsGravity() == GravityEnum.START && isRTL() && (parent.getChildAt(1) instanceof ImageView)) {
                // In RTL mode the icon is moved in front of the content
                View icon = parent.getChildAt(1);
                parent.removeView(icon);
                TextView label = (TextView) parent.getChildAt(0);
                parent.removeView(label);
                label.setPadding(label.getPaddingRight(), label.getPaddingTop(), label.getPaddingLeft(), label.getPaddingBottom());
                parent.addView(icon);
                parent.addView(label);
            }
        }
    }

    @TargetApi(17)
    private boolean isRTL() {
        // getLayoutDirection exists only from API 17, so older devices are treated as
        // left-to-right.
        if (Build.VERSION.SDK_INT < 17)
            return false;
        return getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

}
