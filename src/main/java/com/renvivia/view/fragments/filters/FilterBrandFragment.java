/*
 * Brand filter screen that lists brands in sorted order under first-letter headers and filters
 * them by the search query. onCreateView lets the base build the view, then sorts a copy of list
 * and adds header and brand rows to the adapter. onSearch hands the query to the adapter's Filter.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.model.core.FilterBrandItem;
import com.renvivia.model.core.Name;
import com.renvivia.view.adapters.rows.FilterCheckRow;
import com.renvivia.view.adapters.rows.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterBrandFragment extends BaseFilterSearchFragment<FilterBrandItem> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View filterListView = super.onCreateView(inflater, container, savedInstanceState);
        List<FilterBrandItem> brands = new ArrayList<>();
        // The sort works on a copy, so list keeps its order for applyFilter.
        brands.addAll(list);
        addSection(brands);
        return filterListView;
    }

    @Override
    public void onSearch(String query) {
        filtersAdapter.getFilter().filter(query);
    }

    private void addSection(List<FilterBrandItem> brands) {
        Collections.sort(brands);
        Pattern pattern = Pattern.compile("[0-9]");
        List<Object> list = new ArrayList<>();
        String buf = null;
        for (FilterBrandItem brand : brands) {
            // Null brands and brands with no name get no row, though they stay in list.
            if (brand != null && brand.getName() != null && !brand.getName().isEmpty()) {
                // Names that start with a digit share the "#" header; a header is added only when
                // the letter differs from the previous brand's, ignoring case.
                String firstLetter = brand.getName().substring(0, 1).toUpperCase();
                Matcher matcher = pattern.matcher(firstLetter);
                if (matcher.matches()) {
                    firstLetter = "#";
                }
                if (!firstLetter.equalsIgnoreCase(buf)) {
                    list.add(firstLetter);
                }
                list.add(brand);
                buf = firstLetter;
            }
        }
        Object o;

        for (int i = 0; i < list.size(); i++) {
            o = list.get(i);
            if (o instanceof String) {
                filtersAdapter.addItem(o, FilterType.SUB_HEADER);
            } else if (o instanceof FilterBrandItem) {
                int nextIndex = i + 1;
                // Trace: sorted brands "7 Up", "Apex", "Bolt" give "#", 7 Up, "A", Apex, "B",
                // Bolt. 7 Up and Apex are followed by a header, so each gets a FilterCheckRow
                // built with 0. Bolt is last overall and takes the plain check-item path.
                if (nextIndex <= list.size() - 1 &&
                        list.get(nextIndex) != null && list.get(nextIndex) instanceof String) {
                    filtersAdapter.addItem(new FilterCheckRow((Name) o, 0));
                } else {
                    filtersAdapter.addItem(o, FilterType.FILTER_CHECK_ITEM);
                }
            }
        }
    }
}
