package com.ixlera.sdk.error;

/**
 * Kind of a failed call (see ApiError).
 */
public enum ErrorType {
    NETWORK_ERROR,
    HTTP_ERROR,
    NO_TOKEN,
    UNKNOWN
}
