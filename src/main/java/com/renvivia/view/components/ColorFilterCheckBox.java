/*
 * A check box that draws nothing itself except its button drawable, tinted one color and centered
 * in the view. setButtonDrawable keeps a reference that onDraw reuses on every draw, and
 * setColorFilter only stores the color for the next draw.
 */
package com.renvivia.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox that draws only its button drawable, centered and tinted with a color filter.
 **/
public class ColorFilterCheckBox extends CheckBox {
    /**
     * Starts at 0, a fully transparent color; with SRC_IN the button stays invisible until a color
     * is set.
     */
    private int colorFilter;
    private Drawable mDrawableButton;

    public ColorFilterCheckBox(Context context) {
        super(context);
    }

    public ColorFilterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorFilterCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        super.setButtonDrawable(d);
        mDrawableButton = d;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mDrawableButton != null) {
            mDrawableButton.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);

            int w = mDrawableButton.getIntrinsicWidth();
            int h = mDrawableButton.getIntrinsicHeight();
            // For example, a 24px drawable in a 48px view gives dx 12 and bounds from 12 to 36; a
            // drawable larger than the view gets a negative offset and spills over evenly on both
            // sides.
            int dx = (getWidth() - w) / 2;
            int dy = (getHeight() - h) / 2;
            mDrawableButton.setBounds(dx, dy, w + dx, h + dy);
            mDrawableButton.draw(canvas);
        }
    }

    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }
}
