/*
 * A date picker dialog that closes when touched outside and shows the same title from a string
 * resource, whatever title is passed.
 */
package com.renvivia.view.components;

import android.app.DatePickerDialog;
import android.content.Context;

import com.renvivia.R;

public class DatePickerNoTitle extends DatePickerDialog {

    public DatePickerNoTitle(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                             int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        setCanceledOnTouchOutside(true);
    }

    public DatePickerNoTitle(Context context, int theme, OnDateSetListener callBack, int year,
                             int monthOfYear, int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The argument is ignored, so every setTitle call on this dialog ends with the resource
        // text.
        super.setTitle(this.getContext().getResources().getString(R.string.text_value_167));
    }
}
