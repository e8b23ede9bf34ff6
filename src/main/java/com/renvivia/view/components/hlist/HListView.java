/*
 * onMeasure measures every adapter item once at its natural width and stores the widths in
 * itemWidths. onLayout then uses those widths and the scroll offset to turn only the items that
 * overlap the view into children. Drags in onTouchEvent, flings stepped by the OverScroller in
 * computeScroll, and smoothScrollToPosition all change offset through scrollItems, which lays the
 * children out again. Views leave and enter through a scrap pool keyed by item view type, and the
 * adapter observer requests a fresh measure so itemWidths matches the data before the next layout.
 */
package com.renvivia.view.components.hlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of adapter views. Only the visible items are children, from
 * getFirstVisiblePosition() on, laid out left to right and scrolled by dragging or flinging.
 */
public class HListView extends ViewGroup {

    private ListAdapter adapter;
    /**
     * Both notifications request a new measure as well as a layout, so itemWidths is rebuilt from
     * the changed data before layoutItems reads it.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    /**
     * Views put aside per adapter item view type; obtainView hands the most recently added one
     * back to the adapter as convertView.
     */
    private final SparseArray<List<View>> scrap = new SparseArray<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Measured width of each adapter position from the last onMeasure; every offset and position
     * calculation sums these widths.
     */
    private int[] itemWidths = new int[0];
    /**
     * Height spec the list itself received, kept so layoutItems can remeasure children against the
     * same parent constraint.
     */
    private int childHeightSpec;
    private int firstPosition;
    /**
     * Pixels scrolled from the left edge of item 0, kept within 0 to maxOffset().
     */
    private int offset;
    /**
     * Position to reveal at the next layout, or -1 for none.
     */
    private int pendingPosition = -1;
    private float lastX;
    private boolean dragging;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Old children are dropped rather than recycled and the scrap pool is emptied, because those
     * views were made by the previous adapter.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        scrap.clear();
        offset = 0;
        firstPosition = 0;
        requestLayout();
        invalidate();
    }

    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    public int getLastVisiblePosition() {
        // Children are contiguous from firstPosition, so with no children this returns
        // firstPosition - 1.
        return firstPosition + getChildCount() - 1;
    }

    /**
     * Scrolls just far enough for the item at position to be fully visible; before the items are
     * laid out, the next layout jumps there instead.
     */
    public void smoothScrollToPosition(int position) {
        // Widths are missing or stale before a layout, so the request waits for onLayout; an
        // out-of-range position is stored here too but onLayout discards it.
        if (getWidth() == 0 || isLayoutRequested() || position < 0 || position >= itemWidths.length) {
            pendingPosition = position;
            return;
        }
        int dx = scrollNeededFor(position);
        if (dx != 0) {
            // Stopping any running fling first makes the new animation start from the current
            // offset.
            scroller.forceFinished(true);
            scroller.startScroll(offset, 0, dx, 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Returns the offset change that brings the item fully into view, negative to scroll back.
     * Example: widths all 100, visible width 250, offset 0, position 3 gives start 300 and end
     * 400, so it returns min(400 - 250, maxOffset()) - 0 = 150.
     */
    private int scrollNeededFor(int position) {
        int start = 0;
        for (int i = 0; i < position; i++) {
            start += itemWidths[i];
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        if (start < offset) {
            return start - offset;
        }
        int end = start + itemWidths[position];
        return end > offset + visible ? Math.min(end - visible, maxOffset()) - offset : 0;
    }

    /**
     * Total item width minus the width inside the padding, or 0 when everything fits; this is the
     * largest allowed offset.
     */
    private int maxOffset() {
        int total = 0;
        for (int width : itemWidths) {
            total += width;
        }
        return Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    /**
     * Measures every item to learn its width; the height is that of the tallest item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each item is built and measured on every measure pass, so the cost grows with the
        // adapter count and not only with the visible items.
        int count = adapter == null ? 0 : adapter.getCount();
        itemWidths = new int[count];
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int total = 0;
        int maxHeight = 0;
        for (int position = 0; position < count; position++) {
            View child = obtainView(position);
            LayoutParams lp = child.getLayoutParams();
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            // Width is measured against an unspecified spec so a WRAP_CONTENT item reports its
            // natural width.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width), heightSpec);
            itemWidths[position] = child.getMeasuredWidth();
            total += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            // Recycling right after measuring lets the next position of the same view type reuse
            // this view, so one view per type can serve the whole pass.
            recycle(position, child);
        }
        // Saved for layoutItems, which remeasures children against this spec.
        childHeightSpec = heightMeasureSpec;
        // Desired width is every item plus padding; resolveSize caps it by what the parent allows.
        setMeasuredDimension(resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pending position's delta is added to offset and may overshoot, because layoutItems
        // clamps it next.
        if (pendingPosition >= 0 && pendingPosition < itemWidths.length) {
            offset += scrollNeededFor(pendingPosition);
        }
        pendingPosition = -1;
        layoutItems();
    }

    /**
     * Replaces the children with views of the items that the current offset shows.
     */
    private void layoutItems() {
        // Current children go back to the scrap under their positions before removal, so the loop
        // below can reuse them.
        for (int i = 0; i < getChildCount(); i++) {
            recycle(firstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        // Taking the minimum keeps itemWidths from being indexed past the length recorded at the
        // last measure.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), itemWidths.length);
        // The clamp is repeated here because the item count or widths may have shrunk since offset
        // was set.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        int left = getPaddingLeft() - offset;
        firstPosition = 0;
        for (int position = 0; position < count; position++) {
            int width = itemWidths[position];
            // Items ending at or left of x = 0 are skipped and move firstPosition past them; items
            // starting at or beyond the right edge are skipped too, and the loop continues so left
            // keeps its running sum. Example: offset 150, no padding, widths 100: item 0 spans
            // -150 to -50, so firstPosition becomes 1.
            if (left + width <= 0) {
                firstPosition = position + 1;
            } else if (left < getWidth()) {
                View child = obtainView(position);
                LayoutParams lp = child.getLayoutParams();
                // The width is forced to the measured value so the layout agrees with the
                // positions summed from itemWidths.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(childHeightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                // Adding with layout requests suppressed keeps this from triggering another layout
                // pass while laying out or scrolling.
                addViewInLayout(child, -1, lp, true);
                child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
            }
            left += width;
        }
    }

    /**
     * Adapter and default layout params are both needed, because measure and layout read the
     * child's params.
     */
    private View obtainView(int position) {
        List<View> views = scrap.get(adapter.getItemViewType(position));
        View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View child = adapter.getView(position, convertView, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        return child;
    }

    private void recycle(int position, View view) {
        // A view whose position is no longer in the adapter is simply dropped instead of being
        // pooled.
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        int type = adapter.getItemViewType(position);
        List<View> views = scrap.get(type);
        if (views == null) {
            views = new ArrayList<>();
            scrap.put(type, views);
        }
        views.add(view);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clamps the move and relays the children out only when the offset actually changes.
     */
    private void scrollItems(int dx) {
        int newOffset = Math.max(0, Math.min(offset + dx, maxOffset()));
        if (newOffset != offset) {
            offset = newOffset;
            layoutItems();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each animation frame moves offset to the scroller's current x and posts another frame
        // until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollItems(scroller.getCurrX() - offset);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Takes the gesture from the item views once it moves sideways past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // A touch that lands during a fling is claimed at once and stops the fling, so it
                // does not reach an item view.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the horizontal movement passes the slop, returning true takes the gesture
                // from the child.
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker per gesture: it is created on the first event and released on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Events come straight here when no child took the down, so the slop check must be
                // repeated.
                if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    // Moving the finger left gives a positive dx and raises offset. Taking off
                    // only the whole pixels keeps the remainder: lastX 100.0 and x 97.6 give dx 2
                    // and lastX 98.0, so 0.4 carries to the next move.
                    int dx = (int) (lastX - ev.getX());
                    scrollItems(dx);
                    lastX -= dx;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum, and negated
                    // because a leftward swipe has to raise offset; the fling stays within 0 to
                    // maxOffset().
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    scroller.fling(offset, 0, (int) -velocityTracker.getXVelocity(), 0, 0, maxOffset(), 0, 0);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Always true, so the list keeps receiving the rest of every gesture it sees.
        return true;
    }

    /**
     * lastX is reset to the current x so the distance covered within the slop is not applied as a
     * jump, and the parent is told not to take the drag.
     */
    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
