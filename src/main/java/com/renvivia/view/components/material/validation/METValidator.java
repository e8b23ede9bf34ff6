package com.renvivia.view.components.material.validation;

/**
 * Check a material text field runs over its text; a failing check shows its error message.
 */
public abstract class METValidator {

    protected String errorMessage;

    public METValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param isEmpty whether the text is empty
     */
    public abstract boolean isValid(CharSequence text, boolean isEmpty);
}
