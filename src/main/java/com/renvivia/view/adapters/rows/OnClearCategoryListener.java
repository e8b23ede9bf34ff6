/*
 * Callback interface whose single method receives an untyped object to clear.
 */
package com.renvivia.view.adapters.rows;

public interface OnClearCategoryListener {
    void onClearCategory(Object object);
}
