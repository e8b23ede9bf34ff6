// Stand-in for Google Play services' CredentialPickerConfig (there is no picker here).
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {

    public static class Builder {

        public Builder setShowCancelButton(boolean showCancelButton) {
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
