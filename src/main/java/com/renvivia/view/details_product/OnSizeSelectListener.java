/*
 * Receives the chosen Product.Position; SizeView implements it and forwards it on.
 */
package com.renvivia.view.details_product;

import com.renvivia.domain.entity.product.Product;

public interface OnSizeSelectListener {
    void onSizeSelected (Product.Position position);
}
