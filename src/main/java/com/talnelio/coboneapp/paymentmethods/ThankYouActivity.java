/*
 * Shows the order confirmation screen after a payment: it reads the payment and cart entities from
 * the starting intent, fetches the completed order on a background task, and lists each purchased
 * item with its quantity, price and currency. onCreate starts the task before mappingWidgets binds
 * the views. This works because onPostExecute is posted to the main thread and so runs only after
 * onCreate returns. A successful result goes through mappingData, which fills the rows and then
 * reports the purchase to analytics via specifyCheckoutOption, measuringTransaction and the
 * Firebase helper, with shippingCharge as the state they share. A failed or offline fetch offers a
 * retry or a return to the main screen, and each button, back press or dialog cancel that leaves
 * this screen also clears the local shopping cart.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.MyApplication;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PurchaseEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;
import com.talnelio.coboneapp.parser.ThankYouParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Receives clicks for the back icon and both buttons through the single onClick below, matching
 * each click by view identity.
 */
public class ThankYouActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently inflated item row; each pass of the loop in mappingData replaces it.
     */
    View view;
    LinearLayout llThankYouLayout, llCustomThankyou, llPurchasedItem;
    /**
     * tvQuantity, tvProduct, tvPrice and tvCurrency point at the widgets of the row being filled
     * and are reassigned for every purchased item, while tvMessage and tvTBtitle belong to the
     * screen itself.
     */
    TextView tvMessage, tvQuantity, tvProduct, tvPrice, tvCurrency, tvTBtitle;
    ImageView ivBack, ivShare;
    Activity activity;
    Toolbar toolbar;
    Button btGoto, btViewVoucher;
    ProgressDialog progressdialog;
    ShoppingCartHelper cartHelper;
    ShoppingCartEntity shoppingCartEntity;
    /**
     * Set by the background task: null after a failed fetch, otherwise the parsed order that
     * mappingData and measuringTransaction read.
     */
    PurchaseOrderEntity purchaseOrderEntity;
    ArrayList<PurchaseEntity> alShoppingCartItemEntities;
    PaymentEntity paymentEntity;
    /**
     * Payment method identifier taken from the order response; specifyCheckoutOption only sends
     * its hit when this is non-empty.
     */
    String selectedPayment;
    /**
     * Running sum of the shipping fees of all purchased items, starting at zero.
     * measuringTransaction and the Firebase purchase call both read it.
     */
    Double shippingCharge = 0.0d;
    ArrayList<ShoppingCartItemEntity> alProduct;

    /**
     * Tracks the screen, reads the intent extras, blanks the stored order values, starts the fetch
     * and then binds the widgets; the task's result handler depends on that binding having already
     * happened.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        activity = this;
        // Language preference defaults to "en"; any other stored value selects the Arabic screen
        // and event names.
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.THANK_YOU_SCREEN_EN, activity);
            UDF.trackEvent(Tags.appCatagory.PAYMENT_CONFIRMED,Tags.appAction.PAYMENT_CONFIRMED_EN,activity);
        }else{
            UDF.trackScreenName(Tags.trackScreen.THANK_YOU_SCREEN_AR, activity);
            UDF.trackEvent(Tags.appCatagory.PAYMENT_CONFIRMED,Tags.appAction.PAYMENT_CONFIRMED_AR,activity);
        }

        llThankYouLayout = (LinearLayout) findViewById(R.id.llThankYouLayout);

        Intent intent = getIntent();
        // paymentEntity is what the parser sends to fetch the order, so a missing extra reaches
        // ThankYouParser as null.
        paymentEntity = (PaymentEntity) intent.getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity) intent.getSerializableExtra("SHOPPINGCART_ENTITY");

        // Both stored order values are overwritten with empty strings as soon as this screen is
        // created, before the order fetch starts.
        ApplicationPreferences.setValue(Tags.profile.PURCHASEORDERID,"",activity);
        ApplicationPreferences.setValue(Tags.profile.ORDERSHA,"",activity);

        /* PushIO Conversion Track */
        pushIoConversionTrack();

        // onPreExecute runs here, synchronously, before mappingWidgets creates progressdialog; its
        // null check keeps that call from failing.
        new ThankYouParsingTask().execute();

        mappingWidgets();
    }

    private void pushIoConversionTrack() {

        if (shoppingCartEntity != null && shoppingCartEntity.getCartItemEntities() != null && shoppingCartEntity.getCartItemEntities().size() > 0) {
            for (int i = 0; i < shoppingCartEntity.getCartItemEntities().size(); i++) {
                if (shoppingCartEntity.getCartItemEntities().get(i).getpId().equalsIgnoreCase(ApplicationPreferences.getValue(Tags.preferences.PUSHIO_DEALID, activity))) {
                }
            }
        }
    }

    /**
     * Fetches the purchase order off the main thread and, on the main thread, either shows it or
     * shows a retry dialog. Each retry starts a new instance, because an AsyncTask can only be
     * executed once.
     */
    private class ThankYouParsingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, it separates "no connection" from
         * "connected but the fetch failed".
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the loading dialog only if it exists, is not already up and the activity is
            // still alive, so showing it cannot hit a finishing window.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // When offline, no request is made and purchaseOrderEntity keeps whatever value it
            // already had; onPostExecute then branches on flagIsOnline alone.
            if (UDF.isOnline(activity)) {

                flagIsOnline = true;
                try {

                    purchaseOrderEntity = ThankYouParser.thankYouResponse(activity, paymentEntity);

                } catch (IOException e) {
                    // Any failure, whether I/O, JSON or another exception, leaves
                    // purchaseOrderEntity null, which onPostExecute treats as an unsuccessful
                    // order and answers with a retry dialog.
                    purchaseOrderEntity = null;
                    e.printStackTrace();
                } catch (JSONException e) {
                    purchaseOrderEntity = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    purchaseOrderEntity = null;
                }

            } else
                flagIsOnline = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismisses the loading dialog before any result dialog appears, and skips this when
            // the activity is finishing.
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing())
                progressdialog.dismiss();

            // Offline: an error dialog whose confirm button reruns the fetch and whose cancel
            // button goes to the main screen and empties the cart.
            if (!flagIsOnline) {
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Retrying creates a fresh task object; calling execute again
                                    // on the current one would throw.
                                    new ThankYouParsingTask().execute();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // cartHelper is non-null by now, since mappingWidgets ran in
                                    // onCreate before this result handler could run.
                                    startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
                                    cartHelper.deleteCart();
                                }
                            })
                            .show();
                }
            } else {

                // Online: a parsed order is rendered, while a null order gets the same retry or
                // leave dialog as the offline case but with the generic failure message.
                if (purchaseOrderEntity != null) {

                    mappingData(purchaseOrderEntity);

                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        new ThankYouParsingTask().execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
                                        cartHelper.deleteCart();
                                    }
                                })
                                .show();
                    }
                }
            }
        }

    }

    /**
     * Called only from onPostExecute, after mappingWidgets has bound tvMessage and
     * llPurchasedItem. It renders the order and fires every purchase analytics call from one
     * place.
     */
    private void mappingData(PurchaseOrderEntity purchaseOrderEntity) {

        if (purchaseOrderEntity != null) {

            // Sends the checkout option hit using selectedPayment as it stands when this line
            // runs, before the identifier from this order is read below.
            specifyCheckoutOption();

            if (purchaseOrderEntity.getMessage() != null)
                tvMessage.setText(purchaseOrderEntity.getMessage());

            // Only a non-empty identifier replaces selectedPayment; a null or empty one leaves the
            // earlier value in place.
            if (purchaseOrderEntity.getMethodIdentifier() != null && !purchaseOrderEntity.getMethodIdentifier().equalsIgnoreCase("")) {
                selectedPayment = purchaseOrderEntity.getMethodIdentifier();
            }

            if (purchaseOrderEntity.getPurchaseEntities() != null && purchaseOrderEntity.getPurchaseEntities().size() > 0) {

                alShoppingCartItemEntities = new ArrayList<>();
                alShoppingCartItemEntities = purchaseOrderEntity.getPurchaseEntities();

                if (alShoppingCartItemEntities != null && alShoppingCartItemEntities.size() > 0) {

                    // Clears any rows from an earlier render so items are not listed twice.
                    llPurchasedItem.removeAllViews();

                    for (int i = 0; i < alShoppingCartItemEntities.size(); i++) {

                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Inflates one custom_thank_you row per purchased item, with no parent;
                        // the row is attached by adding its llCustomThankyou view.
                        view = inflater.inflate(R.layout.custom_thank_you, null);

                        llCustomThankyou = (LinearLayout) view.findViewById(R.id.llCustomThankyou);
                        tvProduct = (TextView) view.findViewById(R.id.tvProduct);
                        tvProduct.setSelected(true);
                        tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
                        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                        tvCurrency = (TextView) view.findViewById(R.id.tvCurrency);

                        tvProduct.setText(alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getTitle());

                        tvCurrency.setText(purchaseOrderEntity.getOrderCurrency());
                        if (alShoppingCartItemEntities.get(i).getTotalPrice() != null) {

                            // The total price string is parsed as a float and printed with no
                            // decimals in Locale.ENGLISH, so the digits stay ASCII regardless of
                            // the app language; for example "149.50" becomes "150" under half-up
                            // rounding.
                            String stDiscountPrice = String.format(Locale.ENGLISH, "%.0f", Float.valueOf(Float.parseFloat(alShoppingCartItemEntities.get(i).getTotalPrice())));
                            tvPrice.setText(stDiscountPrice);
                        } else
                            tvPrice.setText("");
                        // Quantity is shown as the raw amount string from the response.
                        tvQuantity.setText(alShoppingCartItemEntities.get(i).getAmount());

                        // Adds each item's shipping fee to the running total; fees of "5" and
                        // "7.5" give shippingCharge 12.5. Items with no fee add nothing.
                        if (alShoppingCartItemEntities.get(i).getShippingFees() != null)
                            shippingCharge = shippingCharge + Double.parseDouble(alShoppingCartItemEntities.get(i).getShippingFees());

                        llPurchasedItem.addView(llCustomThankyou);
                    }

                    /* google analytics code */
                    measuringTransaction(alShoppingCartItemEntities);
                }

                if (purchaseOrderEntity.getTotalPayable() != null) {

                    // Rounds the order total the same way as the item prices so that
                    // Long.parseLong gets a whole number; a payable of "299.6" gives "300" and an
                    // event value of 300.
                    String stDiscountPrice = String.format(Locale.ENGLISH, "%.0f", Float.valueOf(Float.parseFloat(purchaseOrderEntity.getTotalPayable())));

                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
                        UDF.trackEventWithValue(Tags.appCatagory.PAYMENT_CONFIRMED, Tags.appAction.PAYMENT_CONFIRMED_EN, Long.parseLong(stDiscountPrice), activity);
                    else
                        UDF.trackEventWithValue(Tags.appCatagory.PAYMENT_CONFIRMED, Tags.appAction.PAYMENT_CONFIRMED_AR, Long.parseLong(stDiscountPrice), activity);
                }

            }

            // Runs for every non-null order, even one with no purchased items, and passes the
            // shipping total collected above, which is zero in that case.
            FirebaseAlalytics.callFirebaseForEpurchasae(purchaseOrderEntity, shippingCharge, activity);

        }
    }

    /**
     * Builds a single Google Analytics screen-view hit holding one Product per purchased item plus
     * a purchase action, and sends it on the app tracker.
     */
    private void measuringTransaction(ArrayList<PurchaseEntity> alShoppingCartItemEntities) {

        /* Analytics Code*/

        if (alShoppingCartItemEntities != null && alShoppingCartItemEntities.size() > 0) {

            HitBuilders.ScreenViewBuilder customBuilder = new HitBuilders.ScreenViewBuilder();

            for (int i = 0; i < alShoppingCartItemEntities.size(); i++) {

                // Price and quantity are parsed from the item's strings, so values that are not
                // numeric throw here.
                Product product = new Product()
                        .setId(alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getId())
                        .setPrice(Double.parseDouble(alShoppingCartItemEntities.get(i).getPrice()))
                        .setQuantity(Integer.parseInt(alShoppingCartItemEntities.get(i).getAmount()));

                // Name and category are only set when the deal and its category supply slugs;
                // otherwise the product goes out with just id, price and quantity.
                if (product != null && alShoppingCartItemEntities.get(i).getPurchaseDealEntity() != null) {
                    if (alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getSlug() != null)
                        product.setName(alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getSlug());
                    if (alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getDealCategoryEntity() != null) {
                        if (alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getDealCategoryEntity().getSlug() != null)
                            product.setCategory(alShoppingCartItemEntities.get(i).getPurchaseDealEntity().getDealCategoryEntity().getSlug());
                    }
                }

                customBuilder.addProduct(product);
            }

            // Set the transaction ID and revenue
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setCheckoutStep(2) //Checkout Step
                    .setTransactionId(purchaseOrderEntity.getId())
                    .setTransactionRevenue(Double.parseDouble(purchaseOrderEntity.getTotalPayable()))
                    .setProductActionList(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));


            // Shipping is attached only when it is non-zero, and the coupon code only when the
            // order has one.
            if (productAction != null) {
                // Add shipping and coupon to the transaction
                if (shippingCharge != 0)
                    productAction.setTransactionShipping(shippingCharge);
                if (purchaseOrderEntity.getTransactionPromoCode() != null)
                    productAction.setTransactionCouponCode(purchaseOrderEntity.getTransactionPromoCode());
            }

            // Add the transaction to the event
            customBuilder.setProductAction(productAction);

            // The screen name and the "&cu" currency code are set on the shared tracker before
            // sending, so this hit carries the order's currency; both values stay on that tracker
            // for later hits.
            Tracker tracker = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            tracker.setScreenName("transaction");
            String currency = purchaseOrderEntity.getOrderCurrency();
            tracker.set("&cu", currency);
            // Send the transaction data.
            tracker.send(customBuilder.build());
        }
    }

    /**
     * Sends a checkout-option event at step 1 naming the chosen payment method, which pairs with
     * the step 2 purchase hit sent by measuringTransaction.
     */
    private void specifyCheckoutOption() {
        /* Analytics Code*/

        if(selectedPayment != null && !selectedPayment.equalsIgnoreCase("")) {
            ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT_OPTION)
                    .setCheckoutStep(1)
                    .setCheckoutOptions(selectedPayment);

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setProductAction(productAction);

            Tracker tracker = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            tracker.send(builder.build());
        }
    }

    /**
     * Binds the layout widgets, reuses the toolbar's basket icon as a hidden share icon, and
     * creates the progress dialog and cart helper; it must run before any click or task result can
     * touch these fields.
     */
    private void mappingWidgets() {

        progressdialog = new ProgressDialog(activity);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        llPurchasedItem = (LinearLayout) findViewById(R.id.llPurchasedItem);
        btGoto = (Button) findViewById(R.id.btGoto);
        btViewVoucher = (Button) findViewById(R.id.btViewVoucher);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivShare = (ImageView) findViewById(R.id.ivBasket);
        ivShare.setImageDrawable(getResources().getDrawable(R.drawable.shareicon));
        ivShare.setVisibility(View.INVISIBLE);
        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        tvTBtitle.setText(this.getString(R.string.thank_you).toUpperCase());
        // The helper created here is the one every exit path uses to delete the cart.
        cartHelper = new ShoppingCartHelper(activity);

        ivBack.setOnClickListener(this);
        btGoto.setOnClickListener(this);
        btViewVoucher.setOnClickListener(this);

    }

    /**
     * The back icon and the "go to" button both open the main screen, and the voucher button opens
     * the vouchers screen with a marker extra; all three then delete the cart without finishing
     * this activity.
     */
    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
            cartHelper.deleteCart();
        }

        if (view == btGoto) {
            startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
            cartHelper.deleteCart();
        }

        if (view == btViewVoucher) {

            // The extra "fromThankyou" tells the vouchers screen where it was opened from.
            startActivity(new Intent(ThankYouActivity.this, MyVouchersActivity.class).putExtra("fromThankyou", "fromThankyou"));
            cartHelper.deleteCart();
        }
    }

    /**
     * The superclass call finishes this activity; the main screen is then started and the cart
     * emptied, as with the other exits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
        cartHelper.deleteCart();
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible progress dialog so its window is not left attached to a
        // destroyed activity.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Starts a hit timer under the screen name for the current language.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.THANK_YOU_SCREEN_EN);
        else
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.THANK_YOU_SCREEN_AR);
    }

    /**
     * Records the average time spent on the screen under the same language choice as onResume.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.THANK_YOU_SCREEN_EN);
        else
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.THANK_YOU_SCREEN_AR);
    }

}
