/*
 * Renders one row of a category tree and restyles it by selection state. createNodeView inflates
 * the row, keeps its name, count and checkbox views in fields, and fills the static text. getView,
 * reached through the inherited node-view machinery, runs on each request. It applies size,
 * typeface and checkbox state from the inherited mNode, so a selection change shows the next time
 * the view is fetched. Because the fields hold the last created row, each holder serves one row.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.TreeNode;
import com.renvivia.model.core.Category;
import com.renvivia.utils.RobotoTypefaceManager;

public class CategoryNodeViewHolder extends TreeNode.BaseNodeViewHolder<Category> {

    private TextView name;
    private CheckBox checked;
    private TextView count;

    public CategoryNodeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, Category value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the row isn't attached here; the tree code that receives the
        // returned view places it.
        final View view = inflater.inflate(R.layout.item_category_row, null, false);

        name = (TextView) view.findViewById(R.id.category_name);
        count = (TextView) view.findViewById(R.id.category_count);
        checked = (CheckBox) view.findViewById(R.id.category_name_checked);

        String sProduct = view.getContext().getResources().getString(R.string.text_value_109);

        name.setText(value.getName());
        // A zero or negative count leaves the count text as the layout defines it. A count of 12
        // shows as "12" directly followed by the suffix string.
        if (value.getCount() > 0) {
            count.setText(value.getCount() + sProduct);
        }

        return view;
    }

    @Override
    public View getView() {
        View v = super.getView();
        // A null view from the base class skips all restyling; otherwise the name, count and
        // checked fields must already be set by createNodeView.
        if (v != null) {
            // getDimension returns pixels, which is why the size below is applied with
            // COMPLEX_UNIT_PX rather than as sp.
            float size = context.getResources().getDimension(R.dimen.TextSize_Large);
            Typeface typeface = RobotoTypefaceManager.obtainTypeface(name.getContext(), 4);
            if (mNode.isSelected()) {
                size = context.getResources().getDimension(R.dimen.TextSize_XLarge);
                typeface = RobotoTypefaceManager.obtainTypeface(name.getContext(), 8);
            }

            // the checkbox is shown only for leaf nodes
            boolean isVisible = (mNode.getChildren() == null || mNode.getChildren().isEmpty());
            checked.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // The check state follows node selection even while the checkbox is hidden, so
            // non-leaf rows still carry the state.
            checked.setChecked(mNode.isSelected());
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            name.setTypeface(typeface);
        }

        return v;
    }
}
