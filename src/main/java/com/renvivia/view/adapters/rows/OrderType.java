/*
 * Four row kinds for order lists: profiles, item, footer and ignore.
 */
package com.renvivia.view.adapters.rows;

public enum OrderType {
    PROFILES,
    ITEM,
    FOOTER,
    IGNORE
}
