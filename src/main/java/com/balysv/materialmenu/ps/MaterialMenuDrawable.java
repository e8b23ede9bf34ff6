/*
 * Draws a material menu icon as stroked line segments: a burger of three horizontal bars, or a
 * back arrow made of a shaft and two head strokes. The constructor fixes a 2dp square-capped
 * stroke from the display density. draw centres a 24dp box in the bounds, refills the shared Path
 * through line(), and strokes it once. setIconState, setAlpha and setColorFilter change the state
 * and then call invalidateSelf so the host redraws.
 */
package com.balysv.materialmenu.ps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Material menu icon drawn with lines in a 24dp box: a burger of three bars or a back arrow.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Pixels per dp from the display density; every dp coordinate, the stroke and the intrinsic
     * size are scaled by it. For example, density 2 gives a 48px box and a 4px stroke.
     */
    private final float dip;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color) {
        dip = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dip);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Coordinates below are in dp of the 24dp box, which is centred in the bounds.
        float left = bounds.exactCenterX() - 12 * dip;
        // With density 2 and bounds centred at (50, 50), left and top are both 50 - 24 = 26, so
        // the box spans 26 to 74 on each axis.
        float top = bounds.exactCenterY() - 12 * dip;
        // The Path is reused between draws, so reset drops the last frame's segments; without it
        // the previous icon's lines would be stroked again on top.
        path.reset();
        if (iconState == IconState.ARROW) {
            // Arrow: all three strokes start at the tip (5, 12); the shaft runs right to x 19, and
            // the two head strokes go up to y 6 and down to y 18 at x 11.
            line(left, top, 5, 12, 19, 12);
            line(left, top, 5, 12, 11, 6);
            line(left, top, 5, 12, 11, 18);
        } else {
            // Burger: three bars from x 4 to x 20 at y 7, 12 and 17, spaced 5dp apart with the
            // middle bar on the box's centre line.
            line(left, top, 4, 7, 20, 7);
            line(left, top, 4, 12, 20, 12);
            line(left, top, 4, 17, 20, 17);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Each call starts a new subpath with moveTo, so the segments are not joined to one another; x
     * and y are dp offsets inside the box, turned into pixels.
     */
    private void line(float left, float top, float x1, float y1, float x2, float y2) {
        path.moveTo(left + x1 * dip, top + y1 * dip);
        path.lineTo(left + x2 * dip, top + y2 * dip);
    }

    @Override
    public int getIntrinsicWidth() {
        // The cast truncates, so a fractional product such as 24 × 1.33 = 31.92 becomes 31.
        return (int) (24 * dip);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * dip);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
