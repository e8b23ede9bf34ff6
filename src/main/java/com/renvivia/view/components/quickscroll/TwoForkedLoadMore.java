package com.renvivia.view.components.quickscroll;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvivia.utils.CollectionsUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class provide loading alien data infinite regardless of position.
 */
public class TwoForkedLoadMore extends RecyclerView.OnScrollListener implements VerticalScrollBar.OnVerticalScrollBarListener {
    /**
     * At most this many pages stay loaded. Adding a fourth evicts a page from the opposite end.
     */
    private static final int COUNT_CASH_PAGE = 3;

    // The number of page fetched
    private int page = 1;
    // The progression of page fetched
    private int positionRowOffset;
    private int countRowsInStack;
    private int countRowsOfPage;
    private int pageCount;
    // The limit number of item
    private int itemsCount;
    private int itemsCountOfPage;


    private int cols;
    /**
     * onScrolled skips requests while this is set. It is cleared only through setLoading.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private VerticalScrollBar scrollBar;
    private List<Integer> pages = new ArrayList<>();
    private boolean isShowScrollBar;
    private ValueAnimator showAnimation;
    private ValueAnimator hideAnimation;
    private long time;

    public TwoForkedLoadMore(RecyclerView recyclerView, VerticalScrollBar scrollBar) {
        this.recyclerView = recyclerView;
        this.scrollBar = scrollBar;
        this.recyclerView.addOnScrollListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        // positionRowOffset counts rows evicted from the top, so this is the absolute row across
        // all pages.
        int position = getRowPosition() + positionRowOffset;

        // Request neighbouring pages only while no load is in progress.
        if (!isLoading.get()) loadMore(position);
        if (position > 1){
            GridLayoutManager layoutManager = ((GridLayoutManager) recycler.getLayoutManager());

            int last = layoutManager.findLastVisibleItemPosition() + 1;
            int row = last / cols;
            int col = last % cols;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState){

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVerticalScrollBar(View parent, int progress, String text, boolean fromUser) {

    }


    /**
     * Setup.
     *
     * @param itemsCount fetched
     * @param cols       the number of grid columns.
     */
    public void setup(int itemsCount,  int cols, int itemsCountOfPage) {
        this.itemsCount = itemsCount;
        this.itemsCountOfPage = itemsCountOfPage;

        // Ceiling divisions. 20 items per page in 3 columns gives 7 rows per page, and 50 items
        // give 3 pages and 17 rows.
        countRowsOfPage = itemsCountOfPage / cols;
        countRowsOfPage += (itemsCountOfPage % cols) > 0 ? 1 : 0;

        pageCount = this.itemsCount / itemsCountOfPage;
        pageCount += (this.itemsCount % itemsCountOfPage) > 0 ? 1 : 0;
        this.cols = cols;

        int rows = this.itemsCount / cols + ((this.itemsCount % cols) > 0 ? 1 : 0);

        if (rows != countRowsInStack) {
            this.countRowsInStack = rows;
        }
    }

    /**
     * Sets load page.
     *
     * @param page      the page number
     * @param decrement if the page number is approaching bottom of pages or top of pages
     */
    public void loadPage(int page, boolean decrement) {
        this.page = page;

        // Adding page to cash
        if (decrement) {
            // decrement means a later page, so it is appended. Otherwise an earlier page goes to
            // the front. Cached pages are not added twice, so the list stays ordered.
            if (!pages.contains(this.page)) pages.add(this.page);
        } else {
            if (!pages.contains(this.page)) pages.add(0, this.page);
        }

        if (isClearCash()) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int pos;
            int offset;

            // Evicting the top page removes itemsCountOfPage items above the viewport, so the same
            // item sits that many positions earlier. The top child's offset stops a partly visible
            // row from jumping.
            if (decrement) {
                // clear page at 0
                CollectionsUtil.shiftLeft(pages, 1);
                // calculate of intended position
                pos = layoutManager.findFirstVisibleItemPosition() - itemsCountOfPage;
                // calculate of offset in cases partial row item view status
                offset = layoutManager.getChildAt(0) != null  ? layoutManager.getChildAt(0).getTop() : 0;
                if (loadMoreListener != null) loadMoreListener.onClearCash(true, itemsCountOfPage);
                // repeat this for set offsets
                positionRowOffset+= countRowsOfPage;
                // scrolling while clearing cash
                layoutManager.scrollToPositionWithOffset(pos, offset);
            } else {
                // has last page loaded
                boolean isEndPage = pages.get(pages.size() - 1) == this.pageCount;

                // clear page at end
                CollectionsUtil.shiftRight(pages, 1);
                // calculate of intended position
                pos = layoutManager.findFirstVisibleItemPosition() + itemsCountOfPage;

                // calculate of offset in cases partial row item view status
                offset = layoutManager.getChildAt(0) != null  ? layoutManager.getChildAt(0).getTop() : 0;

                // Only the last page can be short: 50 items in pages of 20 leave 10, so only 10
                // items are removed when it is evicted.
                int itemsCount = this.itemsCount % this.itemsCountOfPage;

                // if items count less then page's items count
                if (loadMoreListener != null) {
                    // isEndPage must be read before the list is shifted, because the shift drops
                    // the last entry.
                    if((isEndPage && itemsCount > 0))
                        this.loadMoreListener.onClearCash( false, itemsCount);
                    else loadMoreListener.onClearCash(false, itemsCountOfPage);
                }

                // reset first position because the items are removing from top
                if (this.page == 1) {
                    // from the first page onwards repeat loading page after clearing cash reach to zero offset
                    this.positionRowOffset = 0;
                } else {
                    // repeat this for restore offsets
                    this.positionRowOffset-= countRowsOfPage;
                }

                // scrolling while clearing cash
                layoutManager.scrollToPositionWithOffset(pos, offset);
            }
        }
    }

    /**
     * Sets load more listener.
     *
     * @param loadMoreListener the load more listener
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Is loading boolean.
     *
     * @return the boolean
     */
    public boolean isLoading() {
        return isLoading.get();
    }

    /**
     * Sets loading.
     *
     * @param loading the loading
     */
    public void setLoading(boolean loading) {
        isLoading.set(loading);
    }


    /**
     * Resets paging to page 1 with no row offset and an empty cache; this method does not touch
     * the adapter.
     */
    public void clearCash(){
        this.page = 1;
        this.positionRowOffset = 0;
        this.pages.clear();
    }

    /**
     * Requests at most one neighbouring page per call, preferring the previous one, and only if it
     * is in range and not cached.
     */
    private void loadMore(int rowPosition) {
        boolean isDecrement = false;
        boolean isIncrement = false;

        if (rowPosition > 0){
            // With 7 rows per page, row 15 falls on page 3.
            page = rowPosition / countRowsOfPage + 1;
            int border = getBorder();
            int decrementBorder = border + positionRowOffset;
            int limitCountRowsInPages = pages.size() * countRowsOfPage;
            // Trigger zones lie getBorder() rows inside the top and bottom of the loaded window,
            // shifted by evicted rows. With 3 pages of 7 rows, border 2 and offset 0, rows up to 2
            // or from 19 trigger.
            int incrementBorder = limitCountRowsInPages - getBorder() + positionRowOffset;

            isDecrement = rowPosition <= decrementBorder;
            isIncrement = rowPosition >= incrementBorder;

        } else page = 1;

        // The page number can't be more than page count
        if (page <= pageCount){
             // The flag passed on becomes loadPage's decrement: false for the previous page, true
             // for the next.
             if (isDecrement && (page - 1) > 0 && isLoadPage(page - 1)) {
                 fire(page - 1, false);
             } else if (isIncrement && (page + 1) <= pageCount && isLoadPage(page + 1)) {
                 fire(page + 1, true);
             }
        }
    }

    private int getBorder() {
        // 7 rows per page gives 1 + 1 = 2. The result is never below 1.
        int theThird = countRowsOfPage / 4;
        return theThird + 1;
    }

    private boolean isLoadPage(int pageNumber) {
        return !pages.contains(pageNumber);
    }

    private void fire(int pageNumber, boolean descending) {
        if (loadMoreListener != null) loadMoreListener.onLoadMore(pageNumber, descending);
    }

    /**
     * True once a fourth page has been added.
     */
    private boolean isClearCash() {
        return  pages.size() > COUNT_CASH_PAGE;
    }

    // Convert item position to row position.
    private int getRowPosition() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        // Rounds a partial row up: with 3 columns, item 3 gives row 1 and item 4 gives row 2.
        return position / cols + ((position % cols) > 0 ? 1 :0);
    }

    public interface OnLoadMoreListener {

        /**
         * On clear cash.
         *
         * @param isPageRemoved the is page removed
         * @param updateCount   the number of items to update
         */
        void onClearCash(boolean isPageRemoved, int updateCount);

        /**
         * Called when requesting more data.
         *
         * @param page      the page number.
         * @param decrement If the page number is approaching bottom of pages or top of pages.
         */
        void onLoadMore(int page, boolean decrement);
    }
}
