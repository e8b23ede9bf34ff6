/*
 * Single callback used to send the user to the shopping cart.
 */
package com.renvivia.controllers;

public interface OnRedirectToShopCart {
    void onRedirectToShopCart();
}
