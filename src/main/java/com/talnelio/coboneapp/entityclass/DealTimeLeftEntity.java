/*
 * Holds the time left on a deal as separate hour, minute and second strings, each replaced by its
 * setter.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

/**
 * Each part starts as "", which the detail screen takes as "no timer".
 */
public class DealTimeLeftEntity implements Serializable {

    /**
     * Passing null to a setter replaces the "" default, so a reader checking for "" would then see
     * null instead.
     */
    String hours = "";
    String minutes = "";
    String seconds = "";

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }
}
