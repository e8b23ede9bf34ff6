package com.renvivia.model;

import java.io.Serializable;

/**
 * A pending phone confirmation; its id goes into the confirm request.
 */
public class Attempt implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
