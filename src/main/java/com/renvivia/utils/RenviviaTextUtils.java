/*
 * Null-tolerant CharSequence helpers for comparing content and checking emptiness.
 */
package com.renvivia.utils;

import android.support.annotation.Nullable;

public class RenviviaTextUtils {

    public static boolean equals(@Nullable CharSequence a, @Nullable CharSequence b) {
        if (a == b) return true;
        int length;
        // Two non-null sequences of equal length are compared with String.equals when both are
        // Strings and char by char otherwise; a null on one side, or differing lengths, gives
        // false.
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }
}
