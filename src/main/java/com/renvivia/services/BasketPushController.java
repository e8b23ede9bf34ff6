/*
 * Schedules the basket reminder alarm that fires AbandonedBasketReceiver. Each BasketStatus is
 * identified by its hash, and a new hash clears the reminder-shown flag. startTimer then sets a
 * single RTC_WAKEUP alarm, either shortly before the reservation ends (extra true) or a fixed 20
 * minutes later (extra false), unless the flag says a reminder was already shown. stopTimer
 * cancels the pending alarm.
 */
package com.renvivia.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.renvivia.RenviviaApp;
import com.renvivia.data.app.AppPreference;
import com.renvivia.model.core.BasketStatus;

import java.util.concurrent.TimeUnit;

/**
 * Управление показом протава напоминалки о корзине
 *
 */

public class BasketPushController {

    private static final int SERVICE_REQUEST_CODE = 9090;


    private static final long FIRST_MESSAGE_TIME = TimeUnit.MINUTES.toMillis(5);

    private static final long SECOND_MESSAGE_TIME = TimeUnit.MINUTES.toMillis(20);

    /**
     * Hash of the last seen status, as a string; it starts null, so the first status after process
     * start always clears the flag.
     */
    private static String cartId;

    public static void setBasketStatus(BasketStatus basketStatus) {

        // Any status whose hashCode differs counts as a new cart; an equal hash keeps the flag, so
        // the reminder is not repeated.
        String currentCartId = String.valueOf(basketStatus.hashCode());
        if(!currentCartId.equals(cartId)) {
            AppPreference.getInstance().setBasketPushShow(false);
            cartId = currentCartId;
        }

        startTimer(basketStatus);
    }

    /**
     * Вызов пуша происходит ос сдвигом
     *      1) RESERVED время таймера считаем после первого пуша с коэффициентом  FIRST_MESSAGE_TIME
     *      2) Если обработка RESERVED не успешная второй пуш выполняетется с коэффициентом SECOND_MESSAGE_TIME
     */
    private static void startTimer(BasketStatus basketStatus) {

        if(basketStatus.getCount() == 0) {
            stopTimer();
            return;
        }

        Context context = RenviviaApp.getAppContext();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Обратный отчет для резервации товаров
        long reserverMillis = TimeUnit.SECONDS.toMillis(basketStatus.getReserved()) - FIRST_MESSAGE_TIME;
        // Example: reserved 900 seconds gives 900000 - 300000 = 600000 ms, and the alarm fires
        // 600000 + 3000 ms from now; reserved 120 seconds gives -180000, so the else branch
        // schedules the 20-minute reminder instead.
        if(reserverMillis >= 0 && !AppPreference.getInstance().isBasketPushShowed()) {

            stopTimer();

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    SERVICE_REQUEST_CODE,
                    AbandonedBasketReceiver.intent(context, true),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + reserverMillis + 3000, pendingIntent);

        } else if(!AppPreference.getInstance().isBasketPushShowed()){

            stopTimer();

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    SERVICE_REQUEST_CODE,
                    AbandonedBasketReceiver.intent(context, false),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SECOND_MESSAGE_TIME, pendingIntent);

        }
    }

    public static void stopTimer() {
        Context context = RenviviaApp.getAppContext();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent matching ignores extras, so both lookups share the component and request
        // code 9090 and resolve to the same pending intent; cancelling with either one removes the
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                SERVICE_REQUEST_CODE,
                AbandonedBasketReceiver.intent(context, true),
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);

        pendingIntent = PendingIntent.getBroadcast(context,
                SERVICE_REQUEST_CODE,
                AbandonedBasketReceiver.intent(context, false),
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }
}
