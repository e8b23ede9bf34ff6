/*
 * Shows the filter's options as a single-choice list. The checked flag on each model is the
 * selection that persists. A click marks only the tapped option, and the list's own checked state
 * starts at the first checked option, or at position 0 when none is checked. Reset clears through
 * the filter and then re-checks whichever option getSelectedItem returns.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.model.core.Name;
import com.renvivia.model.core.NameAlias;

public class FilterSoldFragment extends BaseFilterFragment<NameAlias> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).setActionBarTitle(filter.getName());

        View view = inflater.inflate(R.layout.fr_filter_sold, container, false);
        listView = (ListView) view.findViewById(R.id.filters_list);

        fillList(filter.getItems());

        // Single-choice mode lets the ListView track one checked position, alongside the flags on
        // the models.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(),
                R.layout.item_sold_filter, R.id.item_check_filter_name, list));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Name model;

                // Walks every adapter entry so that exactly one model is left checked, at the
                // clicked position.
                for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                    model = (Name) listView.getAdapter().getItem(i);
                    if (i == position) {
                        model.setChecked(true);
                    } else {
                        model.setChecked(false);
                    }
                }

                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });

        // Clears every list check before setting the single selected position.
        for (int i = 0; i < list.size(); i++) {
            listView.setItemChecked(i, false);
        }

        // When no model is checked, position 0 is checked in the ListView but its model flag stays
        // false.
        listView.setItemChecked(getSelectedItem(), true);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void resetFilter() {
        filter.resetFilters(list);
        int index = getSelectedItem();
        // Guards the empty list, because getSelectedItem returns 0 even then and list.get(0) would
        // throw.
        if (!list.isEmpty()) {
            list.get(index).setChecked(true);
            listView.setItemChecked(index, true);
        }
        countResetUpdate();
    }

    /**
     * Returns the index of the first checked option, or 0 when none is checked or the list is
     * empty.
     */
    private int getSelectedItem() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                return i;
            }
        }
        return 0;
    }
}
