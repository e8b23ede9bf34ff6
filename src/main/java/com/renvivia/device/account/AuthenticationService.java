package com.renvivia.device.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service exposing the {@link AccountAuthenticator} binder to the system account
 * framework.
 */

public class AuthenticationService extends Service {

    private static final String TAG = "AuthenticationService";

    // Hold an instance of the AccountAuthenticator
    private AccountAuthenticator mAuthenticator;

    /**
     * A single authenticator is created for each service instance and reused by every bind.
     */
    @Override
    public void onCreate() {
        mAuthenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "AccountAuthenticator Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The log message includes the incoming intent.
        Log.v(TAG, "getBinder()...  returning the AccountAuthenticator binder for intent "
                   + intent);
        // The system account framework talks to the authenticator through this binder.
        return mAuthenticator.getIBinder();
    }

}
