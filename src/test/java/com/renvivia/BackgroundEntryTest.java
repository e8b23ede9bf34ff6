/*
 * Robolectric tests for the entry points Android starts without an open screen: basket polling and
 * its reminder alarm, the reminder broadcast, push messages and their taps, a new push token, the
 * install-referrer broadcast and the account authenticator. Each test triggers its entry point as
 * the system would, through a broadcast, a service call or a binder call. It then checks posted
 * notifications, started activities, scheduled alarms or what the server recorded, waiting
 * wherever the work completes later. The Application and its NotificationManager are shared by all
 * tests.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.activity.shops.ShopsActivity;
import com.renvivia.data.remote.services.impl.BasketApi;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.device.ApplicationStorage;
import com.renvivia.device.account.AndroidAccount;
import com.renvivia.device.account.AuthenticationService;
import com.renvivia.services.AbandonedBasketReceiver;
import com.renvivia.services.push.PushInstanceIDService;
import com.renvivia.services.push.PushMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * J4 basket polling, J5 basket reminder, J6/J7 pushes and in-app messages, J8 push token, J10 install referrer,
 * J11 account authenticator: the parts Android starts in the background.
 */
public class BackgroundEntryTest extends ShopTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void basketPollingShowsTheCountAndSchedulesTheReminder() {
        signIn();
        // Puts one product in the basket through the API before the screen opens, so the badge has
        // a count to show.
        assertEquals(1, BasketApi.add(50011, 1).getCode());
        Activity shops = Robolectric.buildActivity(ShopsActivity.class).setup().get();
        TextView badge = shops.findViewById(R.id.basket_count);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // The next scheduled alarm must target AbandonedBasketReceiver at a future time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AbandonedBasketReceiver.class.getName(), reminder.getComponent().getClassName());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void theBasketReminderShowsInTheBackgroundAndOpensTheBasket() throws Exception {
        // With Robolectric's default process list the reminder broadcast posts nothing; the same
        // broadcast posts one notification after the list is emptied below.
        app.sendBroadcast(AbandonedBasketReceiver.intent(app, false));
        waitUntil(() -> true);
        assertEquals(0, shadowOf(notifications).size());

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        app.sendBroadcast(AbandonedBasketReceiver.intent(app, false));
        waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).length() > 0);
        // Sending the notification's content intent must start the basket screen.
        reminder.contentIntent.send();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BasketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushIsShownAndItsDeliveryReported() {
        // Stores a push token before the service handles any message.
        ApplicationStorage.saveToken(app, "fcm-token-2");
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        // A message carrying only the uninstall-tracking key posts no notification.
        data.put("af-uinstall-tracking", "1");
        service.onMessageReceived(new RemoteMessage(data, null));
        assertEquals(0, shadowOf(notifications).size());

        data.clear();
        data.put("es_interaction_id", "77");
        data.put("es_title", "Spring week");
        data.put("es_content", "Up to -50% on dresses");
        data.put("es_link_raw", "https://shop.example/ua/deal/summer-dresses-101/women");
        data.put("promo_name", "spring");
        // A message with title, content and link posts under a fixed tag and id, and the later
        // push below replaces it under the same pair.
        service.onMessageReceived(new RemoteMessage(data, null));
        Notification push = shadowOf(notifications).getNotification("push_tag", 321);
        assertEquals("Spring week", push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Up to -50% on dresses", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent targets the deep-link activity, with the raw link as its data and the
        // interaction id and promo name as extras.
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(RenviviaDeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Uri.parse(data.get("es_link_raw")), tap.getData());
        assertEquals("77", tap.getStringExtra("es_interaction_id"));
        assertEquals("spring", tap.getStringExtra("promo_name"));
        // The delivery report reaches the server later and is recorded under the interaction id.
        waitUntil(() -> "DELIVERED".equals(esputnik().get("interaction 77")));

        data.clear();
        data.put("link", "https://shop.example/ua/shops");
        // A message with a notification payload uses that payload's body as the text.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("New shop opened")));
        push = shadowOf(notifications).getNotification("push_tag", 321);
        assertEquals("New shop opened", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void openingAPushReportsItAndShowsItsInAppMessage() {
        ApplicationStorage.saveToken(app, "fcm-token-3");
        // Posts a notification under the push tag and id so the test can see it removed when the
        // push is opened.
        notifications.notify("push_tag", 321, new Notification());
        Intent tap = new Intent(app, RenviviaDeepLinkActivity.class)
                .setData(Uri.parse("https://shop.example/ua/deal/summer-dresses-101/women"))
                .putExtra("es_interaction_id", "78").putExtra("is_promo", true)
                .putExtra("in_app", "{\"in_app_name\":\"spring\",\"title_text\":\"Spring week\",\"button_text\":\"See the shops\","
                        + "\"button_action_link\":\"https://shop.example/ua/shops\"}");
        Activity deepLink = Robolectric.buildActivity(RenviviaDeepLinkActivity.class, tap).setup().get();
        // Opening the push clears its notification.
        assertNull(shadowOf(notifications).getNotification("push_tag", 321));
        waitUntil(() -> "OPENED".equals(esputnik().get("interaction 78")));
        // The in_app JSON is passed unchanged to the products screen.
        Intent products = DeepLinkTest.target(deepLink, ProductsActivity.class);
        assertEquals(tap.getStringExtra("in_app"), products.getStringExtra("in_app"));

        // The products screen shows the in-app message as a dialog fragment with the title and
        // button text from the JSON; the button opens its link through the deep-link activity.
        Activity screen = Robolectric.buildActivity(ProductsActivity.class, products).setup().get();
        waitUntil(() -> dialogView(screen, R.id.titleText) != null);
        assertEquals("Spring week", ((TextView) dialogView(screen, R.id.titleText)).getText().toString());
        Button action = (Button) dialogView(screen, R.id.actionButton);
        assertEquals("See the shops", action.getText().toString());
        action.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RenviviaDeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/ua/shops", next.getDataString());
    }

    @Test
    public void aNewPushTokenRegistersTheDevice() {
        // Starting the token service must store the current instance token and register the device
        // on the server.
        Robolectric.buildService(PushInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, ApplicationStorage.getToken(app));
        waitUntil(() -> ((Map<?, ?>) StartTest.stored(server, "devices")).containsKey("register " + token));
    }

    @Test
    public void theInstallReferrerOpensItsLink() {
        // The referrer extra holds a link; the receiver must start the deep-link activity with
        // NEW_TASK, which Android requires when starting an activity from a non-activity context.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "https://shop.example/ua/shops"));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RenviviaDeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/ua/shops", next.getDataString());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theAuthenticatorHandsOutTheTokenOrAsksForALogin() throws Exception {
        signIn();
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // Binds the authenticator service and wraps its binder in the AIDL interface, calling it
        // the way AccountManager would.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(AuthenticationService.class)
                .create().get().onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        Account account = AndroidAccount.getInstance().getSingleAccount();
        // For the signed-in account, the returned token equals the repository's API token.
        assertEquals(RepositoryProviders.getAccountRepository().getApiToken(), authToken(authenticator, account).getString(AccountManager.KEY_AUTHTOKEN));

        // A second account that was never signed in gets a login intent instead, which resolves to
        // the authorization activity.
        Account other = AndroidAccount.getInstance().addAccount("olga@example.com", "x");
        Intent login = authToken(authenticator, other).getParcelable(AccountManager.KEY_INTENT);
        assertEquals("com.renvivia.activity.auth.AuthorizationActivity", app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    private Bundle authToken(IAccountAuthenticator authenticator, Account account) throws Exception {
        // A one-element array lets the anonymous response write the result; assertNotNull requires
        // the answer to have arrived before getAuthToken returned.
        Bundle[] result = new Bundle[1];
        authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                result[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Any error from the authenticator fails the test.
                throw new AssertionError(errorMessage);
            }
        }, account, app.getPackageName(), new Bundle());
        assertNotNull(result[0]);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> esputnik() {
        // The server's record of push reports, read above with keys such as "interaction 77".
        return (Map<String, String>) StartTest.stored(server, "esputnik");
    }

    /**
     * Returns the view from the first dialog fragment that has a dialog, or null until one is
     * shown, so it also serves as a wait condition.
     */
    private static View dialogView(Activity activity, int id) {
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().findViewById(id);
            }
        }
        return null;
    }
}
