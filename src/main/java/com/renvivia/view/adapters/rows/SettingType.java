/*
 * Settings row kinds; settings rows report an ordinal as their adapter view type.
 */
package com.renvivia.view.adapters.rows;

public enum SettingType {
    SUB_HEADER,
    DIVIDER,
    ITEM_DEFAULT,
    ITEM_LOCATION,
    ITEM_SUBSCRIBE
}
