/*
 * Implements DocumentSource on top of ConfiguredService, which supplies the client and service
 * fields used here. Each fetch first waits on client.fetchSession(). It then flatMaps the session
 * into a small Function object that makes the matching DocumentApi call through service.
 */
package com.ixlera.sdk.content.data.source;

import com.ixlera.sdk.content.data.api.DocumentApi;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.net.service.ConfiguredService;

import io.reactivex.Observable;

import java.util.List;

public class DocumentSourceImpl extends ConfiguredService<DocumentApi> implements DocumentSource {

  /**
   * Created on the first getInstance() call and reused afterwards. The private constructor keeps
   * other code from making more instances.
   */
  private static DocumentSource instance;

  public static DocumentSource getInstance() {
    if (null == instance) {
      instance = new DocumentSourceImpl();
    }
    return instance;
  }

  private DocumentSourceImpl() {
    // Builds the service from the default SDK settings and the DocumentApi interface.
    super(DefaultSdkSettings.getInstance(), DocumentApi.class);
  }

  // each request is issued once the client session is available
  @Override public Observable<RecommendationResponse> fetchRecommendations(String slugName, RecommendationRequestBody params) {
    return client.fetchSession().flatMap(new RecommendationFunction(this, slugName, params));
  }

  @Override public Observable<List<Object>> fetchDocumentsByType(String type, String typeValue, String version) {
    return client.fetchSession().flatMap(new DocumentsByTypeFunction(this, type, typeValue, version));
  }

  @Override public Observable<Object> fetchDocumentBySlug(String slugName) {
    return client.fetchSession().flatMap(new SlugDocumentFunction(this, slugName));
  }
}
