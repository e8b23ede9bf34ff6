package com.renvivia.view;

/**
 * Result of the order confirmation dialog: the code was confirmed, or the user skipped it.
 */
public interface ConfirmationCallback {

    void onConfirmed();

    void onSkip();
}
