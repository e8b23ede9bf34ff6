package com.renvivia.view.components;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that, once setWorkDisallowIntercept(true) is called, honours a child's
 * requestDisallowInterceptTouchEvent even when the child has no nested scrolling (the base class
 * ignores it then), so horizontal pagers and lists inside keep their swipes.
 */
public class RenviviaRefreshLayout extends SwipeRefreshLayout {

    private boolean workDisallowIntercept;
    private boolean disallowIntercept;

    public RenviviaRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWorkDisallowIntercept(boolean workDisallowIntercept) {
        this.workDisallowIntercept = workDisallowIntercept;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (workDisallowIntercept) {
            this.disallowIntercept = disallowIntercept;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture starts with interception allowed again, as in ViewGroup.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        return !(workDisallowIntercept && disallowIntercept) && super.onInterceptTouchEvent(ev);
    }
}
