package com.renvivia.view.adapters.rows;

import com.renvivia.view.adapters.Row;

/**
 * Row holding its item in {@link #data}; subclasses build the view and report the view type.
 */
public abstract class BaseRow<T> implements Row<T> {

    protected T data;

    public BaseRow(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }
}
