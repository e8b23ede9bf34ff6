/*
 * Unchecked exception created only through three factories. httpError builds its message from the
 * status code, the reason phrase and the URL, and sets no cause. networkError and unexpectedError
 * keep the thrown exception as the cause and reuse its message.
 */
package com.renvivia.data.network.exception;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A failed Retrofit call: an HTTP error status, a network failure or an unexpected error.
 */
public class NetworkException extends RuntimeException {

    private NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public static NetworkException httpError(String url, Response response, Retrofit retrofit) {
        // For example, a 404 with reason Not Found for /deals gives the message "404 Not Found
        // /deals".
        return new NetworkException(response.code() + " " + response.message() + " " + url, null);
    }

    public static NetworkException networkError(IOException exception) {
        return new NetworkException(exception.getMessage(), exception);
    }

    public static NetworkException unexpectedError(Throwable exception) {
        return new NetworkException(exception.getMessage(), exception);
    }
}
