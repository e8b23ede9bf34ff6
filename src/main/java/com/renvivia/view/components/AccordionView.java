package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivia.view.details_product.OnExpandListener;

/**
 * A vertical list of sections written in the layout as pairs of children: a header followed by
 * its content. Sections start folded; a tap on a header shows or hides its content and reports the
 * section's index to the expand listener.
 */
public class AccordionView extends LinearLayout {

    private View[] headers = new View[0];
    private OnExpandListener expandListener;

    public AccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headers = new View[getChildCount() / 2];
        for (int i = 0; i < headers.length; i++) {
            final int index = i;
            final View content = getChildAt(2 * i + 1);
            content.setVisibility(GONE);
            headers[i] = getChildAt(2 * i);
            headers[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expand = content.getVisibility() != VISIBLE;
                    content.setVisibility(expand ? VISIBLE : GONE);
                    if (expandListener != null) {
                        expandListener.onExpand(index, expand);
                    }
                }
            });
        }
    }

    public View[] getHeaders() {
        return headers;
    }

    public void setExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }
}
