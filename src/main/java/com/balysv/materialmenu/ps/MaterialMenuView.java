/*
 * Custom view that hosts one MaterialMenuDrawable in colour COLOR. It measures itself as the
 * drawable's intrinsic size plus padding, and it draws the drawable inside the padded area. It
 * registers itself as the drawable's callback and accepts the drawable in verifyDrawable, so
 * invalidateSelf inside the drawable, after setState, repaints this view.
 */
package com.balysv.materialmenu.ps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows a {@link MaterialMenuDrawable} centred in its padded area.
 */
public class MaterialMenuView extends View {

    /**
     * Icon colour: dark grey, 54% black, as for icons on a light bar.
     */
    private static final int COLOR = 0x8A000000;

    private final MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = new MaterialMenuDrawable(context, COLOR);
        // Without this callback, invalidateSelf in the drawable reaches no view, and a state
        // change would not repaint.
        drawable.setCallback(this);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = drawable.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
        int height = drawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the spec is EXACTLY, or is an AT_MOST limit
        // smaller than that size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are set on every draw so they follow size changes. The drawable centres its 24dp
        // box within them, so a larger view keeps the icon in the middle.
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawable.draw(canvas);
    }
}
