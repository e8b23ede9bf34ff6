/*
 * A frame that sets its own height to its image child's height plus a card padding, and keeps the
 * width the frame measured. The child is found at inflation, which rejects a layout that lacks it.
 * It is found again on each attach, because detaching clears the reference.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvivia.R;

public class DealImageLayout extends FrameLayout {

    private ImageView dealImage;

    public DealImageLayout(final Context context) {
        super(context);
    }

    public DealImageLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DealImageLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (dealImage != null) {
            final float cardSpace = getResources().getDimension(R.dimen.padding_content_card);
            // For example, a 200px image and a 16px padding give a height of 216px; the incoming
            // height constraint is not applied to this value.
            final int height = (int)(dealImage.getMeasuredHeight() + cardSpace);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dealImage = (ImageView)findViewById(R.id.past_deal_image);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, measuring falls back to the plain frame size until the view is attached
        // again.
        dealImage = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dealImage = (ImageView)findViewById(R.id.past_deal_image);

        // Inflation must supply a child with this id, or building the frame from XML fails here.
        if (dealImage == null) {
            throw new IllegalArgumentException("actionImage can't be null");
        }
    }
}
