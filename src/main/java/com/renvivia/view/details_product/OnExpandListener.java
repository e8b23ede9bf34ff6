/*
 * Reports an item position and whether it is now opened.
 */
package com.renvivia.view.details_product;

public interface OnExpandListener {
    void onExpand(int position, boolean opened);
}
