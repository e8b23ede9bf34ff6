/*
 * Lists the row kinds of the filter list, whose ordinals serve as adapter view types, and maps an
 * ordinal back to its constant.
 */
package com.renvivia.view.adapters.rows;

import android.support.annotation.Nullable;

public enum FilterType {
    FILTER_COUNT,
    FILTER_ITEM,
    FILTER_CHECK_ITEM,
    FILTER_COLOR_ITEM,
    FILTER_PATTERN_ITEM,
    FILTER_TIPS,
    SUB_HEADER,
    CATEGORY_ITEM;

    @Nullable
    public static FilterType getValue(int position) {
        FilterType[] values = FilterType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].ordinal() == position) {
                return values[i];
            }
        }
        return null;
    }
}
