package com.renvivia.model.core;

import java.io.Serializable;

/**
 * One mailing subscription or trigger the user can switch on or off.
 */
public class Subscribe implements Serializable {

    private String title;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
