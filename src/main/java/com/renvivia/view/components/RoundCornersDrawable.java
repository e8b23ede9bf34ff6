/*
 * Draws a bitmap clipped to a rounded rectangle. The constructor puts the bitmap in a clamping
 * shader on an anti-aliased paint, onBoundsChange rebuilds the corner path, and draw fills that
 * path. The path is anchored at 0,0 with only the bounds' width and height, and it stays empty
 * until bounds are set, so nothing is drawn before then.
 */
package com.renvivia.view.components;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundCornersDrawable extends Drawable {

    private final RectF mRect;
    private final Path mPath;
    private final Paint mPaint;
    /**
     * Per-corner radii go straight to Path.addRoundRect, which expects eight values as x/y pairs;
     * the array is stored by reference.
     */
    private final float[] radii;

    public RoundCornersDrawable(Bitmap bitmap, float[] radii) {
        this.radii = radii;
        mPath = new Path();
        mRect = new RectF();
        BitmapShader shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mPath.reset();
        mRect.set(0, 0, bounds.width(), bounds.height());
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int i) {
        mPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
