package com.renvivia.data.remote.server;

/**
 * Thrown when the {version}/{location} placeholders of a URL template cannot be replaced.
 */
public class UrlReplaceException extends Exception {

    public UrlReplaceException(String urlTemplate, Throwable cause) {
        super("cannot build url from " + urlTemplate, cause);
    }
}
