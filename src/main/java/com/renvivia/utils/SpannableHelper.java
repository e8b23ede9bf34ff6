/*
 * Builds styled text by colouring a whole string, colouring a suffix appended to a prefix, or
 * striking text through.
 */
package com.renvivia.utils;

import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

public class SpannableHelper {

    public static Spannable changeTextColor(String price, @ColorInt int color) {
        SpannableString priceSpannable = new SpannableString(price);
        priceSpannable.setSpan(new ForegroundColorSpan(color), 0,
                price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpannable;
    }

    public static Spannable changeSomeTextColor(String text, String somethig, @ColorInt int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(somethig)) {
            return new SpannableString("");
        } else {
            // The second string is appended and only it is coloured: "Price: " (7 chars) plus
            // "100" gives a span from 7 to 10. A null or empty argument on either side returns an
            // empty SpannableString instead.
            int startIndex = text.length();
            text += somethig;
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), startIndex,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    public static Spannable strikeSomeText(String text) {
        // Null or empty input returns an empty SpannableString rather than throwing.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        } else {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StrikethroughSpan(), 0,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        }
    }
}
