/*
 * Lists the predefined actions, each carrying the string that RecommendationItem compares against
 * when an action button is clicked.
 */
package com.ixlera.sdk.content.widgets.action;

public enum PredefinedActionType {
    SEND_LIKE_EVENT("sendLikeEvent");

    private final String predefinedAction;

    PredefinedActionType(String predefinedAction) {
        this.predefinedAction = predefinedAction;
    }

    public String getPredefinedAction() {
        return predefinedAction;
    }
}
