/*
 * Image view that turns horizontal flings into swipe callbacks and single taps into click
 * callbacks, using a GestureDetector fed from onTouchEvent. While a touch lies inside the view, it
 * asks an optional parent to stop intercepting so the parent does not take the gesture. It
 * releases that hold once the detector stops consuming events or the touch leaves the view.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

@Deprecated
public class SwipeImageView extends RatioImageView {

	private final GestureDetector gestureDetector;
	/**
	 * Set through setParent and cleared on detach, so the view holds no reference to its old
	 * parent.
	 */
	private ViewGroup parent;
	private Rect rect = new Rect();
	private OnSwipeListener onSwipeListener;
	private OnClickListener onClickListener;

	public SwipeImageView(Context context) {
		this(context, null);
	}

	public SwipeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		parent = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getHitRect is in the parent's coordinates while event x and y are relative to this view,
		// so the rect is moved to this view's origin before the check.
		getHitRect(rect);
		rect.offsetTo(0, 0);
		boolean isWithinRect = rect.contains((int) event.getX(), (int) event.getY());

		if (parent != null && isWithinRect) {
			parent.requestDisallowInterceptTouchEvent(true);
		}

		// Because onDown and onScroll always return true, the hold on the parent normally lasts
		// through a drag. An event the detector does not consume, such as an up that is not a
		// valid fling, releases it.
		boolean result = gestureDetector.onTouchEvent(event);

		if (!result || !isWithinRect) {
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(false);
		}

		// The non-short-circuit or makes sure super still runs its own handling even when the
		// detector already consumed the event.
		return super.onTouchEvent(event) | result;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	public interface OnSwipeListener {
		void onSwipeLeft();

		void onSwipeRight();
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum horizontal travel in pixels for a fling to count; with a velocity threshold of
		 * zero, any non-zero horizontal speed passes.
		 */
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 0;

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Clicks arrive here rather than through super, because setOnClickListener is
			// overridden to store the listener locally.
			if (onClickListener != null) {
				onClickListener.onClick(SwipeImageView.this);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			float diffX = e2.getX() - e1.getX();
			if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				// A start point to the right of the end point means the finger moved left, and
				// that case is reported as onSwipeRight. For example, e1 at 300 and e2 at 150 give
				// a diffX of -150, which is past the 100 threshold, so onSwipeRight fires.
				if (e1.getX() > e2.getX()) {
					if (onSwipeListener != null) {
						onSwipeListener.onSwipeRight();
					}
				} else {
					if (onSwipeListener != null) {
						onSwipeListener.onSwipeLeft();
					}
				}
				result = true;
			}
			return result;
		}
	}
}
