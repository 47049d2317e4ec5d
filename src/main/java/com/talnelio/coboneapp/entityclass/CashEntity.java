/*
 * Carries two nullable Boolean flags with plain accessors, so an unset flag is null and unboxing
 * it to boolean throws NullPointerException.
 */
package com.talnelio.coboneapp.entityclass;

public class CashEntity
{
    Boolean isTnC, isPlsEmail;

    public Boolean getIsPlsEmail() {
        return isPlsEmail;
    }

    public void setIsPlsEmail(Boolean isPlsEmail) {
        this.isPlsEmail = isPlsEmail;
    }

    public Boolean getIsTnC() {
        return isTnC;
    }

    public void setIsTnC(Boolean isTnC) {
        this.isTnC = isTnC;
    }
}
