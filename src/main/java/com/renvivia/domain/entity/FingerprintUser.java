package com.renvivia.domain.entity;

/**
 * A login saved for fingerprint sign-in, with its password encrypted.
 */
public class FingerprintUser {

    private String login;
    private String encodedPass;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEncodedPass() {
        return encodedPass;
    }

    public void setEncodedPass(String encodedPass) {
        this.encodedPass = encodedPass;
    }
}
