/*
 * Process-wide holder of the current BasketStatus and of the basket badge views it drives.
 * setCurrentStatus stops the timer, stores the status, passes it to BasketPushController for
 * reminder scheduling, and posts update to the main looper. update shows the count on
 * NewBasketView or hides it, and updateOld sets the count on the older BasketView. Periodic status
 * refresh is started and stopped through BasketAlarmManager.
 */
package com.renvivia.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvivia.R;
import com.renvivia.controllers.BasketAlarmManager;
import com.renvivia.controllers.BasketTimer;
import com.renvivia.model.core.BasketStatus;
import com.renvivia.view.components.BasketView;
import com.renvivia.view.components.NewBasketView;

public class BasketManager {

    private static final String TAG = BasketManager.class.getSimpleName();

    private static BasketManager instance;

    private BasketAlarmManager basketAlarmManager;
    private NewBasketView newBasketView;
    private BasketView basketView;
    private BasketTimer timer;
    private BasketStatus currentStatus;

    private BasketManager() {
        basketAlarmManager = new BasketAlarmManager();
    }

    public static synchronized BasketManager getInstance() {
        if (instance == null) {
            instance = new BasketManager();
        }
        return instance;
    }

    /**
     * Only the reference is stored; nothing is redrawn until update runs.
     */
    public void setBasketView(NewBasketView basketView) {
        this.newBasketView = basketView;
    }

    public void setOldBasketView(BasketView basketView) {
        this.basketView = basketView;
    }

    /**
     * Changes the stored status in place; no redraw follows.
     */
    public void setReserved(int reservedSuccess) {
        if (currentStatus != null) {
            currentStatus.setReserved(reservedSuccess);
        }
    }

    public BasketStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(BasketStatus currentStatus) {
        stopTimer();
        this.currentStatus = currentStatus;
        // A null status throws here, because setBasketStatus calls hashCode on it.
        BasketPushController.setBasketStatus(currentStatus);
        // Posting to the main looper lets callers on any thread set the status while the view
        // changes still happen on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            getInstance().update();
        });
    }

    public void update() {
        update(null);
    }

    public void update(Context context) {
        if (this.newBasketView != null) {
            // No status or a count of zero hides the badge; a count of 3 sets 3 on the view and
            // makes it visible.
            if (currentStatus != null && currentStatus.getCount() > 0) {
                this.newBasketView.setCount(currentStatus.getCount());
                this.newBasketView.setVisibility(View.VISIBLE);
                // The show animation runs only when a context is passed, so the no-argument update
                // used after setCurrentStatus changes the badge without animating.
                if (context != null) {
                    Animation animShow = AnimationUtils.loadAnimation(context, R.anim.show_fab);
                    newBasketView.startAnimation(animShow);
                }
            } else {
                this.newBasketView.setVisibility(View.GONE);
            }
        }
    }

    public void updateOld() {
        if (this.basketView != null) {
            // Unlike update, a zero count leaves the old view untouched instead of hiding it.
            if (currentStatus != null && currentStatus.getCount() > 0) {
                this.basketView.setCount(currentStatus.getCount());
            }
        }
    }

    public void startUpdateStatus() {
        Log.i(TAG, "startUpdateStatus");
        basketAlarmManager.startAlarm();
    }

    public void cancelUpdateStatus() {
        Log.i(TAG, "cancelUpdateStatus");
        basketAlarmManager.cancelAlarm();
        stopTimer();
    }

    public void clearStatus() {
        Log.i(TAG, "clearStatus");
        // Only the in-memory status is dropped; views, alarms and the scheduled reminder stay as
        // they are.
        currentStatus = null;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.destroy();
        }
        timer = null;
    }

}
