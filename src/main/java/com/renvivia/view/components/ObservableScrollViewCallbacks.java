package com.renvivia.view.components;

/**
 * Listener for ObservableScrollView: scroll changes, plus the down and up/cancel events that bound
 * a touch gesture.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * ObservableScrollView 滚动的回调.
     * Called when the ObservableScrollView's scroll position is changed.
     *
     * @param scrollY The current scroll position in pixel.
     * @param firstScroll Whether this is the first scroll event or not.
     * @param dragging Whether the view is dragged by touch or not.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when ACTION_DOWN event is summited.
     */
    void onDownMotionEvent();

    /**
     * Called when ACTION_UP or ACTION_CANCEL event is summited.
     * @param scrollState  ObservableScrollView 的滚动状态..
     */

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
