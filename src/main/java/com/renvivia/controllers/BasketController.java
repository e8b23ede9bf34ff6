/*
 * Static helpers for basket screens: a snackbar with a go-to-cart action, a check that every row
 * is marked deleted, and conversion of a basket item into product details.
 */
package com.renvivia.controllers;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.basket.BasketModelView;
import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.ProductDetails;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class BasketController {
    public static void showMessage(BaseActivity activity) {
        // Six seconds become 6000 milliseconds, cast to int for the snackbar duration.
        showMessage(activity, (int) TimeUnit.SECONDS.toMillis(6));
    }

    public static void showMessage(BaseActivity activity, int duration) {
        // The snackbar anchors to the content view and prefers a coordinatorView child when one
        // exists. If the content view is absent, nothing is shown.
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        if (view != null) {
            View coordinatorView = view.findViewById(R.id.coordinatorView);

            if (coordinatorView != null) {
                view = coordinatorView;
            }

            Snackbar snackbar = Snackbar.make(view, R.string.text_value_18, duration)
                    .setAction(R.string.text_value_23, v -> activity.onRedirectToShopCart());
            snackbar.show();
        }
    }

    /**
     * Returns true for an empty list, because the loop never runs.
     */
    public static boolean isAllDeleteProducts(List<BasketModelView> list) {
        for (BasketModelView productModelView : list) {
            if (!productModelView.isDeleted()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies only the photo, as a one-element array when present, plus the code, name, brand and
     * deal code. All other fields keep their defaults.
     */
    public static ProductDetails createProduct(BasketItem basketItem) {
        ProductDetails productDetails = new ProductDetails();

        if (basketItem.getPhoto() != null) {
            productDetails.setPhotos(new String[]{basketItem.getPhoto()});
        }

        productDetails.setCode(basketItem.getProductCode());
        productDetails.setName(basketItem.getName());
        productDetails.setBrand(basketItem.getBrand());
        productDetails.setDealCode(basketItem.getDealCode());

        return productDetails;
    }
}
