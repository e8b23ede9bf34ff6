/*
 * Wraps BitmapRegionDecoder. init opens an image file and returns its full size, and decodeRegion
 * then cuts rectangles out of that image. decodeRegion calls are serialized on decoderLock.
 * isReady reports whether a decoder exists and is not recycled.
 */
package com.renvivia.view.components.sprite.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;

public class RegionDecoder {

  protected BitmapRegionDecoder decoder;
  protected final Object decoderLock = new Object();

  public Point init(String path) throws Exception {
    // The false flag asks for an unshareable decoder, which may keep its own copy of the input.
    decoder = BitmapRegionDecoder.newInstance(path, false);
    return new Point(decoder.getWidth(), decoder.getHeight());
  }

  public Bitmap decodeRegion(Rect sRect, int sampleSize) throws OutOfMemoryError {
    synchronized (decoderLock) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 uses 2 bytes per pixel and no alpha, which halves memory use compared with
      // ARGB_8888.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      // 1 decodes at full resolution, and 2 halves each dimension.
      options.inSampleSize = sampleSize;
      return decoder.decodeRegion(sRect, options);
    }
  }

  public boolean isReady() {
    return decoder != null && !decoder.isRecycled();
  }

  public void recycle() {
    decoder.recycle();
  }
}
