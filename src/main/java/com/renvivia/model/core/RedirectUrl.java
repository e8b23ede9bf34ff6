package com.renvivia.model.core;

import java.io.Serializable;

/**
 * Reply to paying an order: the payment page to open, or a message when none is needed.
 */
public class RedirectUrl implements Serializable {

    private String redirectUrl;
    private String message;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
