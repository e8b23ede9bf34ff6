package com.renvivia.view.components;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats typed digits by a mask where '#' stands for a digit, e.g. "(###) ### ## ##" turns
 * "0501234567" into "(050) 123 45 67". Mask literals are added only in front of a following
 * digit, so deleting works from the end; digits beyond the mask are dropped.
 */
public class MaskedWatcher implements TextWatcher {

    private final String mask;
    private String unMasked = "";
    private boolean editing;

    public MaskedWatcher(String mask) {
        this.mask = mask;
    }

    /**
     * The digits of the current text without the mask characters.
     */
    public String getUnMaskedString() {
        return unMasked;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
            }
        }

        StringBuilder masked = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                masked.append(digits.charAt(d++));
            } else {
                masked.append(m);
            }
        }
        unMasked = digits.substring(0, d);

        if (!masked.toString().equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), masked);
            editing = false;
        }
    }
}
