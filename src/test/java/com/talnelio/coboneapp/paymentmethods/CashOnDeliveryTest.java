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
public class CashOnDeliveryTest {

    @Test
    public void cashOnDeliveryTakesTheAddressAndPlacesTheOrder() throws Exception {
        Buyer.signInLayla();
        Activity pay = Buyer.pay("2002", "store.cash");
        Await.until(() -> "United Arab Emirates".equals(text(pay, R.id.etCountry)));
        assertEquals("Haddad", text(pay, R.id.etLastName));
        assertEquals("Marina Walk 12", text(pay, R.id.etAddress_uae));
        // 149 less the 60 of credit, and 10 for cash on delivery
        assertEquals("99", text(pay, R.id.tvTotal));
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        pay.findViewById(R.id.btConfirm).performClick();
        Activity thanks = Buyer.next();
        assertEquals(ThankYouActivity.class, thanks.getClass());
        Await.until(() -> text(thanks, R.id.tvMessage).startsWith("Thank you for your order! Please pay 99.00 AED"));
    }
}
