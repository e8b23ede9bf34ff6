/*
 * Compound layout showing a product's name, its current price and, when the selected position has
 * one, a struck-through old price. Child views are looked up in onFinishInflate and filled by
 * setupView, so setupView only works after inflation has finished. Prices go through
 * ProductsController: the old one via formatOldPrice and the new one via formatNewPrice, both with
 * the product's currency.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.view.components.android.RobotoTextView;

public class PriceView extends LinearLayout {

    private RobotoTextView oldPriceTextView;
    private RobotoTextView newPriceText;
    private RobotoTextView nameText;

    public PriceView (Context context) {
        super(context);
    }

    public PriceView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        this.nameText = findViewById(R.id.nameTextView);
        this.oldPriceTextView = findViewById(R.id.oldPriceTextView);
        this.newPriceText = findViewById(R.id.newPriceTextView);
    }

    public void setupView (ProductDetails productDetails, Product.Position position) {
        nameText.setText(productDetails.getName());

        // A null old price hides the field. The strike-through flag is added only on the visible
        // path and, being an OR, stays set across repeated calls.
        if (position.getOld_price() != null) {
            oldPriceTextView.setVisibility(View.VISIBLE);
            oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceTextView.setText(ProductsController.formatOldPrice(position.getOld_price(),
                    productDetails.getCurrency()));
        } else {
            oldPriceTextView.setVisibility(View.GONE);
        }

        newPriceText.setText(ProductsController.formatNewPrice(position.getPrice(),
                productDetails.getCurrency()));
    }
}
