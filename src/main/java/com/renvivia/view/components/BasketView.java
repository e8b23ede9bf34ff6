/*
 * Shows a basket badge that switches between an item count and a reservation countdown. It listens
 * to a BasketTimer: each tick, and the finish, goes through changeTime. That call writes the
 * remaining whole seconds to the shared BasketManager instance and then picks which text to show.
 * The child views are looked up in onFinishInflate, so every setter here needs the view to have
 * been inflated from a layout first.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.BasketTimer;
import com.renvivia.services.BasketManager;
import com.renvivia.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

public class BasketView extends RelativeLayout implements BasketTimer.BasketTimerListener {
    private static final String TAG = "BasketView";

    private TextView count;
    private TextView time;

    private ImageView cart;


    public BasketView(Context context) {
        this(context, null);
    }

    public BasketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; a missing count or time view fails at once with an
        // exception rather than on the first tick.
        count = (TextView) findViewById(R.id.cart_products_count);
        if (count == null) {
            throw new RuntimeException("variable 'count' mast be init");
        }
        time = (TextView) findViewById(R.id.cart_time);
        if (time == null) {
            throw new RuntimeException("variable 'time' mast be init");
        }

        cart = (ImageView) findViewById(R.id.shop_cart_image);

        // Starts with empty texts and no tint on the cart image.
        defaultUI();
    }


    @Override
    public void onTick(long l) {
        changeTime(l);
    }

    @Override
    public void onFinish() {
        // Finishing is handled as a tick with 0 ms left, so the reserved seconds become 0 and the
        // time view shows the formatted zero.
        changeTime(0);
    }

    public void changeTime(long l) {
        // toSeconds drops the remainder, so 1999 ms becomes 1 s; for example 400000 ms gives 400
        // reserved seconds.
        int reserved = (int) TimeUnit.MILLISECONDS.toSeconds(l);

        BasketManager.getInstance().setReserved(reserved);

        // Visibility is set before the text, so every tick refreshes both the mode and the
        // displayed time.
        changeUI(l);

        time.setText(TimeUtils.formatTime(l));
    }

    public void setImageRes(int resId) {
        cart.setImageResource(resId);
    }

    public void setCountTextColor(int color) {
        count.setTextColor(color);
    }

    public void setCount(int value) {
        count.setText(String.valueOf(value));
    }

    public void defaultUI() {
        count.setText("");
        time.setText("");
        cart.setColorFilter(null);
    }

    private void changeUI(long time) {
        // More than 5 minutes (300000 ms) shows the count and hides the timer, so 400000 ms shows
        // the count. At exactly 300000 ms or less, the countdown replaces the count.
        if (time > TimeUnit.MINUTES.toMillis(5)) {
            this.time.setVisibility(GONE);
            this.count.setVisibility(VISIBLE);
        } else {
            this.time.setVisibility(VISIBLE);
            this.count.setVisibility(GONE);
        }
    }
}
