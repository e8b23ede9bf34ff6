/*
 * Receives a changed page list, and requests to reload the page.
 */
package com.renvivia.controllers;

public interface OnPageListListener <E> {
    void notifyDataChanged(E pageList);

    void onReloadPage();
}
