package com.renvivia.view.components.android;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.renvivia.utils.RobotoTextViewUtils;

/**
 * Button with the Roboto typeface chosen by its attributes, as in RobotoTextView.
 */
public class RobotoButton extends AppCompatButton {

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextViewUtils.initTypeface(this, context, attrs);
    }
}
