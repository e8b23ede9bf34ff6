/*
 * Top block of the product details: brand name, photo pager with page indicator, badges, and a
 * sold/reserved/deal-ended overlay. setupView stores the ProductDetails, wires the pager and
 * indicator, then calls changePosition. changePosition can be called again alone when another
 * position is picked. It reads the stored details for the deal-end check, and if setupView has not
 * run yet it judges by the position alone.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.BadgesView;
import com.renvivia.view.components.CirclePageIndicator;
import com.renvivia.view.components.android.RobotoTextView;

public class BrandPicturesView extends RelativeLayout{
    private RobotoTextView brandName;
    private RobotoTextView soldText;
    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private BadgesView badgesView;
    /**
     * Kept from setupView so changePosition can check the deal end; null until setupView runs.
     */
    private ProductDetails productDetails;

    public BrandPicturesView(Context context) {
        super(context);
    }

    public BrandPicturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandPicturesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.viewPager);
        soldText = findViewById(R.id.soldText);
        brandName = findViewById(R.id.brandTextView);
        indicator = findViewById(R.id.indicator);
        badgesView = findViewById(R.id.badgesView);
    }

    public void setupView(ProductDetails productDetails, Product.Position selectedPosition, OnImageClickListener onImageClickListener) {
        this.productDetails = productDetails;
        brandName.setText(productDetails.getBrand());
        viewPager.setAdapter(new ImagePagerAdapter(getContext(), productDetails.getPhotos(), onImageClickListener));
        indicator.setViewPager(viewPager);
        // Tapping the badges reports the index of the photo currently shown in the pager, as if
        // that image had been clicked.
        badgesView.setup(productDetails.getBadges(), v -> {
            int currentItem = viewPager.getCurrentItem();
            onImageClickListener.onImageClicked(currentItem);
        });
        changePosition(selectedPosition);
    }

    public void changePosition(Product.Position position) {
        // A passed deal end outranks the position state: the overlay then shows deal_end whatever
        // the position's stock or reservation.
        if (productDetails != null && !RenviviaTextUtils.isEmpty(productDetails.getDealEnd()) && ProductsController.isPastDay(productDetails.getDealEnd())) {
            soldText.setVisibility(View.VISIBLE);
            soldText.setText(getContext().getString(R.string.deal_end));
        } else {
            // Otherwise the overlay shows when reserved or out of stock, and "reserved" wins over
            // "sold". For example, reserved with quantity 3 gives "reserved", and quantity 0
            // unreserved gives "sold".
            ViewUtils.setVisible(soldText, position.isReserved() || position.getQuantity() == 0);
            soldText.setText(position.isReserved() ? getContext().getString(R.string.reserved) : getContext().getString(R.string.sold));
        }
        refreshBadgesState(position);
    }

    private void refreshBadgesState(Product.Position position) {
        // Badges follow the same reserved/zero-quantity rule but ignore the deal end; the discount
        // is set even while they are hidden.
        if (position.isReserved() || position.getQuantity() == 0) {
            badgesView.setVisibility(View.GONE);
        } else {
            badgesView.setVisibility(View.VISIBLE);
        }
        badgesView.setDiscount(position.getPrice_discount_percent());
    }

    public int getScrollPosition(){
        // Returns 1.2 times the pager's bottom edge in pixels: a bottom of 500 gives 600. Before
        // layout getBottom is 0, so this returns 0.
        return (int) (1.2 * viewPager.getBottom());
    }
}
