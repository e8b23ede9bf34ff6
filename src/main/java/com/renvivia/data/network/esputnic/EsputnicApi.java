/*
 * Reports push delivery and opening to a remote push service, and keeps the service's token
 * activity flag in step with the device's notification setting. Each public entry point reads the
 * saved token from ApplicationStorage and builds a fresh EsApi through buildApi. It then
 * subscribes on the IO scheduler, so every request runs asynchronously. Status reports answer
 * through an EsApiCallback, while the token sync only logs. A singleton is exposed, but it keeps
 * no state between calls.
 */
package com.renvivia.data.network.esputnic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.renvivia.BuildConfig;
import com.renvivia.data.network.ApiFactory;
import com.renvivia.device.ApplicationStorage;
import com.renvivia.device.ContextUtils;
import com.renvivia.utils.RenviviaTextUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EsputnicApi {

    /**
     * These are the intent extra and payload keys; DELIVERED and OPENED are the values placed in
     * the status body.
     */
    public static final String ES_INTERACTION = "es_interaction_id";
    public static final String ES_TITLE = "es_title";
    public static final String ES_CONTENT = "es_content";
    public static final String ES_LINK = "es_link_raw";
    public static final String ES_IMAGE = "es_image";
    public static final String PROMO_NAME = "promo_name";
    public static final String DELIVERED = "DELIVERED";
    public static final String OPENED = "OPENED";
    /**
     * This is package-private so that the EsApi path annotations can embed it.
     */
    static final String LE_BOUTIQUE_UUID = "ESPUTNIK_APP_UUID";
    private static final String ES_URL = BuildConfig.SERVER_URL;
    private static final String IS_ACTIVE = "active";
    private static final String STATUS_KEY = "status";
    private static final String TIME_KEY = "time";
    private static final String TOKEN_KEY = "token";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";
    private static final String TAG = "EsputnicApi";
    private static EsputnicApi instance;


    /**
     * Creates the singleton lazily, with a double-checked lock on ApiFactory.class. The class has
     * no instance fields, so a second instance would behave the same.
     */
    public static EsputnicApi getInstance() {
        if (instance == null) {
            synchronized (ApiFactory.class) {
                if (instance == null) {
                    instance = new EsputnicApi();
                }
            }
        }
        return instance;
    }

    public static void checkAndOpen(Intent intent, EsApiCallback callback) {
        // OPENED is sent only when the intent has extras holding a non-empty interaction id.
        // Otherwise nothing happens and the callback is never called.
        if (intent.getExtras() != null && intent.hasExtra(ES_INTERACTION) && !RenviviaTextUtils.isEmpty(intent.getExtras().getString(ES_INTERACTION))) {
            EsputnicApi.getInstance().sendPushOpened(intent.getExtras().getString(ES_INTERACTION), callback);
        }
    }

    public void sendPushReceived(String interactionId, EsApiCallback callback) {
        sendInteractionStatusRequest(interactionId, DELIVERED, callback);
    }


    private void sendPushOpened(String interactionId, EsApiCallback callback) {
        sendInteractionStatusRequest(interactionId, OPENED, callback);
    }


    private void sendInteractionStatusRequest(String interactionId, String status, EsApiCallback callback) {
        String token = ApplicationStorage.getToken(ContextUtils.getAppContext());
        // Without a saved token no request is made and the callback is never called. When a
        // request is made, the callback runs on an IO thread, not the main thread.
        if (!RenviviaTextUtils.isEmpty(token))
            buildApi().putPushStatus(interactionId, generateStatusBody(token, status))
                    .flatMap(Observable::just)
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                        // Only 200 counts as success. For example, 204 or 404 goes to onNotOk with
                        // that code, while failures before any reply go to onError.
                        if (response.code() == 200) callback.onOk();
                        else callback.onNotOk(response.code());
                    }, callback::onError);
    }


    /**
     * Builds the body {token, status, time}. The time is the current instant written as date, a
     * literal T, clock time, then +0000.
     */
    private JsonObject generateStatusBody(String token, String status) {
        Date time = Calendar.getInstance().getTime();
        DateFormat outputFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        DateFormat outputFormatTime = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        // the timestamp carries a +0000 offset, so it is formatted in UTC
        outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputFormatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both formatters read the same Date, so the date part and the time part cannot straddle
        // midnight.
        String date = outputFormat.format(time);
        String timePart = outputFormatTime.format(time);
        String result = date + "T" + timePart + "+0000";
        JsonObject body = new JsonObject();
        body.addProperty(TOKEN_KEY, token);
        body.addProperty(STATUS_KEY, status);
        body.addProperty(TIME_KEY, result);
        return body;
    }

    /**
     * Fetches the server's active flag for the saved token and compares it with whether
     * notifications are enabled on the device. When they disagree, the device value is written
     * back. Any error in the chain is replaced by false and the result is discarded, so failures
     * stay silent.
     */
    public void getTokenStatus(Context context) {
        String token = ApplicationStorage.getToken(ContextUtils.getAppContext());
        buildApi().getSubscriptionStatus(token)
                .flatMap(statusResponse -> Observable.just(statusResponse.getIsActive()))
                .flatMap(isActive -> {
                    Log.d(TAG, "es token isActive = " + String.valueOf(isActive));
                    // checkStatus is true only when the two values differ, so !isActive then
                    // equals the device setting. For example, notifications on and a server value
                    // of false leads to a write of active=true; if both are true, nothing is sent.
                    if (checkStatus(context, isActive)) setStatus(!isActive, token);
                    return Observable.just(true);
                })
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private boolean checkStatus(Context context, boolean api) {
        // Returns true when the device's notification permission and the server flag disagree.
        return NotificationManagerCompat.from(context).areNotificationsEnabled() != api;
    }

    /**
     * Sends the new flag as the single active property; the outcome is only logged.
     */
    private void setStatus(boolean status, String token) {
        JsonObject body = new JsonObject();
        body.addProperty(IS_ACTIVE, status);
        buildApi().setSubscriptionStatus(token, body)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        aVoid -> Log.d(TAG, "es token status changed"),
                        error -> Log.e(TAG, error.getMessage(), error)
                );
    }

    /**
     * A new OkHttpClient and Retrofit are built on every request. The pool keeps up to 5 idle
     * connections for 1 second, and connecting times out after 20 seconds. The plain RxJava2
     * adapter is used, so HTTP failures reach subscribers as Retrofit's own exceptions.
     */
    private EsApi buildApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ES_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(EsApi.class);
    }

    /**
     * onOk is for a 200 reply, onNotOk receives any other HTTP code, and onError covers failures
     * before a reply is read.
     */
    public interface EsApiCallback {
        void onOk();

        void onNotOk(int status);

        void onError(Throwable error);
    }

}
