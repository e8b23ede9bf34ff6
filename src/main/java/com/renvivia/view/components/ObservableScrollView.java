/*
 * Wraps NestedScrollView so that a ObservableScrollViewCallbacks listener hears about scroll
 * offsets, touch-down and touch-up/cancel, and so that a drag at the top edge can be handed to a
 * parent view group. onInterceptTouchEvent opens a gesture by setting the dragging and
 * first-scroll flags. onScrollChanged records the offset and its direction, and onTouchEvent
 * closes the gesture by reporting the last direction. All of this tracking runs only while a
 * listener is set, so without one getCurrentScrollY keeps its last value and the parent hand-off
 * never happens. Detaching from the window drops the listener.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ObservableScrollView extends NestedScrollView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * Direction of the latest offset change that actually moved; stays null until the first such
     * change.
     */
    private ScrollState mScrollState;
    /**
     * Set on each ACTION_DOWN seen while intercepting and cleared right after the first scroll
     * change is reported.
     */
    private boolean mFirstScroll;
    private boolean mDragging;
    /**
     * True once the parent has accepted a move; until up or cancel, further moves at the top
     * return false without being offered to the parent again.
     */
    private boolean mIntercepted;
    /**
     * Copy of the previous move event, used to compute the vertical finger delta.
     */
    private MotionEvent mPrevMoveEvent;
    private ViewGroup mTouchInterceptionViewGroup;
    private int mPrevScrollY;
    private int mScrollY;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the listener gone, every tracking branch is skipped, so no callback reaches a
        // detached owner.
        mCallbacks = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mCallbacks != null) {
            // Stored before the callback so that a listener calling getCurrentScrollY sees the new
            // offset.
            mScrollY = t;
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            if (mFirstScroll) {
                mFirstScroll = false;
            }

            // Equal offsets leave the state unchanged; going from 100 to 140 gives UP, and going
            // from 140 to 90 gives DOWN.
            if (mPrevScrollY < t) {
                mScrollState = ScrollState.UP;
            } else if (t < mPrevScrollY) {
                mScrollState = ScrollState.DOWN;
            }
            mPrevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Gesture start is tracked here because a ViewGroup sees ACTION_DOWN in
                    // onInterceptTouchEvent before its children do.
                    mDragging = true;
                    mFirstScroll = true;
                    mCallbacks.onDownMotionEvent();
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIntercepted = false;
                    mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // On the first move the previous event is this same event, so diffY is 0.
                    if (mPrevMoveEvent == null) {
                        mPrevMoveEvent = ev;
                    }
                    float diffY = ev.getY() - mPrevMoveEvent.getY();
                    mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                    // Uses the cached offset minus the finger delta. At scrollY 0, pulling down
                    // 12px gives -12 <= 0 and the parent is offered the event. At scrollY 50 the
                    // same pull gives 38, and the view scrolls normally.
                    if (getCurrentScrollY() - diffY <= 0) {
                        if (!mIntercepted) {
                            ViewGroup viewGroup;
                            if (mTouchInterceptionViewGroup == null) {
                                viewGroup = (ViewGroup) getParent();
                            } else {
                                viewGroup = mTouchInterceptionViewGroup;
                            }
                            View view = this;
                            float translationX = 0;
                            float translationY = 0;
                            // Adds each view's position, minus its scroll, up to the target group
                            // to move the event into that group's coordinates; a view at top 30
                            // inside a child at top 100 of the group gets translationY 130.
                            while (view != null && view != viewGroup) {
                                translationX += view.getLeft() - view.getScrollX();
                                translationY += view.getTop() - view.getScrollY();
                                view = (View) view.getParent();
                            }

                            final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                            event.offsetLocation(translationX, translationY);

                            final ViewGroup parent = viewGroup;
                            // If the parent would intercept, the copy is resent as ACTION_DOWN
                            // through post(), so it runs after the current dispatch and the parent
                            // starts a fresh gesture; returning false leaves the event unconsumed
                            // here.
                            if (parent.onInterceptTouchEvent(event)) {
                                mIntercepted = true;
                                // If the parent wants to intercept ACTION_MOVE events,
                                // we pass ACTION_DOWN event to the parent
                                // as if these touch events just have began now.
                                event.setAction(MotionEvent.ACTION_DOWN);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        parent.dispatchTouchEvent(event);
                                    }
                                });
                                return false;
                            }
                        } else {
                            // Already handed over: moves at the top edge are left unconsumed.
                            return false;
                        }
                    } else {
                        return super.onTouchEvent(ev);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }
}
