/*
 * Menu rows report these constants' ordinals as their adapter view types.
 */
package com.renvivia.view.adapters.rows;

public enum MenuType {
    ITEM,
    SEPARATOR,
    USER,
    USER_INFO,
    CONTACT_US, RATING, VERSION
}
