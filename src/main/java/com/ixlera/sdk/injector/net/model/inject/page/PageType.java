/*
 * Converts the page-layout strings from the API into enum constants. Lookup is an exact,
 * case-sensitive scan, and unmatched or null names give UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

public enum PageType {
    COLOR_AS_BACKGROUND ("color_as_background"),
    IMAGE_AS_BACKGROUND ("image_as_background"),
    IMAGE_TEXT_ATOP ("image_with_text_atop"),
    IMAGE_TEXT_BELOW ("image_with_text_below"),
    UNKNOWN ("unknown");


    private final String apiName;

    PageType(String name){
        this.apiName = name;
    }

    public String getApiName(){
        return apiName;
    }

    /**
     * Returns true only for the four concrete layouts. "unknown" itself resolves to UNKNOWN, so
     * the result is false.
     */
    public static boolean contains(String name){
        return !getPageType(name).equals(UNKNOWN);
    }

    public static PageType getPageType(String name){
        for(PageType type: values()){
            if(type.getApiName().equals(name))
                return type;
        }
        return PageType.UNKNOWN;
    }
}
