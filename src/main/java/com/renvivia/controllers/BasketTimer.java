/*
 * A countdown timer that forwards each tick and the finish to an optional listener. destroy clears
 * the listener before cancelling, and the null checks then drop any callback that still arrives.
 */
package com.renvivia.controllers;

import android.os.CountDownTimer;

public class BasketTimer extends CountDownTimer {
    public interface BasketTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private BasketTimerListener basketTimerListener;

    public BasketTimer(long millisInFuture, long countDownInterval, BasketTimerListener basketTimerListener) {
        super(millisInFuture, countDownInterval);
        this.basketTimerListener = basketTimerListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (basketTimerListener != null) {
            basketTimerListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (basketTimerListener != null) {
            basketTimerListener.onFinish();
        }
    }

    public void destroy() {
        basketTimerListener = null;
        cancel();
    }
}
