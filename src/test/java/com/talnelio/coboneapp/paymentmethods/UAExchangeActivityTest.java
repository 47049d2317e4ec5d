package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class UAExchangeActivityTest {

    @Test
    public void uaeExchangeTakesTheAddressAndPlacesTheOrder() throws Exception {
        Buyer.signInLayla();
        Activity pay = Buyer.pay("2002", "uae.exchange");
        Await.until(() -> "United Arab Emirates".equals(text(pay, R.id.etCountry)));
        assertEquals("+971", text(pay, R.id.etMobilePrefix));
        assertEquals("89", text(pay, R.id.tvTotal));
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        pay.findViewById(R.id.btConfirm).performClick();
        Activity thanks = Buyer.next();
        assertEquals(ThankYouActivity.class, thanks.getClass());
        Await.until(() -> text(thanks, R.id.tvMessage).startsWith("Thank you for your order! Please pay 89.00 AED"));
    }
}
