/*
 * Builds a share chooser for a product. The text holds the name and brand, a price line, a
 * discount line when the position has an old price, and the product's site URL with share tracking
 * parameters.
 */
package com.renvivia.services;

import android.content.Context;
import android.content.Intent;

import com.renvivia.R;
import com.renvivia.controllers.ProductsController;
import com.renvivia.data.app.AppPreference;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;

/**
 * Сервис реализации функции Поделиться
 *
 */

public class ShareService {

    /**
     * Returns a chooser rather than the raw ACTION_SEND intent, so the system shows the app picker
     * each time the caller starts it.
     */
    public static Intent shareProduct(Context context, ProductDetails product, Product.Position position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        StringBuilder builder = generationMainText(context, product, position);
        generationSocialNetworksUrl(builder, product);
        sendIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());

        Intent chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.text_value_346));

        return chooserIntent;
    }

    private static StringBuilder generationMainText(Context context, ProductDetails product, Product.Position position) {
        StringBuilder builder = new StringBuilder();
        builder.append(product.getName() + " - ");
        builder.append(product.getBrand() + "\n");
        // For example, price 1990 and currency "USD" give "1990 USD", which fills the price string
        // resource.
        String priceTemplate = position.getPrice() + " " + product.getCurrency();
        String priceMessage = context.getString(R.string.text_value_272, priceTemplate);
        builder.append(priceMessage);
        builder.append("\n");
        // ProductsController computes the discount text from the current and old price.
        if(position.hasOldPrice()) {
            String oldPrice = ProductsController.getProductDiscountValue(context,
                    position.getPrice(),
                    position.getOld_price());
            builder.append(oldPrice);
            builder.append("\n");
        }
        return builder;
    }

    private static void generationSocialNetworksUrl(StringBuilder builder, ProductDetails product) {
        String baseUrl = AppPreference.getInstance().getCurrentSite().getBaseUrl();
        // The product URL is appended directly to the current site's base URL, and the tracking
        // parameters follow after a literal "?".
        String fullProductUri = baseUrl + product.getUrl();
        builder.append(fullProductUri + "?utm_campaign=share&utm_medium=refferal&utm_source=app_android");
    }

}
