package com.renvivia.view.components.scelable.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes rectangular parts of a large image so it never has to be fully loaded.
 */
public interface ImageRegionDecoder {

  /**
   * Initialise the decoder. Must return the original (full resolution) image dimensions.
   */
  Point init(Context context, Uri uri) throws Exception;

  /**
   * Decode a region of the image with the given sample size.
   */
  Bitmap decodeRegion(Rect sRect, int sampleSize);

  /**
   * Whether the decoder has finished initialising and is ready to decode regions.
   */
  boolean isReady();

  /**
   * Clean up resources.
   */
  void recycle();
}
