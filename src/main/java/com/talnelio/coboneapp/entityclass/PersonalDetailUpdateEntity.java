/*
 * Holds the outcome of a personal-detail update: a success text, a message for the user and a list
 * of ErrorEntity items. Each setter stores exactly what it is given, with no checks and no
 * copying.
 */
package com.talnelio.coboneapp.entityclass;

import java.util.ArrayList;

public class PersonalDetailUpdateEntity {

    String success;
    String userMessage;
    ArrayList<ErrorEntity> errorEntities;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public ArrayList<ErrorEntity> getErrorEntities() {
        return errorEntities;
    }

    public void setErrorEntities(ArrayList<ErrorEntity> errorEntities) {
        this.errorEntities = errorEntities;
    }
}
