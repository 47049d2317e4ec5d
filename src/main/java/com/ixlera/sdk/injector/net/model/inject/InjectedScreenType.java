/*
 * Converts the injected-screen type strings from the API into enum constants. Only "walkthrough"
 * is recognised, and everything else falls back to UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model.inject;

public enum InjectedScreenType {

    WALKTHROUGH ("walkthrough"),
    UNKNOWN("unknown");

    private final String name;

    InjectedScreenType(String name){
        this.name=name;
    }

    public String getApiName(){
        return name;
    }

    /**
     * Returns false for null, for differently cased text and for "unknown" itself, because each of
     * these resolves to UNKNOWN.
     */
    public static boolean contains(String name){
        return !getByApiName(name).equals(UNKNOWN);
    }

    public static InjectedScreenType getByApiName(String name){
        for(InjectedScreenType types: values()){
            if(types.getApiName().equals(name))
                return types;
        }
        return InjectedScreenType.UNKNOWN;
    }
}
