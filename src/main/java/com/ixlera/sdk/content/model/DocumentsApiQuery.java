package com.ixlera.sdk.content.model;

/**
 * Query of Content.getDocuments: documents of the given type value (e.g. a schema name), in the
 * given version when one is set.
 */
public class DocumentsApiQuery {

    public DocumentsApiQueryType type = DocumentsApiQueryType.SCHEMA;
    public String typeValue;
    public String version;
}
