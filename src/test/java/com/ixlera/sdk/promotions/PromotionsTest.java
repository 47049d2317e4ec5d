package com.ixlera.sdk.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.types.enums.ApiQuerySortingOrder;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.promotions.model.VoucherCodesData;
import com.ixlera.sdk.promotions.model.promotion.Promotion;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionSortingKey;
import com.ixlera.sdk.promotions.model.promotion.PromotionStatus;
import com.ixlera.sdk.promotions.model.promotion.PromotionType;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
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
public class PromotionsTest {

    private static final String SPRING10 = "5b1c9a34-0a6e-4c1e-9a57-1f0d2c3b4a01";
    private static final String COFFEE_POOL = "b7e4c2d0-6a51-4f3e-8d2a-9c0b1e2f3a10";
    private static final String TICKET_POOL = "b7e4c2d0-6a51-4f3e-8d2a-9c0b1e2f3a11";

    @Before
    public void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "promotions-test-device");
        Ixlera.Builder.with(app, "test-api-key", "Deals").baseUrl(System.getProperty("ixlera.api")).build();
    }

    @Test
    public void listsPromotionsFilteredSortedAndPaged() {
        PromotionsApiQuery query = new PromotionsApiQuery();
        query.statuses.add(PromotionStatus.ASSIGNED);
        query.types.add(PromotionType.GENERAL);
        query.types.add(PromotionType.CUSTOM);
        query.sortParameters.put(PromotionSortingKey.PRIORITY, ApiQuerySortingOrder.DESCENDING);
        query.limit = 1;
        query.page = 2;
        query.includeMeta = true;

        PromotionResponse response = result(Promotions.getPromotions(query));

        assertEquals(1, response.getData().size());
        assertEquals("POINTS300", response.getData().get(0).getCode());
        assertEquals(2, response.getMeta().getCount());
        assertEquals(5, result(Promotions.getPromotions()).getData().size());
    }

    @Test
    public void getsPromotionByUuidAndByCode() {
        Promotion byUuid = result(Promotions.getPromotionByUuid(SPRING10)).getData();
        assertEquals("SPRING10", byUuid.getCode());
        assertEquals(PromotionStatus.ASSIGNED, byUuid.getStatus());

        Promotion byCode = result(Promotions.getPromotionByCode("WELCOME5")).getData();
        assertEquals(PromotionStatus.ACTIVE, byCode.getStatus());
        assertEquals(PromotionType.GENERAL, byCode.getType());
    }

    @Test
    public void activatesAndDeactivatesByUuidAndByCode() {
        assertNull(run(Promotions.activatePromotionByUuid(SPRING10)));
        Promotion promotion = result(Promotions.getPromotionByUuid(SPRING10)).getData();
        assertEquals(PromotionStatus.ACTIVE, promotion.getStatus());
        assertEquals(1, promotion.getActivationCounter());

        assertNull(run(Promotions.deactivatePromotionByCode("SPRING10")));
        assertEquals(PromotionStatus.ASSIGNED, result(Promotions.getPromotionByUuid(SPRING10)).getData().getStatus());

        assertNull(run(Promotions.activatePromotionByCode("SPRING10")));
        assertEquals(PromotionStatus.ACTIVE, result(Promotions.getPromotionByCode("SPRING10")).getData().getStatus());

        assertNull(run(Promotions.deactivatePromotionByUuid(SPRING10)));
        assertEquals(PromotionStatus.ASSIGNED, result(Promotions.getPromotionByCode("SPRING10")).getData().getStatus());
    }

    @Test
    public void getsOrAssignsVouchersAndListsThem() {
        VoucherCodesData first = result(Promotions.getOrAssignVoucher(COFFEE_POOL)).getData();
        assertEquals(Client.getUuid(), first.getClientUuid());
        assertEquals(first.getCode(), result(Promotions.getOrAssignVoucher(COFFEE_POOL)).getData().getCode());

        VoucherCodesData second = result(Promotions.assignVoucherCode(COFFEE_POOL)).getData();
        assertNotEquals(first.getCode(), second.getCode());

        List<VoucherCodesData> assigned = result(Promotions.getAssignedVoucherCodes()).getData();
        assertEquals(2, assigned.size());
        assertEquals(second.getCode(), assigned.get(1).getCode());
    }

    @Test
    public void noVoucherLeftIsAConflict() {
        assertEquals("TICKET-0001", result(Promotions.getOrAssignVoucher(TICKET_POOL)).getData().getCode());

        assertEquals(409, error(Promotions.assignVoucherCode(TICKET_POOL)).getHttpCode());
        assertEquals(1, result(Promotions.getAssignedVoucherCodes()).getData().size());
    }

    @Test
    public void unknownPromotionIsNotFound() {
        assertEquals(404, error(Promotions.getPromotionByCode("NO-SUCH-CODE")).getHttpCode());

        assertEquals(404, run(Promotions.activatePromotionByUuid("00000000-0000-0000-0000-000000000000")).getHttpCode());
    }

    private static <T> T result(IDataApiCall<T> call) {
        AtomicReference<T> data = new AtomicReference<>();
        AtomicReference<ApiError> failure = new AtomicReference<>();
        call.execute(data::set, failure::set);
        Await.until(() -> data.get() != null || failure.get() != null);
        assertNull(failure.get());
        return data.get();
    }

    private static ApiError error(IDataApiCall<?> call) {
        AtomicReference<Object> data = new AtomicReference<>();
        AtomicReference<ApiError> failure = new AtomicReference<>();
        call.execute(data::set, failure::set);
        Await.until(() -> data.get() != null || failure.get() != null);
        assertNull(data.get());
        return failure.get();
    }

    /** Runs the call; its error, or null when it succeeded. */
    private static ApiError run(IApiCall<?> call) {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<ApiError> failure = new AtomicReference<>();
        call.execute(() -> done.set(true), failure::set);
        Await.until(() -> done.get() || failure.get() != null);
        return failure.get();
    }
}
