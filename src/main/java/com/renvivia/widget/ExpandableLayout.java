/*
 * A frame layout that animates its own height between zero and its full measured size. toggle()
 * flips the target and animates an expansion fraction; each frame stores the fraction and requests
 * a layout, and onMeasure scales the measured height by that fraction.
 */
package com.renvivia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that starts collapsed and slides open or shut, by scaling its height, on toggle().
 */
public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 300;

    private boolean expanded;
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, matching the initial expansion of 0.
        setVisibility(GONE);
    }

    public void toggle() {
        expanded = !expanded;
        if (animator != null) {
            // Cancelling first lets a toggle during an animation reverse from the current fraction
            // instead of jumping.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expansion, expanded ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setExpansion((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;
        // Exactly 0 turns the view GONE so it takes no space; any other fraction shows it.
        setVisibility(expansion == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Scales the height after the children are measured: 200 px at a fraction of 0.5 gives
        // 100.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
