package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.OnRedirectToShopCart;

/**
 * Floating basket button with a badge holding the number of items; the badge is hidden while the
 * count is 0. BasketManager shows or hides the whole view.
 */
public class NewBasketView extends FrameLayout {

    private TextView count;

    public NewBasketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBasketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.new_basket_view, this, true);
        count = (TextView) findViewById(R.id.basket_count);
        setCount(0);
        // Opens the basket through the host screen; a screen may set its own listener instead.
        if (context instanceof OnRedirectToShopCart) {
            setOnClickListener(v -> ((OnRedirectToShopCart) context).onRedirectToShopCart());
        }
    }

    public void setCount(int value) {
        count.setText(String.valueOf(value));
        count.setVisibility(value > 0 ? VISIBLE : GONE);
    }
}
