/*
 * Validates text by requiring all of it to match a regular expression that is compiled once, at
 * construction.
 */
package com.renvivia.view.components.material.validation;

import android.support.annotation.NonNull;

import java.util.regex.Pattern;

public class RegexpValidator extends METValidator {
    private Pattern pattern;

    public RegexpValidator(@NonNull String errorMessage, @NonNull String pattern) {
        super(errorMessage);
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        // matches() tests the entire text, so a pattern that fits only part of the text fails.
        return pattern.matcher(text).matches();
    }
}
