/*
 * Names the header, item and footer row kinds of a basket list.
 */
package com.renvivia.view.adapters.rows;

public enum BasketItemType {
    HEADER, ITEM, FOOTER
}
