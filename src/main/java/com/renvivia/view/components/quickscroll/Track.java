/*
 * A vertical track drawn as a line, with evenly spaced positions along it that a thumb can snap
 * to.
 */
package com.renvivia.view.components.quickscroll;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Track {

    private final float valueDistance;
    private final float mX;
    private final Paint mTrackPaint;
    private final float mTop;
    private final float mBottom;

    public Track(float centerX, float top, float length, float innerCount, float w, int color) {
        this.mX = centerX;
        this.mTop = top;
        this.mBottom = top + length;
        // This is the gap between neighbouring positions, with innerCount counting both ends, so 5
        // positions over a length of 100 give a gap of 25.
        this.valueDistance = length / (innerCount - 1);
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(color);
        mTrackPaint.setStrokeWidth(w);
    }

    public void draw(Canvas canvas) {
        canvas.drawLine(mX, mTop, mX, mBottom, mTrackPaint);
    }

    // Return the track coordinate of the value nearest to the thumb.
    public float getNearestCoordinate(Thumb thumb) {
        return mTop + valueDistance * getNearestIndex(thumb);
    }

    public int getNearestIndex(Thumb thumb) {
        // Adding half a gap before truncating rounds to the nearest position. With a gap of 25, a
        // thumb 40 below the top gives 52.5 / 25, which is index 2.
        return (int)((thumb.getY() - mTop + valueDistance / 2) / valueDistance);
    }

    public float getTop() {
        return mTop;
    }

    public float getBottom() {
        return mBottom;
    }
}
