/*
 * Shows the bonus amount of a selected product position and passes taps on the info icon to a
 * caller-supplied listener. The child views are bound in onFinishInflate, so setupView works only
 * after inflation.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivia.R;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.view.components.android.RobotoTextView;

public class BonusView extends LinearLayout {
    private RobotoTextView bonusTextView;
    private AppCompatImageView bonusInfoImage;

    public BonusView(Context context) {
        super(context);
    }

    public BonusView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bonusTextView = findViewById(R.id.bonusTextView);
        bonusInfoImage = findViewById(R.id.bonusInfoImageView);
    }

    public void setupView(Product.Position productPosition, OnBonusClickListener listener) {
        // The bonus_text resource is used as a format pattern and filled with getBonusGet().
        bonusTextView.setText(String.format(getContext().getString(R.string.bonus_text), productPosition.getBonusGet()));
        // Each call replaces the click listener, so only the latest listener gets taps; a null
        // listener is not checked and would fail only when the icon is tapped.
        bonusInfoImage.setOnClickListener(v -> listener.onBonusClick());
    }
}
