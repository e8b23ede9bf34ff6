/*
 * Scroll listener for list views that asks for the next page when the user nears the end of the
 * list, and forwards every scroll event to an optional second listener. A request fires at most
 * once per distinct item total. Callers mark a load as running with setLoading, which blocks new
 * requests, and call refresh after replacing the data so the same total may fire again.
 */
package com.renvivia.controllers;

import android.widget.AbsListView;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    private AtomicBoolean isLoading  = new AtomicBoolean(false);
    private boolean isLoadImageWhenScroll = false;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener onScrollListener;
    /**
     * Values above 1 move the trigger point earlier, while the default -1 makes the trigger the
     * second-to-last item.
     */
    private int countRows = -1;
    private int oldTotalCount;

    public LoadMoreScrollListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public LoadMoreScrollListener(OnLoadMoreListener loadMoreListener, OnScrollListener onScrollListener) {
        this.loadMoreListener = loadMoreListener;
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With countRows 6 and 20 items, the end counts as visible once first plus visible reaches
        // 20-(3-1)=18. Otherwise the threshold is total-1, so 10+9 against 20 items reaches 19 and
        // fires.
        boolean isVisibleEnd = firstVisibleItem + visibleItemCount >=
                (countRows > 1 ? totalItemCount - ((countRows / 2) - 1) : totalItemCount - 1);

        // oldTotalCount is stored before the callback, so a scroll during it cannot fire twice for
        // the same total, and an empty list never fires because 0 > 0 is false.
        if (!isLoading.get() && isVisibleEnd && loadMoreListener != null && totalItemCount > oldTotalCount) {
            oldTotalCount = totalItemCount;
            loadMoreListener.onLoadMore();
        }

        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void refresh(){
        oldTotalCount = 0;
    }

    public boolean isFinishLoading() {
        return isLoading.get();
    }

    public void setCountRows(int countRows) {
        this.countRows = countRows;
    }

    public void setLoading(boolean loading) {
        isLoading.set(loading);

        if (isLoading.get() && isLoadImageWhenScroll) {
        }
    }

    public interface OnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
