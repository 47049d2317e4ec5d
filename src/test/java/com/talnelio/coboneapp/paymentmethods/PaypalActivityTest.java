package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;

/** Paying with PayPal: approved, declined for funds, or cancelled on PayPal's page. */
@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class PaypalActivityTest {

    @Test
    public void paysAlsoAfterACardScreenWasOpened() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        Shopper.checkout("2002", "nicyberae.cc", CreditCardActivity.class).finish();
        pay("choice", "pay", "account", "layla@example.com", "password", "paypal2024");
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
    }

    @Test
    public void declinedForLowFunds() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        pay("choice", "pay", "account", "low@example.com", "password", "paypal2024");
        assertEquals("The account's balance is too low for this payment", Shopper.alert());
    }

    @Test
    public void cancelledOnPaypalsPage() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        assertTrue(pay("choice", "cancel").contains("The payment was cancelled"));
    }

    /** PayPal chosen for the deal, the order confirmed and PayPal's page sent with the given fields: the page the browser ends on. */
    private static String pay(String... fields) throws Exception {
        return Shopper.payFromWallet(Shopper.checkout("2002", "paypal.redirect", PaypalActivity.class), fields);
    }
}
