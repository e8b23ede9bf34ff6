/*
 * Builds HTML-styled bonus messages. The points count is paired with the word ending that
 * StringUtils.getNumEnding picks from a string array, and both are formatted into a resource
 * string.
 */
package com.renvivia.controllers;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.renvivia.R;
import com.renvivia.utils.StringUtils;

public class BonusUtils {
    public static Spanned getPlusBonusText(Context context, int purchasePoints) {
        String endString = StringUtils.getNumEnding(purchasePoints, context.getResources().getStringArray(R.array.array_15));
        Spanned bonus = Html.fromHtml(context.getResources().getString(R.string.text_value_279, purchasePoints, endString));

        return bonus;
    }

    public static Spanned getBonusText(Context context, int purchaseSubTotal, int purchasePoints) {
        String endString = StringUtils.getNumEnding(purchasePoints, context.getResources().getStringArray(R.array.array_15));
        Spanned bonus;

        // A subtotal below 800 selects one message and 800 or more selects the other. For example,
        // 799 uses text_value_282 and 800 uses text_value_281.
        if (purchaseSubTotal < 800) {
            bonus = Html.fromHtml(context.getString(R.string.text_value_282, purchasePoints, endString));
        } else {
            bonus = Html.fromHtml(context.getString(R.string.text_value_281, purchasePoints, endString));
        }
        return bonus;
    }
}
