package com.renvivia.view.components;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.renvivia.R;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.view.details_product.WishListListener;

/**
 * Heart button of the product card: filled while the chosen position is in the wish list. A tap
 * asks the listener to remove it when it is in the list, to add it otherwise.
 */
public class WishListButton extends FloatingActionButton {

    private Product.Position position;
    private WishListListener listener;

    public WishListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupAddToWishList(Product.Position position, WishListListener listener) {
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.position != null && this.position.inWishList()) {
                this.listener.removeFromWishLis();
            } else {
                this.listener.addToWishList();
            }
        });
        refreshFab(position);
    }

    /**
     * Shows the state of the given position; it is also the one the next tap acts on.
     */
    public void refreshFab(Product.Position position) {
        this.position = position;
        setImageResource(position != null && position.inWishList()
                ? R.drawable.ic_favourite_list : R.drawable.ic_not_favourite_list);
    }
}
