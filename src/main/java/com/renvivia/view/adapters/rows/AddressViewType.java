/*
 * Lists the view types for the two kinds of address row.
 */
package com.renvivia.view.adapters.rows;

public enum AddressViewType {
    ITEM, ITEM_CHECKED
}
