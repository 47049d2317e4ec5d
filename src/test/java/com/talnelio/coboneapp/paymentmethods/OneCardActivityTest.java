/*
 * Pays from a wallet account through the Browser shadow. The test sends the gateway page's fields,
 * expects the app to take the return redirect over, and checks the thank-you amount. It then
 * checks that the app leaves links between the gateway's own pages to the WebView.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import backend.Backends;

@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class OneCardActivityTest {

    @Test
    public void paysFromTheAccount() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        OneCardActivity wallet = Shopper.checkout("2002", "one.card", OneCardActivity.class);
        // Unlike the other wallet, this gateway's page is sent without a choice field, only the
        // account and password.
        assertNull(Shopper.payFromWallet(wallet, "account", "layla.onecard", "password", "onecard2024"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
        // a link or redirect between the gateway's own pages is left to the WebView
        WebView page = wallet.findViewById(R.id.wvPayment);
        // A false result means this help URL is not treated as the payment's end.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Backends.app.baseUrl() + "/gateway/onecard/help"));
    }
}
