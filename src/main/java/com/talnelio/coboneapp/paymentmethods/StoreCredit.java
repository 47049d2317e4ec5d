/*
 * Shows the checkout confirmation screen for paying with store credit and submits the order.
 * onCreate reads the payment and cart entities from the launching intent and finds the added
 * charge of the "store.credit" method. It then fills the total, charge and currency labels and the
 * VAT line, and renders the order summary into the product list. The sliding drawer recomputes
 * totals and shows the discount and credit-used rows when opened, and hides them again when
 * closed. Confirming requires the terms checkbox, then runs StoreCreditTask, which submits through
 * CashUParser and either opens ThankYouActivity or shows an error or retry dialog. One
 * ProgressDialog is shared by the WebView client and that task, and analytics names switch between
 * English and Arabic variants on the stored language preference.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PaypalEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.parser.CashUParser;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class StoreCredit extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds this instance; it is used as the context for helpers and for the isFinishing checks
     * inside callbacks.
     */
    Activity activity;
    Toolbar toolbar;
    TextView tvTBtitle, tvCurrency, tvCurrencyCharges, tvAddedCharges, tvTnC, tvOrderSummary, tvCreditCrrency;
    /**
     * Shared by the WebView client and StoreCreditTask; each checks isShowing first, so the two
     * never show it twice or dismiss it when it is already hidden.
     */
    ProgressDialog progressdialog;
    LinearLayout llProductList, llCreditUsed, llParent, llAddedCharge, llBottom, llDiscount;
    ImageView ivBack, ivBasket, ivMethodLogo;
    ShoppingCartEntity shoppingCartEntity;
    PaymentEntity paymentEntity;
    PurchaseOrderEntity purchaseOrderEntity;
    String userMessage = null;
    /**
     * Text form of the store credit method's added charge, set by findAddedCharge; calculateTotal
     * parses it as a double, so it must be set before that runs.
     */
    String addedCharges;
    View dividerDiscount, dividerAddedCharges;
    Button btConfirm;
    CheckBox cbPlsEmail, cbTnC;
    /**
     * Records the two checkbox choices when the order is confirmed; a fresh one is created in
     * mappingWidgets.
     */
    PaypalEntity paypalEntity;
    OrderSummary orderSummary;
    WebView wvPayment;
    TextView tvTotal, tvCreditUsed;
    TextView tvDiscountValue, tvDiscountCurrency, tvVATPercent;
    SlidingDrawer slidingDrawer;
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);
        activity = StoreCredit.this;

        // The language preference defaults to "en"; any other stored value selects the Arabic
        // screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.STORED_CREDIT_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.STORED_CREDIT_SCREEN_AR, activity);
        }

        // Both extras are expected; findAddedCharge reads paymentEntity without a null check.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        // Order matters: addedCharges must exist before calculateTotal parses it, and
        // mappingWidgets must bind the views and create orderSummary before calculateTotal and
        // setOrderSummary use them.
        findAddedCharge();
        mappingWidgets();
        calculateTotal();
        orderSummary.setOrderSummary(activity, llProductList);
        setVATStatement();
    }

    /**
     * Shows the VAT statement from UDF, or makes the label INVISIBLE when there is none, so it
     * keeps its space in the layout.
     */
    private void setVATStatement() {
        tvVATPercent.setSelected(true);
        String statement = UDF.getVATStatement(activity);
        if (statement != null) {
            tvVATPercent.setText(statement);
        } else {
            tvVATPercent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scans every payment method and compares keys case-insensitively; the loop does not break, so
     * if several match, the last one's charge wins, and with no match addedCharges stays null.
     */
    private void findAddedCharge() {

        alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
        for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
            if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("store.credit")) {
                addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
            }
        }
    }

    /**
     * Creates the helpers, binds all views, installs click listeners and sets up the WebView
     * client and the drawer listeners.
     */
    private void mappingWidgets() {
        orderSummary = new OrderSummary();
        progressdialog = new ProgressDialog(activity);

        tvOrderSummary = (TextView) findViewById(R.id.tvOrderSummary);
        tvCreditCrrency = (TextView) findViewById(R.id.tvCreditCrrency);
        tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        llCreditUsed = (LinearLayout) findViewById(R.id.llCreditUsed);
        llProductList = (LinearLayout) findViewById(R.id.llProductList);
        paypalEntity = new PaypalEntity();
        tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
        cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
        cbTnC = (CheckBox) findViewById(R.id.cbTnC);
        tvTnC = (TextView) findViewById(R.id.tvTnC);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);
        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        // Uppercasing with a fixed English locale keeps the title the same whatever the device
        // locale is.
        tvTBtitle.setText(getString(R.string.store_credit).toUpperCase(Locale.ENGLISH));
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        llParent = (LinearLayout) findViewById(R.id.llMain);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);
        tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        dividerDiscount = (View) findViewById(R.id.dividerDiscount);
        dividerAddedCharges = (View) findViewById(R.id.dividerAddedCharges);
        tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);

        cbPlsEmail.setOnClickListener(this);
        cbTnC.setOnClickListener(this);
        tvTnC.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The basket icon is hidden here; its branch in onClick opens the cart only if the view is
        // made visible.
        ivBasket.setVisibility(View.INVISIBLE);
        ivBasket.setOnClickListener(this);

        ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.store_credit));

        wvPayment = (WebView) findViewById(R.id.wvPayment);
        wvPayment.getSettings().setJavaScriptEnabled(true);

        // Shows the shared progress dialog when a page starts and dismisses it when it finishes;
        // the isFinishing checks keep it from showing on a closing activity.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                    // This message is a fixed English string, while StoreCreditTask uses the
                    // localized please_wait resource.
                    progressdialog.setMessage("Please Wait");
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Defers to the default WebViewClient handling, which cancels the load on an SSL
            // error.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.dismiss();
                }
            }

            // Returning false lets the WebView load each navigation itself instead of passing the
            // URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };

        wvPayment.setWebViewClient(webViewClient);

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            // On opening, the arrow turns downward and both totals and the discount and credit
            // rows are recomputed, because the close listener hid those rows.
            public void onDrawerOpened() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, getResources().getDrawable(R.drawable.arrow_down));
                calculateTotal();
                calculateCredit();
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            // On closing, the arrow points up again and the discount row, its divider and the
            // credit row are hidden; the added-charge row is left as it is.
            public void onDrawerClosed() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.arrow_up), null, null);
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
                llCreditUsed.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Total is the payable amount without charge plus the added charge, e.g. "100.00" and "5.00"
     * give 105.0, which UDF.getDecimal formats for display.
     */
    public void calculateTotal() {

        if (paymentEntity != null) {

            if (paymentEntity.getTotalPayableWithoutCharge() != null) {
                double total = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);
                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));
            }

            double totalAddedCharges = Double.parseDouble(addedCharges);
            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(totalAddedCharges)));

            // The charge row is hidden when the charge is zero or less; nothing here sets it
            // visible again, so once hidden it stays hidden.
            if (totalAddedCharges <= 0.0) {
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            }

            // The same currency code goes on all four amount labels.
            tvCurrency.setText(paymentEntity.getCurrency());
            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }

    /**
     * Runs only when the drawer opens, and toggles each row both ways so it reflects the current
     * amounts; a null amount leaves its row as it was, which is hidden after a close.
     */
    public void calculateCredit() {

        if (paymentEntity.getPromoDiscount() != null) {
            double totalDiscount = Double.parseDouble(paymentEntity.getPromoDiscount());
            tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(totalDiscount)));
            if (totalDiscount <= 0.0) {
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
            } else {
                llDiscount.setVisibility(View.VISIBLE);
                dividerDiscount.setVisibility(View.VISIBLE);
            }
        }

        // The credit row has no divider, unlike the discount row.
        if (paymentEntity.getCreditUsed() != null) {
            double totalCredit = Double.parseDouble(paymentEntity.getCreditUsed());
            tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(totalCredit)));
            if (totalCredit <= 0.0) {
                llCreditUsed.setVisibility(View.GONE);
            } else {
                llCreditUsed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each branch compares the clicked view by identity, so exactly one branch applies to a
        // given click.
        if (view == btConfirm) {
            if (isValidate()) {
                // Choices are recorded only after validation, so isTnC is always true here.
                paypalEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                paypalEntity.setIsTnC(cbTnC.isChecked());

                if (cbPlsEmail.isChecked()) {
                    CommonAsync.subscribeEmail(activity);
                }
                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.STORE_CREDIT_EN, activity);
                } else {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.STORE_CREDIT_AR, activity);
                }
                // Each valid tap starts a new task; the non-cancelable progress dialog then covers
                // the screen until the task finishes.
                new StoreCreditTask().execute();
            }
        }
        if (view == tvTnC) {
            Intent intent = new Intent(StoreCredit.this, HTMLContentActivity.class);
            intent.putExtra("intentData", "Terms&Conditions");
            startActivity(intent);
        }
        if (view == ivBack) {
            UDF.hideSoftKeyboard(activity);
            // finish is posted 300 ms later on a Handler rather than called at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    activity.finish();
                }
            }, 300);
        }

        if (view == ivBasket) {
            Intent intent = new Intent(StoreCredit.this, ShoppingCartActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Submits the order in the background: onPreExecute shows progress, doInBackground checks
     * connectivity and calls the parser, and onPostExecute picks between the offline dialog, the
     * server error, success and the generic failure.
     */
    private class StoreCreditTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Stores the result in the outer purchaseOrderEntity; if the call throws, the
                    // field keeps its earlier value, which is null unless an earlier run set it.
                    purchaseOrderEntity = CashUParser.parseCashUResponse(activity, paymentEntity, "store.credit", null);
                } catch (IOException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

            // When offline, Retry starts a fresh StoreCreditTask, since an AsyncTask instance can
            // execute only once, and Cancel finishes the activity 300 ms later.
            if (!flagIsOnline) {
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(dialog -> {
                                dialog.dismiss();
                                new StoreCreditTask().execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(dialog -> {
                                dialog.dismiss();
                                new Handler().postDelayed(() -> activity.finish(), 300);
                            })
                            .show();
                }
            } else {


                if (purchaseOrderEntity != null) {

                    // Only the first error's user message is shown, and dismissing leaves the user
                    // on this screen to try again.
                    if (purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(((ErrorEntity) purchaseOrderEntity.getErrorEntities().get(0)).getUserMessage())
                                    .setConfirmClickListener(Dialog::dismiss)
                                    .show();
                        }

                    } else {

                        // On success the same payment and cart entities go to ThankYouActivity;
                        // this activity is not finished here, so it stays on the back stack.
                        Intent intent = new Intent(activity, ThankYouActivity.class);
                        intent.putExtra("PAYMENT_ENTITY", paymentEntity);
                        intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
                        startActivity(intent);
                    }
                } else {

                    // A null result counts as a generic failure and offers the same Retry and
                    // Cancel choices as the offline case.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(dialog -> {
                                    dialog.dismiss();
                                    new StoreCreditTask().execute();
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(dialog -> {
                                    dialog.dismiss();
                                    new Handler().postDelayed(() -> activity.finish(), 300);
                                })
                                .show();
                    }
                }
            }
        }
    }


    /**
     * The terms checkbox is the only requirement; the email checkbox is optional and only decides
     * whether subscribeEmail runs.
     */
    private boolean isValidate() {


        if (!cbTnC.isChecked()) {
            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llParent, activity);
            return false;
        }


        return true;
    }

    @Override
    public void onDestroy() {
        // Dismisses the shared dialog before the window is torn down, so it is not left attached
        // to a destroyed activity.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming logs a HIT_TIMER event for the screen, picking the language variant the same
        // way onCreate does.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.STORED_CREDIT_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.STORED_CREDIT_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing logs an AVERAGE_ACTIVITY_TIME event, which pairs with the HIT_TIMER event sent
        // in onResume.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.STORED_CREDIT_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.STORED_CREDIT_SCREEN_AR);
        }
    }
}
