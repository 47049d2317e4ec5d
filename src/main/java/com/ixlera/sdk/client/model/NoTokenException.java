package com.ixlera.sdk.client.model;

/**
 * Thrown when the session holds no token; reaches the caller as an ApiError of type NO_TOKEN.
 */
public class NoTokenException extends Exception {

    public NoTokenException() {
        super("No token available");
    }
}
