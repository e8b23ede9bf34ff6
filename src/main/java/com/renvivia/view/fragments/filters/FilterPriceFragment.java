/*
 * Lets the user choose a price range for a single FilterPriceItem, using a RangeBar and two
 * PriceEditText fields that are kept in step in both directions. onCreateView reads the filter's
 * first item and seeds valueMin/valueMax from it. Dragging the pins rewrites both text fields, and
 * each text edit moves the pins again through afterTextChanged. applyFilter copies the pin
 * positions into the item only when both fields validate, then goes back. The text listeners stay
 * registered until onDetach.
 */
package com.renvivia.view.fragments.filters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.model.core.FilterPriceItem;
import com.renvivia.view.components.PriceEditText;
import com.renvivia.view.components.material.rangebar.RangeBar;

public class FilterPriceFragment extends BaseFilterFragment<FilterPriceItem> implements TextWatcher {
    private RangeBar priceRange;
    private PriceEditText min;
    private PriceEditText max;

    /**
     * The price item being edited; applyFilter writes the chosen range into it.
     */
    private FilterPriceItem item;
    /**
     * Working lower bound in currency units, used as the fallback when a text field is empty.
     */
    private int valueMin;
    private int valueMax;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onRestore(savedInstanceState);
        ((BaseActivity) getActivity()).setActionBarTitle(filter.getName());

        final View view = inflater.inflate(R.layout.fr_filter_price, container, false);

        min = (PriceEditText) view.findViewById(R.id.change_price_min);
        max = (PriceEditText) view.findViewById(R.id.change_price_max);

        min.setPrefix(filter.getCurrency());
        max.setPrefix(filter.getCurrency());

        priceRange = (RangeBar) view.findViewById(R.id.filter_price_range);

        // Only the first entry is used, and it must be a FilterPriceItem or the cast throws.
        item = (FilterPriceItem) filter.getItems().get(0);

        // A stored value of 0 counts as "not chosen". For example, with bounds 100..500 and
        // valueMin 0, the lower pin starts at 100.
        if (item.getValueMin() == 0) {
            valueMin = item.getMin();
        } else {
            valueMin = item.getValueMin();
        }

        if (item.getValueMax() == 0) {
            valueMax = item.getMax();
        } else {
            valueMax = item.getValueMax();
        }

        min.setHelperText(item.getMin() + " " + filter.getCurrency());
        max.setHelperText(item.getMax() + " " + filter.getCurrency());

        // The fields show the item's stored values as they are, not the defaulted
        // valueMin/valueMax.
        min.setText(item.getValueMin() + "");
        max.setText(item.getValueMax() + "");
        // Step 1f gives one pin position per whole currency unit between the item's bounds.
        priceRange.setup(item.getMin(), item.getMax(), 1f);

        priceRange.setRangePinsByValue(valueMin, valueMax, true);

        // The listeners are attached after the initial setText calls, so filling the fields does
        // not trigger afterTextChanged.
        min.addTextChangedListener(this);
        max.addTextChangedListener(this);

        // Both the in-progress and the final callbacks copy the pin labels into the fields, and
        // each setText then runs afterTextChanged.
        priceRange.addOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                min.setText(leftPinValue + "");
                max.setText(rightPinValue + "");
            }

            @Override
            public void onRangeChangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                min.setText(leftPinValue + "");
                max.setText(rightPinValue + "");
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the item and the working bounds so that onRestore can read them back under the
        // same keys.
        outState.putSerializable("data_2", item);
        outState.putInt("data_3", valueMin);
        outState.putInt("data_4", valueMax);
    }

    @Override
    protected void onRestore(@Nullable Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        // Without a saved bundle the fields keep their current values.
        if (savedInstanceState != null) {
            item = (FilterPriceItem) savedInstanceState.getSerializable("data_2");
            valueMin = savedInstanceState.getInt("data_3");
            valueMax = savedInstanceState.getInt("data_4");
        }
    }

    @Override
    public void onDetach() {
        min.removeTextChangedListener(this);
        max.removeTextChangedListener(this);
        super.onDetach();
    }

    @Override
    public void applyFilter() {
        // The values come from the pins, not the text, and are truncated to int.
        if (min.isValidated() && max.isValidated()) {
            item.setValueMin((int) priceRange.getLeftRangeValue());
            item.setValueMax((int) priceRange.getRightRangeValue());
            getActivity().onBackPressed();
        }
    }

    @Override
    public void resetFilter() {
        // Reset uses the item's full bounds, so the pins land at both ends.
        valueMin = item.getMin();
        valueMax = item.getMax();

        priceRange.setup(item.getMin(), item.getMax(), 1f);
        priceRange.setRangePinsByValue(valueMin, valueMax, true);
        min.setText(valueMin + "");
        max.setText(valueMax + "");
        countResetUpdate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // These locals shadow the fields. An empty text field falls back to the last stored bound.
        float valueMin = this.valueMin;
        float valueMax = this.valueMax;

        if (!TextUtils.isEmpty(min.getText())) {
            valueMin = Float.parseFloat(min.getText().toString());
        }
        if (!TextUtils.isEmpty(max.getText())) {
            valueMax = Float.parseFloat(max.getText().toString());
        }

        // Only one error is shown at a time, and min is checked first. With bounds 100..500, min
        // 50 and max 600, only the min field is flagged.
        if (valueMin < item.getMin() || valueMin > item.getMax()) {
            min.setError(getString(R.string.text_value_205));
        } else if (valueMax > item.getMax() || valueMax < item.getMin()) {
            max.setError(getString(R.string.text_value_205));
        }

        // The pins are moved even when a value lies outside the bounds.
        priceRange.setRangePinsByValue(valueMin, valueMax, false);
    }
}
