package com.ixlera.sdk.injector.net.exception;

/**
 * A model read from the backend or a push payload that can check its own required fields.
 */
public interface Validable {

    void validate() throws ValidationException;
}
