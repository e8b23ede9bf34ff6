/*
 * Pins sit on tick indices 0 to tickCount - 1, and each index stands for the value tickStart +
 * index * tickInterval. onSizeChanged fixes the bar ends and the pins' y, onDraw snaps every pin
 * that is not being dragged to its tick, and onTouchEvent moves one pin at a time without letting
 * the pins cross. The pins' bubbles read leftIndex and rightIndex through lambdas, so they always
 * show the current range.
 */
package com.renvivia.view.components.material.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renvivia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar with two pins that pick a range of ticks from tickStart to tickEnd, one tick per
 * tickInterval. Dragging a pin reports the range while it moves and once more when it is released.
 */
public class RangeBar extends View {

    /**
     * onRangeChangeChanging fires on each index change during a drag; onRangeChangeChanged fires
     * on release, or from setRangePinsByValue when notify is true.
     */
    public interface OnRangeBarChangeListener {

        void onRangeChangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);

        void onRangeChangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    private final List<OnRangeBarChangeListener> listeners = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dip;
    private final int color;
    private final PinView leftPin;
    private final PinView rightPin;
    /**
     * Built in onSizeChanged; it is null until the view has a size, and onDraw draws nothing until
     * then.
     */
    private ConnectingLine connectingLine;
    private float tickStart = 0;
    private float tickInterval = 1;
    /**
     * With the defaults there are 6 ticks, values 0 to 5, and the pins start at both ends.
     */
    private int tickCount = 6;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private float barLeft;
    private float barRight;
    /**
     * Pin currently following the finger, or null.
     */
    private PinView draggedPin;

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dip = getResources().getDisplayMetrics().density;
        TypedValue accent = new TypedValue();
        // Uses the theme's colorAccent when it resolves, otherwise a fixed fallback color.
        color = context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true) ? accent.data : 0xFF009688;
        barPaint.setColor(0xFFCCCCCC);
        barPaint.setStrokeWidth(2 * dip);
        // The lambdas read the index fields when they run, so the bubble shows the value at draw
        // time.
        leftPin = new PinView(context, color, () -> getPinValue(leftIndex));
        rightPin = new PinView(context, color, () -> getPinValue(rightIndex));
    }

    /**
     * Sets the ticks and moves the pins to both ends.
     */
    public void setup(int tickStart, int tickEnd, float tickInterval) {
        this.tickStart = tickStart;
        this.tickInterval = tickInterval;
        // Partial intervals are dropped: setup(0, 10, 3) gives (int) 3.33 + 1 = 4 ticks, values 0,
        // 3, 6, 9, so tickEnd itself is not a tick.
        tickCount = (int) ((tickEnd - tickStart) / tickInterval) + 1;
        leftIndex = 0;
        rightIndex = tickCount - 1;
        invalidate();
    }

    /**
     * Moves the pins to the ticks nearest the values; values past the ends put the pin at that end.
     *
     * @param notify whether the listeners get onRangeChangeChanged
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue, boolean notify) {
        // Each value is clamped and rounded on its own, so the pins follow the values in the order
        // they are given.
        leftIndex = getNearestIndex(leftPinValue);
        rightIndex = getNearestIndex(rightPinValue);
        invalidate();
        if (notify) {
            notifyListeners(false);
        }
    }

    public int getLeftRangeValue() {
        // The cast drops any fraction: tickStart 0, interval 2.5, index 1 returns 2.
        return (int) getValue(leftIndex);
    }

    public int getRightRangeValue() {
        return (int) getValue(rightIndex);
    }

    public void addOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        listeners.add(listener);
    }

    private float getValue(int index) {
        return tickStart + index * tickInterval;
    }

    private String getPinValue(int index) {
        float value = getValue(index);
        // Whole values are shown without a decimal part: 5.0 gives "5" and 2.5 gives "2.5".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private int getNearestIndex(float value) {
        // Example: tickStart 0, interval 10, value 37 rounds to index 4, and value 1000 is clamped
        // to the last index.
        return Math.max(0, Math.min(tickCount - 1, Math.round((value - tickStart) / tickInterval)));
    }

    private float getTickX(int index) {
        // Ticks are spread evenly from barLeft to barRight; a single tick sits at barLeft.
        return tickCount > 1 ? barLeft + (barRight - barLeft) * index / (tickCount - 1) : barLeft;
    }

    private int getIndexAt(float x) {
        // Inverse of getTickX, rounded to the nearest tick but not clamped, so callers clamp x
        // first.
        return tickCount > 1 ? Math.round((x - barLeft) / (barRight - barLeft) * (tickCount - 1)) : 0;
    }

    private void notifyListeners(boolean changing) {
        String left = getPinValue(leftIndex);
        String right = getPinValue(rightIndex);
        // Iterating over a copy lets a listener add listeners during the callback.
        for (OnRangeBarChangeListener listener : new ArrayList<>(listeners)) {
            if (changing) {
                listener.onRangeChangeChanging(this, leftIndex, rightIndex, left, right);
            } else {
                listener.onRangeChangeChanged(this, leftIndex, rightIndex, left, right);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200dp of width and 72dp plus padding of height.
        setMeasuredDimension(resolveSize((int) (200 * dip), widthMeasureSpec),
                resolveSize((int) (72 * dip) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ends keep 16dp free so a pin at either end is drawn whole.
        barLeft = getPaddingLeft() + 16 * dip;
        barRight = w - getPaddingRight() - 16 * dip;
        // The bar sits 20dp above the bottom padding; the pressed pin's bubble reaches 48dp above
        // it, which fits in the 52dp left above the bar in the default 72dp height.
        float barY = h - getPaddingBottom() - 20 * dip;
        leftPin.setY(barY);
        rightPin.setY(barY);
        connectingLine = new ConnectingLine(barY, 4 * dip, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (connectingLine == null) {
            return;
        }
        // A dragged pin follows the finger; the others sit on their ticks.
        if (draggedPin != leftPin) {
            leftPin.setX(getTickX(leftIndex));
        }
        if (draggedPin != rightPin) {
            rightPin.setX(getTickX(rightIndex));
        }
        // Grey track first, then the connecting line, then the pins, so the pins are drawn on top.
        canvas.drawLine(barLeft, leftPin.getY(), barRight, leftPin.getY(), barPaint);
        connectingLine.draw(canvas, leftPin, rightPin);
        leftPin.draw(canvas);
        rightPin.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar refuses the gesture.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer pin is taken; with both on one tick, the one that can still move
                // towards the touch.
                float toLeft = Math.abs(x - leftPin.getX());
                float toRight = Math.abs(x - rightPin.getX());
                // On a tie the left pin is taken when the touch is left of it or the right pin
                // already sits on the last tick. Example: both pins on the last tick, so only the
                // left one can still move.
                if (toLeft < toRight || (toLeft == toRight && (x < leftPin.getX() || rightIndex == tickCount - 1))) {
                    draggedPin = leftPin;
                } else {
                    draggedPin = rightPin;
                }
                // Touches more than 24dp from the chosen pin are refused, so the rest of the
                // gesture does not come here.
                if (!draggedPin.isInTargetZone(x)) {
                    draggedPin = null;
                    return false;
                }
                // Pressed state makes the pin draw larger with its value bubble.
                draggedPin.setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedPin == null) {
                    return false;
                }
                int index;
                if (draggedPin == leftPin) {
                    // The left pin is kept between the bar start and the right pin's tick, so the
                    // left index never exceeds the right one. The pin follows x smoothly while its
                    // index snaps to the nearest tick.
                    x = Math.max(barLeft, Math.min(getTickX(rightIndex), x));
                    index = Math.min(getIndexAt(x), rightIndex);
                    if (index != leftIndex) {
                        leftIndex = index;
                        notifyListeners(true);
                    }
                } else {
                    // The right pin follows the same rule with the sides swapped.
                    x = Math.max(getTickX(leftIndex), Math.min(barRight, x));
                    index = Math.max(getIndexAt(x), leftIndex);
                    if (index != rightIndex) {
                        rightIndex = index;
                        notifyListeners(true);
                    }
                }
                // onDraw skips snapping for the dragged pin, so it stays under the finger.
                draggedPin.setX(x);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedPin == null) {
                    return false;
                }
                // With no dragged pin, the next onDraw snaps the released pin onto its tick.
                draggedPin.setPressed(false);
                draggedPin = null;
                invalidate();
                // A cancel ends the drag without sending onRangeChangeChanged.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    notifyListeners(false);
                }
                return true;
            default:
                return false;
        }
    }
}
