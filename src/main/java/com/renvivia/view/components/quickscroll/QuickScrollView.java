/*
 * A frame layout that, once inflated, finds its list and scroll-bar children by id, disables the
 * bar, and hands both to a TwoForkedLoadMore. Every public method other than the constructors
 * forwards to that object. None of them may be called before inflation finishes, because the field
 * is still null until then.
 */
package com.renvivia.view.components.quickscroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvivia.R;

@Deprecated
public class QuickScrollView extends FrameLayout {

    /**
     * Assigned only in onFinishInflate.
     */
    private TwoForkedLoadMore loadMore;

    public QuickScrollView(Context context) {
        super(context);
    }

    public QuickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuickScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.quick_list_view);
        // Both children are required, so a layout missing either id fails here with a
        // RuntimeException instead of failing later.
        if (recyclerView == null) throw new RuntimeException("list view can't be null");
        VerticalScrollBar scrollBar = (VerticalScrollBar) findViewById(R.id.quick_scroll_bar);
        if (scrollBar == null) throw new RuntimeException("scrollBar can't be null");
        scrollBar.setEnabled(false);
        loadMore = new TwoForkedLoadMore(recyclerView,scrollBar);

    }

    public void setOnLoadMoreListener(TwoForkedLoadMore.OnLoadMoreListener listener) {
        loadMore.setLoadMoreListener(listener);
    }

    public void clearCash(){
        loadMore.clearCash();
    }

    public boolean isLoading() {
        return loadMore.isLoading();
    }

    public void setLoading(boolean loading) {
        loadMore.setLoading(loading);
    }

    public void loadPage(int page, boolean decrement) {
        loadMore.loadPage(page, decrement);
    }

    /**
     * Passes on the item total, column count and page size, from which the helper works out row
     * and page counts.
     */
    public void setup(int itemsCount, int cols, int itemsCountOfPage) {
        loadMore.setup(itemsCount,cols,  itemsCountOfPage);
    }
}
