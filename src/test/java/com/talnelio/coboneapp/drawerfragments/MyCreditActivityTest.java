/*
 * Signs in, opens the store credit screen, and checks the total, its currency and the rows of
 * credit transactions once they have loaded.
 */
package com.talnelio.coboneapp.drawerfragments;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class MyCreditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStoreCreditAndItsTransactions() throws Exception {
        SignedIn.as(app, "layla@example.com", "secret123");
        MyCreditActivity screen = Robolectric.buildActivity(MyCreditActivity.class, new Intent(app, MyCreditActivity.class)).setup().get();
        ViewGroup rows = screen.findViewById(R.id.llcreditdetail);
        // Rows are added to a plain ViewGroup after the credit loads, so any child marks the end
        // of the load.
        Await.until(() -> rows.getChildCount() > 0);

        assertEquals("60.00", text(screen, R.id.tvTotalCredits));
        assertEquals("AED", text(screen, R.id.tvCurrency));
        // The three transactions are listed. The first is a use on an order, and it shows a dash
        // where no expiry applies.
        assertEquals(3, rows.getChildCount());
        assertEquals("Used on order 5001", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tvDetail)).getText().toString());
        assertEquals("-", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tvExpiration)).getText().toString());
    }
}
