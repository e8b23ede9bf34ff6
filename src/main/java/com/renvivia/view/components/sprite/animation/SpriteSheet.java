/*
 * Splits one image into a grid of equal tiles and plays them in sequence as a Drawable. The
 * constructor starts TilesInitTask, which reads the image size in the background. On the UI thread
 * it then calls onSpriteSheetInit, which builds tile rectangles in row-major order and starts
 * TileLoadTask to decode each tile's bitmap. When decoding succeeds, onSpriteSheetLoaded marks the
 * sheet ready. From then on, each draw paints the current tile into the bounds and advances it via
 * update. destroy releases all bitmaps and stops further drawing.
 */
package com.renvivia.view.components.sprite.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Simple Sprite Sheet. Splits the source image into tiles and draws them one after another.
 */
public class SpriteSheet extends Drawable implements OnSpriteSheetListener {

  /**
   * Keys run from 0 to countFrameX * countFrameY - 1 in row-major order, so update can step
   * through them with plain integer increments.
   */
  protected SparseArray<Tile> spriteSheet = new SparseArray<>();
  /**
   * Source rectangle covering a whole tile bitmap, since each bitmap is already cut to a single
   * tile.
   */
  protected Rect rect = new Rect();
  /**
   * Draws left before the next tile change. It counts down once per update.
   */
  protected int waitDelay;
  protected int tileWidth;
  protected int tileHeight;
  protected int spriteWidth;
  protected int spriteHeight;
  /**
   * Becomes true only after every tile has been decoded. destroy clears it before releasing
   * bitmaps, so draw stops first.
   */
  protected AtomicBoolean isReady = new AtomicBoolean(false);
  protected int currentTile = 0;
  private AtomicBoolean isDestroy = new AtomicBoolean(false);
  protected int countFrameX;
  protected int countFrameY;
  protected int wait;
  protected RegionDecoder decoder;

  public SpriteSheet(String fileName, int countFrameX, int countFrameY, int wait) throws IllegalArgumentException {
    this.waitDelay = 0;
    this.countFrameX = countFrameX;
    this.countFrameY = countFrameY;
    this.wait = wait;
    decoder = new RegionDecoder();
    TilesInitTask initTask = new TilesInitTask(fileName, decoder, this);
    initTask.execute();
  }

  @Override
  public void draw(Canvas canvas) {
    try {
      if (!isReady.get()) {
        return;
      }
      Tile dest = spriteSheet.get(currentTile);
      if (dest.getBitmap() != null) {
        // Scales the tile to the drawable's bounds. The caller sets these bounds.
        canvas.drawBitmap(dest.getBitmap(), rect, getBounds(), null);
      }
      update();
    } catch (Throwable e) {
      Log.e("ERROR", "ERROR IN SPRITE TILE CODE:" + e.toString() + e.getStackTrace().toString());
    }
  }

  @Override
  public int getOpacity() {
    return 100;
  }

  @Override
  public void setColorFilter(ColorFilter cf) {

  }

  @Override
  public void setAlpha(int alpha) {

  }

  @Override
  public int getIntrinsicWidth() {
    return tileWidth;
  }

  @Override
  public int getIntrinsicHeight() {
    return tileHeight;
  }

  public void destroy() {
    // Clearing readiness first makes concurrent draws return early, before any bitmap is recycled.
    isReady.set(false);
    isDestroy.set(true);
    if (spriteSheet != null) {
      for (int i = 0; i < spriteSheet.size(); i++) {
        Tile tile = spriteSheet.get(i);
        if (tile != null && tile.getBitmap() != null) {
          if (!tile.getBitmap().isRecycled()) {
            try {
              tile.getBitmap().recycle();
            } catch (Exception ignore) {
            }
            tile.setBitmap(null);
          }
        }
      }
      spriteSheet.clear();
    }
  }

  public void update() {
    if (waitDelay == 0) {
      if (currentTile == spriteSheet.size() - 1) {
        // Wrapping to tile 0 keeps waitDelay at 0, so tile 0 shows for one update only.
        currentTile = 0;
      } else {
        currentTile++;
        // With wait 3, a newly entered tile counts down 3, 2, 1 over three updates and advances on
        // the fourth, so it is drawn four times.
        waitDelay = spriteSheet.get(currentTile).getNextTileDelay();
      }
    } else {
      waitDelay--;
    }
  }

  public boolean isDestroy() {
    return isDestroy.get();
  }

  @Override
  public void onSpriteSheetInit(int spriteWidth, int spriteHeight) {
    this.spriteWidth = spriteWidth;
    this.spriteHeight = spriteHeight;
    // Integer division drops any remainder pixels at the right and bottom edges. Example: 400x300
    // with a 4x3 grid gives 100x100 tiles.
    tileWidth = this.spriteWidth / countFrameX;
    tileHeight = this.spriteHeight / countFrameY;
    rect.set(0, 0, tileWidth, tileHeight);
    try {
      int indexer = 0;
      for (int sy = 0; sy < countFrameY; sy++) {
        for (int sx = 0; sx < countFrameX; sx++) {
          Rect sourceFrame = new Rect();
          sourceFrame.left = tileWidth * sx;
          sourceFrame.top = tileHeight * sy;
          sourceFrame.right = sourceFrame.left + tileWidth;
          sourceFrame.bottom = sourceFrame.top + tileHeight;
          // Example: with 4 columns, index 5 is sx 1 and sy 1, which covers (100, 100, 200, 200)
          // on 100 px tiles.
          spriteSheet.put(indexer++, new Tile(sourceFrame, wait));
        }
      }
    } catch (Exception e) {
      Log.e("ERROR", "ERROR IN SPRITE TILE CODE:" + e.toString());
    }
    // Decoding starts only after all tile rectangles exist, because the task iterates over the
    // same array.
    TileLoadTask tileLoadTask = new TileLoadTask(spriteSheet, decoder, this);
    tileLoadTask.execute();
    System.out.println("Sprite Loaded ");
  }

  @Override
  public void onSpriteSheetLoaded() {
    isReady.set(true);
  }

  @Override
  public void onSpriteSheetError(Throwable e) {
    // do nothing
  }

  private static class TileLoadTask extends AsyncTask<Void, Void, Void> {

    private Throwable exception;
    private SparseArray<Tile> spriteSheet;
    private RegionDecoder decoder;
    private OnSpriteSheetListener spriteSheetListener;

    public TileLoadTask(SparseArray<Tile> spriteSheet2, RegionDecoder decoder2,
        OnSpriteSheetListener listener) {
      this.spriteSheet = spriteSheet2;
      this.decoder = decoder2;
      this.spriteSheetListener = listener;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      try {
        for (int i = 0; i < spriteSheet.size(); i++) {
          Tile tile = spriteSheet.get(i);
          if (tile != null) {
            // Decodes at full resolution. Any Throwable, including running out of memory, stops
            // the loop, so later tiles keep null bitmaps.
            tile.setBitmap(decoder.decodeRegion(tile.getTile(), 1));
          }
        }
      } catch (Throwable e) {
        this.exception = e;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Runs on the UI thread. The recorded exception decides whether success or error is
      // reported.
      if (spriteSheetListener != null) {
        if (this.exception == null) {
          spriteSheetListener.onSpriteSheetLoaded();
        } else {
          spriteSheetListener.onSpriteSheetError(exception);
        }
      }
    }
  }

  private static class TilesInitTask extends AsyncTask<Void, Void, int[]> {

    private Exception exception;
    private String source;
    private RegionDecoder decoder;
    private OnSpriteSheetListener spriteSheetListener;

    public TilesInitTask(String fileName, RegionDecoder decoder, OnSpriteSheetListener listener) {
      this.source = fileName;
      this.decoder = decoder;
      this.spriteSheetListener = listener;
    }

    @Override
    protected int[] doInBackground(Void... arg0) {
      try {
        // Opens the image and reads its full dimensions off the UI thread.
        Point dimensions = decoder.init(source);
        return new int[]{dimensions.x, dimensions.y};
      } catch (Exception e) {
        Log.e("", "Failed to initialise bitmap decoder", e);
        this.exception = e;
        return null;
      }
    }

    @Override
    protected void onPostExecute(int[] dimensions) {
      // A null result means the decoder failed to open the image. That case reports the stored
      // exception instead of building tiles.
      if (decoder != null && dimensions != null && dimensions.length == 2) {
        if (spriteSheetListener != null) {
          spriteSheetListener.onSpriteSheetInit(dimensions[0], dimensions[1]);
        }
      } else if (this.exception != null) {
        if (spriteSheetListener != null) {
          spriteSheetListener.onSpriteSheetError(exception);
        }
      }
    }
  }

}
