/*
 * Calls the Promotions API against the test backend after Sdk.start. It checks listing with
 * filters, sorting and paging, lookups by UUID and by code, activation toggles, voucher assignment
 * from pools, and error codes. Sdk.data, ok and error unwrap a call's outcome as data, as success,
 * or as an error whose HTTP code is then compared. The tests change backend state, such as a
 * promotion's status or the vouchers held, and their asserted counts assume that a test's own
 * calls are the only changes.
 */
package com.ixlera.sdk.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static testsupport.Sdk.data;
import static testsupport.Sdk.error;
import static testsupport.Sdk.ok;

import android.app.Application;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.types.enums.ApiQuerySortingOrder;
import com.ixlera.sdk.promotions.model.VoucherCodesData;
import com.ixlera.sdk.promotions.model.promotion.Promotion;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionSortingKey;
import com.ixlera.sdk.promotions.model.promotion.PromotionStatus;
import com.ixlera.sdk.promotions.model.promotion.PromotionType;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PromotionsTest {

    /**
     * UUID of the promotion whose code is SPRING10, as the lookup test confirms.
     */
    private static final String SPRING10 = "5b1c9a34-0a6e-4c1e-9a57-1f0d2c3b4a01";
    /**
     * Voucher pool from which more than one code can be assigned to the client.
     */
    private static final String COFFEE_POOL = "b7e4c2d0-6a51-4f3e-8d2a-9c0b1e2f3a10";
    /**
     * Voucher pool holding a single code, TICKET-0001, so a second assignment fails with 409.
     */
    private static final String TICKET_POOL = "b7e4c2d0-6a51-4f3e-8d2a-9c0b1e2f3a11";

    @Before
    public void startSdk() {
        Sdk.start();
    }

    @Test
    public void listsPromotionsFilteredSortedAndPaged() {
        // The query asks for assigned promotions of the general or custom type, highest priority
        // first, one per page. Page 2 is therefore the second match, POINTS300, and with
        // includeMeta the meta count reports the total of 2 matches.
        PromotionsApiQuery query = new PromotionsApiQuery();
        query.statuses.add(PromotionStatus.ASSIGNED);
        query.types.add(PromotionType.GENERAL);
        query.types.add(PromotionType.CUSTOM);
        query.sortParameters.put(PromotionSortingKey.PRIORITY, ApiQuerySortingOrder.DESCENDING);
        query.limit = 1;
        query.page = 2;
        query.includeMeta = true;

        PromotionResponse response = data(Promotions.getPromotions(query));

        assertEquals(1, response.getData().size());
        assertEquals("POINTS300", response.getData().get(0).getCode());
        assertEquals(2, response.getMeta().getCount());
        // Without a query, all five promotions are returned.
        assertEquals(5, data(Promotions.getPromotions()).getData().size());
    }

    @Test
    public void getsPromotionByUuidAndByCode() {
        Promotion byUuid = data(Promotions.getPromotionByUuid(SPRING10)).getData();
        assertEquals("SPRING10", byUuid.getCode());
        assertEquals(PromotionStatus.ASSIGNED, byUuid.getStatus());

        Promotion byCode = data(Promotions.getPromotionByCode("WELCOME5")).getData();
        assertEquals(PromotionStatus.ACTIVE, byCode.getStatus());
        assertEquals(PromotionType.GENERAL, byCode.getType());
    }

    @Test
    public void activatesAndDeactivatesByUuidAndByCode() {
        // Activating moves SPRING10 from ASSIGNED to ACTIVE and sets its activation counter to 1.
        // The following calls alternate between code and UUID, so each of the four endpoints is
        // checked through the other form of lookup.
        ok(Promotions.activatePromotionByUuid(SPRING10));
        Promotion promotion = data(Promotions.getPromotionByUuid(SPRING10)).getData();
        assertEquals(PromotionStatus.ACTIVE, promotion.getStatus());
        assertEquals(1, promotion.getActivationCounter());

        ok(Promotions.deactivatePromotionByCode("SPRING10"));
        assertEquals(PromotionStatus.ASSIGNED, data(Promotions.getPromotionByUuid(SPRING10)).getData().getStatus());

        ok(Promotions.activatePromotionByCode("SPRING10"));
        assertEquals(PromotionStatus.ACTIVE, data(Promotions.getPromotionByCode("SPRING10")).getData().getStatus());

        ok(Promotions.deactivatePromotionByUuid(SPRING10));
        assertEquals(PromotionStatus.ASSIGNED, data(Promotions.getPromotionByCode("SPRING10")).getData().getStatus());
    }

    @Test
    public void getsOrAssignsVouchersAndListsThem() {
        // The first call assigns a code from the pool to the current client. The second returns
        // that same code instead of assigning another.
        VoucherCodesData first = data(Promotions.getOrAssignVoucher(COFFEE_POOL)).getData();
        assertEquals(Client.getUuid(), first.getClientUuid());
        assertEquals(first.getCode(), data(Promotions.getOrAssignVoucher(COFFEE_POOL)).getData().getCode());

        // assignVoucherCode takes a further code, so the client then holds two, and the newest is
        // listed last.
        VoucherCodesData second = data(Promotions.assignVoucherCode(COFFEE_POOL)).getData();
        assertNotEquals(first.getCode(), second.getCode());

        List<VoucherCodesData> assigned = data(Promotions.getAssignedVoucherCodes()).getData();
        assertEquals(2, assigned.size());
        assertEquals(second.getCode(), assigned.get(1).getCode());
    }

    @Test
    public void noVoucherLeftIsAConflict() {
        // The first request takes the pool's only code.
        assertEquals("TICKET-0001", data(Promotions.getOrAssignVoucher(TICKET_POOL)).getData().getCode());

        // A further assignment finds no code left and fails with 409, and the client still holds
        // just one.
        assertEquals(409, error(Promotions.assignVoucherCode(TICKET_POOL)).getHttpCode());
        assertEquals(1, data(Promotions.getAssignedVoucherCodes()).getData().size());
    }

    @Test
    public void unknownPromotionIsNotFound() {
        // An unknown code gives 404 on lookup, and an unknown UUID gives 404 on activation.
        assertEquals(404, error(Promotions.getPromotionByCode("NO-SUCH-CODE")).getHttpCode());

        assertEquals(404, error(Promotions.activatePromotionByUuid("00000000-0000-0000-0000-000000000000")).getHttpCode());
    }
}
