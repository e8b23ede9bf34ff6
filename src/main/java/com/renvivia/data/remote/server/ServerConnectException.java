package com.renvivia.data.remote.server;

/**
 * A request that reached no usable answer; resendRequest asks BaseClient to try again.
 */
public class ServerConnectException extends Exception {

    private final int httpStatus;
    private final boolean resendRequest;

    public ServerConnectException(int httpStatus, boolean resendRequest) {
        super("http status " + httpStatus);
        this.httpStatus = httpStatus;
        this.resendRequest = resendRequest;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public boolean isResendRequest() {
        return resendRequest;
    }
}
