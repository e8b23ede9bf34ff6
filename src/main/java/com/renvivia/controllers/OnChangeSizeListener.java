/*
 * Notified when a product size is chosen; the position may be null.
 */
package com.renvivia.controllers;

import android.support.annotation.Nullable;

import com.renvivia.model.core.Product;

public interface OnChangeSizeListener {
    void onChangeSize(@Nullable Product.Position position);
}
