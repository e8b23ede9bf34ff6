/*
 * Feeds an expandable list with a two-level category tree: each entry of the given list becomes a
 * group row showing its name, and each of its children becomes a child row showing its name and
 * product count. Row views are reused through convertView. Ids are plain positions, and
 * hasStableIds reports false, so ids carry no identity across data changes.
 */
package com.renvivia.view.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.model.core.Category;

import java.util.List;

/**
 * Two-level catalog list: the top categories of a tab as groups, their sub-categories as children.
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    private List<Category> categories;
    private LayoutInflater inflater;
    /**
     * Text appended after a child's count; it is read once from resources when the adapter is
     * built.
     */
    private String sProduct;

    public CategoryExpandableAdapter(FragmentActivity activity, List<Category> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(activity);
        sProduct = activity.getString(R.string.text_value_109);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Leaf categories come without a children list.
        List<Category> children = getGroup(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // The list asks only for positions below getChildrenCount, which is zero for a group
        // without a children list.
        return getGroup(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions. With hasStableIds false, the list does not rely on them to track rows
        // across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only when there is no recycled row to reuse; a reused row is
            // simply overwritten below.
            convertView = inflater.inflate(R.layout.item_category_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_name)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_child, parent, false);
        }
        Category category = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
        // Like the tree rows, a zero count shows no count text.
        ((TextView) convertView.findViewById(R.id.category_count))
                .setText(category.getCount() > 0 ? category.getCount() + sProduct : "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
