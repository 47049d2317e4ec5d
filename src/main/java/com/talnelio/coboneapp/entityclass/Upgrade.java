/*
 * Holds the upgrade prompt that UDF.showDialogForAppUpdate shows: message as the text, button as
 * the positive button's label and url opened on click. The version is carried but not read there.
 */
package com.talnelio.coboneapp.entityclass;

public class Upgrade {

    /**
     * The match on "force" ignores case, and a null type counts as not forced.
     */
    String type;
    String version;
    String url;
    String button;
    String message;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
