/*
 * An error reply: a developer message, an error code, a more-info field and a user message. Only
 * the error code and the user message have getters, so those are the two values callers can read.
 * It is Serializable.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class ErrorEntity implements Serializable {

    String developerMessage;
    String errorCode;
    String moreInfo;
    String userMessage;

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
