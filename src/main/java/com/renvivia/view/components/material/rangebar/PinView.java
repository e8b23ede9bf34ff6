package com.renvivia.view.components.material.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Thumb of a {@link RangeBar}: a circle on the bar that, while pressed, grows and shows its value
 * in a bubble above it. The bar draws it and never attaches it, so its x is kept here.
 */
public class PinView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final OnChangeValuePin valuePin;
    private final float dip;
    private float x;
    private float y;

    public PinView(Context context, int color, OnChangeValuePin valuePin) {
        super(context);
        this.valuePin = valuePin;
        dip = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getY() {
        return y;
    }

    /**
     * Whether a touch at x lies within 24dp of the pin.
     */
    public boolean isInTargetZone(float x) {
        return Math.abs(x - this.x) <= 24 * dip;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, (isPressed() ? 10 : 7) * dip, paint);
        if (isPressed()) {
            String value = valuePin.changePinValue();
            float half = Math.max(textPaint.measureText(value) / 2 + 8 * dip, 14 * dip);
            bubble.set(x - half, y - 48 * dip, x + half, y - 20 * dip);
            canvas.drawRoundRect(bubble, 14 * dip, 14 * dip, paint);
            canvas.drawText(value, x, bubble.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
