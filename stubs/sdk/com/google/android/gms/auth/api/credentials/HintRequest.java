// Stand-in for Google Play services' HintRequest (the hint picker here is the system account chooser).
package com.google.android.gms.auth.api.credentials;

public class HintRequest {

    public static class Builder {

        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
