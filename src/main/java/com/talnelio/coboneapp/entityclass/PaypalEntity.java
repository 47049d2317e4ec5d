/*
 * Holds two boolean flags that default to false, read through is-getters and written through setIs
 * setters.
 */
package com.talnelio.coboneapp.entityclass;

public class PaypalEntity {

    boolean isPlsEmail,isTnC;

    public boolean isPlsEmail() {
        return isPlsEmail;
    }

    public void setIsPlsEmail(boolean plsEmail) {
        isPlsEmail = plsEmail;
    }

    public boolean isTnC() {
        return isTnC;
    }

    public void setIsTnC(boolean TnC) {
        isTnC = TnC;
    }
}
