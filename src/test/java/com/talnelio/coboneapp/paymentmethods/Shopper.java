package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.PersonAliasesEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.Await;
import testsupport.Screens;
import testsupport.Shown;
import testsupport.Stored;

/** A buyer who signs in, puts a deal in the cart and goes from the cart through checkout to a payment method's screen. */
final class Shopper {

    private Shopper() {
    }

    /** Signs in as the sign-in screen does, in the deal's city. */
    static void signIn(String email, String password, String city) throws Exception {
        Stored.signIn(email, password);
        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, city, RuntimeEnvironment.getApplication());
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, city.toLowerCase(), RuntimeEnvironment.getApplication());
    }

    /** The deal in the cart, "Next" on the cart, and the method's row on the list: the method's screen. */
    static <T extends Activity> T checkout(String dealId, String key, Class<T> screen) {
        ShoppingCartItemEntity item = new ShoppingCartItemEntity();
        item.setpId(dealId);
        item.setItemQuantity("1");
        item.setItemCity(ApplicationPreferences.getValue(Tags.profile.CITY_NAME, RuntimeEnvironment.getApplication()));
        new ShoppingCartHelper(RuntimeEnvironment.getApplication()).insertItem(item);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        Await.until(() -> ((ViewGroup) cart.findViewById(R.id.llProductList)).getChildCount() > 0
                && !ShoppingCartActivity.progressdialog.isShowing());
        cart.findViewById(R.id.btNext).performClick();
        return choose(Screens.next(PaymentMethodActivity.class), key, screen);
    }

    /** Taps the method's row once the list and the profile are loaded: the method's screen. */
    static <T extends Activity> T choose(PaymentMethodActivity list, String key, Class<T> screen) {
        Await.until(() -> list.personalDetailResponseEntity != null && !list.progressdialog.isShowing());
        ListView rows = list.findViewById(R.id.lvPaymentMethod);
        for (int i = 0; i < list.alPaymentMethodEntities.size(); i++)
            if (list.alPaymentMethodEntities.get(i).getKey().equals(key))
                rows.performItemClick(rows.getChildAt(i), i, i);
        return Screens.next(screen);
    }

    /** The order confirmation the app opens once paid, and its message, waiting for it. */
    static String thanked() {
        ThankYouActivity thanks = Screens.next(ThankYouActivity.class);
        Await.until(() -> thanks.tvMessage.getText().length() > 0);
        return thanks.tvMessage.getText().toString();
    }

    /** On a wallet's screen, the terms ticked, the order confirmed and the wallet's page sent with the given fields: the page the browser ends on, or null when the app took the result URL. */
    static String payFromWallet(Activity screen, String... fields) throws Exception {
        ((CheckBox) screen.findViewById(R.id.cbTnC)).setChecked(true);
        screen.findViewById(R.id.btConfirm).performClick();
        WebView page = screen.findViewById(R.id.wvPayment);
        return Browser.submit(page, Browser.load(page), fields);
    }

    /** Types a new card into the card screen's form: holder, number, an expiry two years ahead, CVV; and ticks the terms. */
    static void typeCard(CreditCardActivity card, String number) {
        card.etName.setText("Layla Haddad");
        card.etCardNumber.setText(number);
        card.spMonth.setSelection(5);
        card.spYear.setSelection(3);
        card.etCVC.setText("123");
        card.cbTnC.setChecked(true);
        Await.until(() -> card.etYear.getText().length() == 4);
    }

    /** The text of the alert a screen shows, waiting for it. */
    static String alert() {
        return Screens.says(Shown.alert());
    }

    /** The cards the account has saved, as the app reads them from the profile. */
    static List<String> savedCards(Activity activity) throws Exception {
        List<String> cards = new ArrayList<>();
        for (PersonAliasesEntity alias : PersonalDetailParser.personalDetailParserResponse(activity).getAlpersonAliasesEntities())
            cards.add(alias.getMaskedCardNo());
        return cards;
    }
}
