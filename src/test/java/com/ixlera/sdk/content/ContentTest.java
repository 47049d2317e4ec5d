/*
 * Checks the content module's calls against the test backend: fetching one document by its slug,
 * listing documents filtered by schema and then also by version, and asking for recommendations
 * for one product. Each test starts the SDK first, then takes the successful data of a call
 * through Sdk.data and compares it with fixed expected values.
 */
package com.ixlera.sdk.content;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixlera.sdk.content.model.DocumentsApiQuery;
import com.ixlera.sdk.content.model.recommendation.Recommendation;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ContentTest {

    @Before
    public void startSdk() {
        // Content calls need a built SDK, so every test begins by starting it.
        Sdk.start();
    }

    @Test
    public void getsDocumentBySlug() {
        // The document comes back as a plain map, so nested fields such as the content title are
        // read by casting each level to Map.
        Map<?, ?> document = (Map<?, ?>) Sdk.data(Content.getDocument("home-hero"));

        assertEquals("hero", document.get("schema"));
        assertEquals("Today's best deals", ((Map<?, ?>) document.get("content")).get("title"));
    }

    @Test
    public void listsDocumentsOfASchemaAndVersion() {
        DocumentsApiQuery query = new DocumentsApiQuery();
        query.typeValue = "faq";
        assertEquals(2, Sdk.data(Content.getDocuments(query)).size());

        // Setting a version on the same query narrows the two faq documents to one, so the filter
        // fields combine rather than replace each other.
        query.version = "2";
        List<Object> documents = Sdk.data(Content.getDocuments(query));
        assertEquals(1, documents.size());
        assertEquals("faq-vouchers", ((Map<?, ?>) documents.get(0)).get("slug"));
    }

    @Test
    public void recommendsOtherProductsOfTheSameCategory() {
        RecommendationRequestBody body = new RecommendationRequestBody();
        body.setProductId("deal-201");
        // The request names a recommendation slug and a product, and the answer carries the
        // campaign hash and id along with the recommended products in order.
        RecommendationResponse response = Sdk.data(Content.getRecommendations("similar-deals", body));

        assertEquals("c7a1e0f2-re01-4b6e-8d3c-recosimilar1", response.getCampaignHash());
        assertEquals("reco-similar-1", response.getCampaignId());
        List<String> ids = new ArrayList<>();
        for (Recommendation r : response.getRecommendations()) ids.add(r.getProductRetailerPartNo());
        assertEquals(List.of("deal-202", "deal-203"), ids);
    }
}
