/*
 * Callback receiving a product key and a position code together.
 */
package com.renvivia.view.details_product;

public interface OnColorSelectedListener {
    void onColorSelected(long productKey, long positionCode);
}
