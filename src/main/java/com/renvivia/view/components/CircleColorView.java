/*
 * Makes a checkbox that draws itself as a round colour swatch. onMeasure forces a square size, and
 * onDraw paints a 1 dp key-line ring, a fill circle in the colour from setColor, and the button
 * drawable centred on top, tinted with the filter from setColorFilter. setButtonDrawable is
 * overridden to keep the drawable, because onDraw never calls super and draws it by hand. setColor
 * and setColorFilter don't invalidate, so new values show on the next redraw.
 */
package com.renvivia.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.renvivia.R;
import com.renvivia.utils.AndroidUtils;

public class CircleColorView extends CheckBox {
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private Drawable buttonDrawable;
    private ColorFilter colorFilter;

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CircleColorView(Context context) {
        this(context, null);
    }

    private void init() {
        // Every constructor ends in init, including the one-argument one through the two-argument
        // constructor, so the ring colour and width are always set.
        strokePaint.setColor(getResources().getColor(R.color.renviVia_key_line));
        // The ring width is 1 dp in pixels; at density 2 that is 2 px.
        strokeWidth = AndroidUtils.dpToPx(getContext(), 1);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        super.setButtonDrawable(d);
        buttonDrawable = d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The square takes the larger spec size. For example width EXACTLY 48 and height AT_MOST
        // 100 measure as 100 by 100.
        int size = Math.max(widthSize, heightSize);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // When both sides are only upper bounds, the larger suggested minimum is used instead,
            // so wrap_content doesn't fill the parent.
            size = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }

        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Measured width serves as both centre coordinates and as the radius, which relies on the
        // square measurement above.
        float center = getMeasuredWidth() / 2f;
        canvas.drawCircle(center, center, center, strokePaint);
        // The fill circle is smaller by the stroke width, so the first circle shows only as a
        // ring. With width 48 and stroke 2, the radii are 24 and 22.
        canvas.drawCircle(center, center, center - strokeWidth, circlePaint);
        if (buttonDrawable != null) {
            // The filter is reapplied every draw, so a later setColorFilter takes effect on the
            // next redraw even though the drawable was set earlier.
            buttonDrawable.setColorFilter(colorFilter);
            final int dw = buttonDrawable.getIntrinsicWidth();
            final int dh = buttonDrawable.getIntrinsicHeight();

            // The drawable keeps its intrinsic size and is centred; one larger than the view gets
            // negative offsets and is clipped at the edges.
            final int left = (getWidth() - dw) / 2;
            final int top = (getHeight() - dh) / 2;
            buttonDrawable.setBounds(left, top, left + dw, top + dh);
            buttonDrawable.draw(canvas);
        }

    }


    public void setColor(int color) {
        circlePaint.setColor(color);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }
}
