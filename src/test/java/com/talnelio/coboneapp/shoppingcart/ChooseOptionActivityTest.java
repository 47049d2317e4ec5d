/*
 * Tests the option link on deal 2022. The options screen lists two options, and the second is sold
 * out with a disabled button that shows the sold-out text. Choosing the first puts it in the cart
 * as one "Shared car" at 129.
 */
package com.talnelio.coboneapp.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import testsupport.Buyer;

@RunWith(AppTestRunner.class)
public class ChooseOptionActivityTest {

    @Test
    public void chosenOptionGoesToTheCart() throws Exception {
        Buyer.signInLayla();
        Buyer.deal("2022").findViewById(R.id.llChooseYourOptionText).performClick();
        Activity choose = Buyer.next();
        LinearLayout options = choose.findViewById(R.id.llOption);
        assertEquals(2, options.getChildCount());
        View soldOut = options.getChildAt(1);
        // A sold-out option can't be picked, and its button shows the sold-out label instead.
        assertFalse(soldOut.findViewById(R.id.btSelect).isEnabled());
        assertEquals(choose.getString(R.string.sold_out), text(soldOut, R.id.btSelect));

        options.getChildAt(0).findViewById(R.id.btSelect).performClick();
        Activity cart = Buyer.priced(Buyer.next());
        View row = ((LinearLayout) cart.findViewById(R.id.llProductList)).getChildAt(0);
        // Only the chosen option reaches the cart.
        assertEquals(1, ((LinearLayout) cart.findViewById(R.id.llProductList)).getChildCount());
        assertEquals("Shared car", text(row, R.id.tvOption));
        assertEquals("1", text(row, R.id.tvQuantity));
        assertEquals("129", text(row, R.id.tvProductPrice));
    }
}
