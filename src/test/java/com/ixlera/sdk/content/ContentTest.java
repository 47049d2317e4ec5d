package com.ixlera.sdk.content;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.ixlera.sdk.content.model.DocumentsApiQuery;
import com.ixlera.sdk.content.model.recommendation.Recommendation;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import testsupport.Await;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ContentTest {

    private final AtomicReference<Object> result = new AtomicReference<>();
    private final AtomicReference<ApiError> error = new AtomicReference<>();

    @Before
    public void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "content-test-device");
        Ixlera.Builder.with(app, "test-api-key", "Deals").baseUrl(System.getProperty("ixlera.api")).build();
    }

    @Test
    public void getsDocumentBySlug() {
        Content.getDocument("home-hero").execute(result::set, error::set);
        Await.until(() -> result.get() != null || error.get() != null);

        Map<?, ?> document = (Map<?, ?>) result.get();
        assertEquals("hero", document.get("schema"));
        assertEquals("Today's best deals", ((Map<?, ?>) document.get("content")).get("title"));
    }

    @Test
    public void listsDocumentsOfASchemaAndVersion() {
        DocumentsApiQuery query = new DocumentsApiQuery();
        query.typeValue = "faq";
        Content.getDocuments(query).execute(result::set, error::set);
        Await.until(() -> result.get() != null || error.get() != null);
        assertEquals(2, ((List<?>) result.get()).size());

        result.set(null);
        query.version = "2";
        Content.getDocuments(query).execute(result::set, error::set);
        Await.until(() -> result.get() != null || error.get() != null);
        List<?> documents = (List<?>) result.get();
        assertEquals(1, documents.size());
        assertEquals("faq-vouchers", ((Map<?, ?>) documents.get(0)).get("slug"));
    }

    @Test
    public void recommendsOtherProductsOfTheSameCategory() {
        RecommendationRequestBody body = new RecommendationRequestBody();
        body.setProductId("deal-201");
        Content.getRecommendations("similar-deals", body).execute(result::set, error::set);
        Await.until(() -> result.get() != null || error.get() != null);

        RecommendationResponse response = (RecommendationResponse) result.get();
        assertEquals("c7a1e0f2-re01-4b6e-8d3c-recosimilar1", response.getCampaignHash());
        assertEquals("reco-similar-1", response.getCampaignId());
        List<String> ids = new ArrayList<>();
        for (Recommendation r : response.getRecommendations()) ids.add(r.getProductRetailerPartNo());
        assertEquals(List.of("deal-202", "deal-203"), ids);
    }
}
