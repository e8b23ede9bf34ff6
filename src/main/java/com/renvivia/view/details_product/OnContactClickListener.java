/*
 * Four no-argument callbacks, one for each contact action handled.
 */
package com.renvivia.view.details_product;

public interface OnContactClickListener {
    void onCallClick();

    void onViberClick();

    void onTelegramClick();

    void onMessengerClick();
}
