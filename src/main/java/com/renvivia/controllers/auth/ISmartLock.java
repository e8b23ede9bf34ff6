package com.renvivia.controllers.auth;

import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Listeners for Smart Lock credential retrieval and saving.
 * The credential passed to handleCredential may be null.
 */
public interface ISmartLock {

    /**
     * Called when the picker or consent dialog returns without a credential, so the caller can
     * offer its own sign-in UI.
     */
    interface CredentialSmartLockListener {

        void onCancelableCredentialDialog();

        void handleCredential(@Nullable Credential credential);
    }

    /**
     * Told whether a save completed or ended without saving.
     */
    interface SaveSmartLockListener {

        void onSavedCredential();

        void onFailSavedCredential();
    }
}
