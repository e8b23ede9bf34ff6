package com.renvivia.domain.entity;

/**
 * Common reply of the shop API: success flag, a message for the user and the payload.
 */
public class BaseResponse<T> {

    private boolean success;
    private String message;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
