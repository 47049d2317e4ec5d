/*
 * Checks the payment method list reached from checkout. The first test checks that checkout stores
 * a purchase order id and hash, that the listed keys match in order, and that the profile name is
 * stored. The second checks that a deal the shopper's credit fully covers leaves store credit as
 * the only method.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class PaymentMethodActivityTest {

    /**
     * Reads each adapter item's key in list order, so comparisons see both the methods and their
     * order.
     */
    private static List<String> keys(Activity methods) {
        ListView list = methods.findViewById(R.id.lvPaymentMethod);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            keys.add(((PaymentMethodEntity) list.getAdapter().getItem(i)).getKey());
        return keys;
    }

    @Test
    public void checkoutMakesThePurchaseOrderAndListsTheMethods() throws Exception {
        Buyer.signInLayla();
        Activity methods = Buyer.checkout(Buyer.cartWith("2002"));
        // Checkout must have created a purchase order. Its id and hash are expected in preferences
        // as non-empty strings.
        assertFalse(ApplicationPreferences.getValue(Tags.profile.PURCHASEORDERID, methods).isEmpty());
        assertFalse(ApplicationPreferences.getValue(Tags.profile.ORDERSHA, methods).isEmpty());
        // The comparison is on an ordered list, so a method that appears moved, missing or extra
        // fails it.
        assertEquals(List.of("cashu.cc", "fort.cc", "nicyberae.cc", "cashu.cashu", "one.card", "paypal.redirect",
                "cashu.cashex", "store.cash", "uae.exchange"), keys(methods));
        assertEquals("Layla", ApplicationPreferences.getValue(Tags.profile.NAME, methods));
    }

    @Test
    public void creditCoveringTheOrderLeavesOnlyStoreCredit() throws Exception {
        Buyer.signInLayla();
        // When credit covers the order, every other method is dropped from the list.
        assertEquals(List.of("store.credit"), keys(Buyer.checkout(Buyer.cartWith("2003"))));
    }
}
