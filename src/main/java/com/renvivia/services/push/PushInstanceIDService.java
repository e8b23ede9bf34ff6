/*
 * Reacts to a refreshed Firebase instance token in three steps: it saves the token in
 * ApplicationStorage, passes the current token to AppsFlyer for uninstall tracking, and registers
 * the token with the backend through DeviceApi.
 */
package com.renvivia.services.push;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.renvivia.data.remote.services.impl.DeviceApi;
import com.renvivia.device.ApplicationStorage;
import com.renvivia.device.ContextUtils;

public class PushInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        ApplicationStorage.saveToken(this, refreshedToken);
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        if (instance != null) {
            String token = instance.getToken();
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        }
        String token = ApplicationStorage.getToken(ContextUtils.getAppContext());
        // The backend call needs both the stored token and the refreshed token to be non-empty. If
        // the refresh gives no token, nothing is registered.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(refreshedToken))
            DeviceApi.registeredPushAsync(token, refreshedToken);
    }
}
