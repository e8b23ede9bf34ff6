/*
 * Two no-argument callbacks for adding to and removing from a wish list.
 */
package com.renvivia.view.details_product;

public interface WishListListener {
    void addToWishList();

    void removeFromWishLis();
}
