package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class OneCardActivityTest {

    @Test
    public void paysFromTheAccount() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        OneCardActivity wallet = Shopper.checkout("2002", "one.card", OneCardActivity.class);
        assertNull(Shopper.payFromWallet(wallet, "account", "layla.onecard", "password", "onecard2024"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
    }
}
