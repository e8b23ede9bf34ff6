/*
 * Turns each incoming Firebase message into one system notification. checkIntent first picks the
 * tap target: a deep link from the "link" or "es_link_raw" data keys, or else the deals screen.
 * onMessageReceived then drops AppsFlyer uninstall pings and fills in the title, text and image.
 * These come from the notification body or, for messages that carry an "es_interaction_id", from
 * the es_* data keys, and those messages are also reported as delivered. buildPush adds any action
 * buttons parsed from "es_buttons", picks a style with detectStyle and posts the result. Every
 * notification uses the same tag and id, so a new one replaces the one still shown.
 */
package com.renvivia.services.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renvivia.R;
import com.renvivia.data.network.esputnic.EsButton;
import com.renvivia.data.network.esputnic.EsputnicApi;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.DealsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushMessagingService extends FirebaseMessagingService {

    /**
     * Used with PUSH_TAG in notify, so only one push from this service is visible at a time.
     */
    public static final int PROMO_PUSH_ID = 321;
    public static final String PUSH_TAG = "push_tag";

    private static final String DEEP_LINK_KEY = "link";
    private static final String IMAGE_LINK_KEY = "image";
    private static final String APPS_FLYER_UNINSTALL = "af-uinstall-tracking";
    private static final String ES_BUTTONS = "es_buttons";

    public static final String PROMO_NAME = "promo_name";
    public static final String IN_APP_KEY = "in_app";
    public static final String IS_PROMO = "is_promo";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The intent is built before the uninstall check, so it exists for both content branches.
        Intent intent = checkIntent(remoteMessage);

        String channelId = getString(R.string.push_channel_id);
        String channelName = getString(R.string.push_channel_name);
        PushNotificationUtils.createChannel(this, channelId, channelName);

        String title = getString(R.string.app_name);
        String content = "";
        // The plain "image" key is the default. It is overridden only by a non-empty "es_image" in
        // the es branch.
        String image = remoteMessage.getData().get(IMAGE_LINK_KEY);

        String buttonsJSON = remoteMessage.getData().get(ES_BUTTONS);

        // AppsFlyer uninstall-tracking pushes are not shown
        if (remoteMessage.getData() != null && remoteMessage.getData().get(APPS_FLYER_UNINSTALL) != null) {
            return;
        }

        // A notification body takes priority. The es branch runs only when there is no body, so es
        // title, content and image are ignored whenever a body is present. With neither, the title
        // is the app name and the content stays empty.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            content = remoteMessage.getNotification().getBody();

        } else if (remoteMessage.getData() != null && !RenviviaTextUtils.isEmpty(remoteMessage.getData().get("es_interaction_id"))) {

            String interactionID = remoteMessage.getData().get("es_interaction_id");
            traceEsDelivery(remoteMessage);
            // CLEAR_TOP with SINGLE_TOP lets an already open target activity receive the intent
            // instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("es_interaction_id", interactionID);
            if (!RenviviaTextUtils.isEmpty(remoteMessage.getData().get("es_title"))) {
                title = remoteMessage.getData().get("es_title");
            }
            if (!RenviviaTextUtils.isEmpty(remoteMessage.getData().get("es_content"))) {
                content = remoteMessage.getData().get("es_content");
            }

            if (!RenviviaTextUtils.isEmpty(remoteMessage.getData().get("es_image"))) {
                image = remoteMessage.getData().get("es_image");
            }

        }

        buildPush(intent, channelId, title, content, image, parseButtons(buttonsJSON));

    }


    /**
     * Reports delivery of an es push to EsputnicApi. When a promo name is present, it also logs
     * Firebase events: a "before" event, a "sent" event right after the request is issued, and
     * then ok or not-ok from whichever callback fires. Without a promo name, only the network
     * report is made.
     */
    private void traceEsDelivery(RemoteMessage remoteMessage) {
        String interactionID = remoteMessage.getData().get("es_interaction_id");
        String promoName = remoteMessage.getData().get(PROMO_NAME);
        String image = remoteMessage.getData().get("es_image");
        if (!RenviviaTextUtils.isEmpty(promoName)) {
            FireBaseUtils.sendEsBeforeEvent("DELIVERED", promoName, image);
        }
        EsputnicApi.EsApiCallback callback = new EsputnicApi.EsApiCallback() {

            @Override
            public void onOk() {
                if (!RenviviaTextUtils.isEmpty(promoName)) {
                    FireBaseUtils.sendEsResponseOkEvent("DELIVERED", promoName);
                }
            }

            @Override
            public void onNotOk(int errorCode) {
                if (!RenviviaTextUtils.isEmpty(promoName)) {
                    FireBaseUtils.sendEsResponseNotOkEvent("DELIVERED", promoName, "" + errorCode);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!RenviviaTextUtils.isEmpty(promoName)) {
                    // For a thrown error, the exception message is logged in place of a numeric
                    // code.
                    FireBaseUtils.sendEsResponseNotOkEvent("DELIVERED", promoName, e.getMessage());
                }
            }
        };

        EsputnicApi.getInstance().sendPushReceived(interactionID, callback);
        if (!RenviviaTextUtils.isEmpty(promoName)) {
            FireBaseUtils.sendEsStatusSentEvent("DELIVERED", promoName);
        }


    }

    /**
     * Expects a JSON array of button objects and maps each element to an EsButton. A null or empty
     * string gives an empty list, so buildPush adds no actions.
     */
    private List<EsButton> parseButtons(String buttonStr) {
        if (RenviviaTextUtils.isEmpty(buttonStr)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        JsonArray array = gson.fromJson(buttonStr, JsonArray.class);
        List<EsButton> buttonList = new ArrayList<>();
        for (JsonElement element : array) {
            buttonList.add(gson.fromJson(element, EsButton.class));
        }
        return buttonList;
    }

    /**
     * Builds and posts the notification. The content intent uses request code 0 and
     * FLAG_UPDATE_CURRENT, so a new push updates the extras of a pending intent that is still
     * outstanding.
     */
    private void buildPush(Intent intent, String channelId, String title, String content, String image, List<EsButton> buttonList) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);


        // The title is wrapped in a strong tag and parsed as HTML so it shows in bold. HTML in the
        // title itself is interpreted too.
        notificationBuilder.setContentTitle(Html.fromHtml(String.format(Locale.getDefault(), "<strong>%s</strong>", title)));
        if (!RenviviaTextUtils.isEmpty(content)) {
            notificationBuilder.setContentText(content);
        }
        if (!RenviviaTextUtils.isEmpty(image)) {
            notificationBuilder.setLargeIcon(GlideUtils.getBitmap(image));
        }
        // detectStyle loads the bitmap a second time. If that load fails, the style falls back to
        // big text.
        notificationBuilder.setStyle(detectStyle(image, content));
        notificationBuilder.setSmallIcon(R.drawable.statusbar_icon);

        notificationBuilder.setColor(getResources().getColor(R.color.lb_new_violet_color));


        notificationBuilder.setAutoCancel(true);

        // Every button shares request code 1. PendingIntent matching compares the intent's data,
        // so buttons with different links keep separate intents, while buttons with the same link
        // share one.
        for (EsButton button : buttonList) {
            Intent buttonIntent = new Intent(this, RenviviaDeepLinkActivity.class);
            buttonIntent.setData(Uri.parse(button.getLink()));
            buttonIntent.putExtra(IS_PROMO, true);
            PendingIntent buttonPendingIntent = PendingIntent.getActivity(this, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(0, button.getCaption(), buttonPendingIntent);
        }


        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The delivered event is logged only when a NotificationManager is available to post the
        // notification.
        if (manager != null) {
            FireBaseUtils.sendPushDeliveredEvent();
            manager.notify(PUSH_TAG, PROMO_PUSH_ID, notificationBuilder.build());
        }
    }

    /**
     * Chooses the expanded style. With an image and text, it uses a big picture with the text as
     * summary. With an image and no text, it uses a big picture only. With no image and some text,
     * it uses big text. Every other case, including an image that fails to load, gets an empty
     * big-text style. The large icon is hidden when expanded, so the picture isn't shown twice.
     */
    private NotificationCompat.Style detectStyle(String image, String content) {
        if (!TextUtils.isEmpty(image)) {
            Bitmap bitmap = GlideUtils.getBitmap(image);
            if (bitmap != null) {
                if (!TextUtils.isEmpty(content)) {
                    return new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null)
                            .setSummaryText(content);
                } else {
                    return new NotificationCompat.BigPictureStyle()
                            .bigLargeIcon(null)
                            .bigPicture(bitmap);
                }
            }
        } else if (!TextUtils.isEmpty(content)) {
            return new NotificationCompat.BigTextStyle().bigText(content);
        }
        return new NotificationCompat.BigTextStyle().bigText("");
    }

    private Intent checkIntent(RemoteMessage remoteMessage) {
        String link = remoteMessage.getData().get(DEEP_LINK_KEY);
        if (RenviviaTextUtils.isEmpty(link)) {
            link = remoteMessage.getData().get("es_link_raw");
        }
        Intent appLinkIntent = null;
        if (!TextUtils.isEmpty(link)) {
            appLinkIntent = new Intent(getApplicationContext(), RenviviaDeepLinkActivity.class);
            appLinkIntent.setData(Uri.parse(link));
        } else {
            appLinkIntent = new Intent(getApplicationContext(), DealsActivity.class);
        }

        String promoName = remoteMessage.getData().get(PROMO_NAME);
        if (!TextUtils.isEmpty(promoName)) {
            appLinkIntent.putExtra(PROMO_NAME, promoName);
        }

        String inApp = remoteMessage.getData().get(IN_APP_KEY);
        if (!RenviviaTextUtils.isEmpty(inApp)) {
            appLinkIntent.putExtra(IN_APP_KEY, inApp);
        }

        return appLinkIntent;
    }

}
