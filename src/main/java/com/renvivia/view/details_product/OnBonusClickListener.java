/*
 * One no-argument callback for a bonus click.
 */
package com.renvivia.view.details_product;

public interface OnBonusClickListener {
    void onBonusClick();
}
