/*
 * Animates a view's height so it slides open or shut, driving the layout height frame by frame
 * through a ValueAnimator. Each static start call builds a fresh instance holding the view,
 * duration, optional parent, listener and shared counter, then runs expand or collapse once.
 * Expand measures the view's natural height and grows from 0 to it. Collapse shrinks from the
 * current height to 0, then hides the view and runs the end-of-collapse work. When several views
 * collapse together, a shared CountHolder lets only the last one to finish request the parent
 * layout and put its height back.
 */
package com.renvivia.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class CollapseAndHideAnimation {

    private View view;
    private int mDuration;
    private ViewGroup parentView;
    private ICollapseAnimationListener mCollapseAnimationListener;
    private CountHolder mCountHolder;

    /**
     * Fills a new instance's fields directly; any of parentView, countHolder and listener may be
     * null, and the collapse end handler checks each one before using it.
     */
    private static CollapseAndHideAnimation initAnimation(View view, int duration, ViewGroup parentView, CountHolder countHolder, ICollapseAnimationListener listener) {
        CollapseAndHideAnimation animation = new CollapseAndHideAnimation();
        animation.mDuration = duration;
        animation.view = view;
        animation.parentView = parentView;
        animation.mCountHolder = countHolder;
        animation.mCollapseAnimationListener = listener;
        return animation;
    }

    public static void start(View view, boolean isExpand, int duration, ViewGroup parentView) {
        CollapseAndHideAnimation animation = initAnimation(view, duration, parentView, null, null);
        if (isExpand) {
            animation.expand();
        } else {
            animation.collapse();
        }
    }

    public static void start(View view, boolean isExpand, int duration, ICollapseAnimationListener listener) {
        CollapseAndHideAnimation animation = initAnimation(view, duration, null, null, listener);
        if (isExpand) {
            animation.expand();
        } else {
            animation.collapse();
        }
    }

    public static void start(View view, boolean isExpand, int duration) {
        CollapseAndHideAnimation animation = initAnimation(view, duration, null, null, null);
        if (isExpand) {
            animation.expand();
        } else {
            animation.collapse();
        }
    }

    /**
     * All views share one CountHolder sized to views.length, so in collapse only the last
     * animation to end gets past the counter. An empty array starts nothing.
     */
    public static void starts(View[] views, boolean isExpand, int duration, ViewGroup parentView) {
        CountHolder countHolder = new CountHolder(views.length);
        for (View view : views) {
            CollapseAndHideAnimation animation = initAnimation(view, duration, parentView, countHolder, null);
            if (isExpand) {
                animation.expand();
            } else {
                animation.collapse();
            }
        }
    }

    /**
     * Made visible before measuring so it takes part in layout while growing. The view is measured
     * with UNSPECIFIED specs, so its measured height is its full content height, unlimited by the
     * parent.
     */
    private void expand() {
        view.setVisibility(View.VISIBLE);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        ValueAnimator mAnimator = slideAnimator(0, view.getMeasuredHeight());
        mAnimator.start();

    }

    /**
     * The starting height is read before animating and reused at the end to restore the layout
     * height. This leaves the view GONE but at full size rather than stuck at 0.
     */
    private void collapse() {
        int finalHeight = view.getHeight();
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
                // With a shared counter, every animation but the last returns here, before the
                // parent layout, the listener and the height restore. Example: for three views the
                // counter goes 3→2 and 2→1 (return), then 1→0 (continue).
                if (mCountHolder != null && !mCountHolder.wasLast()) {
                    return;
                }
                if (parentView != null) {
                    parentView.requestLayout();
                }
                if (mCollapseAnimationListener != null) {
                    mCollapseAnimationListener.onCollapseFinish(CollapseAndHideAnimation.this);
                }
                ViewGroup.LayoutParams layoutParameters = view.getLayoutParams();
                layoutParameters.height = finalHeight;
                view.setLayoutParams(layoutParameters);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();


    }

    /**
     * Each animation frame writes the animated value into the layout height and sets the params
     * again, so the new height is laid out on every frame.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;

    }

    public interface ICollapseAnimationListener {
        void onCollapseFinish(CollapseAndHideAnimation hideAnimation);
    }

    /**
     * Counts down finishing collapses; wasLast is synchronized so the decrement and the zero check
     * happen as one step.
     */
    private static class CountHolder {
        private int mCount;

        public CountHolder(int count) {
            mCount = count;
        }

        public synchronized boolean wasLast() {
            return --mCount == 0;
        }
    }


}
