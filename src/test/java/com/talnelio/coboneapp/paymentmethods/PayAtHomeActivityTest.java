/*
 * Covers the pay-at-home address form. One test checks the fields prefilled from the profile and
 * the total, then places the order. The other blanks each required field in turn, tries a
 * ten-digit mobile number and an unticked terms box, and expects a matching toast each time with
 * no screen started.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class PayAtHomeActivityTest {

    @Test
    public void payAtHomeTakesTheAddressAndPlacesTheOrder() throws Exception {
        // The form is opened for the pay-at-home method key, which adds its own charge to the
        // total.
        Activity pay = Buyer.addressForm("cashu.cashex");
        assertEquals("Layla", text(pay, R.id.etFirstName));
        assertEquals("Marina Walk 12", text(pay, R.id.etAddress_uae));
        assertEquals("Near the tram stop", text(pay, R.id.etLandmark));
        // The mobile prefix comes from the profile, and only the local part is typed below.
        assertEquals("+971", text(pay, R.id.etMobilePrefix));
        // 149 less the 60 of credit, and 15 for paying at home
        assertEquals("104", text(pay, R.id.tvTotal));
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        assertEquals("Thank you for your order! Please pay 104.00 AED by Pay at home. Your vouchers are in My vouchers.",
                text(Buyer.confirmOrder(pay), R.id.tvMessage));
    }

    @Test
    public void eachEmptyOrWrongFieldStopsTheOrder() throws Exception {
        Activity pay = Buyer.addressForm("cashu.cashex");
        // Each pair holds a field id and the message expected when that field is blank.
        int[][] cases = {{R.id.etFirstName, R.string.enter_firstname}, {R.id.etLastName, R.string.enter_lastname},
                {R.id.etAddress_uae, R.string.enter_address}, {R.id.etLandmark, R.string.enter_landmark},
                {R.id.etMobile, R.string.enter_mobile}};
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        for (int[] c : cases) {
            EditText field = pay.findViewById(c[0]);
            CharSequence kept = field.getText().toString();
            // A single space is refused like an empty field, so blank input is judged after
            // trimming.
            field.setText(" ");
            pay.findViewById(R.id.btConfirm).performClick();
            assertEquals(pay.getString(c[1]), ShadowToast.getTextOfLatestToast());
            // Restoring the field means only one field is wrong at a time, so each toast names
            // just that field.
            field.setText(kept);
        }
        // the profile's number keeps its leading 0: ten digits, not the nine asked for
        ((EditText) pay.findViewById(R.id.etMobile)).setText("0501234567");
        // Ten digits fail the length check, which gives a different message from an empty field.
        pay.findViewById(R.id.btConfirm).performClick();
        assertEquals(pay.getString(R.string.enter_valid_mobile), ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.etMobile)).setText("501234567");
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(false);
        pay.findViewById(R.id.btConfirm).performClick();
        assertEquals(pay.getString(R.string.please_accept), ShadowToast.getTextOfLatestToast());
        Await.until(() -> true);
        // None of the refusals above may have started a screen.
        assertNull(Buyer.started());
    }
}
