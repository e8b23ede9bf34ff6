/*
 * No-argument callback; QuantityView fires it on taps made before a position is set.
 */
package com.renvivia.view.details_product;

public interface OnNoSizeListener {
    void onNoSize();
}
