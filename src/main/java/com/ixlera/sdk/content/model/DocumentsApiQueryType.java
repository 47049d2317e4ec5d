/*
 * Maps each query type to the URL path segment it is sent as, and finds a type by that segment; an
 * unknown segment falls back to SCHEMA, and so does null, since String.equals(null) is false.
 */
package com.ixlera.sdk.content.model;

public enum DocumentsApiQueryType {
    SCHEMA("by-schema");

    private final String pathType;

    private DocumentsApiQueryType(String type) {
        this.pathType = type;
    }

    public static DocumentsApiQueryType getByPathType(String type) {
        DocumentsApiQueryType[] queryTypes;
        int count = (queryTypes = values()).length;

        for(int index = 0; index < count; ++index) {
            DocumentsApiQueryType documentsQueryType = queryTypes[index];
            if (documentsQueryType.getPathType().equals(type)) {
                return documentsQueryType;
            }
        }

        // Reached when no constant's segment equals the input.
        return SCHEMA;
    }

    public String getPathType() {
        return this.pathType;
    }
}
