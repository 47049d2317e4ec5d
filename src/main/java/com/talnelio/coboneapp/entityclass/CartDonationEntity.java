/*
 * Holds one donation choice as three strings (label, id and charge). It only stores them, and it
 * is Serializable so it can be passed in a Bundle.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class CartDonationEntity implements Serializable {

    String label;
    String id;
    String charge;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
