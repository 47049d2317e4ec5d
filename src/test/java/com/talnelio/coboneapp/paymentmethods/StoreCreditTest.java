/*
 * Tests paying an order entirely from the account's store credit and checks the balance on the
 * backend afterwards. This includes the case where the same account spends credit elsewhere
 * between opening the payment screen and confirming. Buyer.pay opens the store-credit screen for
 * deal 2003. credit() reads the total through the credits endpoint with the access token the app
 * stored.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Buyer;
import testsupport.Shown;

@RunWith(AppTestRunner.class)
public class StoreCreditTest {

    /**
     * This posts an empty body with the token and returns summary.totalCredits as the backend
     * formats it, for example "25.00".
     */
    private static String credit(String token) throws Exception {
        return Buyer.post("/v1/account/credits/", new JSONObject(), token).getJSONObject("summary").getString("totalCredits");
    }

    @Test
    public void storeCreditPaysTheOrder() throws Exception {
        Buyer.signInLayla();
        Activity pay = Buyer.pay("2003", "store.credit");
        Buyer.confirmOrder(pay);
        // 60 less the 35 of the order
        assertEquals("25.00", credit(ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, pay)));
    }

    @Test
    public void creditSpentMeanwhileNoLongerCoversTheOrder() throws Exception {
        Buyer.signInLayla();
        Activity pay = Buyer.pay("2003", "store.credit");
        // the same account spends 29 of its credit from another device
        String token = ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, pay);
        // These two calls buy deal 2012 with store credit outside the app: a purchase order is
        // created, then placed with its id and orderSHA. That takes 29, leaving 60 - 29 = 31.
        JSONObject order = Buyer.post("/v1/checkout/purchase", new JSONObject().put("city", "dubai")
                .put("deals", new JSONArray().put(new JSONObject().put("id", "2012").put("quantity", "1"))), token)
                .getJSONObject("purchaseOrder");
        Buyer.post("/v1/checkout/order", new JSONObject().put("selectedMethod", "store.credit")
                .put("purchaseOrderId", order.getString("id")).put("orderSHA", order.getString("orderSHA")), token);

        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        // The screen was opened while the balance was still 60. Confirming now is refused because
        // 31 no longer covers the 35 of the order.
        pay.findViewById(R.id.btConfirm).performClick();
        SweetAlertDialog refused = Shown.alert();
        assertEquals("Your credit does not cover this order", refused.getContentText());
        // The refused order takes nothing, so the balance stays at 31.
        assertEquals("31.00", credit(token));
    }
}
