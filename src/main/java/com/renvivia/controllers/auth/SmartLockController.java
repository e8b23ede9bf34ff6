/*
 * Wraps a Google Play services client for the Credentials and Google Sign-In APIs, with one
 * controller per activity, to read saved credentials, show a hint picker and save email/password
 * credentials. The activity drives it: onCreate builds the client, connect starts it,
 * requestCredential or requestSignin ask for a credential, saveLoginPassword stores one, and
 * onDestroy tears it down. Results come back either through Play services result callbacks or,
 * when the user must be prompted, through resolutions and the hint picker, whose outcomes arrive
 * in onActivityResult and must be forwarded there. Both paths end in the same listener calls:
 * handleCredential or onCancelableCredentialDialog on the one credential listener, and
 * onSavedCredential or onFailSavedCredential on every save listener.
 */
package com.renvivia.controllers.auth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implement Google Smart Lock.
 * <p>
 * One instance is kept per activity. It:
 * - Exposes all logic about how to manage Google Smart Lock
 * (connecting, disconnecting, setting listener, requesting credential, ...).
 * - Receives onCreate, onDestroy and onActivityResult from the activity.
 */
public class SmartLockController implements ISmartLock {
    private static final String TAG = SmartLockController.class.getName();
    /**
     * Client id given to enableAutoManage, which ties the client's connect and disconnect to the
     * activity lifecycle.
     */
    private static final int GOOGLE_API_CLIENT_ID = 1001;
    /**
     * Request code for Credential dialogs
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * RC_SIGN_IN, RC_CREDENTIALS_READ, RC_CREDENTIALS_SAVE and RC_HINT are the codes
     * onActivityResult switches on; they must stay distinct, and other requests the activity
     * starts should not reuse them, or their results would be taken as credential results.
     */
    private static final int RC_CREDENTIALS_READ = 2;
    private static final int RC_CREDENTIALS_SAVE = 3;
    /**
     * Request code for hint selector
     */
    private static final int RC_HINT = 4;
    /**
     * Controllers keyed weakly by activity: an entry goes away once its activity is garbage
     * collected, and because each controller holds its activity only through a WeakReference, the
     * value does not keep its own key alive.
     */
    private static final WeakHashMap<FragmentActivity, SmartLockController> map;

    static {
        map = new WeakHashMap<>();
    }

    private final WeakReference<FragmentActivity> activityRef;
    /**
     * Null until onCreate succeeds and again after onDestroy; every method that uses it checks for
     * null or a connection first.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Only one credential listener is held, replaced by each set call, while any number of save
     * listeners are kept and notified in the order they were added.
     */
    private CredentialSmartLockListener mCredentialSmartLockListener;
    private List<SaveSmartLockListener> mSaveSmartLockListeners = new ArrayList<>();
    /**
     * The caller's callbacks; the client is built with a forwarding wrapper, so this can be set or
     * replaced at any time, even after the client exists.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallback;
    /**
     * Prevents concurrent CredentialsApi.request calls.
     */
    private final AtomicBoolean isActive = new AtomicBoolean(false);

    private SmartLockController(@NonNull FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @NonNull
    public static SmartLockController getInstance(@NonNull FragmentActivity activity) {
        // Synchronizing on the map gives two threads asking for the same activity one shared
        // controller; later calls with that activity return it with its client and listeners
        // intact.
        synchronized (map) {
            SmartLockController instance = map.get(activity);
            if (instance == null) {
                instance = new SmartLockController(activity);
                map.put(activity, instance);
            }

            return instance;
        }
    }

    /**
     * Add SaveSmartLockListener
     *
     * @param saveSmartLockListener
     */
    public void addSaveSmartLockListener(@Nullable SaveSmartLockListener saveSmartLockListener) {
        // A listener already registered is not added again, so it is notified once per event.
        if (!mSaveSmartLockListeners.contains(saveSmartLockListener)) {
            mSaveSmartLockListeners.add(saveSmartLockListener);
        }
    }

    public void setCredentialSmartLockListener(@Nullable CredentialSmartLockListener credentialSmartLockListener) {
        mCredentialSmartLockListener = credentialSmartLockListener;
    }

    public void onCreate() {
        // The client is built only once; calling again while one exists does nothing. Any
        // exception while building is logged and leaves the client null, so connect, requestSignin
        // and requestCredential then do nothing and a save reports failure.
        if (mGoogleApiClient == null) {
            try {
                GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail();

                GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(activityRef.get());

                // Looks up connectionCallback when the event fires rather than binding one now, so
                // the latest callback set is the one called.
                apiClientBuilder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        if (connectionCallback != null) {
                            connectionCallback.onConnected(bundle);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // A suspended connection clears isActive so requestCredential can run
                        // again after reconnecting.
                        isActive.set(false);
                        if (connectionCallback != null) {
                            connectionCallback.onConnectionSuspended(i);
                        }
                    }
                });

                apiClientBuilder.enableAutoManage(activityRef.get(), GOOGLE_API_CLIENT_ID, null)
                        .addApi(Auth.CREDENTIALS_API)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gsoBuilder.build());
                mGoogleApiClient = apiClientBuilder.build();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    public void setConnectionCallback(@Nullable GoogleApiClient.ConnectionCallbacks connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public boolean isConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Clears isActive first so requestCredential is allowed again, then, only when connected,
     * detaches the client from the activity lifecycle and disconnects it; an unconnected client is
     * left as it is.
     */
    public void hideDialog() {
        Log.d(TAG, "hideDialog");
        isActive.set(false);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(activityRef.get());
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * hideDialog must run before the client is dropped, since it needs the client to disconnect.
     * Afterwards result callbacks still pending find no listeners to call, and a new onCreate
     * builds a fresh client.
     */
    public void onDestroy() {
        hideDialog();
        mGoogleApiClient = null;
        mSaveSmartLockListeners.clear();
        mCredentialSmartLockListener = null;
        connectionCallback = null;
    }

    /**
     * The activity must forward its results here; request codes not listed fall through the switch
     * untouched. Read, sign-in and hint results become handleCredential with the parcelled
     * credential, or onCancelableCredentialDialog when cancelled or without data; a save result
     * maps RESULT_OK to onSavedCredential and anything else to onFailSavedCredential.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        switch (requestCode) {
            case RC_SIGN_IN:
            case RC_CREDENTIALS_READ:
                // Result from request credential
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The extra may still be missing, in which case getParcelableExtra gives null
                    // and the listener receives a null credential.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    handleCredential(credential);
                } else {
                    // Credentials were not retrieved provide a user interface to choose a credential.
                    onCancelableCredentialDialog();
                }
                break;
            case RC_HINT:
                // Result from selecting a hint
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    handleCredential(credential);
                } else {
                    // Credentials were not retrieved provide a user interface to choose a credential.
                    onCancelableCredentialDialog();
                }
                break;
            case RC_CREDENTIALS_SAVE:
                // Result from save credential.
                // Possible results are:
                // - User cancelled credential save popup OR
                // - User saved credential in Android Credential Manager
                if (resultCode == Activity.RESULT_OK) {
                    notifySavedCredential();
                } else {
                    notifyFailSavedCredential();
                }
                break;
        }
    }

    /**
     * Does nothing when no credential listener is set; handleCredential below follows the same
     * rule.
     */
    public void onCancelableCredentialDialog() {
        if (mCredentialSmartLockListener != null) {
            mCredentialSmartLockListener.onCancelableCredentialDialog();
        }
    }

    public void handleCredential(@Nullable Credential credential) {
        if (mCredentialSmartLockListener != null) {
            mCredentialSmartLockListener.handleCredential(credential);
        }
    }

    /**
     * Shows the hint picker for Google accounts with email identifiers and a cancel button, only
     * once onCreate has built a client. The choice arrives in onActivityResult with RC_HINT; if
     * the intent cannot be sent, the error is only logged and no listener is called.
     */
    public void requestSignin() {
        if (mGoogleApiClient != null) {
            CredentialPickerConfig config = new CredentialPickerConfig.Builder().setShowCancelButton(true).build();
            HintRequest request = new HintRequest.Builder()
                    .setHintPickerConfig(config)
                    .setEmailAddressIdentifierSupported(true)
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .build();

            PendingIntent pi = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, request);
            try {
                activityRef.get().startIntentSenderForResult(pi.getIntentSender(), RC_HINT, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Could not start hint picker Intent", e);
            }
        }
    }

    public void requestCredential(final boolean showAllCredentials) {
        // Runs only when connected and isActive is free; the flag is reset only in hideDialog and
        // onConnectionSuspended, so until one of them runs, further calls return without sending a
        // request.
        if (isConnected() && isActive.compareAndSet(false, true)) {
            Log.d(TAG, "requestCredential");
            // Turns off automatic sign-in for this app before each request.
            Auth.CredentialsApi.disableAutoSignIn(mGoogleApiClient);
            // Asks for saved Google accounts and saved passwords.
            CredentialRequest.Builder builder = new CredentialRequest.Builder()
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .setPasswordLoginSupported(true);
            CredentialRequest credentialRequest = builder.build();

            Auth.CredentialsApi.request(mGoogleApiClient, credentialRequest).setResultCallback(new ResultCallback<CredentialRequestResult>() {
                @Override
                public void onResult(@NonNull CredentialRequestResult credentialRequestResult) {
                    Status status = credentialRequestResult.getStatus();
                    if (status.isSuccess()) {
                        // A success hands the credential straight to the listener with no prompt
                        // shown.
                        handleCredential(credentialRequestResult.getCredential());
                    } else {
                        // Only two failure codes are handled; any other status, and
                        // SIGN_IN_REQUIRED when showAllCredentials is false, ends the request with
                        // no listener call.
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SIGN_IN_REQUIRED:
                                if (showAllCredentials) {
                                    // Let the user pick from all saved credentials.
                                    resolveResult(status, RC_SIGN_IN);
                                }
                                break;
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                // Request requires user to confirm credential read.
                                resolveResult(status, RC_CREDENTIALS_READ);
                                break;
                        }
                    }
                }
            });
        }
    }

    public void connect() {
        // Connects only when a client exists and is not yet connected; the outcome reaches
        // connectionCallback through the forwarding wrapper.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Saves the email and password as a Smart Lock credential.
     */
    public void saveLoginPassword(@NonNull String email, @NonNull String password) {
        // Builds a credential whose id is the email, with the given password and no account type
        // set.
        Credential credential = new Credential.Builder(email).setPassword(password).build();

        saveCredentialIfConnected(credential);
    }

    /**
     * Reports to the save listeners in one of three ways: success at once, an immediate failure
     * when not connected, or, for other failures, resolveResult, which may prompt the user and
     * report later through onActivityResult with RC_CREDENTIALS_SAVE.
     */
    private void saveCredentialIfConnected(@NonNull Credential credential) {
        if (isConnected()) {
            Auth.CredentialsApi.save(mGoogleApiClient, credential).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (status.isSuccess()) {
                        notifySavedCredential();
                    } else {
                        resolveResult(status, RC_CREDENTIALS_SAVE);
                    }
                }
            });
        } else {
            Log.w(TAG, "save:FAILURE: not connected");
            notifyFailSavedCredential();
        }
    }

    /**
     * Resolve result and handle not-resolvable failures.
     */
    private void resolveResult(@NonNull Status status, int requestCode) {
        // When the activity has been collected nothing is resolved and no listener is told, so the
        // caller gets no callback at all.
        if (activityRef.get() != null) {
            if (status.hasResolution()) {
                // Try to resolve the request. This may prompt the user.
                try {
                    status.startResolutionForResult(activityRef.get(), requestCode);
                } catch (IntentSender.SendIntentException e) {
                    // Could not resolve the request
                    Log.e(TAG, "Failed to send Credentials intent.", e);
                    // The listener matching the request is told of the failure.
                    notifyResolveFailure(requestCode);
                }
            } else {
                // Request has no resolution
                notifyResolveFailure(requestCode);
            }
        }
    }

    private void notifyResolveFailure(int requestCode) {
        // Save failures go to the save listeners; a failed read or sign-in resolution is treated
        // like a cancelled credential dialog.
        if (requestCode == RC_CREDENTIALS_SAVE) {
            notifyFailSavedCredential();
        } else {
            onCancelableCredentialDialog();
        }
    }

    private void notifySavedCredential() {
        for (SaveSmartLockListener loginSmartLockListener : mSaveSmartLockListeners) {
            loginSmartLockListener.onSavedCredential();
        }
    }

    private void notifyFailSavedCredential() {
        for (SaveSmartLockListener loginSmartLockListener : mSaveSmartLockListeners) {
            loginSmartLockListener.onFailSavedCredential();
        }
    }
}
