/*
 * Reports the position of a clicked image as an int.
 */
package com.renvivia.view.details_product;

public interface OnImageClickListener {
    void onImageClicked(int position);
}
