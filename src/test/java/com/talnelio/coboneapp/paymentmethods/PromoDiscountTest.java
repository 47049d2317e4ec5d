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
public class PromoDiscountTest {

    @Test
    public void promoDiscountPaysTheOrder() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2012");
        ((EditText) cart.findViewById(R.id.etDiscountCode)).setText("GIFT50");
        cart.findViewById(R.id.tvApply).performClick();
        Await.until(() -> "29".equals(text(cart, R.id.tvDiscountValue)));
        Activity pay = Buyer.pay(Buyer.checkout(cart), "promo.discount");
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        pay.findViewById(R.id.btConfirm).performClick();
        Activity thanks = Buyer.next();
        assertEquals(ThankYouActivity.class, thanks.getClass());
        Await.until(() -> text(thanks, R.id.tvMessage).startsWith("Thank you for your order! 0.00 AED paid"));
    }
}
