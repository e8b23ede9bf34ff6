/*
 * Radio button for one size that draws a diagonal strike line over its normal rendering when its
 * quantity is zero. init derives the line's end insets from the material corner and inset
 * dimensions, and it sets a 1 dp stroke in the disabled-size color. setQuantity only stores the
 * value, so the line follows the quantity at the next draw.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.renvivia.R;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.view.components.android.RobotoRadioButton;

public class SizeButton extends RobotoRadioButton {

    private static final int DEFAULT_LINE_DP = 1;
    private Paint linePaint;
    private int quantity;
    private float offsetX;
    private float offsetY;
    private float lineSize;

    public SizeButton(Context context) {
        this(context, null);
    }

    public SizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SizeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each offset is half a corner plus the material inset on that axis, which pulls both line
        // ends in from the edges and away from the rounded corners.
        float controlCorner = getResources().getDimension(R.dimen.control_corner_material) / 2;
        offsetX = controlCorner + getResources().getDimension(R.dimen.button_inset_horizontal_material);
        offsetY = controlCorner + getResources().getDimension(R.dimen.button_inset_vertical_material);
        lineSize = AndroidUtils.dpToPx(getContext(), DEFAULT_LINE_DP);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getContext().getResources().getColor(R.color.sizeButtonDisable));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(lineSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (quantity == 0) {
            // The line runs from top-right to bottom-left, with each end moved inward by offsetX
            // horizontally and offsetY vertically.
            canvas.drawLine(getWidth() - offsetX, offsetY, offsetX, getHeight()
                    - offsetY, linePaint);
        }
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
