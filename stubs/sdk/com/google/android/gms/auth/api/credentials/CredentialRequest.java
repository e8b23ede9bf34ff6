// Stand-in for Google Play services' CredentialRequest (no credential store here, so its settings change nothing).
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {

    public static final class Builder {

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
