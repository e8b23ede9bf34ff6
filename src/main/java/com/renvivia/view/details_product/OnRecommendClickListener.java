/*
 * Receives the tapped recommendation and its position from NewRecommendsAdapter.
 */
package com.renvivia.view.details_product;

import com.renvivia.domain.entity.product.ProductDetails;

public interface OnRecommendClickListener {
    void onRecommendClicked(ProductDetails.Recommend recommend, int position);
}
