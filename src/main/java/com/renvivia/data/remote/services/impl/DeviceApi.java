/*
 * Reports push statistics and registers the device for push messages with the store API. Both
 * requests add device parameters and an optional token and are sent through BaseService.
 * Registration runs on an AsyncTask so callers do not wait, and its Result is dropped.
 */
package com.renvivia.data.remote.services.impl;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.renvivia.data.app.DeviseInfo;
import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.ApplicationStorage;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.Result;
import com.renvivia.services.AuthenticationService;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.CookiesUtil;

public class DeviceApi {

    /**
     * Fire and forget: a URL failure returns silently and the Result of send is discarded.
     */
    public static void sendPushStat(String reportHash, String deviceTokenHash) {
        IRestService request;
        try {
            request = new AppRestService("https://store.example/api/{version}/{location}/device/push/stat.json", 2);
        } catch (UrlReplaceException e) {
            return;
        }

        request.addParam("deviceToken", deviceTokenHash);
        request.addParam("hash", reportHash);

        String accessToken = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addParam("token", accessToken);
        }

        BaseService service = new BaseService();
        service.send(request);
    }

    private static Result registerPushNotification(String deviceTokenHash, String deviceFcmToken) {
        AppRestService request;
        try {
            request = new AppRestService("https://store.example/api/{version}/{location}/device/register.json", 2);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // The cookies from CookiesUtil are sent as a header along with the form parameters.
        request.addHeader("Cookie", CookiesUtil.getCookies());

        request.addParam("deviceToken", deviceTokenHash);
        request.addParam("deviceFcmToken", deviceFcmToken);
        request.addParam("platform", Build.MODEL);
        request.addParam("os", DeviseInfo.getOSName() + " " + DeviseInfo.getOSVersion());
        request.addParam("appVersion", AndroidUtils.getAppVersion());

        // This uses the account repository's API token, not the AuthenticationService token the
        // other calls send.
        String token = RepositoryProviders.getAccountRepository().getApiToken();

        if (!TextUtils.isEmpty(token)) {
            request.addParam("token", token);
        }

        BaseService service = new BaseService();

        return service.send(request);
    }

    public static void registerIfHaveToken() {
        // The same stored token is passed as both device token and FCM token; with no stored token
        // nothing is sent.
        String token = ApplicationStorage.getToken(ContextUtils.getAppContext());
        if (!TextUtils.isEmpty(token)) {
            registeredPushAsync(token, token);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void registeredPushAsync(String token, String refreshedToken) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The first argument is sent as deviceToken and the second as deviceFcmToken; the
                // returned Result is ignored.
                registerPushNotification(token, refreshedToken);
                return null;
            }
        }.execute();
    }


}
