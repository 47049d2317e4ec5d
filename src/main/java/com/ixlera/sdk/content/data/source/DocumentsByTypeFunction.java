/*
 * Captures the arguments of one documents-by-type request. When the client session observable
 * emits, apply issues that request through the owning source's DocumentApi service.
 */
package com.ixlera.sdk.content.data.source;

import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class DocumentsByTypeFunction implements Function<ClientSessionManager, ObservableSource<List<Object>>> {
    final DocumentSourceImpl owner;
    final String type;
    final String typeValue;
    final String version;

    DocumentsByTypeFunction(DocumentSourceImpl owner, String type, String typeValue, String version) {
        this.owner = owner;
        this.type = type;
        this.typeValue = typeValue;
        this.version = version;
    }

    @Override
    public ObservableSource<List<Object>> apply(ClientSessionManager clientSessionManager) throws Exception {
        // The session manager argument is not read; its emission only gates the call. Each session
        // emitted issues a fresh request.
        return owner.service.getDocumentsByType(
                type,
                typeValue,
                version
        );
    }
}
