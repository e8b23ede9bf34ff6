/*
 * Shows a product's delivery terms and deal-end notice, filled from a ProductDetails. The child
 * views are looked up in onFinishInflate, so setupView can only run after inflation. setupView
 * toggles the free-delivery block and fills the delivery range text. It then decides whether the
 * deal-end text shows, and it hides the delivery range once the deal end has passed.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.android.RobotoTextView;

public class AdditionalProductInfoView extends LinearLayout {
    private LinearLayout freeDelivery;
    private RobotoTextView deliveryRangeText;
    private RobotoTextView dealEndText;

    public AdditionalProductInfoView(Context context) {
        super(context);
    }

    public AdditionalProductInfoView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdditionalProductInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        freeDelivery = findViewById(R.id.freeDeliveryLayout);
        deliveryRangeText = findViewById(R.id.deliveryRangeText);
        dealEndText = findViewById(R.id.dealEndText);
    }

    public void setupView(ProductDetails productDetails) {
        // isDeliveryFree can return null, so it is checked before the comparison to keep unboxing
        // from throwing; only the exact value 1 counts as free, and null, 0 or 2 all give false.
        boolean deliveryFree = productDetails.isDeliveryFree() != null && productDetails.isDeliveryFree() == 1;
        ViewUtils.setVisible(freeDelivery, deliveryFree);
        // A non-empty range title from the product is used as is; otherwise
        // ProductsController.deliveryFormat builds the text from the from/to bounds.
        if (!RenviviaTextUtils.isEmpty(productDetails.getDeliveryRangeTitle()))
            deliveryRangeText.setText(productDetails.getDeliveryRangeTitle());
        else
            deliveryRangeText.setText(ProductsController.deliveryFormat(getContext(),productDetails.getDeliveryFrom(), productDetails.getDeliveryTo()));

        if (productDetails.getDealEnd() != null) {
            // When the deal end has passed, the deal text shows R.string.deal_end and replaces the
            // delivery range. Under a day left, the deal text is shown with whatever text it
            // already holds, since none is set here.
            if (ProductsController.isPastDay(productDetails.getDealEnd())) {
                dealEndText.setVisibility(View.VISIBLE);
                deliveryRangeText.setVisibility(View.GONE);
                dealEndText.setText(getContext().getString(R.string.deal_end));
            } else if (ProductsController.isLessThanDay(productDetails.getDealEnd()))
                dealEndText.setVisibility(View.VISIBLE);
            else dealEndText.setVisibility(View.GONE);
        } else dealEndText.setVisibility(View.GONE);
    }
}
