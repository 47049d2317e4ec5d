/*
 * Carries one slug so that a session emitted by fetchSession is flatMapped into a GET of that
 * document. apply does not use the session value itself.
 */
package com.ixlera.sdk.content.data.source;

import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class SlugDocumentFunction implements Function<ClientSessionManager, ObservableSource<Object>> {
    final DocumentSourceImpl owner;
    final String slug;

    SlugDocumentFunction(DocumentSourceImpl owner, String slug) {
        this.owner = owner;
        this.slug = slug;
    }

    @Override
    public ObservableSource<Object> apply(ClientSessionManager clientSessionManager) throws Exception {
        return owner.service.getDocumentBySlug(slug);
    }
}
