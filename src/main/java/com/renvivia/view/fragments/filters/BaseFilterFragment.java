/*
 * Shared base for the screens that edit one Filter's choices as a checkable list with matching
 * chips. onCreateView takes the Filter from setFilter or the saved state and builds the list view.
 * Its adapter adds a chip for every Name that is already checked, and list is filled with
 * serialized copies of the filter items. Taps and chip deletions flip the checked state of those
 * copies and keep chips and rows in step. Only applyFilter writes the copies back into the Filter
 * and leaves the screen. A subclass's onCreateView must call this one first, then add rows from
 * list to filtersAdapter.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.model.core.Filter;
import com.renvivia.model.core.Name;
import com.renvivia.model.core.NameAlias;
import com.renvivia.utils.IOUtils;
import com.renvivia.utils.StringUtils;
import com.renvivia.view.adapters.FiltersAdapter;
import com.renvivia.view.adapters.Row;
import com.renvivia.view.adapters.rows.FilterType;
import com.renvivia.view.components.ChipsView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilterFragment<T> extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Number of resets within TIME_FOR_EXIT milliseconds that closes the screen.
     */
    private static final int COUNT_FOR_EXIT = 2;
    private static final long TIME_FOR_EXIT = 2000;
    /**
     * Must be set through setFilter or restored from the saved state before onCreateView, which
     * reads its name and items.
     */
    protected Filter<T> filter;
    /**
     * Working copies edited on this screen; they reach filter only when the filter is applied.
     */
    protected List<T> list = new ArrayList<>();
    protected ListView listView;
    protected FiltersAdapter filtersAdapter;
    protected ChipsView chipsView;
    /**
     * countReset and lastClickOnReset track repeated resets; see countResetUpdate.
     */
    private int countReset;
    private long lastClickOnReset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onRestore(savedInstanceState);
        ((BaseActivity) getActivity()).setActionBarTitle(filter.getName());
        View filterListView = inflater.inflate(R.layout.fr_filter, container, false);
        chipsView = (ChipsView) filterListView.findViewById(R.id.chips);
        listView = (ListView) filterListView.findViewById(R.id.filters_list);
        // Rows that are added already checked get a chip at once, so choices made earlier show up
        // as chips when the screen opens.
        filtersAdapter = new FiltersAdapter(getActivity()) {
            @Override
            public void addItem(Object o, FilterType filterType) {
                super.addItem(o, filterType);
                if(o instanceof Name && ((Name)o).isChecked()) {
                    addChip(o);
                }
            }

            @Override
            public void addItem(Row row) {
                super.addItem(row);
                Object o = row.getData();
                if(o instanceof Name && ((Name)o).isChecked()) {
                    addChip(o);
                }
            }
        };
        listView.setAdapter(filtersAdapter);
        listView.setOnItemClickListener(this);
        chipsView.setChipsListener(new ChipsView.ChipsListener() {
            @Override
            public void onChipDeleted(ChipsView.Chip chip) {
                // The chip's alias is compared with the tag addChip gave it: a NameAlias's alias,
                // or else a Name's name. Every matching row is unchecked, and then the list is
                // redrawn.
                for(int i = 0; i<filtersAdapter.getCount(); i++){
                    Object o = filtersAdapter.getItem(i);
                    String s = null;
                    if(o instanceof NameAlias){
                        s = ((NameAlias) o).getAlias();
                    } else if(o instanceof Name) {
                        s = ((Name) o).getName();
                    }

                    if(TextUtils.equals(chip.getAlias(),s)){
                        ((Name)o).setChecked(false);
                    }
                }
                filtersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChipAdded(ChipsView.Chip chip) {

            }
        });

        // No rows are added here; subclasses add them from list after this method returns.
        fillList(filter.getItems());

        setHasOptionsMenu(true);
        return filterListView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onRestore reads back.
        outState.putSerializable("data_1", filter);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onRestore(savedInstanceState);
    }

    protected void onRestore(@Nullable Bundle savedInstanceState){
        if (savedInstanceState != null) {
            // Replaces whatever setFilter gave, so a recreated fragment keeps its filter; a null
            // Bundle leaves the field unchanged.
            filter = (Filter<T>) savedInstanceState.getSerializable("data_1");
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.apply_filter:
                applyFilter();
                return true;
            case R.id.reset_filter:
                resetFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (filtersAdapter.getItem(i) instanceof Name) {
            Name name = (Name) filtersAdapter.getItem(i);
                // Toggles the copy in list, not the filter, then syncs the chip and refreshes the
                // rows and the menu.
                name.setChecked(!name.isChecked());
                addOrRemoveChip(name);
            filtersAdapter.notifyDataSetInvalidated();
            getActivity().invalidateOptionsMenu();
        }
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void fillList(List<T> list) {
        for (T item : list) {
            // deep copy through serialization so edits don't touch the filter until applied
            byte[] itemBytes = IOUtils.objectToByte(item);
            T clonedItem = (T) IOUtils.byteToObject(itemBytes);
            this.list.add(clonedItem);
        }
    }

    public void applyFilter() {
        // The filter gets a fresh list filled with the edited copies, so its old items are dropped
        // rather than merged.
        filter.setItems(new ArrayList());
        filter.getItems().addAll(list);
        getActivity().onBackPressed();
    }

    public void resetFilter() {
        // After the filter resets the working copies, rows and chips are cleared, and the reset
        // then counts toward the exit on repeated resets.
        filter.resetFilters(list);
        filtersAdapter.notifyDataSetInvalidated();
        chipsView.removeAllChips();
        countResetUpdate();
    }

    public void countResetUpdate(){
        countReset++;
        // Trace: the first reset sets the count to 1 and records the time, and a message says 1
        // reset is left. A second reset within 2000 ms reaches 2 and goes back. If it comes later,
        // both fields drop to 0 and no message appears, so the next reset starts a new count.
        if (countReset == 1) {
            lastClickOnReset = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - lastClickOnReset) <= TIME_FOR_EXIT) {
            if (countReset == COUNT_FOR_EXIT) {
                getActivity().onBackPressed();
            } else {
                // StringUtils.getNumEnding picks the word that follows the remaining count from
                // this string array.
                String countForms[] = getResources().getStringArray(R.array.array_14);
                int remaining = COUNT_FOR_EXIT - countReset;
                String suffix = StringUtils.getNumEnding(remaining, countForms);
                ((BaseActivity) getActivity()).showMessage(getString(R.string.text_value_258, remaining + " " + suffix));
            }
        } else {
            lastClickOnReset = 0;
            countReset = 0;
        }
    }
    protected void addOrRemoveChip(Object o){
        String tag = null;
        // The tag is built the same way as in addChip, so removeChip finds the chip that addChip
        // made.
        if(o instanceof NameAlias){
            tag = ((NameAlias) o).getAlias();
        } else if(o instanceof Name) {
            tag = ((Name) o).getName();
        }

        if(((Name)o).isChecked()){
            addChip(o);
        }else{
            chipsView.removeChip(tag);
        }
    }

    protected void addChip(Object o){
        String tag = null;
        String name = null;
        // A NameAlias shows its name but is tagged by its alias; a plain Name uses its name for
        // both.
        if(o instanceof NameAlias){
            NameAlias nameAlias = (NameAlias)o;
            name = nameAlias.getName();
            tag = nameAlias.getAlias();
        } else if(o instanceof Name) {
            name = ((Name) o).getName();
            tag = name;
        }

        chipsView.addChip(name, tag);
    }
}
