/*
 * Each constructor lets the AppCompat superclass finish its own setup from the context and
 * attributes first, then passes the same context and attribute set to
 * RobotoTextViewUtils.initTypeface.
 */
package com.renvivia.view.components.android;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.renvivia.utils.RobotoTextViewUtils;

/**
 * Radio button with the Roboto typeface chosen by its attributes, as in RobotoTextView.
 */
public class RobotoRadioButton extends AppCompatRadioButton {

    public RobotoRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextViewUtils.initTypeface(this, context, attrs);
    }

    /**
     * Same as the two-argument constructor, but the superclass also resolves defaults from
     * defStyleAttr before the typeface is applied.
     */
    public RobotoRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RobotoTextViewUtils.initTypeface(this, context, attrs);
    }
}
