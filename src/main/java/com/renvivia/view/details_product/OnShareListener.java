/*
 * One no-argument callback signalling that a share was requested.
 */
package com.renvivia.view.details_product;

public interface OnShareListener {
    void onShare();
}
