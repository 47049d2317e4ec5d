/*
 * Converts the API's "LEFT" and "RIGHT" alignment strings into constants. The match is exact, so
 * "left" or null yields UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

public enum Alignment {
    LEFT ("LEFT"),
    RIGHT ("RIGHT"),
    UNKNOWN ("UNKNOWN");

    private final String name;

    Alignment(String name){
        this.name=name;
    }

    public String getApiName(){
        return name;
    }

    public static Alignment getAlignment(String name){
        for(Alignment alignment : values()){
            if(alignment.getApiName().equals(name))
                return alignment;
        }
        return Alignment.UNKNOWN;
    }
}
