/*
 * Converts the content-type strings from the API into enum constants. Lookup compares every
 * constant's API name exactly and case-sensitively, and UNKNOWN is the fallback, including for
 * null.
 */
package com.ixlera.sdk.injector.net.model;

public enum ContentType{

    TEMPLATE_BANNER ("template-banner"),
    SIMPLE_PUSH ("simple-push"),
    SILENT_COMMAND ("silent-command"),
    SILENT_SDK_COMMAND ("silent-sdk-command"),
    UNKNOWN("unknown");

    private final String apiName;

    ContentType(String name){
        this.apiName=name;
    }

    public String getApiName(){
        return apiName;
    }

    /**
     * Returns true only for a recognised type. The literal "unknown" also resolves to UNKNOWN, so
     * contains("unknown") returns false.
     */
    public static boolean contains(String name){
               return !getByApiName(name).equals(UNKNOWN);
    }

    public static ContentType getByApiName(String name){
        for(ContentType contentType: values()){
            if(contentType.getApiName().equals(name))
                return contentType;
        }
        return ContentType.UNKNOWN;
    }
}
