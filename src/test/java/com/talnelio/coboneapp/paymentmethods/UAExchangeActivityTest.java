/*
 * Tests the "uae.exchange" method: the address form opens with the +971 prefix and a total of 89.
 * Once a mobile number is typed, confirming places the order, and the message asks for 89.00 AED
 * to be paid at the exchange.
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
public class UAExchangeActivityTest {

    @Test
    public void uaeExchangeTakesTheAddressAndPlacesTheOrder() throws Exception {
        Activity pay = Buyer.addressForm("uae.exchange");
        assertEquals("+971", text(pay, R.id.etMobilePrefix));
        assertEquals("89", text(pay, R.id.tvTotal));
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        assertEquals("Thank you for your order! Please pay 89.00 AED by UAE Exchange. Your vouchers are in My vouchers.",
                text(Buyer.confirmOrder(pay), R.id.tvMessage));
    }
}
