/*
 * Serializable pair of a deal tab's Code and display name, with plain accessors and no checks, so
 * either field may be null until set.
 */
package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A deals tab: its code and title.
 */
public class Type implements Serializable {

    private Code code;
    private String name;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
