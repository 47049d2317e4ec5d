/*
 * Maps a push priority name from the payload to a legacy notification priority and a channel
 * importance. Any name that does not match, including null, becomes UNKNOWN, which carries the
 * same values as NORMAL.
 */
package com.ixlera.sdk.injector.net.model.push.model.notification;

import android.app.Notification;
import android.app.NotificationManager;

public enum Priority {
    NORMAL("NORMAL", Notification.PRIORITY_DEFAULT, NotificationManager.IMPORTANCE_DEFAULT),
    HIGH("HIGH", Notification.PRIORITY_HIGH, NotificationManager.IMPORTANCE_HIGH),
    UNKNOWN("UNKNOWN", Notification.PRIORITY_DEFAULT, NotificationManager.IMPORTANCE_DEFAULT);

    private final String apiName;
    private final int priorityValue;
    private final int importance;

    Priority(String apiName, int priorityValue, int importance) {
        this.apiName = apiName;
        this.priorityValue = priorityValue;
        this.importance = importance;
    }

    /**
     * Matching is exact and case-sensitive, so "high" yields UNKNOWN, not HIGH. A null argument
     * also yields UNKNOWN, because equals(null) is false for every constant.
     */
    public static Priority getPriorityValue(String priority) {
        for (Priority type : Priority.values()) {
            if (type.getApiName().equals(priority)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }

    public int getImportance() {
        return importance;
    }

    /**
     * Only this value is read by the notification builder. Channel importance is instead fixed
     * when the channels are created.
     */
    public int getPriorityValue() {
        return priorityValue;
    }
}
