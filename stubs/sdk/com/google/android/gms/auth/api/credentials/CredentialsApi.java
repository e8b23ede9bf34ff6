// Stand-in for Google Play services' Smart Lock CredentialsApi: no credential is stored, so none is found or saved.
package com.google.android.gms.auth.api.credentials;

import android.accounts.AccountManager;
import android.app.PendingIntent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class CredentialsApi {

    /** Answers "no saved credential": SIGN_IN_REQUIRED, with nothing to resolve. */
    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        return new PendingResult<>(new CredentialRequestResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
    }

    /** Nothing is saved; the answer is CANCELED, with nothing to resolve. */
    public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
        return new PendingResult<>(new Status(CommonStatusCodes.CANCELED));
    }

    /** Nothing signs in automatically here. */
    public void disableAutoSignIn(GoogleApiClient client) {
    }

    /** The system's chooser of Google accounts; its result carries no Credential. */
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        return PendingIntent.getActivity(client.getContext(), 0, AccountManager.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null), 0);
    }
}
