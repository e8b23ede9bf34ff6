/*
 * A grid layout base class that picks its column count from its measured width and a fixed cell
 * size, then works out enough rows for a given item count.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class DynamicGridLayout extends GridLayout {

    public DynamicGridLayout(Context context) {
        super(context);
    }

    public DynamicGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initLayout(final int itemsCount, final int widthItem, final int margin) {
        final int columnCount = getColumnCount(widthItem, margin);
        // Rounds up: 7 items in 3 columns give 2 rows, plus 1 for the remainder, so 3 in all.
        int gridRowCount = itemsCount / columnCount;
        if (itemsCount % columnCount != 0) {
            gridRowCount ++;
        }

        setColumnCount(columnCount);
        setRowCount(gridRowCount);
    }

    /**
     * @return the number of columns that fit in the measured width, at least 1
     */
    protected int getColumnCount(final int widthItem, final int margin) {
        int width = 0;
        int cellCount = 0;
        // Take a 100px width with 30px cells and 10px margins: widths 40 and 80 each add a cell.
        // 120 overshoots and drops to 110 without its trailing margin, which is still too wide, so
        // the result is 2 columns. At a 110px width the third column fits. A width of 0 skips the
        // loop and returns 1.
        while (width < getMeasuredWidth()) {
            width += widthItem + margin;
            if (width <= getMeasuredWidth()) {
                cellCount++;
            } else {
                width -= margin;
                if (width <= getMeasuredWidth()) {
                    cellCount++;
                }
                break;
            }
        }
        return cellCount == 0 ? 1 : cellCount;
    }
}
