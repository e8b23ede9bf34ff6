package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.R;

/**
 * Row (or column) of price texts with a gap between them; the gap follows the orientation, so
 * switching to vertical moves it from the side to the top of each following price.
 */
public class MarginPriceLayout extends LinearLayout {

    public MarginPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyMargins();
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        applyMargins();
    }

    private void applyMargins() {
        int gap = getResources().getDimensionPixelSize(R.dimen.padding_content_card);
        boolean vertical = getOrientation() == VERTICAL;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.leftMargin = vertical ? 0 : gap;
            params.topMargin = vertical ? gap : 0;
            child.setLayoutParams(params);
        }
    }
}
