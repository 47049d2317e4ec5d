/*
 * Checks the payment screen for a cash-on-delivery order in Riyadh: the summary drawer's item
 * line, the added charge, the total and currency, the terms link, and the newsletter box. Ticking
 * the newsletter box before confirming must subscribe the shopper to the city's newsletter on the
 * backend.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class OrderSummaryTest {

    @Test
    public void summaryTermsAndNewsletterOnThePaymentScreen() throws Exception {
        Buyer.signIn("omar@example.com", "omar2024", "riyadh", "Riyadh");
        Activity pay = Buyer.pay("2201", "store.cash");
        ((SlidingDrawer) pay.findViewById(R.id.SlidingDrawer)).open();
        // The drawer is opened first so its product list is laid out before the first line is
        // read.
        View line = ((LinearLayout) pay.findViewById(R.id.llProductList)).getChildAt(0);
        assertEquals("Najdi Lunch Platter", text(line, R.id.tvItemName));
        // The plus button is hidden, so the quantity cannot be raised from this screen.
        assertEquals(View.INVISIBLE, line.findViewById(R.id.ivPlus).getVisibility());
        assertEquals("10", text(pay, R.id.tvAddedCharges));
        // 69 and 10 for cash on delivery
        assertEquals("79", text(pay, R.id.tvTotal));
        assertEquals("SAR", text(pay, R.id.tvCurrency));

        // The terms link opens the HTML content screen, which is told by its intentData which page
        // to show.
        pay.findViewById(R.id.tvTnC).performClick();
        Intent terms = Buyer.started();
        assertEquals(HTMLContentActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("Terms&Conditions", terms.getStringExtra("intentData"));

        // The country field fills in later, so the test waits before typing into the form.
        Await.until(() -> "Saudi Arabia".equals(text(pay, R.id.etCountry)));
        ((EditText) pay.findViewById(R.id.etLandmark)).setText("Kingdom Tower");
        ((EditText) pay.findViewById(R.id.etMobile)).setText("551234567");
        ((CheckBox) pay.findViewById(R.id.cbPlsEmail)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        pay.findViewById(R.id.btConfirm).performClick();
        // The subscription reaches the backend only after confirmation, so the test polls for the
        // city slug recorded for this email.
        Await.until(() -> "riyadh".equals(Backends.app.subscribedCity("omar@example.com")));
    }
}
