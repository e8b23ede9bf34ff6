package com.renvivia.view.components.material.rangebar;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Line that connects two thumbs.
 */
public class ConnectingLine {

    private final Paint mPaint = new Paint();

    private final float mY;

    /**
     * Constructor for my ConnectingLine.
     * @param y The y position.
     * @param h The stroke width.
     * @param color The color.
     */
    public ConnectingLine(float y, float h, int color) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(h);
        // Round caps extend the line half the stroke width past each end, so the ends sit under
        // the thumb centres.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        this.mY = y;
    }

    /**
     * Draw the working line.
     */
    public void draw(Canvas canvas, PinView leftThumb, PinView rightThumb) {
        canvas.drawLine(leftThumb.getX(), mY, rightThumb.getX(), mY, mPaint);
    }
    /**
     * Same horizontal line, but the left end is a raw x coordinate instead of a thumb.
     */
    public void draw(Canvas canvas, float leftThumb, PinView rightThumb) {
        canvas.drawLine(leftThumb, mY, rightThumb.getX(), mY, mPaint);
    }
}
