/*
 * Places an order with cash on delivery. The address form, prefilled from the profile, is opened
 * with a helper, and the test checks the prefilled fields and the total, enters a mobile number
 * and confirms. The confirmation message must repeat the total shown on the form.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.widget.EditText;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class CashOnDeliveryTest {

    @Test
    public void cashOnDeliveryTakesTheAddressAndPlacesTheOrder() throws Exception {
        // The helper opens the address form for the given payment method key.
        Activity pay = Buyer.addressForm("store.cash");
        assertEquals("Haddad", text(pay, R.id.etLastName));
        assertEquals("Marina Walk 12", text(pay, R.id.etAddress_uae));
        // 149 less the 60 of credit, and 10 for cash on delivery
        assertEquals("99", text(pay, R.id.tvTotal));
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        // The amount in the message must match the tvTotal shown on the form, here 99.
        assertEquals("Thank you for your order! Please pay 99.00 AED by Cash on delivery. Your vouchers are in My vouchers.",
                text(Buyer.confirmOrder(pay), R.id.tvMessage));
    }
}
