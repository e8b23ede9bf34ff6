/*
 * Draws page dots for a ViewPager and registers itself with that pager as a page change listener.
 * onPageScrolled stores the current page and scroll fraction, and onDraw places the filled dot
 * between the outline dots by that fraction, so it slides as the pager moves. Each page event is
 * passed on to an optional second listener after the indicator updates. A pager must be bound with
 * setViewPager before setCurrentItem; until then the count is zero and nothing is drawn.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.renvivia.R;

/**
 * A centred row of circles, one per page of a ViewPager; the filled circle follows the pager as
 * it scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int RADIUS_DP = 4;
    /**
     * Colour of the unselected dots; the filled dot uses the accent colour instead.
     */
    private static final int PAGE_COLOR = 0x33000000;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        pagePaint.setColor(PAGE_COLOR);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Unregisters from any earlier pager, so a rebind does not leave two pagers driving
            // the dots.
            viewPager.removeOnPageChangeListener(this);
        }
        // A pager without an adapter is rejected, since the dot count comes from its adapter.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each dot takes 2r and each gap r. For example, 5 pages with r of 8 px give 80 + 32 + 1 =
        // 113 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dot centres are 3r apart: one diameter plus a gap of one radius.
        float step = 3 * radius;
        // Centres the row. The row width, count times step minus r, is taken from the free width
        // and halved, then r moves from the row's edge to the first centre. For example, with a
        // free width of 113, 5 pages and r 8: (113 - 120 + 8) / 2 + 8 = 8.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step + radius) / 2f + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, centerY, radius, pagePaint);
        }
        // The fill sits at currentPage plus the fraction; halfway from page 1 to page 2, for
        // example, it is drawn 1.5 steps from the first centre.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, centerY, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the left-hand page of the two in view, with an offset from 0 to 1
        // toward the next page.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a scroll is pending, the scroll callbacks set the position, so a selection moves
        // the dot only when no partial offset remains.
        if (pageOffset == 0f) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
