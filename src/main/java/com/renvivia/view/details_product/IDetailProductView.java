/*
 * Callbacks a product-details screen implements to receive a loaded product or an error message.
 */
package com.renvivia.view.details_product;

import com.renvivia.domain.entity.product.ProductDetails;

public interface IDetailProductView {
    void showError(String errorMsg);
    void showProduct(ProductDetails product);
}
