package com.talnelio.coboneapp.paymentmethods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.PersonAliasesEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.parser.SignInParser;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import testsupport.Await;

/** A buyer who signs in, puts a deal in the cart and goes from the cart through checkout to a payment method's screen. */
final class Shopper {

    private Shopper() {
    }

    /** Signs in as the app's sign-in does (its parser, then the signed-in flag), in the deal's city. */
    static void signIn(String email, String password, String city) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserEntity user = new UserEntity();
        user.setEmail(email);
        user.setPassword(password);
        SignInParser.signInParser(a, user);
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, true, a);
        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, city, a);
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, city.toLowerCase(), a);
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
        return choose(follow(PaymentMethodActivity.class), key, screen);
    }

    /** Taps the method's row once the list and the profile are loaded: the method's screen. */
    static <T extends Activity> T choose(PaymentMethodActivity list, String key, Class<T> screen) {
        Await.until(() -> list.personalDetailResponseEntity != null && !list.progressdialog.isShowing());
        ListView rows = list.findViewById(R.id.lvPaymentMethod);
        for (int i = 0; i < list.alPaymentMethodEntities.size(); i++)
            if (list.alPaymentMethodEntities.get(i).getKey().equals(key))
                rows.performItemClick(rows.getChildAt(i), i, i);
        return follow(screen);
    }

    /** The order confirmation the app opens once paid, and its message, waiting for it. */
    static String thanked() {
        ThankYouActivity thanks = follow(ThankYouActivity.class);
        Await.until(() -> thanks.tvMessage.getText().length() > 0);
        return thanks.tvMessage.getText().toString();
    }

    /** The screen the app started last, waiting for it, started with the intent the app gave it. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent next = started(screen);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The intent of the next screen the app starts (the SDK's own screens aside), waiting for it; it must be the given one. */
    static Intent started(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        Await.until(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && !next[0].getComponent().getClassName().startsWith("com.ixlera.sdk.");
        });
        if (!next[0].getComponent().getClassName().equals(screen.getName()))
            throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + screen.getName());
        return next[0];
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
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    /** The cards the account has saved, as the app reads them from the profile. */
    static List<String> savedCards(Activity activity) throws Exception {
        List<String> cards = new ArrayList<>();
        for (PersonAliasesEntity alias : PersonalDetailParser.personalDetailParserResponse(activity).getAlpersonAliasesEntities())
            cards.add(alias.getMaskedCardNo());
        return cards;
    }
}
