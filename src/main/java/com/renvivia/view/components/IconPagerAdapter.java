package com.renvivia.view.components;

/**
 * Pager adapter that gives IconPageIndicator a drawable for each page.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);
}
