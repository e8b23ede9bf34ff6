/*
 * Lists the row kinds of the order details list; each row reports its constant's ordinal as its
 * adapter view type.
 */
package com.renvivia.view.adapters.rows;

public enum DescriptionOrderType {
    ITEM,
    ORDER_CHECK,
    FOOTER;
}
