package com.renvivia.model.core;

import java.io.Serializable;

/**
 * One action on an order and whether the server allows it now.
 */
public class OrderAction implements Serializable {

    private Action action;
    private boolean available;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
