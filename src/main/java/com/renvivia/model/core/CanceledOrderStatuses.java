package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A reason the user can give for cancelling an order; code is the reasonCode sent to the server.
 */
public class CanceledOrderStatuses implements Serializable {

    private String name;
    private int code;

    public CanceledOrderStatuses(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
