/*
 * Lists size names as checkable rows, built by the base search fragment and kept in
 * case-insensitive alphabetical order. A search query goes through the adapter's Filter. The
 * result either shows the list again, re-sorted, or shows a placeholder that names the query.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.Name;
import com.renvivia.view.adapters.Row;
import com.renvivia.view.adapters.rows.FilterType;

import java.util.Comparator;

public class FilterSizeFragment extends BaseFilterSearchFragment<Name> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        for (Name size : list) {
            filtersAdapter.addItem(size, FilterType.FILTER_CHECK_ITEM);
        }
        // Sorts once after all rows are added, rather than on each insert.
        filtersAdapter.sort(new SortFilterSize());
        return view;
    }

    @Override
    public void onSearch(String query) {
        filtersAdapter.getFilter().filter(query);
    }

    @Override
    public void onSearchResult(CharSequence text) {
        // An empty result swaps the list for the placeholder, and the escaped query text is put
        // into the HTML message.
        if (filtersAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyList.setVisibility(View.VISIBLE);
            emptyObjectMessage.setText(
                    Html.fromHtml(getString(R.string.text_value_72, Html.escapeHtml(String.valueOf(text)))));
        } else {
            // Sorts again because a filtered result may not keep the earlier order.
            filtersAdapter.sort(new SortFilterSize());
            listView.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the Name held by each row, ignoring case, so "m" and "M" rank as equal.
     */
    private static class SortFilterSize implements Comparator<Row> {

        @Override
        public int compare(Row item1, Row item2) {
            // If either row has no data or no name, the pair is treated as equal and left
            // unordered.
            if (item1.getData() != null && ((Name) item1.getData()).getName() != null &&
                    item2.getData() != null && ((Name) item2.getData()).getName() != null) {

                return ((Name) item1.getData()).getName().compareToIgnoreCase(((Name) item2.getData()).getName());
            }
            return 0;
        }
    }
}
