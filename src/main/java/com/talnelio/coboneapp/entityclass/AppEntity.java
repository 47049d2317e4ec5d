/*
 * Holds a version-check result: a type, a version string and a list of Upgrade entries, set and
 * read through plain accessors with no checks.
 */
package com.talnelio.coboneapp.entityclass;

import java.util.ArrayList;

public class AppEntity {

    String type;
    String version;
    /**
     * Null until setUpgrade is called; the getter returns the stored list itself.
     */
    ArrayList<Upgrade> upgrade;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<Upgrade> getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(ArrayList<Upgrade> upgrade) {
        this.upgrade = upgrade;
    }
}
