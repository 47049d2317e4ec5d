/*
 * Pays with a newly typed card through each card method. A helper picks the shopper and deal by
 * method key, types the card, sets the remember box and confirms. The Browser shadow then walks
 * the gateway's pages and its 3-D Secure form. Each test checks the thank-you amount and whether
 * the card appears among the saved cards afterwards.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.AppTestRunner;

/** Paying with a new card through each card method's gateway, the card saved or not. */
@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class NewCardTest {

    @Test
    public void cashuCardPaysOnceThreeDSecureIsPassed() throws Exception {
        CreditCardActivity card = confirm("cashu.cc", "4111111111111111", true);
        // The first navigation ends with the app taking a redirect over. The 3-D Secure form then
        // comes as page data.
        assertNull(Browser.load(card.wvPayment));
        assertNull(Browser.submit(card.wvPayment, Browser.page(card.wvPayment), "code", "1234", "choice", "confirm"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
    }

    @Test
    public void fortCardPaysAndIsSaved() throws Exception {
        CreditCardActivity card = confirm("fort.cc", "4242424242424242", true);
        assertNull(Browser.load(card.wvPayment));
        // For this method the 3-D Secure form is a page the gateway serves, so a second load
        // returns its HTML, not page().
        assertNull(Browser.submit(card.wvPayment, Browser.load(card.wvPayment), "code", "1234", "choice", "confirm"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
        assertTrue(Shopper.savedCards(card).contains("424242******4242"));
    }

    @Test
    public void madaCardPaysWithoutBeingSaved() throws Exception {
        CreditCardActivity card = confirm("fort.mada", "5888450000000003", false);
        assertNull(Browser.load(card.wvPayment));
        assertNull(Browser.submit(card.wvPayment, Browser.load(card.wvPayment), "code", "1234", "choice", "confirm"));
        assertTrue(Shopper.thanked().contains("69.00 SAR paid"));
        // An empty list shows the card was not kept, even though the method shows no remember box
        // to untick.
        assertEquals(List.of(), Shopper.savedCards(card));
    }

    @Test
    public void cyberSourceCardPaysAndIsSaved() throws Exception {
        CreditCardActivity card = confirm("nicyberae.cc", "4242424242424242", true);
        // Here the first load already ends on the gateway's form, so it is submitted without an
        // earlier null load.
        assertNull(Browser.submit(card.wvPayment, Browser.load(card.wvPayment), "code", "1234", "choice", "confirm"));
        assertTrue(Shopper.thanked().contains("89.00 AED paid"));
        assertTrue(Shopper.savedCards(card).contains("424242******4242"));
    }

    @Test
    public void cyberSourceKsaCardPaysWithoutBeingSaved() throws Exception {
        CreditCardActivity card = confirm("nicybersa.cc", "5555555555554444", false);
        assertNull(Browser.submit(card.wvPayment, Browser.load(card.wvPayment), "code", "1234", "choice", "confirm"));
        assertTrue(Shopper.thanked().contains("69.00 SAR paid"));
        assertEquals(List.of(), Shopper.savedCards(card));
    }

    /**
     * The method's card screen for a deal of the method's country (Layla in Dubai, who has saved cards,
     * or Omar in Riyadh), a new card typed, "remember" ticked or not, and the order confirmed.
     */
    private static CreditCardActivity confirm(String key, String number, boolean save) throws Exception {
        // Two method keys are paid in the Riyadh shopper's country, with deal 2201 and SAR prices.
        // Every other key uses the Dubai shopper and deal 2002.
        boolean ksa = key.equals("fort.mada") || key.equals("nicybersa.cc");
        if (ksa) Shopper.signIn("omar@example.com", "omar2024", "Riyadh");
        else Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CreditCardActivity card = Shopper.checkout(ksa ? "2201" : "2002", key, CreditCardActivity.class);
        // The new-card button is shown only when the screen offers saved cards. Pressing it gives
        // an empty card form to type into.
        if (card.btnNewCard.isShown()) card.btnNewCard.performClick();
        Shopper.typeCard(card, number);
        // The box is set only when it is visible, so for a method that hides it, save has no
        // effect.
        if (card.cbRememberCard.getVisibility() == View.VISIBLE) card.cbRememberCard.setChecked(save);
        card.btConfirm.performClick();
        return card;
    }
}
