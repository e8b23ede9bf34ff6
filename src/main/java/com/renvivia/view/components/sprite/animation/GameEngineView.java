/*
 * Shows a sprite-sheet animation centred in the view and lets horizontal drags scrub it frame by
 * frame. init starts the asynchronous load. When loading finishes, the view remeasures to size the
 * sprite and creates a GameLoop. Each loop step sleeps, posts an invalidate and then clears its
 * own running flag. onDraw restarts the loop after every frame unless a drag is in progress, so
 * drawing and the loop drive each other. Touch-down pauses the automatic advance, moves step
 * frames by direction, and up or cancel resumes it.
 */
package com.renvivia.view.components.sprite.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renvivia.utils.AndroidUtils;

import java.util.concurrent.TimeUnit;

/**
 * Simple Game Engine
 */
public class GameEngineView extends View {

  /**
   * Share of the view height used for the sprite. Its width follows the tile aspect ratio.
   */
  private static final float DEFAULT_HEIGHT_PERCENT = 0.7f;
  private static final int DEFAULT_MARGIN = 40;
  private SimpleSpriteSheet spriteSheet;
  private GameLoop gameloop;
  private volatile boolean isMove;
  /**
   * Computed as (slop / 2)² so it can be compared against squared distances without a square root.
   * A system slop of 16 px gives 64, which is an 8 px movement threshold.
   */
  private float touchSlopSquare;
  private int touchDx;
  private int touchDy;
  /**
   * A down event whose x falls between 0 and this margin is handed to the parent instead of
   * scrubbing the animation.
   */
  private int touchLeftMargin;
  private int touchRightMargin;

  public GameEngineView(Context context) {
    this(context, null);
  }

  public GameEngineView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GameEngineView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    ViewConfiguration vc = ViewConfiguration.get(getContext());
    float mScaledTouchSlop = vc.getScaledTouchSlop();
    touchSlopSquare = mScaledTouchSlop * mScaledTouchSlop / 4;
  }

  public void init(final String URI, int countFrameX, int countFrameY, int wait, final View errorView) throws IllegalArgumentException {
    setBackgroundColor(Color.WHITE);
    spriteSheet = new SimpleSpriteSheet(URI, countFrameX, countFrameY, wait, errorView) {
      @Override
      public void onSpriteSheetLoaded() {
        super.onSpriteSheetLoaded();
        // Triggers onMeasure again, now that the tile size is known, so the sprite bounds get set.
        requestLayout();
        gameloop = new GameLoop();
        // Runs one loop step directly. Later steps are started from onDraw.
        gameloop.run();
      }
    };
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Bounds can only be computed once the sheet is ready, because the tile size is unknown before
    // then.
    if (spriteSheet != null && spriteSheet.isReady.get()) {
      touchLeftMargin = (int) AndroidUtils.dpToPx(getContext(), DEFAULT_MARGIN);
      touchRightMargin = getMeasuredWidth() - touchLeftMargin;
      float ratio = spriteSheet.getIntrinsicWidth() / (float) spriteSheet.getIntrinsicHeight();
      int height = (int) (getMeasuredHeight() * DEFAULT_HEIGHT_PERCENT);
      // Example: a 1000x800 view with 200x100 tiles gives height 560 and width 1120. The result is
      // x0 = -60, so a wide sprite may extend past the view's sides.
      int width = (int) (height * ratio);
      int x0 = (getMeasuredWidth() - width) / 2;
      int y0 = (getMeasuredHeight() - height) / 2;
      int x1 = x0 + width;
      int y1 = y0 + height;
      spriteSheet.setBounds(x0, y0, x1, y1);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (spriteSheet == null || !spriteSheet.isReady.get()) {
      return false;
    }
    float x = event.getX();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDx = (int) event.getX();
        touchDy = (int) event.getY();
        boolean skipped = touchDx >= 0 && touchDx <= touchLeftMargin;
        if (skipped) {
          getParent().requestDisallowInterceptTouchEvent(false);
          // Returning false on down means this view receives no further events for the gesture.
          return false;
        } else {
          getParent().requestDisallowInterceptTouchEvent(true);
          // Freezes the automatic animation and keeps the loop from restarting while the finger is
          // down.
          pause();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Movement smaller than the slop since the last handled point is ignored and does not
        // reset the reference point.
        if (((x - touchDx) * (x - touchDx) + (event.getY() - touchDy) * (event.getY() - touchDy)) < touchSlopSquare) {
          return false;
        }
        // The sign of the horizontal movement picks the direction. Vertical movement only matters
        // for the slop check.
        float distance = x - touchDx;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (distance > 0) {
          spriteSheet.updateTileFromDistance((int) Math.abs(distance), SimpleSpriteSheet.DIRECTION_FORWARD);
          invalidate();
        } else {
          spriteSheet.updateTileFromDistance((int) Math.abs(distance), SimpleSpriteSheet.DIRECTION_BACK);
          invalidate();
        }
        // The reference point moves after every handled step, so each distance is measured from
        // the previous step, not from the initial touch.
        touchDx = (int) event.getX();
        touchDy = (int) event.getY();
        break;
      // ACTION_UP and ACTION_CANCEL both resume the animation and release the parent.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        resume();
        getParent().requestDisallowInterceptTouchEvent(false);
        break;
    }
    return true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (spriteSheet != null) {
      // Recycles the tile bitmaps. isDestroy then keeps onDraw from drawing them.
      spriteSheet.destroy();
    }
    unload();
    System.gc();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (spriteSheet != null && !spriteSheet.isDestroy() && spriteSheet.isReady.get()) {
      spriteSheet.draw(canvas);
    }
    // the main game loop is here
    if (!isMove && gameloop != null) {
      gameloop.start();
    }
  }

  public void unload() {
    if (gameloop != null) {
      gameloop.safeStop();
    }
  }

  private void pause() {
    // The sprite sheet checks this flag to skip its own frame advance while the user drags.
    isMove = true;
    if (spriteSheet != null) {
      spriteSheet.setMoved(isMove);
    }
    gameloop.pause();
  }

  private void resume() {
    isMove = false;
    if (spriteSheet != null) {
      spriteSheet.setMoved(isMove);
    }
    gameloop.start();
  }

  private class GameLoop extends Thread{

    /**
     * Volatile so that a stop requested from another thread is seen by the loop condition.
     */
    private volatile boolean running = true;

    @Override
    public void run() {
      while (running) {
        try {
          // simulate framerate
          TimeUnit.MILLISECONDS.sleep(1);
          postInvalidate();
          pause();
        } catch (InterruptedException e) {
          running = false;
        }
      }
    }
    public void pause() {
      running = false;
    }

    @Override
    public void start() {
      running = true;
      // Calls run on the calling thread rather than starting a new thread, so each call performs
      // one loop step in place.
      run();
    }

    public void safeStop() {
      running = false;
      // The interrupt ends a pending sleep, and the catch clause then clears running.
      interrupt();
    }
  }
}
