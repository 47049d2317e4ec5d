/*
 * Covers the ways a card payment is stopped. Each test signs in, opens a card method's screen for
 * a deal through a checkout helper, and fills or breaks the form. Local refusals are checked
 * through the latest toast and a payment WebView left GONE. Gateway refusals go through the
 * Browser shadow, where a null result means the activity's WebViewClient took a redirect over,
 * after which the alert text is compared.
 */
package com.talnelio.coboneapp.paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestRunner;

/** What stops a card payment: the form's checks, the method's BIN rules, the issuer's decline and a failed 3-D Secure step. */
@RunWith(AppTestRunner.class)
@Config(shadows = Browser.class)
public class CardErrorsTest {

    @Test
    public void formCatchesEmptyAndInvalidFields() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CreditCardActivity card = Shopper.checkout("2002", "cashu.cc", CreditCardActivity.class);
        // The checks run in a fixed order. Each step fixes only the field refused last, so the
        // next refusal must name the next check.
        assertRefused(card, R.string.enter_name);
        card.etName.setText("Layla 2");
        // A digit in the name breaks the cardholder-name rule even though the field is no longer
        // empty.
        assertRefused(card, R.string.valid_cardholder_name);
        card.etName.setText("Layla Haddad");
        assertRefused(card, R.string.enter_card_no);
        // Twelve digits are too few for a valid card number, which gives a different message from
        // an empty field.
        card.etCardNumber.setText("411111111111");
        assertRefused(card, R.string.invalid_credit_card);
        card.etCardNumber.setText("4111111111111111");
        // Once the number is valid, the expiry month is the first check that fails. After typeCard
        // only the CVC and the terms box are changed, so the helper must fill the rest.
        assertRefused(card, R.string.pls_sel_month);
        Shopper.typeCard(card, "4111111111111111");
        card.etCVC.setText("");
        assertRefused(card, R.string.enter_cvc);
        card.etCVC.setText("123");
        card.cbTnC.setChecked(false);
        assertRefused(card, R.string.please_accept);
    }

    @Test
    public void methodsRefuseCardsByTheirBinRules() throws Exception {
        Shopper.signIn("omar@example.com", "omar2024", "Riyadh");
        CreditCardActivity card = Shopper.checkout("2201", "fort.cc", CreditCardActivity.class);
        // This number is refused by the general card method here, yet the same number pays through
        // the other method in NewCardTest. The Visa test number below is refused the other way
        // round.
        Shopper.typeCard(card, "5888450000000003");
        assertRefused(card, R.string.enter_valid_card_number);
        // The first card screen is finished before a second checkout opens a screen for the other
        // method.
        card.finish();
        card = Shopper.checkout("2201", "fort.mada", CreditCardActivity.class);
        Shopper.typeCard(card, "4111111111111111");
        assertRefused(card, R.string.enter_valid_mada_card_number);
    }

    @Test
    public void declinedCardShowsTheBanksAnswer() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CreditCardActivity card = Shopper.checkout("2002", "fort.cc", CreditCardActivity.class);
        // The new-card button is pressed first because this shopper's screen otherwise starts from
        // a saved card.
        card.btnNewCard.performClick();
        Shopper.typeCard(card, "4000000000000002");
        card.btConfirm.performClick();
        // The gateway declines on its redirect back, and the app takes that URL over, so the
        // browser ends on no page.
        assertNull(Browser.load(card.wvPayment));
        assertEquals("The card was declined by its bank", Shopper.alert());
    }

    @Test
    public void wrongThreeDSecureCodeDeclinesThePayment() throws Exception {
        Shopper.signIn("layla@example.com", "secret123", "Dubai");
        CreditCardActivity card = Shopper.checkout("2002", "cashu.cc", CreditCardActivity.class);
        Shopper.typeCard(card, "4111111111111111");
        card.btConfirm.performClick();
        assertNull(Browser.load(card.wvPayment));
        // The 3-D Secure form arrives as page data, not as a URL. Its hidden fields are posted
        // along with a code the gateway does not accept.
        assertNull(Browser.submit(card.wvPayment, Browser.page(card.wvPayment), "code", "9999", "choice", "confirm"));
        assertEquals("The verification code was not confirmed", Shopper.alert());
    }

    /** Confirming shows the form's message, and nothing goes to the gateway. */
    private static void assertRefused(CreditCardActivity card, int message) {
        card.btConfirm.performClick();
        assertEquals(card.getString(message), ShadowToast.getTextOfLatestToast());
        // A WebView still GONE shows that the refusal stopped the payment before any page was
        // loaded.
        assertEquals(View.GONE, card.wvPayment.getVisibility());
    }
}
