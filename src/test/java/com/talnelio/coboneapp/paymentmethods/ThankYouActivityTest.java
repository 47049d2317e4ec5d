/*
 * Tests the confirmation screen the app opens after payment: its line items, its message, the
 * cleared order hash, and where its two buttons lead. The first test pays by store credit and
 * shows that the cart is emptied only when the voucher button is pressed. The second pays through
 * the paypal.redirect wallet page with the Browser shadow and follows the voucher button to My
 * vouchers.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Buyer;
import testsupport.Screens;
import testsupport.Shown;

@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class ThankYouActivityTest {

    @Test
    public void confirmationListsTheOrderEmptiesTheCartAndLeadsOn() throws Exception {
        Buyer.signInLayla();
        // Deal 2003 costs 35 and is fully covered by the 60 of credit, so the message reports 0.00
        // AED paid.
        Activity thanks = Buyer.confirmOrder(Buyer.pay("2003", "store.credit"));
        LinearLayout lines = thanks.findViewById(R.id.llPurchasedItem);
        Await.until(() -> lines.getChildCount() == 1);
        View line = lines.getChildAt(0);
        assertEquals("Coffee and Cake for Two at Bean Corner Café", text(line, R.id.tvProduct));
        assertEquals("1", text(line, R.id.tvQuantity));
        assertEquals("35", text(line, R.id.tvPrice));
        assertEquals("AED", text(line, R.id.tvCurrency));
        assertEquals("Thank you for your order! 0.00 AED paid. Your vouchers are in My vouchers.", text(thanks, R.id.tvMessage));
        // Once the confirmation shows, the stored order hash is empty.
        assertEquals("", ApplicationPreferences.getValue(Tags.profile.ORDERSHA, thanks));

        // The cart still holds the deal at this point. The count before and after the voucher
        // button shows that pressing it empties the cart.
        assertEquals(1, new ShoppingCartHelper(thanks).getItemCount());
        thanks.findViewById(R.id.btViewVoucher).performClick();
        Intent vouchers = Buyer.started();
        assertEquals(MyVouchersActivity.class.getName(), vouchers.getComponent().getClassName());
        // The extra carries its own key as its value.
        assertEquals("fromThankyou", vouchers.getStringExtra("fromThankyou"));
        assertEquals(0, new ShoppingCartHelper(thanks).getItemCount());

        // The other button starts the main screen.
        thanks.findViewById(R.id.btGoto).performClick();
        assertEquals(MainActivity.class.getName(),
                Buyer.started().getComponent().getClassName());
    }

    private static final String DEAL = "Friday Brunch with Soft Drinks at The Terrace";

    @Test
    public void confirmationAndMyVouchersShowThePaidOrder() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        // The fields answer the wallet page's prompts. If the payment succeeds, the app moves on
        // to the confirmation screen.
        Shopper.payFromWallet(Shopper.checkout("2002", "paypal.redirect", PaypalActivity.class),
                "choice", "pay", "account", "layla@example.com", "password", "paypal2024");
        ThankYouActivity thanks = Screens.next(ThankYouActivity.class);
        Await.until(() -> thanks.llPurchasedItem.getChildCount() == 1);
        View row = thanks.llPurchasedItem.getChildAt(0);
        // The four fields are joined into one string so that a single assertion reports all of
        // them when any one is wrong.
        assertEquals(DEAL + " 1 149 AED", text(row, R.id.tvProduct) + " " + text(row, R.id.tvQuantity) + " "
                + text(row, R.id.tvPrice) + " " + text(row, R.id.tvCurrency));
        thanks.btViewVoucher.performClick();
        MyVouchersActivity vouchers = Screens.next(MyVouchersActivity.class);
        // This waits for any shown text view in the vouchers window that contains the deal title.
        // Shown.find returns null until one exists.
        Await.until(() -> Shown.find(vouchers.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains(DEAL) && v.isShown()) != null);
    }
}
