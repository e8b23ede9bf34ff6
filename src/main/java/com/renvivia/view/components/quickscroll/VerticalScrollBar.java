/*
 * Draws a vertical track with a draggable thumb that picks one of a fixed number of evenly spaced
 * steps between a start and an end value. setup defines the range and builds the track and thumb.
 * onSizeChanged rebuilds both, because their positions come from the measured size. Touch moves
 * the thumb inside the track. On every move and on release, fire turns the thumb position back
 * into a step index and its value and passes them to the listener.
 */
package com.renvivia.view.components.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvivia.R;
import com.renvivia.utils.AndroidUtils;

public class VerticalScrollBar extends View {

  /**
   * Thumb height in dp, converted to pixels once in the constructor. The track is shortened by
   * this height so the thumb fits at both ends.
   */
  private static final float DEFAULT_THUMB_MIN_HEIGHT_DP = 20;
  private Track track;
  private Thumb thumb;
  private int thumbHeight;
  private float startIndex;
  private float endIndex;
  private float intervalIndex;
  /**
   * Number of steps in the range. The thumb's y is set to currentIndex / countIndex of the track
   * length.
   */
  private float countIndex;
  private float currentIndex;
  private OnVerticalScrollBarListener listener;
  private boolean isInit;
  private boolean isScroll;

  public VerticalScrollBar(Context context) {
    this(context, null);
  }

  public VerticalScrollBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    thumbHeight = (int) AndroidUtils.dpToPx(context, DEFAULT_THUMB_MIN_HEIGHT_DP);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Track and thumb depend on the measured width and height, so they must be rebuilt after every
    // size change.
    createTrack();
    createThumb();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    track.draw(canvas);
    thumb.draw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float y;
    float x;
    if (!isEnabled()) {
      return false;
    }
    requestFocus();

    x = event.getX();
    y = event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isScroll = true;
        // Only a touch whose y lies within the track presses the thumb. Other down events are
        // still consumed but do not move it.
        if (y >= track.getTop() && y <= track.getBottom()) {
          thumb.press();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:

        // Lets the parent intercept again once the gesture ends. The move branch disallows
        // interception so a scrolling parent cannot take over the drag.
        getParent().requestDisallowInterceptTouchEvent(false);
        if (thumb.isPressed()) {
          // Snaps the thumb to the track's nearest step coordinate, so that fire below reads the
          // final resting index.
          releaseThumb();
        }
        fire();
        isScroll = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (thumb.isPressed()) {
          if (y >= track.getTop() && y <= track.getBottom()) {
            thumb.setY(y);
            invalidate();
          } else {
            // Past either end of the track, the thumb is pinned to that end instead of following
            // the finger.
            if (y <= track.getTop()) {
              thumb.setY(track.getTop());
            } else if (y >= track.getBottom()) {
              thumb.setY(track.getBottom());
            }
            invalidate();
          }
        }
        fire();
        this.getParent().requestDisallowInterceptTouchEvent(true);
        break;
      default:
        return false;
    }
    return true;
  }

  public void setup(float startIndex, float endIndex, float intervalIndex) {
    // The int cast applies only to the difference, before the float division. For start 0, end 100
    // and interval 10 this gives 10 steps, and the thumb starts at index 9.
    this.countIndex = (int) (endIndex - startIndex) / intervalIndex;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.intervalIndex = intervalIndex;
    this.currentIndex = countIndex - 1;
    createTrack();
    createThumb();
    isInit = true;
  }

  public void setRangeByValue(float value) {
    // Values outside start..end leave the thumb where it is.
    if (value < startIndex || value > endIndex) {
      return;
    }
    // For start 0 and interval 10, value 35 gives 3.5, which the next line truncates to step 3.
    this.currentIndex = ((value - startIndex) / intervalIndex);
    this.currentIndex = (int) currentIndex;
    createThumb();
    invalidate();
    requestLayout();
  }

  public void setListener(OnVerticalScrollBarListener listener) {
    this.listener = listener;
  }

  public boolean isScroll() {
    return isScroll;
  }

  public boolean isInit() {
    return isInit;
  }

  private void releaseThumb() {
    float nearestCoordinates = track.getNearestCoordinate(thumb);
    thumb.setY(nearestCoordinates);
    thumb.release();
  }

  private float getTrackLength() {
    // Thumb travel is the view height minus one thumb, so a thumb centred on its y stays inside
    // the view at both ends.
    return getHeight() - thumbHeight;
  }

  private void createTrack() {
    float width = 3;
    float x = getMeasuredWidth() / 2f;
    float y = thumbHeight / 2f;
    float length = getTrackLength();
    int color = Color.GRAY;
    this.track = new Track(x, y, length, countIndex, width, color);
  }

  private void createThumb() {
    float length = getTrackLength();
    if (thumb == null) {
      thumb = new Thumb(getContext());
      thumb.setBackgroundResource(R.drawable.vertical_scroll_thumb);
    }
    float margin = thumbHeight / 2f;
    thumb.setWidth(getMeasuredWidth());
    thumb.setHeight(thumbHeight);
    thumb.setX(getMeasuredWidth() / 2f);
    // With a 200 px view and a 40 px thumb, index 9 of 10 gives 9 / 10 * 160 + 20 = 164 px.
    thumb.setY(currentIndex / countIndex * length + margin);
    invalidate();
  }

  private String getThumbValue(float index) {
    // Truncates to int: start 0, interval 10 and index 3 give "30".
    return String.valueOf((int) (startIndex + index * intervalIndex));
  }

  private void fire() {
    // The index comes from the track's nearest step for the thumb, so the listener gets a snapped
    // step rather than the raw touch y.
    currentIndex = track.getNearestIndex(thumb);
    if (listener != null) {
      listener.onVerticalScrollBar(VerticalScrollBar.this, (int) currentIndex,
          getThumbValue(currentIndex), thumb.isPressed());
    }
  }

  public interface OnVerticalScrollBarListener {

    public void onVerticalScrollBar(View progressBar, int progress, String progressText,
        boolean fromUser);
  }
}
