/*
 * Callbacks a view implements to show a wish list or a load failure.
 */
package com.renvivia.view.view;

import com.renvivia.domain.entity.wish.WishList;

public interface IItemWishListView {

    void showWishListItems(WishList wishList);

    void wishListLoadError();
}
