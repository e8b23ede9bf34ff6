/*
 * Shows the abandoned-basket reminder notification when an alarm scheduled by BasketPushController
 * fires. The static intent method builds the broadcast with a boolean extra. onReceive checks that
 * the app is in the background, marks the reminder as shown in AppPreference, and posts a
 * notification whose tap sends a BasketPushHandler broadcast carrying the same boolean. The
 * notification text depends on whether the account repository holds an API token.
 */
package com.renvivia.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renvivia.R;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.services.push.PushNotificationUtils;

import java.util.List;

public class AbandonedBasketReceiver extends BroadcastReceiver {

    private static final String PARAM_REMEMBER_CART = "remember_cart";

    /**
     * The boolean chooses the tracking event later fired by BasketPushHandler: true for the
     * reservation reminder, false for the later abandoned-basket one.
     */
    public static Intent intent(Context context, boolean isRememberCart) {
        Intent intent = new Intent(context, AbandonedBasketReceiver.class);
        intent.putExtra(PARAM_REMEMBER_CART, isRememberCart);
        return intent;
    }

    /**
     * Only an intent carrying the extra counts, and only while no foreground process of this app
     * exists. It then sets the basket push flag, which stops BasketPushController from scheduling
     * again, and shows the reminder.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra(PARAM_REMEMBER_CART)
                && isAppIsInBackground(context)) {
            Bundle bundle = intent.getExtras();
            // getBoolean would default to false, but the hasExtra check above ensures the value
            // read is the one put in by intent.
            boolean isReceiveIntro = bundle.getBoolean(PARAM_REMEMBER_CART);
            AppPreference.getInstance().setBasketPushShow(true);
            showNotification(context, isReceiveIntro);
        }
    }

    private void showNotification(Context context, boolean isRememberCart) {
        String channelId = context.getString(R.string.basket_channel_id);
        PushNotificationUtils.createChannel(context, channelId, context.getString(R.string.basket_channel_name));
        // The request code is the current time in whole seconds, so each notification normally
        // gets its own pending intent; FLAG_UPDATE_CURRENT refreshes the extra if the code repeats
        // within the same second.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                (int) (System.currentTimeMillis() / 1000),
                BasketPushHandler.intent(context, isRememberCart),
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.app_name);
        String text = context.getString(R.string.text_value_360, String.valueOf(Character.toChars(0x1F609)));
        // Without an API token a different string resource is used, formatted with the same code
        // point argument.
        if (TextUtils.isEmpty(RepositoryProviders.getAccountRepository().getApiToken())){
            text = context.getString(R.string.basket_not_authorized, String.valueOf(Character.toChars(0x1F609)));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_notify_lb)
                .setCategory(Notification.CATEGORY_ALARM)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // The notification id also comes from seconds since the epoch, so a second reminder posted
        // within the same second replaces the first.
        notificationManager.notify((int)(System.currentTimeMillis() / 1000), notification);
    }

    private boolean isAppIsInBackground(Context context) {
        // Starts as background, so when the process list is null or nothing matches, the reminder
        // is still shown.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and later the app counts as foreground when any process at
        // IMPORTANCE_FOREGROUND lists this package.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for(String activeProcess : processInfo.pkgList) {
                            if(activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        } else {
            // On older versions only the single most recent task is inspected, and its top
            // activity's package is compared with this app's.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }
}
