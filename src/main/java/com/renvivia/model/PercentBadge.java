/*
 * Product badge preset with fixed background and font colors and a title supplied by the caller.
 */
package com.renvivia.model;

import com.renvivia.domain.entity.product.Product;

public class PercentBadge extends Product.Badge {
    public PercentBadge(String title) {
        setBackgroundColor("#E6453C");
        setFontColor("#FFFFFF");
        setTitle(title);
    }

}
