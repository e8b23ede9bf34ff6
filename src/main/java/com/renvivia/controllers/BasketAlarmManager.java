/*
 * Keeps at most one scheduled basket-status task. startAlarm cancels any previous task, then
 * starts a ScheduledTask given one minute in milliseconds. Its run fetches the status and, on
 * success, passes it to both the push controller and the basket manager. Any throwable in the run
 * is caught and sent to the analytics tracker as a fatal exception instead of leaving the task.
 */
package com.renvivia.controllers;

import com.google.android.gms.analytics.HitBuilders;
import com.renvivia.RenviviaApp;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.model.Result;
import com.renvivia.model.core.BasketStatus;
import com.renvivia.services.BasketManager;
import com.renvivia.services.BasketPushController;
import com.renvivia.services.ErrorService;

import java.util.concurrent.TimeUnit;

public class BasketAlarmManager {
    public static final String TAG = "BasketAlarmManager";
    private ScheduledTask scheduledTask;

    public void startAlarm() {
        // Cancelling first means repeated starts leave only the newest task running.
        cancelAlarm();

        // TimeUnit converts one minute to 60000 milliseconds.
        scheduledTask = new ScheduledTask(TimeUnit.MINUTES.toMillis(1)) {
            @Override
            public void run() {
                try {
                    Result result = BasketApi.getStatus();
                    if (ErrorService.isNotErrorWithResult(result)) {
                        BasketStatus basketStatus = (BasketStatus) result.getResult();
                        BasketPushController.setBasketStatus(basketStatus);
                        BasketManager.getInstance().setCurrentStatus(basketStatus);
                    }
                } catch (Throwable throwable) {
                    RenviviaApp.getTracker().send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Get basket status CRASHED!!")
                            .setFatal(true)
                            .build());
                }
            }
        };
        scheduledTask.start();
    }

    public void cancelAlarm() {
        if (scheduledTask != null && !scheduledTask.isShutdown()) {
            scheduledTask.shutdown();
        }
    }
}
