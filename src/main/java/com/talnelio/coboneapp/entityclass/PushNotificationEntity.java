/*
 * Holds a push-notification reply's success text and user message, with setters only and no
 * getters.
 */
package com.talnelio.coboneapp.entityclass;

public class PushNotificationEntity {

    String success;
    String userMessage;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
