/*
 * Fills the row-based list adapter with filter rows, mapping each FilterType to its row class:
 * checkable names, colour and pattern items, and plain sub-header strings.
 */
package com.renvivia.view.adapters;

import android.content.Context;

import com.renvivia.R;
import com.renvivia.model.core.FilterColorItem;
import com.renvivia.model.core.FilterPatternItem;
import com.renvivia.model.core.Name;
import com.renvivia.view.adapters.rows.FilterCheckRow;
import com.renvivia.view.adapters.rows.FilterColorRow;
import com.renvivia.view.adapters.rows.FilterPatternRow;
import com.renvivia.view.adapters.rows.FilterType;
import com.renvivia.view.adapters.rows.StringRow;

public class FiltersAdapter extends BaseRowAdapter<Object, FilterType> {

	public FiltersAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return FilterType.values().length;
	}

	@Override
	public void addItem(Object item, FilterType type) {
		// Each case casts the item to the class its row needs; a type with no case adds no row.
		switch (type) {
		case FILTER_CHECK_ITEM:
			addItemType(new FilterCheckRow((Name)item));
			break;
		case SUB_HEADER:
			// Sub-headers reuse a generic string row and pass the type's ordinal as its view type,
			// which stays below the count of FilterType values.
			addItemType(new StringRow(R.layout.list_sub_header2, type.ordinal(), item));
			break;
		case FILTER_COLOR_ITEM:
			addItemType(new FilterColorRow((FilterColorItem)item));
			break;
        case FILTER_PATTERN_ITEM:
            addItemType(new FilterPatternRow((FilterPatternItem)item));
            break;
		}
	}

}
