/*
 * Extends the base sprite sheet with a play direction and manual scrubbing. updateTileFromDistance
 * steps one frame per sufficient drag and marks the sheet as moved. While the sheet is moved, draw
 * shows the current frame but skips the automatic update. The automatic update plays forward or
 * backward with the same per-tile delay countdown as the base class. A supplied view is hidden
 * when loading succeeds and shown when it fails. Any error while drawing is reported to the app's
 * analytics tracker.
 */
package com.renvivia.view.components.sprite.animation;

import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.renvivia.RenviviaApp;

/**
 * Customized Sprite Sheet
 * Add extra movement from stylus(Touch screen)
 */
public class SimpleSpriteSheet extends SpriteSheet {

  public static final int DIRECTION_FORWARD = 0;
  public static final int DIRECTION_BACK = 1;
  /**
   * Minimum drag distance in pixels, above which one frame is stepped.
   */
  private static final int DEFAULT_DISTANCE = 2;
  private boolean isMoved;
  /**
   * Volatile because the touch handler sets it and draw reads it through update.
   */
  private volatile int currentDirection;
  private View mErrorView;

  public SimpleSpriteSheet(String URI, int countFrameX, int countFrameY, int wait, View errorView) {
    super(URI, countFrameX, countFrameY, wait);
    isMoved = false;
    currentDirection = DIRECTION_FORWARD;
    mErrorView = errorView;
  }

  @Override
  public void onSpriteSheetLoaded() {
    super.onSpriteSheetLoaded();
    mErrorView.setVisibility(View.GONE);
  }

  @Override
  public void onSpriteSheetError(Throwable e) {
    super.onSpriteSheetError(e);
    mErrorView.setVisibility(View.VISIBLE);
  }

  @Override
  public void draw(Canvas canvas) {
    try {
      if (!isReady.get()) {
        return;
      }
      Tile dest = spriteSheet.get(currentTile);
      if (dest.getBitmap() != null) {
        canvas.drawBitmap(dest.getBitmap(), rect, getBounds(), null);
      }
      if (!isMoved) {
        // While the user drags, frames change only through updateTileFromDistance.
        update();
      }
    } catch (Throwable e) {
      String awdoAddition = " exception stack - " + e.getMessage();
      // Drawing errors are swallowed here and sent to analytics as fatal exceptions instead of
      // being thrown from draw.
      RenviviaApp.getTracker().send(new HitBuilders.ExceptionBuilder()
          .setDescription(
              "SimpleSpriteSheet draw" + awdoAddition)
          .setFatal(true)
          .build());
    }
  }

  @Override
  public void update() {
    if (waitDelay == 0) {
      if (currentDirection == DIRECTION_FORWARD) {
        if (currentTile == spriteSheet.size() - 1) {
          // Wrapping to tile 0 leaves waitDelay at 0, so the next call advances again without
          // waiting. The backward wrap below behaves the same way.
          currentTile = 0;
        } else {
          currentTile++;
          // The delay of the tile just entered decides how many further calls it stays on screen.
          waitDelay = spriteSheet.get(currentTile).getNextTileDelay();
        }
      } else if (currentDirection == DIRECTION_BACK) {
        if (currentTile <= 0) {
          currentTile = spriteSheet.size() - 1;
        } else {
          currentTile--;
          waitDelay = spriteSheet.get(currentTile).getNextTileDelay();
        }
      }
    } else {
      waitDelay--;
    }
  }

  public void setMoved(boolean moved) {
    isMoved = moved;
  }

  /**
   * Each handled move steps at most one frame, whatever the distance. Example: going forward from
   * tile 3, distance 5 gives tile 4, while distance 2 stays on tile 3.
   */
  public void updateTileFromDistance(int distance, int direction) {
    isMoved = true;
    currentDirection = direction;
    if (currentDirection == DIRECTION_FORWARD) {
      // At either end the sheet wraps immediately, even if the distance is below the threshold.
      if (currentTile == spriteSheet.size() - 1) {
        currentTile = 0;
      } else if (distance > DEFAULT_DISTANCE) {
        currentTile++;
      }
    } else if (currentDirection == DIRECTION_BACK) {
      if (currentTile <= 0) {
        currentTile = spriteSheet.size() - 1;
      } else if (distance > DEFAULT_DISTANCE) {
        currentTile--;
      }
    }
  }
}
