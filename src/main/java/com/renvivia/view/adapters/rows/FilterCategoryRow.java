/*
 * Shows a category filter row: the category name, a summary of the currently chosen categories and
 * a clear button that reports the row's category to the listener. The summary is built from
 * FiltersProcessor's temporary gender and child selections. getSelectedCategory first finds the
 * child of data whose alias equals the gender alias, then getSelectedChildCategory walks that
 * child's subtree collecting names. The names go into a LinkedHashSet, which drops repeats and
 * keeps their order.
 */
package com.renvivia.view.adapters.rows;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.model.core.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterCategoryRow extends BaseRow<Category> {

    private OnClearCategoryListener categoryListener;

    public FilterCategoryRow(Category category, OnClearCategoryListener listener) {
        super(category);
        this.categoryListener = listener;
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_filter_category_row, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.category_name);
            holder.selected = (TextView) convertView.findViewById(R.id.category_selected);
            holder.clear = (ImageView) convertView.findViewById(R.id.clear_category);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.name.setText(data.getName());
            holder.selected.setText(getSelectedCategory());
            // The clear button shows only when FiltersProcessor reports a category. INVISIBLE
            // rather than GONE keeps its space so the row layout does not shift, and the listener
            // is rebound each time to capture this row's data.
            if (FiltersProcessor.hasCategory()) {
                holder.clear.setVisibility(View.VISIBLE);
                holder.clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            categoryListener.onClearCategory(data);
                        }
                    }
                });
            } else {
                holder.clear.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.CATEGORY_ITEM.ordinal();
    }

    private static class ViewHolder {
        TextView name;
        TextView selected;
        ImageView clear;
    }

    /**
     * Worked example: gender alias "w" and child selection "a,b"; the child aliased "w" is named
     * "Women" and has a child aliased "a" named "Dresses". "Women" is added, the recursion adds
     * "Women" again (dropped by the set) and "Dresses", giving "Women, Dresses". With no child
     * matching the gender alias the result is an empty string.
     */
    private String getSelectedCategory() {
        Set<String> result = new LinkedHashSet<>();
        String genderCategory = FiltersProcessor.getTmpGenderCategory();
        List<String> childList = new ArrayList<>();
        // A null or empty child selection leaves an empty list, so only the gender category's own
        // name can appear.
        if (!TextUtils.isEmpty(FiltersProcessor.getTmpChildCategory())) {
            childList = Arrays.asList(TextUtils.split(FiltersProcessor.getTmpChildCategory(), ","));
        }
        for (Category category : data.getChildren()) {
            // Only the first child whose alias matches is used; the break stops the scan there. A
            // null gender alias matches nothing.
            if (category != null && category.getAlias().equals(genderCategory)) {
                result.add(category.getName());
                getSelectedChildCategory(category, result, childList);
                break;
            }
        }
        return TextUtils.join(", ", result);
    }

    /**
     * For each child, a selected alias adds the parent's name and then the child's name, so names
     * read from top to bottom. The walk goes into every child with a non-empty child list, matched
     * or not, so selections at any depth are found. It needs parent.getChildren() to be non-null;
     * the recursive call checks this before each step down.
     */
    private void getSelectedChildCategory(Category parent, Set<String> result, List<String> childRange) {
        for (Category child : parent.getChildren()) {
            if (childRange.contains(child.getAlias())) {
                result.add(parent.getName());
                result.add(child.getName());
            }
            if (child.getChildren() != null && !child.getChildren().isEmpty()) {
                getSelectedChildCategory(child, result, childRange);
            }
        }
    }
}
