/*
 * Shows long toasts from a string or from a string resource, skipping empty messages. On a device
 * whose Build.MODEL equals M5_NOTE_MODEL, it restyles the toast's text view before showing it.
 */
package com.renvivia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivia.R;

public class ToastUtils {
    private static final String M5_NOTE_MODEL = "M5 Note";

    public static void showToast(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            if (android.os.Build.MODEL.equals(M5_NOTE_MODEL)) {
                // This relies on the default toast view being a ViewGroup whose first child is the
                // message TextView; if that layout differs, the casts fail.
                final ViewGroup group = (ViewGroup) toast.getView();
                final TextView messageTextView = (TextView)group.getChildAt(0);
                messageTextView.setTypeface(messageTextView.getTypeface(), Typeface.NORMAL);
                // getDimension returns pixels, so setTextSize is told to read its value as pixels.
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.toast_text_size));
            }
            toast.show();
        }
    }

    /**
     * The resource is resolved first, so an empty string resource shows nothing.
     */
    public static void showToast(Context context, int messageId) {
        ToastUtils.showToast(context, context.getResources().getString(messageId));
    }
}
