package com.renvivia.model;

import android.support.annotation.DrawableRes;

/**
 * A drawer menu row: icon (0 for none), title, what selecting it opens, and optional row data
 * (the signed-in user for the user rows).
 */
public class MenuItem {

    @DrawableRes
    private int icon;
    private String title;
    private MenuSelectableType type;
    private Object data;

    public MenuItem(@DrawableRes int icon, String title, MenuSelectableType type) {
        this(icon, title, type, null);
    }

    public MenuItem(@DrawableRes int icon, String title, MenuSelectableType type, Object data) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.data = data;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public MenuSelectableType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
