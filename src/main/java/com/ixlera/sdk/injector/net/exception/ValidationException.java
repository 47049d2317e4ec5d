package com.ixlera.sdk.injector.net.exception;

import com.ixlera.sdk.injector.net.model.inject.page.PageType;

/**
 * Thrown when a campaign model misses a required field or has the wrong type.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }

    public static ValidationException createEmptyFieldException(String fieldName) {
        return new ValidationException("Field " + fieldName + " is empty");
    }

    public static ValidationException createWrongTypeException(String expectedApiName, PageType actual) {
        return new ValidationException("Expected page type " + expectedApiName + " but was " + actual.getApiName());
    }
}
