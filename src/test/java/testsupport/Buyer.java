package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.paymentmethods.ThankYouActivity;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A shopper of the checkout tests: signed in and in a city the way the app keeps them, and the
 * way from a deal's page through the cart to a payment screen, as the user goes.
 */
public final class Buyer {

    private Buyer() {
    }

    /** Signs in at the app backend and keeps the sign-in and the city as the sign-in and city screens do. */
    public static void signIn(String email, String password, String citySlug, String cityName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, citySlug, app);
        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityName, app);
        ApplicationPreferences.setValue(Tags.profile.LANG, "en", app);
        SignedIn.as(app, email, password);
    }

    public static void signInLayla() throws Exception {
        signIn("layla@example.com", "secret123", "dubai", "Dubai");
    }

    /** A JSON request to the app backend, as another device of the same account would send it. */
    public static JSONObject post(String path, JSONObject body, String token) throws Exception {
        return new JSONObject(SignedIn.post(path, body.toString(), token));
    }

    /** The deal's page, once it has loaded. */
    public static Activity deal(String dealId) {
        Activity detail = Robolectric.buildActivity(DealDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class).putExtra("dealid", dealId)).setup().get();
        TextView buy = detail.findViewById(R.id.tvBuyNow);
        Await.until(buy::hasOnClickListeners);
        return detail;
    }

    /** The cart its buy button opens with the deal, once priced. */
    public static Activity cartWith(String dealId) {
        deal(dealId).findViewById(R.id.tvBuyNow).performClick();
        return priced(next());
    }

    /** Waits until the cart has drawn its rows from the server's prices. */
    public static Activity priced(Activity cart) {
        LinearLayout rows = cart.findViewById(R.id.llProductList);
        Await.until(() -> rows.getChildCount() > 0 && !ShoppingCartActivity.progressdialog.isShowing());
        return cart;
    }

    /** From the cart to the payment methods, once listed and the profile read. */
    public static Activity checkout(Activity cart) {
        cart.findViewById(R.id.btNext).performClick();
        Activity methods = next();
        ListView list = methods.findViewById(R.id.lvPaymentMethod);
        Await.until(() -> list.getAdapter() != null
                && !ApplicationPreferences.getValue(Tags.profile.NAME, "", methods).isEmpty());
        return methods;
    }

    /** The screen of the payment method the user taps. */
    public static Activity pay(Activity methods, String key) {
        ListView list = methods.findViewById(R.id.lvPaymentMethod);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PaymentMethodEntity) list.getAdapter().getItem(i)).getKey().equals(key)) {
                shadowOf(list).performItemClick(i);
                return next();
            }
        }
        throw new AssertionError("method not listed: " + key);
    }

    /** The payment screen of the method for the deal, reached from the deal's page through the cart. */
    public static Activity pay(String dealId, String key) {
        return pay(checkout(cartWith(dealId)), key);
    }

    /** Enters a promo code in the cart and applies it. */
    public static void applyCode(Activity cart, String code) {
        ((EditText) cart.findViewById(R.id.etDiscountCode)).setText(code);
        cart.findViewById(R.id.tvApply).performClick();
    }

    /** Accepts the terms on a payment screen and confirms: the confirmation screen, once its message shows. */
    public static Activity confirmOrder(Activity pay) {
        ((CheckBox) pay.findViewById(R.id.cbTnC)).setChecked(true);
        pay.findViewById(R.id.btConfirm).performClick();
        Activity thanks = next();
        if (!(thanks instanceof ThankYouActivity)) throw new AssertionError("opened " + thanks);
        Await.until(() -> text(thanks, R.id.tvMessage).length() > 0);
        return thanks;
    }

    /** The address form of the method for Layla's order of deal 2002, once it shows the country her city lies in. */
    public static Activity addressForm(String key) throws Exception {
        signInLayla();
        Activity pay = pay("2002", key);
        Await.until(() -> "United Arab Emirates".equals(text(pay, R.id.etCountry)) && "Dubai".equals(text(pay, R.id.etCity)));
        return pay;
    }

    /** The next screen the app started, passing over the SDK's in-app walkthroughs shown over it; null when none. */
    public static Intent started() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().startsWith("com.ixlera.sdk."));
        return next;
    }

    /** The next screen the app starts, started as the app asked, once it has asked. */
    public static Activity next() {
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = started()) != null);
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the alert's confirm button. */
    public static void confirm(Dialog alert) {
        ((SweetAlertDialog) alert).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
