package com.renvivia.domain.entity;

/**
 * The API token issued at login or registration; empty means no login.
 */
public class Token {

    private String token;

    public String getToken() {
        return token;
    }
}
