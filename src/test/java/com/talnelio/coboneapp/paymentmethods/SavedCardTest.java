/*
 * Tests paying with a card the signed-in account has already saved, through the "fort.cc" and
 * "nicyberae.cc" gateways, and removing a saved card from the card screen's manage list. Each
 * paying test builds the order with savedCard, then submits the gateway page in the web view
 * through the Browser shadow and reads the confirmation message through Shopper.thanked. savedCard
 * signs in before checkout because the cart item takes its city from the preferences that sign-in
 * writes.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.AppTestRunner;
import testsupport.Await;

/** Paying with a card the account saved, and removing one, on the card screen. */
@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class SavedCardTest {

    @Test
    public void fortSavedCardPays() throws Exception {
        CreditCardActivity card = savedCard("fort.cc", "123");
        // Browser.load reads the page the web view was sent to, and the fields answer its code and
        // choice prompts. Shopper documents a null result as the app having taken the result URL,
        // so null means the gateway handed the payment back to the app.
        assertNull(Browser.submit(card.wvPayment, Browser.load(card.wvPayment), "code", "1234", "choice", "confirm"));
        // 89.00 is the 149 of deal 2002 less the 60 of the account's credit, the same total the
        // cart tests reach.
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
    }

    @Test
    public void cyberSourceSavedCardPays() throws Exception {
        // This is the same flow as the first test; only the method row picked on the payment list
        // differs.
        CreditCardActivity card = savedCard("nicyberae.cc", "123");
        assertNull(Browser.submit(card.wvPayment, Browser.load(card.wvPayment), "code", "1234", "choice", "confirm"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
    }

    @Test
    public void gatewayRefusesASavedCardsShortCvv() throws Exception {
        // The two-digit CVV is still sent when the order is confirmed, and the refusal comes back
        // as an alert whose text is read here.
        savedCard("fort.cc", "12");
        assertEquals("The security code is not valid", Shopper.alert());
    }

    @Test
    public void removesASavedCard() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CreditCardActivity card = Shopper.checkout("2002", "fort.cc", CreditCardActivity.class);
        card.tvManageSavedCard.performClick();
        // Opening the manage list loads the two saved cards. Waiting for two child views makes
        // sure row 0 exists before its remove button is clicked.
        Await.until(() -> card.rvManageCard.getChildCount() == 2);
        card.rvManageCard.getChildAt(0).findViewById(R.id.btnRemoveCard).performClick();
        // This waits for the removal prompt to show and ignores its text. The confirm button is
        // then pressed on the latest dialog.
        Shopper.alert();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The adapter's count and the laid-out children are both awaited, so the row read next is
        // the one that remains.
        Await.until(() -> card.rvManageCard.getAdapter().getItemCount() == 1 && card.rvManageCard.getChildCount() == 1);
        assertEquals("555555******4444", ((TextView) card.rvManageCard.getChildAt(0).findViewById(R.id.tvCardNumberManageCard)).getText().toString());
        // The profile is read again through the app's parser, so the removal is checked on the
        // account and not only in the list.
        assertEquals(List.of("555555******4444"), Shopper.savedCards(card));
    }

    /** Layla's first saved card chosen on the method's card screen, its CVV typed, the terms ticked and the order confirmed. */
    private static CreditCardActivity savedCard(String key, String cvv) throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CreditCardActivity card = Shopper.checkout("2002", key, CreditCardActivity.class);
        // The selection shows the selected-card panel, which is awaited before its CVV field is
        // filled.
        card.spSelectCard.setSelection(1);
        Await.until(() -> card.llSelectedCard.isShown());
        card.etCVCSelectedCredit.setText(cvv);
        card.cbTnC.setChecked(true);
        card.btnConformSavedCard.performClick();
        return card;
    }
}
