package com.renvivia.view.components.sprite.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Tile represent the frame image of the specific region and the time of delay of the next frame
 */
public class Tile {

  private Rect tile;
  private int nextTileDelay;
  private Bitmap bitmap;

  public Tile(Rect t, int delay) {
    tile = new Rect();
    // The passed rectangle is kept directly, so changing it afterwards changes this tile's source
    // region.
    tile = t;
    nextTileDelay = delay;
  }

  public Rect getTile() {
    return tile;
  }

  public void setTile(Rect tile) {
    this.tile = tile;
  }

  public int getNextTileDelay() {
    return nextTileDelay;
  }

  public void setNextTileDelay(int nextTileDelay) {
    this.nextTileDelay = nextTileDelay;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
