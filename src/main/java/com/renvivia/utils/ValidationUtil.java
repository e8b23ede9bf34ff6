/*
 * Email check in which null or empty fails before the pattern runs, so the matcher never sees
 * null.
 */
package com.renvivia.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationUtil {

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
