/*
 * Wallet payments go through the Browser shadow. Each test signs in, checks out a deal with the
 * wallet method and sends the gateway's page with the given fields through a helper. A null result
 * means the app took over the redirect back. Declined and cancelled payments must reopen the
 * payment method list, which is checked by choosing the wallet again from the next method screen.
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
import testsupport.Screens;

/** Paying from a CashU wallet: paid, or declined or cancelled back to the method list. */
@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class CashActivityTest {

    @Test
    public void paysFromTheWallet() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CashActivity wallet = Shopper.checkout("2002", "cashu.cashu", CashActivity.class);
        // A null result means the return redirect was taken by the app, and the thank-you text
        // then confirms the amount.
        assertNull(Shopper.payFromWallet(wallet, "choice", "pay", "account", "layla.cashu", "password", "cashu2024"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
        // a link or redirect between the gateway's own pages is left to the WebView
        WebView page = wallet.findViewById(R.id.wvPayment);
        // A false result means the app lets the WebView follow this URL itself instead of treating
        // it as the payment's end.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Backends.app.baseUrl() + "/gateway/cashu/help"));
    }

    @Test
    public void declinedAndCancelledPaymentsReopenTheMethodList() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CashActivity wallet = Shopper.checkout("2002", "cashu.cashu", CashActivity.class);
        // This account is refused by the gateway, which must send the shopper back to the method
        // list.
        assertNull(Shopper.payFromWallet(wallet, "choice", "pay", "account", "low.cashu", "password", "cashu2024"));
        // The method list has to be the next screen. Choosing the wallet again from it gives a
        // fresh wallet screen for the cancel case.
        wallet = Shopper.choose(Screens.next(PaymentMethodActivity.class), "cashu.cashu", CashActivity.class);
        assertNull(Shopper.payFromWallet(wallet, "choice", "cancel"));
        // This last choice asserts that a cancel also lands back on the method list.
        Shopper.choose(Screens.next(PaymentMethodActivity.class), "cashu.cashu", CashActivity.class);
    }
}
