package com.renvivia.model;

import java.io.Serializable;

/**
 * Carries a map or list in a Bundle as one Serializable extra; the data itself must be
 * serializable (e.g. HashMap, ArrayList).
 */
public class SerializableWrapper<T> implements Serializable {

    private T data;

    public SerializableWrapper(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
