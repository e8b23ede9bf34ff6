/*
 * Single-line number field that accepts only the digits 0 to 9. setPrefix renders the given text
 * as a bitmap in the right-hand drawable slot, using the field's own paint and text size so that
 * it matches the typed text.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.BitmapUtils;
import com.renvivia.view.components.material.MaterialEditText;

public class PriceEditText extends MaterialEditText {

    public PriceEditText(Context context) {
        this(context, null);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.LEFT);
        setSingleLine();
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // This digits-only key listener leaves no decimal separator that can be typed, even though
        // the input type sets the decimal flag.
        setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    public void setPrefix(String prefix) {
        // Copies the field's paint so that the bitmap text matches the typeface and color of the
        // entered number.
        Paint paint = new Paint(getPaint());
        paint.setTextSize(getTextSize());

        setCompoundDrawablePadding((int) AndroidUtils.dpToPx(getContext(), 4));

        Drawable[] compoundDrawables = getCompoundDrawables();
        // Slot 2 is the right-hand drawable, so the text shows after the number; the other three
        // slots keep their current drawables.
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
                BitmapUtils.createBitmapWithText(prefix, paint), compoundDrawables[3]);
    }
}
