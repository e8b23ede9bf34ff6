/*
 * Fills a grid with one inflated color button for each entry in the product's positions array, and
 * sizes the grid to the width the view has after layout. setProduct stores the product and puts
 * off the build until the next global layout pass, when the measured width is known. The inherited
 * column count depends on that width. update then removes the old children, asks the parent class
 * for rows and columns, and adds the buttons row by row.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvivia.R;
import com.renvivia.model.core.Product;
import com.renvivia.utils.AndroidUtils;

public class ColorButtonLayout extends DynamicGridLayout {

    /**
     * Cell width and spacing in dp; update converts them to pixels before working out the column
     * count.
     */
    private static final int DEFAULT_SIZE = 32;
    private static final int DEFAULT_MARGIN = 10;

    private Product product;
    private LayoutInflater inflater;

    public ColorButtonLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public ColorButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public ColorButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    public void setProduct(Product product) {
        this.product = product;
        // The listener runs once and then removes itself; before any layout pass the measured
        // width is 0, which would give a single column.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                update();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void update() {
        // Removing the old children first stops repeated setProduct calls from piling up buttons.
        removeAllViews();

        final int count = product.getPositions().length;
        final int widthCell = (int) AndroidUtils.dpToPx(getContext(), DEFAULT_SIZE);
        final int margin = (int) AndroidUtils.dpToPx(getContext(), DEFAULT_MARGIN);

        initLayout(count, widthCell, margin);
        int row = 0;
        int column = 0;
        int numItems = 0;
        while (numItems < count && row < getRowCount()) {
            column = 0;
            while (numItems < count && column < getColumnCount()) {
                LayoutParams layoutParams = new LayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.color_button_size);
                layoutParams.height = (int) getResources().getDimension(R.dimen.color_button_size);

                if (row > 0) {
                    layoutParams.topMargin = margin;
                }
                // The last column gets no right margin, matching getColumnCount, which does not
                // reserve a trailing margin.
                if (column != getColumnCount() - 1) {
                    layoutParams.rightMargin = margin;
                }

                View view = createButton();
                addView(view, layoutParams);
                column++;
                numItems++;
            }
            row++;
        }
    }

    private View createButton() {
        return inflater.inflate(R.layout.color_button, null, false);
    }
}
