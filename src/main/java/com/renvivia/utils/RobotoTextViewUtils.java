/*
 * Picks a Typeface from RobotoTypefaceManager according to a view's XML attributes and applies it
 * with subpixel text rendering switched on.
 */
package com.renvivia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvivia.R;

public class RobotoTextViewUtils {

    private RobotoTextViewUtils() {

    }

    public static void initTypeface(TextView textView, Context context, AttributeSet attrs) {
        Typeface typeface;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            // When styleable index 3 is present, its int (default 4) selects the typeface alone;
            // otherwise the ints at indices 0, 2 and 1, each defaulting to 0, are passed in that
            // order.
            if (ta.hasValue(3)) {
                typeface = RobotoTypefaceManager.obtainTypeface(context, ta.getInt(3, 4));
            } else {
                typeface = RobotoTypefaceManager.obtainTypeface(context, ta.getInt(0, 0), ta.getInt(2, 0), ta.getInt(1, 0));
            }
            ta.recycle();
        } else {
            typeface = RobotoTypefaceManager.obtainTypeface(context, 4); // default typeface
        }
        setTypeface(textView, typeface);
    }

    public static void setTypeface(TextView textView, Typeface typeface) {
        // ORing the flag keeps the view's existing paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textView.setTypeface(typeface);
    }
}
