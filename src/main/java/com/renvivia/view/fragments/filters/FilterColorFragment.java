/*
 * Colour filter screen: once the base has built the view, each colour copy that has an RGB value
 * is added as a colour row.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.model.core.FilterColorItem;
import com.renvivia.view.adapters.rows.FilterType;

public class FilterColorFragment extends BaseFilterFragment<FilterColorItem> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View filterListView = super.onCreateView(inflater, container, savedInstanceState);
        for (FilterColorItem colorItem : list) {
            // Items with an empty RGB get no row but stay in list, so applyFilter still writes
            // them back unchanged.
            if (!TextUtils.isEmpty(colorItem.getRgb())) {
                filtersAdapter.addItem(colorItem, FilterType.FILTER_COLOR_ITEM);
            }
        }
        return filterListView;
    }
}
