/*
 * Applies a promo code in the cart, waits for the discount to show, and pays with the promo
 * discount method. The confirmation must report nothing left to pay.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.app.Activity;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class PromoDiscountTest {

    @Test
    public void promoDiscountPaysTheOrder() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2012");
        Buyer.applyCode(cart, "GIFT50");
        // The discount is shown only after the code is checked, so the test waits for its value
        // before checking out.
        Await.until(() -> "29".equals(text(cart, R.id.tvDiscountValue)));
        Activity pay = Buyer.pay(Buyer.checkout(cart), "promo.discount");
        // With the discount covering the order, the message reports 0.00 AED paid and no payment
        // method text.
        assertEquals("Thank you for your order! 0.00 AED paid. Your vouchers are in My vouchers.",
                text(Buyer.confirmOrder(pay), R.id.tvMessage));
    }
}
