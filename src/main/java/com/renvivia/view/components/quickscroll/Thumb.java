/*
 * A view used as a marker whose centre, size and pressed state are kept in its own fields rather
 * than in the base view's position. Drawing centres the background drawable on the stored point,
 * and hit testing reuses the bounds from the last draw.
 */
package com.renvivia.view.components.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Thumb extends View {

    private float mX, mY;
    private int width, height;
    private boolean mIsPressed = false;

    public Thumb(Context context) {
        super(context);
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public void setX(float x) {
        this.mX = x;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setY(float y) {
        this.mY = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean isPressed() {
        return mIsPressed;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable shape = getBackground();
        // With centre (50, 100) and size 20x40, the bounds run from (40, 80) to (60, 120).
        shape.setBounds((int) (mX - width / 2.0F), (int) (mY - height / 2.0F),
                (int) (mX + width / 2.0F), (int) (mY + height / 2.0F));
        shape.draw(canvas);
    }

    @Override
    public void getHitRect(Rect outRect) {
        Drawable shape = getBackground();
        if (shape != null) {
            Rect bounds = shape.getBounds();
            // Only draw updates these bounds, so the hit area follows the last drawn position
            // rather than the current fields.
            outRect.set(bounds);
        } else {
            super.getHitRect(outRect);
        }
    }

    public void press() {
        mIsPressed = true;
    }

    public void release() {
        mIsPressed = false;
    }
}
