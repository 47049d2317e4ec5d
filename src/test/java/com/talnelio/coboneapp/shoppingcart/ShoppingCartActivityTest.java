/*
 * Tests the cart against the app's cart database and the backend's pricing. The cases are credit
 * taken from the total, the quantity limits, the venue choice, removal, deals no longer on sale,
 * promo codes, per-customer limits, credit and discount capped at what is due, and a buyer who has
 * signed out. row() reads a line by position, and stored() reads what the cart helper holds, so
 * changes on screen can be checked against the database.
 */
package com.talnelio.coboneapp.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.accountfragments.SignInActivity;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.Buyer;
import testsupport.Shown;

@RunWith(AppTestRunner.class)
public class ShoppingCartActivityTest {

    private static View row(Activity cart, int i) {
        return ((LinearLayout) cart.findViewById(R.id.llProductList)).getChildAt(i);
    }

    private static ArrayList<ShoppingCartItemEntity> stored() {
        return new ShoppingCartHelper(RuntimeEnvironment.getApplication()).getAllItems();
    }

    @Test
    public void chosenDealIsPricedAndTheBasketShowsIt() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2002");
        assertEquals("Friday Brunch with Soft Drinks", text(row(cart, 0), R.id.tvItemName));
        assertEquals("1", text(row(cart, 0), R.id.tvQuantity));
        assertEquals("149", text(row(cart, 0), R.id.tvProductPrice));
        // 149 less the 60 of credit
        assertEquals("89", text(cart, R.id.tvTotal));
        // All 60 of the credit is used because the 149 exceeds it.
        assertEquals("60", text(cart, R.id.tvCreditUsed));
        // The cart is finished so that opening it from the basket icon builds a fresh cart screen.
        cart.finish();

        // The basket icon on deal 2003 opens the cart without adding 2003, so 2002 stays the only
        // item.
        Buyer.deal("2003").findViewById(R.id.ivBasket).performClick();
        Activity basket = Buyer.priced(Buyer.next());
        assertEquals(1, ((LinearLayout) basket.findViewById(R.id.llProductList)).getChildCount());
        assertEquals("2002", stored().get(0).getpId());
    }

    @Test
    public void quantityVenueAndRemoval() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2003");
        // Minus at quantity 1 leaves it at 1; the quantity doesn't go below one.
        row(cart, 0).findViewById(R.id.ivMinus).performClick();
        assertEquals("1", text(row(cart, 0), R.id.tvQuantity));
        row(cart, 0).findViewById(R.id.ivPlus).performClick();
        assertEquals("2", text(row(cart, 0), R.id.tvQuantity));
        // 2 × 35 = 70.
        assertEquals("70", text(row(cart, 0), R.id.tvProductPrice));
        // 70 less the 60 of credit
        assertEquals("10", text(cart, R.id.tvTotal));
        // The new quantity is written to the cart database right away.
        assertEquals("2", stored().get(0).getItemQuantity());
        // five a customer at most
        for (int i = 0; i < 4; i++)
            row(cart, 0).findViewById(R.id.ivPlus).performClick();
        // 2 plus four more clicks would be 6, but the line stops at 5.
        assertEquals("5", text(row(cart, 0), R.id.tvQuantity));

        Spinner venues = row(cart, 0).findViewById(R.id.spLocation);
        venues.setSelection(1);
        // The chosen venue's id is saved asynchronously, so the helper is polled for it.
        Await.until(() -> "503".equals(new ShoppingCartHelper(cart).getLocation("2003")));
        assertEquals("Bean Corner Café, Beach Road", text(row(cart, 0), R.id.etLocation));

        row(cart, 0).findViewById(R.id.ivDelete).performClick();
        // Removal asks first. Confirming empties the line and the database and shows the no-deals
        // text.
        Buyer.confirm(Shown.alert());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvNoDeals).getVisibility());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void dealsNoLongerOnSaleAreTakenOut() throws Exception {
        Buyer.signInLayla();
        // put in the cart on an earlier visit, sold out since
        ShoppingCartItemEntity soldOut = new ShoppingCartItemEntity();
        soldOut.setpId("20222");
        soldOut.setItemTitle("Desert Safari with BBQ Dinner");
        soldOut.setItemQuantity("1");
        soldOut.setItemPrice("599");
        soldOut.setItemSubTotal("599");
        soldOut.setItemCurrency("AED");
        soldOut.setItemCity("Dubai");
        Buyer.cartWith("2003").finish();
        // The stale item is inserted after a cart holding 2003 has been built. Reopening the cart
        // prices both items, and 20222 is dropped.
        new ShoppingCartHelper(RuntimeEnvironment.getApplication()).insertItem(soldOut);
        Buyer.deal("2003").findViewById(R.id.ivBasket).performClick();
        Activity cart = Buyer.priced(Buyer.next());
        assertEquals(1, ((LinearLayout) cart.findViewById(R.id.llProductList)).getChildCount());
        assertEquals("Coffee and Cake for Two", text(row(cart, 0), R.id.tvItemName));
        assertEquals(1, stored().size());
        // The stale deal is taken out without an alert.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void promoCodeAppliedAndWrongOneRefused() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2002");
        Buyer.applyCode(cart, "WELCOME10");
        Await.until(() -> cart.findViewById(R.id.llDiscount).getVisibility() == View.VISIBLE);
        // The code takes 10% of 149, which is 14.9.
        assertEquals("14.9", text(cart, R.id.tvDiscountValue));
        // 149 less 14.90 less the 60 of credit
        assertEquals("74.1", text(cart, R.id.tvTotal));

        Buyer.applyCode(cart, "NOPE");
        SweetAlertDialog refused = Shown.alert();
        assertEquals("The promo code NOPE is not valid", refused.getContentText());
        Buyer.confirm(refused);
        // A refused code clears the field and hides the discount, and the total goes back to 89
        // without the earlier code.
        assertEquals("", text(cart, R.id.etDiscountCode));
        assertEquals(View.GONE, cart.findViewById(R.id.llDiscount).getVisibility());
        assertEquals("89", text(cart, R.id.tvTotal));
        row(cart, 0).findViewById(R.id.ivDelete).performClick();
        Buyer.confirm(Shown.alert());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void dealAtItsLimitIsTakenOutOfTheCart() throws Exception {
        Buyer.signInLayla();
        // The cart holds 2002 first, so buying 2026 meets the one-voucher limit.
        Buyer.cartWith("2002").finish();
        // Layla already has the one aquarium ticket a customer may buy
        Activity cart = Buyer.deal("2026");
        cart.findViewById(R.id.tvBuyNow).performClick();
        Buyer.next();
        SweetAlertDialog limit = Shown.alert();
        assertEquals("You have already bought the most vouchers allowed for Aquarium Entry Ticket at Creek Cruises", limit.getContentText());
        Buyer.confirm(limit);
        // Confirming the limit alert starts the main screen and leaves the cart as it was, with
        // 2002 only.
        assertEquals(MainActivity.class.getName(), Buyer.started().getComponent().getClassName());
        assertEquals(1, stored().size());
        assertEquals("2002", stored().get(0).getpId());
    }

    @Test
    public void creditAndDiscountNeverExceedWhatIsDue() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2012");
        // 29 paid from the 60 of credit
        assertEquals("00", text(cart, R.id.tvTotal));
        assertEquals("29", text(cart, R.id.tvCreditUsed));
        assertEquals("31", text(cart, R.id.tvCredit));

        row(cart, 0).findViewById(R.id.ivPlus).performClick();
        Buyer.applyCode(cart, "GIFT50");
        Await.until(() -> "50".equals(text(cart, R.id.tvDiscountValue)));
        // Two at 29 is 58. Less the 50 discount that leaves 8, which is taken from the credit.
        assertEquals("8", text(cart, R.id.tvCreditUsed));
        // down to 29, below the 50 of discount: priced again, the discount is what is due
        row(cart, 0).findViewById(R.id.ivMinus).performClick();
        // Both the new discount and the closing of the progress dialog are awaited before the
        // totals are read.
        Await.until(() -> "29".equals(text(cart, R.id.tvDiscountValue)) && !ShoppingCartActivity.progressdialog.isShowing());
        assertEquals("00", text(cart, R.id.tvTotal));
        // The 29 discount covers everything, so no credit is used and all 60 remain.
        assertEquals("0", text(cart, R.id.tvCreditUsed));
        assertEquals("60", text(cart, R.id.tvCredit));
    }

    @Test
    public void signedOutBuyerIsAskedToSignIn() throws Exception {
        Buyer.signInLayla();
        Activity cart = Buyer.cartWith("2003");
        // The sign-in flag is cleared directly. Next then asks the buyer to sign in, and
        // confirming opens the sign-in screen marked as coming from the cart.
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, false, cart);
        cart.findViewById(R.id.btNext).performClick();
        Buyer.confirm(Shown.alert());
        Intent signIn = Buyer.started();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("fromCart", false));
    }
}
