/*
 * Every constructor runs the AppCompat superclass setup first and then calls
 * RobotoTextViewUtils.initTypeface with the same context, so the typeface step always follows the
 * base text view setup.
 */
package com.renvivia.view.components.android;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renvivia.utils.RobotoTextViewUtils;

/**
 * TextView with the Roboto typeface chosen by its robotoTypeface (or family, weight and style) attributes.
 */
public class RobotoTextView extends AppCompatTextView {

    /**
     * Code-only construction has no attribute set, so initTypeface receives null for attrs.
     */
    public RobotoTextView(Context context) {
        super(context);
        RobotoTextViewUtils.initTypeface(this, context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextViewUtils.initTypeface(this, context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RobotoTextViewUtils.initTypeface(this, context, attrs);
    }
}
