package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import testsupport.Await;

@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class ThankYouActivityTest {

    private static final String DEAL = "Friday Brunch with Soft Drinks at The Terrace";

    @Test
    public void confirmationAndMyVouchersShowThePaidOrder() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        Shopper.payFromWallet(Shopper.checkout("2002", "paypal.redirect", PaypalActivity.class),
                "choice", "pay", "account", "layla@example.com", "password", "paypal2024");
        ThankYouActivity thanks = Shopper.follow(ThankYouActivity.class);
        Await.until(() -> thanks.llPurchasedItem.getChildCount() == 1);
        View row = thanks.llPurchasedItem.getChildAt(0);
        assertEquals(DEAL + " 1 149 AED", text(row, R.id.tvProduct) + " " + text(row, R.id.tvQuantity) + " "
                + text(row, R.id.tvPrice) + " " + text(row, R.id.tvCurrency));
        thanks.btViewVoucher.performClick();
        MyVouchersActivity vouchers = Shopper.follow(MyVouchersActivity.class);
        Await.until(() -> shows(vouchers.getWindow().getDecorView(), DEAL));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
