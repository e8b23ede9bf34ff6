/*
 * Contract for a vertically scrollable view: callback registration, absolute y scrolling, current
 * y and a touch-intercepting parent.
 */
package com.renvivia.view.components;

import android.view.ViewGroup;

public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks observableScrollViewCallbacks);

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
