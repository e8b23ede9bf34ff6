/*
 * Shows a scrollable row of tabs for a ViewPager and keeps it in step with the pager. setViewPager
 * builds one tab per adapter page inside the private TabStrip and registers pageListener on the
 * pager. That listener feeds each scroll position and offset to TabStrip, which marks the nearest
 * tab as selected and draws a sliding bar. It also scrolls the row so the current tab stays in
 * view. setCustomTabView only affects tabs built by a later setViewPager call.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. A tap on a
 * tab selects its page, and a bar under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int INDICATOR_THICKNESS_DP = 3;
    /**
     * Converted to pixels in the constructor; half of it pads each default tab, and the whole of
     * it is the margin kept to the left of the current tab when scrolling.
     */
    private static final int TITLE_OFFSET_DP = 24;

    private final TabStrip tabStrip;
    private final int titleOffset;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Density-scaled: on a density of 2.0 this is 48 px.
        titleOffset = (int) (TITLE_OFFSET_DP * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Colours of the bar under the selected tab, used in turn by tab position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /**
     * Tabs are inflated from layoutResId and titled through its TextView viewId.
     */
    public void setCustomTabView(int layoutResId, int viewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = viewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared even when the new pager is null, so passing null unbinds the pager
        // and leaves an empty row.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView;
            TextView tabTitleView;
            // A custom layout is used when setCustomTabView set a non-zero layout; the TextView
            // with the given id must exist in it.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                tabTitleView.setGravity(Gravity.CENTER);
                tabTitleView.setPadding(titleOffset / 2, titleOffset / 2, titleOffset / 2, titleOffset / 2);
                tabView = tabTitleView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            final int position = i;
            // position is final, so each tab's click selects its own page.
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Sets the initial selection and bar position to the pager's current page without waiting
        // for a scroll event.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Every tab except the first, when resting, is kept titleOffset pixels from the left
            // edge, so the previous tab stays partly visible. Tab 0 with no offset scrolls to 0.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Kept as one instance so setViewPager can remove exactly the listener it added.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Events for pages beyond the tabs built are ignored.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onPageScrolled(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // The scroll offset is the fraction times the current tab's width, so a pager
                // halfway to the next page over a 200 px tab scrolls the row 100 px further.
                scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the bar and the row, so this
            // only snaps them when a page is selected while the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
        }
    };

    /**
     * Holds the tabs and draws the bar under the selected one, sliding toward the next tab by the
     * pager's scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        /**
         * Default bar colour, used until setSelectedIndicatorColors is called.
         */
        private int[] colors = {0xFF33B5E5};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            thickness = (int) (INDICATOR_THICKNESS_DP * getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // The selected state flips at the halfway point: position 1 with offset 0.6 rounds
                // to tab 2.
                getChildAt(i).setSelected(i == Math.round(position + positionOffset));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // The bar slides linearly between tabs. With the current tab at 100-200, the next
                // at 200-350, and an offset of 0.5, it spans 150-275.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            // The colour is picked by the current tab index, cycling through the colours array.
            paint.setColor(colors[selectedPosition % colors.length]);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
