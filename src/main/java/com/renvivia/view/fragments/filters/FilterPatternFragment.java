/*
 * Pattern filter screen that adds every NameAlias copy from list as a pattern row once the base
 * view exists; their chips are tagged by alias.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.model.core.NameAlias;
import com.renvivia.view.adapters.rows.FilterType;

public class FilterPatternFragment extends BaseFilterFragment<NameAlias> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View filterListView = super.onCreateView(inflater, container, savedInstanceState);
        for (NameAlias pattern : list) {
            filtersAdapter.addItem(pattern, FilterType.FILTER_PATTERN_ITEM);
        }
        return filterListView;
    }
}
