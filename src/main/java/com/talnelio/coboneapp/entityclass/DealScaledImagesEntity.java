/*
 * Holds five image-reference strings for one deal as a Serializable bean. Each string has its own
 * getter and setter, with no checks or derivation between them.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DealScaledImagesEntity implements Serializable{

    /**
     * All five start as "" so an unset image reads as empty, not null. Setting one never fills in
     * the others.
     */
    String image336x170 = "", image220x265 = "", image190x127 = "", image95x63 = "", image209x139 = "";

    public String getImage336x170() {
        return image336x170;
    }

    public void setImage336x170(String image336x170) {
        this.image336x170 = image336x170;
    }

    public String getImage220x265() {
        return image220x265;
    }

    public void setImage220x265(String image220x265) {
        this.image220x265 = image220x265;
    }

    public String getImage190x127() {
        return image190x127;
    }

    public void setImage190x127(String image190x127) {
        this.image190x127 = image190x127;
    }

    public String getImage95x63() {
        return image95x63;
    }

    public void setImage95x63(String image95x63) {
        this.image95x63 = image95x63;
    }

    public String getImage209x139() {
        return image209x139;
    }

    public void setImage209x139(String image209x139) {
        this.image209x139 = image209x139;
    }
}
