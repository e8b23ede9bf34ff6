/*
 * A compound view whose share image button, found after inflation, forwards clicks to a share
 * listener set through setData.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivia.R;

public class MenuShareView extends LinearLayout {

    AppCompatImageView share;

    public MenuShareView(Context context) {
        super(context);
    }

    public MenuShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // share stays null until inflation finishes, so setData must run after onFinishInflate.
        share = findViewById(R.id.shareImageButton);
    }

    public void setData(OnShareListener onShareListener) {
        share.setOnClickListener(v -> {
            // A null listener leaves the button clickable but doing nothing.
            if (onShareListener != null) {
                onShareListener.onShare();
            }
        });
    }
}
