/*
 * Shows the order summary for a card payment method and, once the user confirms, opens the payment
 * gateway page inside a WebView. onCreate reads the payment and cart entities from the intent and
 * picks the added charge for the "one.card" method. It then binds the views and fills the totals.
 * Confirming starts OneCardTask, which fetches a purchase order in the background. The task either
 * loads the gateway page built from the order's fields or shows an error dialog. The WebViewClient
 * watches for the order's return URL and then hands both entities to ThankYouActivity. The
 * progress dialog, paymentEntity, addedCharges and purchaseOrderEntity are shared between the
 * lifecycle methods, the web client and the task, so purchaseOrderEntity must be set before the
 * WebView loads anything.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.CashEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.OtherDetailEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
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
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Registers itself as the click listener for the back icon, basket icon, confirm button, terms
 * link and email checkbox, and onClick tells them apart by reference.
 */
public class OneCardActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout llProductList, llParent, llDiscount, llCreditUsed, llBottom, llAddedCharge;
    Activity activity;
    SlidingDrawer slidingDrawer;
    TextView tvOrderSummary, tvTotal, tvCurrency, tvTBtitle, tvTnC, tvDiscountCurrency, tvDiscountValue,
            tvCreditCrrency, tvCreditUsed, tvAddedCharges, tvCurrencyCharges, tvVATPercent;
    Button btConfirm;
    OrderSummary orderSummary;
    CheckBox cbPlsEmail, cbTnC;
    ProgressDialog progressdialog;
    String userMessage = null;
    Toolbar toolbar;
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    ImageView ivBasket, ivBack, ivMethodLogo;
    CashEntity cashEntity;
    ShoppingCartEntity shoppingCartEntity;
    PaymentEntity paymentEntity;
    PurchaseOrderEntity purchaseOrderEntity;
    /**
     * Charge string taken from the payment method entry keyed "one.card", later parsed as a double
     * and added to the total; it stays null when no entry matches.
     */
    String addedCharges;
    WebView wvPayment;
    /**
     * Rebuilt from scratch each time a purchase order with an action arrives, as form-encoded
     * name=value pairs joined with '&'.
     */
    String postData = "";
    View dividerDiscount, dividerAddedCharges;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paypal);
        activity = this;

        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.ONE_CARD_SCREEN_EN, activity);
        } else {

            UDF.trackScreenName(Tags.trackScreen.ONE_CARD_SCREEN_AR, activity);
        }


        // These extra keys are the same ones forwarded to ThankYouActivity when the return URL is
        // reached.
        this.paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        this.shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        // Order matters here: findAddedCharge must set addedCharges before calculateTotal parses
        // it, and mappingWidgets must bind the text views and create orderSummary before they are
        // used.
        findAddedCharge();
        mappingWidgets();
        calculateTotal();
        // orderSummary is created inside mappingWidgets, so this line depends on the call two
        // lines above.
        orderSummary.setOrderSummary(activity, llProductList);
        setVATStatement();

    }

    /**
     * When UDF returns no statement, the view is made INVISIBLE rather than GONE, so the row keeps
     * its space in the layout.
     */
    private void setVATStatement() {
        tvVATPercent.setSelected(true);
        String statement = UDF.getVATStatement(activity);
        if (statement != null) tvVATPercent.setText(statement);
        else tvVATPercent.setVisibility(View.INVISIBLE);
    }

    /**
     * Matches keys case-insensitively and does not stop at the first hit, so the last matching
     * entry wins; for example, entries "ONE.CARD" with "2" and "one.card" with "3" leave
     * addedCharges at "3".
     */
    private void findAddedCharge() {
        if (paymentEntity != null && paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {

            alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();

            for (int i = 0; i < alPaymentMethodEntities.size(); i++) {

                if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("one.card")) {
                    addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
                }


            }
        }
    }

    /**
     * Binds every view from the shared payment layout, creates the fresh CashEntity that confirm
     * fills in, installs the click listeners, configures the WebView and its client, and wires the
     * order-summary drawer.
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
        llParent = (LinearLayout) findViewById(R.id.llMain);
        tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        dividerDiscount = (View) findViewById(R.id.dividerDiscount);
        dividerAddedCharges = (View) findViewById(R.id.dividerAddedCharges);

        tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
        llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);

        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
        cbTnC = (CheckBox) findViewById(R.id.cbTnC);

        cashEntity = new CashEntity();

        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);

        tvTnC = (TextView) findViewById(R.id.tvTnC);
        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        // Upper-cases with Locale.ENGLISH so the title does not change with the device locale, for
        // example the Turkish dotted and dotless i.
        tvTBtitle.setText(getResources().getString(R.string.one_card).toUpperCase(Locale.ENGLISH));
        wvPayment = (WebView) findViewById(R.id.wvPayment);

        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);

        tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);

        ivBasket.setVisibility(View.INVISIBLE);
        ivBack.setOnClickListener(OneCardActivity.this);
        ivBasket.setOnClickListener(OneCardActivity.this);
        btConfirm.setOnClickListener(OneCardActivity.this);
        tvTnC.setOnClickListener(OneCardActivity.this);
        cbPlsEmail.setOnClickListener(this);

        ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.onecard));

        // JavaScript lets the gateway page's scripts run. Wide viewport with overview mode scales
        // a wide page down to the screen width, and built-in zoom lets the user enlarge it again.
        wvPayment.getSettings().setJavaScriptEnabled(true);
        wvPayment.getSettings().setBuiltInZoomControls(true);
        wvPayment.getSettings().setLoadWithOverviewMode(true);
        wvPayment.getSettings().setUseWideViewPort(true);

        // The same progress dialog that OneCardTask uses is shown when each gateway page starts
        // and dismissed when it finishes, so the user cannot interact with the form while a page
        // loads.
        WebViewClient webViewClient = new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing check stops a second show while a redirect chain starts several
                // pages. The isFinishing check avoids showing a dialog on a window that is going
                // away.
                if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();

                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);


            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

            }

            // Returning true stops the WebView from loading the return URL itself and moves on to
            // ThankYouActivity instead. Returning false lets every other gateway URL load
            // normally. purchaseOrderEntity is never null here, because a URL is only loaded after
            // OneCardTask has set it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reaching the return URL means the gateway finished the payment
                if (url.contains(purchaseOrderEntity.getOtherDetailEntity().getOneCard_ReturnURL())) {
                    Toast.makeText(activity, "Payment successful", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(OneCardActivity.this, ThankYouActivity.class);
                    intent.putExtra("PAYMENT_ENTITY", paymentEntity);
                    intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
                    startActivity(intent);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the dialog opened in onPageStarted, skipping the case where the
                // activity is already finishing.
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.dismiss();
                }
            }
        };
        wvPayment.setWebViewClient(webViewClient);

        // Opening the drawer recalculates the totals and decides whether the discount and credit
        // rows appear. Closing it hides those rows again, so they are only visible while the
        // summary is expanded. The arrow moves to the bottom when open and back to the top when
        // closed.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_down));
                calculateTotal();
                calculateCredit();
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {

                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.arrow_up), null, null);
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
                llCreditUsed.setVisibility(View.GONE);
            }

        });
    }


    /**
     * Total is the payable amount without charge plus the added charge. For example, "100.00" plus
     * "5.50" gives 105.5, which UDF.getDecimal formats for display. The charge row and its divider
     * are hidden when the charge is zero or negative.
     */
    public void calculateTotal() {
        if (paymentEntity != null) {

            if (paymentEntity.getTotalPayableWithoutCharge() != null) {
                double total = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);
                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));
            }
            double charge = Double.parseDouble(addedCharges);
            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(charge)));
            if (charge <= 0) {
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            }
            // One currency from paymentEntity labels the total, the charge, the discount and the
            // credit rows alike.
            tvCurrency.setText(paymentEntity.getCurrency());
            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }

    /**
     * Runs only when the drawer opens. Each row is shown only for a value above zero: a promo
     * discount of "12.5" shows the discount row and divider, and "0" hides them. A null value
     * leaves that row as it was, which after closing the drawer means GONE.
     */
    public void calculateCredit() {
        if (paymentEntity.getPromoDiscount() != null) {
            double discountValue = Double.parseDouble(paymentEntity.getPromoDiscount());
            tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(discountValue)));
            if (discountValue <= 0) {
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
            } else {
                llDiscount.setVisibility(View.VISIBLE);
                dividerDiscount.setVisibility(View.VISIBLE);
            }
        }
        if (paymentEntity.getCreditUsed() != null) {
            double creditUsed = Double.parseDouble(paymentEntity.getCreditUsed());
            tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(creditUsed)));
            if (creditUsed <= 0) {
                // The credit row has no divider of its own, so only the row itself is toggled.
                llCreditUsed.setVisibility(View.GONE);
            } else {
                llCreditUsed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm proceeds only after isValidate passes. It records both checkbox states on
        // cashEntity, subscribes the email when asked, logs the language-specific event and then
        // starts the background order request.
        if (v == btConfirm) {

            if (isValidate()) {
                cashEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                cashEntity.setIsTnC(cbTnC.isChecked());

                if (cbPlsEmail.isChecked()) {
                    CommonAsync.subscribeEmail(activity);
                }
                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.ONECARD_EN, activity);

                } else {

                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.ONECARD_AR, activity);
                }
                // Each confirm tap starts a new task instance, because an AsyncTask can be
                // executed only once.
                new OneCardTask().execute();

            }
        }
        // The keyboard hide is requested first, and finish is posted 300 ms later on the main
        // thread.
        if (v == ivBack) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        }
        if (v == ivBasket) {
            Intent intent = new Intent(OneCardActivity.this, ShoppingCartActivity.class);
            startActivity(intent);
        }
        if (v == tvTnC) {
            Intent intent = new Intent(OneCardActivity.this, HTMLContentActivity.class);
            // "Terms&Conditions" is the key HTMLContentActivity receives as intentData to choose
            // which content to show.
            intent.putExtra("intentData", "Terms&Conditions");
            startActivity(intent);
        }
        if (v == cbPlsEmail) {

        }
    }

    /**
     * The only precondition for placing the order is the ticked terms checkbox; the email checkbox
     * is optional.
     */
    private boolean isValidate() {

        if (!cbTnC.isChecked()) {
            UDF.displaymySnackBar("Please accept Terms and Conditions", llParent, activity);
            cbTnC.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {

        // Dismissing a still-visible dialog before the activity's window is destroyed keeps it
        // from being left attached to a dead window.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language preference defaults to "en" when unset, and any other value uses the Arabic
        // screen tag. onPause sends the matching average-time event for the same tag, so each
        // resume is paired with a pause.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.ONE_CARD_SCREEN_EN);
        } else {

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.ONE_CARD_SCREEN_AR);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.ONE_CARD_SCREEN_EN);
        } else {

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.ONE_CARD_SCREEN_AR);
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, and doInBackground makes the network request
     * off it. onPostExecute then picks one of four outcomes: offline, gateway page, server error,
     * or generic failure.
     */
    private class OneCardTask extends AsyncTask<Void, Void, Void> {
        /**
         * Tells onPostExecute whether a request was attempted at all, since purchaseOrderEntity
         * alone cannot distinguish offline from a failed request.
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
                    // Uses the same "one.card" key as findAddedCharge so the server prepares the
                    // order for this payment method.
                    purchaseOrderEntity = CashUParser.parseCashUResponse(activity, paymentEntity, "one.card", null);
                } catch (SocketTimeoutException e) {
                    purchaseOrderEntity = null;
                } catch (ConnectTimeoutException e) {
                    purchaseOrderEntity = null;
                } catch (IOException e) {
                    purchaseOrderEntity = null;
                } catch (JSONException e) {
                    purchaseOrderEntity = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    purchaseOrderEntity = null;
                }
            } else {
                // When offline, purchaseOrderEntity is left untouched; onPostExecute checks the
                // flag first, so a value from an earlier run is not used.
                flagIsOnline = false;
            }
            return null;
        }

        /**
         * These strings are the parameter names the gateway receives, each paired with the value
         * of the same-named getter on OtherDetailEntity.
         */
        String OneCard_MerchID = "OneCard_MerchID";
        String OneCard_TransID = "OneCard_TransID";
        String OneCard_Amount = "OneCard_Amount";
        String OneCard_Currency = "OneCard_Currency";
        String OneCard_Timein = "OneCard_Timein";
        String OneCard_MProd = "OneCard_MProd";
        String OneCard_ReturnURL = "OneCard_ReturnURL";
        String OneCard_Field1 = "OneCard_Field1";
        String OneCard_Field2 = "OneCard_Field2";
        String OneCard_HashKey = "OneCard_HashKey";
        String ACTION = "action";

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            // Offline gives the user a choice: Retry runs a fresh task, and Cancel closes the
            // screen 300 ms after the dialog is dismissed.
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
                                    new OneCardTask().execute();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 300);

                                }
                            })
                            .show();
                }

            } else {
                // A usable order needs an action, because the action is both the base URL that is
                // loaded and the last parameter sent.
                if (purchaseOrderEntity != null && purchaseOrderEntity.getOtherDetailEntity() != null && purchaseOrderEntity.getOtherDetailEntity().getAction() != null) {

                    wvPayment.setVisibility(View.VISIBLE);

                    final OtherDetailEntity otherDetailEntity = purchaseOrderEntity.getOtherDetailEntity();
                    String action = purchaseOrderEntity.getOtherDetailEntity().getAction();
                    // Reset here so that pairs from an earlier attempt are not carried into the
                    // new URL.
                    postData = "";
                    try {
                        // Each value is URL-encoded as UTF-8 before it is appended; for example,
                        // "a b&c" becomes "a+b%26c", so spaces and ampersands cannot break the
                        // pairs. The order of the pairs is fixed by these lines.
                        postData = OneCard_MerchID + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_MerchID(), "UTF-8");
                        postData = postData + "&" + OneCard_TransID + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_TransID(), "UTF-8");
                        postData = postData + "&" + OneCard_Amount + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_Amount(), "UTF-8");
                        postData = postData + "&" + OneCard_Currency + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_Currency(), "UTF-8");
                        postData = postData + "&" + OneCard_Timein + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_Timein(), "UTF-8");
                        postData = postData + "&" + OneCard_MProd + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_MProd(), "UTF-8");
                        postData = postData + "&" + OneCard_ReturnURL + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_ReturnURL(), "UTF-8");
                        postData = postData + "&" + OneCard_Field1 + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_Field1(), "UTF-8");
                        postData = postData + "&" + OneCard_Field2 + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_Field2(), "UTF-8");
                        postData = postData + "&" + OneCard_HashKey + "=" + URLEncoder.encode(otherDetailEntity.getOneCard_HashKey(), "UTF-8");
                        postData = postData + "&" + ACTION + "=" + URLEncoder.encode(otherDetailEntity.getAction(), "UTF-8");
                        // The pairs are sent as the query string of an ordinary GET load of the
                        // action URL. Hiding the summary and the bottom bar leaves the WebView
                        // filling the screen.
                        wvPayment.loadUrl(action + "?" + postData);
                        llParent.setVisibility(View.GONE);
                        llBottom.setVisibility(View.GONE);
                        wvPayment.setVisibility(View.VISIBLE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (purchaseOrderEntity != null && purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {
                    if (activity != null && !activity.isFinishing()) {

                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(((ErrorEntity) purchaseOrderEntity.getErrorEntities().get(0)).getUserMessage()
                                )
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.finish();
                                            }
                                        }, 300);
                                    }
                                })
                                .show();
                    }
                } else {
                    // Reached when the order is null or has neither an action nor errors. The user
                    // sees a generic failure with Retry, which runs a new task, or Cancel, which
                    // closes the screen after 300 ms.
                    if (activity != null && !activity.isFinishing()) {

                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess)
                                )
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        new OneCardTask().execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.finish();
                                            }
                                        }, 300);

                                    }
                                })
                                .show();
                    }


                }
            }
        }
    }
}
