/*
 * Lists plain names as checkable rows, in the order the base search fragment supplies them, with
 * no sorting. A search query goes through the adapter's Filter. The result shows either the list
 * or a placeholder message built from the query text.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.Name;
import com.renvivia.view.adapters.rows.FilterType;

public class SimpleFilterFragment extends BaseFilterSearchFragment<Name> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Adds rows in list order. Unlike the size list, nothing re-orders them later.
        for (Name size : list) {
            filtersAdapter.addItem(size, FilterType.FILTER_CHECK_ITEM);
        }
        return view;
    }

    @Override
    public void onSearch(String query) {
        filtersAdapter.getFilter().filter(query);
    }

    @Override
    public void onSearchResult(CharSequence text) {
        // When nothing matches, the escaped query is inserted into the string resource and rendered
        // as HTML in the placeholder.
        if (filtersAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyList.setVisibility(View.VISIBLE);
            emptyObjectMessage.setText(Html.fromHtml(getString(R.string.text_value_72, Html.escapeHtml(String.valueOf(text)))));
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.GONE);
        }
    }
}
