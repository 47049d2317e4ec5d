/*
 * Runs the PayPal checkout screen, from the order summary through the web payment to the result.
 * onCreate reads the payment and cart entities from the launching intent and works out the added
 * charge for the "paypal.redirect" method. It then shows the total and a sliding order-summary
 * drawer. Pressing confirm with the terms accepted runs PaypalTask, which requests a purchase
 * order and loads that order's action URL into the WebView. When the WebView reaches the PayPal
 * success URL, the client stores it in getURL and starts paymentContentTask, which parses the
 * result into creditCardResponseEntity and then opens the thank-you screen or shows an error. One
 * progress dialog is shared by the web client and both tasks.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.CreditCardResponseEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PaypalEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.parser.CashUParser;
import com.talnelio.coboneapp.parser.HTMLPaymentContentParser;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * One onClick handles every registered view by comparing the clicked view with each field, so a
 * view must be assigned in mappingWidgets before its branch can match.
 */
public class PaypalActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvOrderSummary, tvCreditCrrency, tvAddedCharges, tvCurrencyCharges, tvCreditUsed, tvVATPercent;
    TextView tvDiscountValue,tvDiscountCurrency;
    SlidingDrawer slidingDrawer;
    LinearLayout llParent, llProductList, llCreditUsed, llAddedCharge, llDiscount;
    View dividerDiscount, dividerAddedCharges;
    ProgressDialog progressdialog;
    OrderSummary orderSummary;
    CheckBox cbPlsEmail, cbTnC;
    Button btConfirm;
    Activity activity;
    ImageView ivBack, ivBasket, ivMethodLogo;
    Toolbar toolbar;
    TextView tvTBtitle, tvTotal, tvCurrency, tvTnC;
    PaymentEntity paymentEntity;
    LinearLayout llBottom,llPaypalMain;
    WebView wvPayment;
    ShoppingCartEntity shoppingCartEntity;
    CreditCardResponseEntity creditCardResponseEntity;
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    /**
     * addedCharges holds the added charge of the "paypal.redirect" method as a string;
     * findAddedCharge sets it, and calculateTotal parses it.
     */
    String addedCharges,userMessage = null;
    PurchaseOrderEntity purchaseOrderEntity;
    PaypalEntity paypalEntity;
    /**
     * Success URL captured by shouldOverrideUrlLoading; while it is still empty,
     * paymentContentTask skips parsing.
     */
    String getURL= "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);
        activity = this;

        // The stored language defaults to "en" when unset, and any other value selects the Arabic
        // screen name; onResume, onPause and the confirm handler use the same test.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.PAY_PAL_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.PAY_PAL_SCREEN_AR, activity);
        }

        // These two extras are forwarded unchanged under the same keys to ThankYouActivity after a
        // successful payment.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity)getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        // The order matters: findAddedCharge must fill addedCharges before calculateTotal parses
        // it, and mappingWidgets must bind the views and create orderSummary before calculateTotal
        // and setOrderSummary use them.
        findAddedCharge();
        mappingWidgets();
        calculateTotal();
        orderSummary.setOrderSummary(activity, llProductList);
        setVATStatement();
    }

    /**
     * Shows the VAT text when UDF returns one; otherwise the view becomes INVISIBLE, which keeps
     * its space in the layout, unlike GONE.
     */
    private void setVATStatement() {
        tvVATPercent.setSelected(true);
        String vatString = UDF.getVATStatement(activity);
        if (vatString != null) {
            tvVATPercent.setText(vatString);
        } else {
            tvVATPercent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scans every payment method for the key "paypal.redirect", ignoring case, so with two matches
     * the last one wins, and with none addedCharges stays null.
     */
    private void findAddedCharge() {
        if(paymentEntity!=null){
            if(paymentEntity!=null && paymentEntity.getPaymentMethodEntities()!=null && paymentEntity.getPaymentMethodEntities().size()>0){
                alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
                for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
                    if(alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("paypal.redirect")){
                        addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
                    }
                }
            }
        }
    }


    /**
     * Binds all views, registers this activity as the click listener, and sets up the WebView
     * client and the drawer listeners; it also creates the fresh orderSummary, paypalEntity and
     * creditCardResponseEntity objects that later steps fill in.
     */
    private void mappingWidgets() {
        orderSummary = new OrderSummary();
        progressdialog = new ProgressDialog(activity);
        creditCardResponseEntity =new CreditCardResponseEntity();
        tvOrderSummary = (TextView) findViewById(R.id.tvOrderSummary);
        tvCreditCrrency = (TextView) findViewById(R.id.tvCreditCrrency);
        tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        llCreditUsed = (LinearLayout) findViewById(R.id.llCreditUsed);
        llProductList = (LinearLayout) findViewById(R.id.llProductList);
        paypalEntity =new PaypalEntity();
        cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
        tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
        llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);
        tvDiscountValue= (TextView) findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency= (TextView) findViewById(R.id.tvDiscountCurrency);
        llDiscount= (LinearLayout) findViewById(R.id.llDiscount);
        dividerDiscount= findViewById(R.id.dividerDiscount);
        dividerAddedCharges= findViewById(R.id.dividerAddedCharges);
        cbTnC = (CheckBox) findViewById(R.id.cbTnC);
        tvTnC = (TextView) findViewById(R.id.tvTnC);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);
        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        tvTBtitle.setText(getString(R.string.paypal).toUpperCase());
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        llParent = (LinearLayout) findViewById(R.id.llMain);
        llBottom= (LinearLayout) findViewById(R.id.llBottom);
        wvPayment = (WebView) findViewById(R.id.wvPayment);
        tvVATPercent = (TextView)findViewById(R.id.tvVATPercent);
        cbPlsEmail.setOnClickListener(this);
        cbTnC.setOnClickListener(this);
        tvTnC.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The basket keeps its listener but is hidden, so its branch in onClick is not reached
        // from this screen while it stays invisible.
        ivBasket.setVisibility(View.INVISIBLE);
        ivBasket.setOnClickListener(this);
        ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.paypal));

        // JavaScript is turned on because the purchase order's action page is loaded and run
        // inside this WebView.
        wvPayment.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog opens only if it is not already up and the activity is not finishing,
                // so page loads that follow each other keep a single dialog.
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

            // Returning false lets the WebView load each URL itself. A URL that contains the
            // success path stops the load and is handed to paymentContentTask for parsing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // PayPal returned to the success page: fetch and parse the payment result
                if (url.contains(URLS.PAYPAL_SUCCESS)) {
                    wvPayment.stopLoading();
                    getURL = url;
                    new paymentContentTask().execute();
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // For the success page the dialog is left open on purpose: paymentContentTask
                // finds it already showing and dismisses it only after the result is parsed.
                if(!(url.contains(URLS.PAYPAL_SUCCESS))){
                        if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                            progressdialog.dismiss();
                        }
                }
            }
        };

        wvPayment.setWebViewClient(webViewClient);

        // Opening the drawer recomputes the totals and shows the discount and credit rows for
        // positive amounts; closing it hides those rows again, so they appear only while the
        // drawer is open.
        slidingDrawer.setOnDrawerOpenListener(() -> {
            tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds
                    (null, null, null, getResources().getDrawable(R.drawable.arrow_down));
            calculateTotal();
            calculateCredit();
        });

        slidingDrawer.setOnDrawerCloseListener(() -> {
            tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds
                    (null, getResources().getDrawable(R.drawable.arrow_up), null, null);
            llDiscount.setVisibility(View.GONE);
            dividerDiscount.setVisibility(View.GONE);
            llCreditUsed.setVisibility(View.GONE);
        });
    }

    /**
     * The total is the base payable plus the added charge. For example, "100.00" plus "5.00" gives
     * 105.0, which UDF.getDecimal formats for tvTotal. The currency labels are set even when the
     * base payable is null.
     */
    public void calculateTotal() {
        if(paymentEntity!=null) {
            if (paymentEntity.getTotalPayableWithoutCharge() != null) {
                double
                        total=Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge())+Double.parseDouble(addedCharges);
                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));

            }
            // The added charge is parsed apart from the total. When it is zero or negative, its
            // row and divider are hidden, and this method never shows them again.
            double
                    addedCharge=Double.parseDouble(addedCharges);
            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(addedCharge)));
            if (addedCharge <= 0) {
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            }
            tvCurrency.setText(paymentEntity.getCurrency());
            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }
    /**
     * A discount or credit row is shown only for a positive amount: a promo discount of "0" hides
     * its row, while "10.5" shows it. A null amount leaves the row as it was.
     */
    public void calculateCredit() {
        if (paymentEntity.getPromoDiscount() != null) {
            double discount = Double.parseDouble(paymentEntity.getPromoDiscount());
            tvDiscountValue.setText(UDF.getDecimal(discount));
            if (discount <= 0) {
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
            }else {
                llDiscount.setVisibility(View.VISIBLE);
                dividerDiscount.setVisibility(View.VISIBLE);
            }
        }
        if (paymentEntity.getCreditUsed() != null) {
            double creditUsed = Double.parseDouble(paymentEntity.getCreditUsed());
            tvCreditUsed.setText(UDF.getDecimal(creditUsed));
            if (creditUsed <= 0) {
                llCreditUsed.setVisibility(View.GONE);
            }else {
                llCreditUsed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm does nothing beyond the snackbar unless the terms box is ticked; see isValidate.
        if (v == btConfirm) {
            if (isValidate()) {
                // The checkbox states are recorded on paypalEntity before the purchase order
                // request starts.
                paypalEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                paypalEntity.setIsTnC(cbTnC.isChecked());
                if (cbPlsEmail.isChecked()) {
                    // The email subscription starts only when that box is ticked, and it runs
                    // apart from the payment request that follows.
                    CommonAsync.subscribeEmail(activity);
                }

                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.PAYPAL_EN, activity);
                } else {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.PAYPAL_AR, activity);
                }
                // A new task instance is created on each click, because an AsyncTask can run only
                // once.
                new PaypalTask().execute();
            }
        }

        if (v == tvTnC) {
            // Opens the terms page, passing "Terms&Conditions" as the intentData extra.
            Intent i = new Intent(PaypalActivity.this, HTMLContentActivity.class);
            i.putExtra("intentData", "Terms&Conditions");
            startActivity(i);
        }

        if (v == ivBack) {
            UDF.hideSoftKeyboard(activity);

            // The finish waits 300 ms after hiding the keyboard, and the other cancel paths in
            // this class use the same delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);

        }

        if (v == ivBasket) {
            Intent shoppingCart = new Intent(PaypalActivity.this, ShoppingCartActivity.class);
            startActivity(shoppingCart);
        }

        if (v == cbPlsEmail) {

        }
    }

    /**
     * Accepting the terms is the only check. On failure the snackbar is shown over llParent and
     * focus moves to the checkbox.
     */
    private boolean isValidate() {
        if (!cbTnC.isChecked()) {
            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llParent, activity);
            cbTnC.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The shared dialog is dismissed here so it does not outlive the activity's window.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume sends HIT_TIMER and onPause sends AVERAGE_ACTIVITY_TIME for the same screen
        // name, so the two calls pair up around each visible period.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PAY_PAL_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PAY_PAL_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PAY_PAL_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PAY_PAL_SCREEN_AR);
        }
    }
    /**
     * Parses the success URL in the background. flagIsOnline carries the connectivity result from
     * doInBackground to onPostExecute, where it chooses between the offline dialog and the result
     * handling.
     */
    public class paymentContentTask extends AsyncTask<Void, Void, Void> {
        String htmlContent = "";
        public boolean flagIsOnline=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // After a success redirect the web client usually has the dialog up already, so it is
            // shown here only when nothing else opened it.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline=true;
                try {
                    // With no captured URL, parsing is skipped and creditCardResponseEntity keeps
                    // the empty object made in mappingWidgets.
                    if (!getURL.equalsIgnoreCase("")) {
                        // The parser takes the current entity and returns the result, which is
                        // then assigned. If it throws, the assignment never happens and the old
                        // entity is kept, and onPostExecute reads that old entity.
                        creditCardResponseEntity = HTMLPaymentContentParser.parsePaymentHtmlResponse(activity,getURL,paymentEntity,creditCardResponseEntity,null,null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                flagIsOnline=false;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

            // Retry starts a fresh task, which parses the same getURL again; cancel closes the
            // screen after 300 ms.
            if(!flagIsOnline){
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();
                                new paymentContentTask().execute();
                            }).showCancelButton(true).setCancelClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismiss();
                        new Handler().postDelayed(() -> {
                            activity.finish();
                        }, 300);
                    }).show();
                }
            }else{
                // On success the cart and payment entities go to ThankYouActivity, and this
                // activity is not finished here.
                if (creditCardResponseEntity.isSuccess()) {
                    Intent i = new Intent(PaypalActivity.this, ThankYouActivity.class);
                    i.putExtra("PAYMENT_ENTITY", paymentEntity);
                    i.putExtra("SHOPPINGCART_ENTITY",shoppingCartEntity);
                    startActivity(i);
                }else{
                    // With server errors the WebView is hidden and the bottom bar shown again, so
                    // the user can press confirm to start a new order. Only the first error's user
                    // message is displayed.
                    if(creditCardResponseEntity.getErrorEntities()!=null && creditCardResponseEntity.getErrorEntities().size()>0){
                        wvPayment.setVisibility(View.GONE);
                        llBottom.setVisibility(View.VISIBLE);
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(((ErrorEntity) creditCardResponseEntity.getErrorEntities().get(0)).getUserMessage()).setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();

                            }).show();
                        }
                    }else{
                        if (activity != null && !activity.isFinishing()) {
                            // With no error details a generic message appears, and retry parses
                            // the same success URL again.
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(getResources().getString(R.string.common_unsuccess))
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setConfirmText(getResources().getString(R.string.retry))
                                    .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                        sweetAlertDialog.dismiss();
                                        new paymentContentTask().execute();
                                    }).showCancelButton(true).setCancelClickListener((sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();
                                new Handler().postDelayed(() -> {
                                    activity.finish();
                                }, 300);
                            }).show();
                        }
                    }
                }
            }
        }
    }
    /**
     * Creates the PayPal purchase order in the background. Every exception collapses into a null
     * purchaseOrderEntity, which onPostExecute treats as a failed request, so timeouts and parse
     * errors all get the same retry dialog.
     */
    private class PaypalTask extends AsyncTask<Void, Void, Void> {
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
                    // The method key matches the one findAddedCharge looks for, so the order and
                    // the displayed charge refer to the same payment method.
                    purchaseOrderEntity = CashUParser.parseCashUResponse(activity, paymentEntity, "paypal.redirect",null);
                } catch (SocketTimeoutException timeoutException) {
                    purchaseOrderEntity = null;
                } catch (ConnectTimeoutException connectException) {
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
                flagIsOnline = false;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

            // The offline dialog works the same way here as in paymentContentTask: retry starts a
            // new PaypalTask, and cancel finishes the screen after 300 ms.
            if (!flagIsOnline) {
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();
                                new PaypalActivity.PaypalTask().execute();
                            }).showCancelButton(true).setCancelClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismiss();
                        new Handler().postDelayed(() -> {
                            activity.finish();
                        }, 300);
                    }).show();
                }
            } else {
                // Loading the order's action URL starts the web flow that the WebViewClient
                // watches until the success URL appears.
                if (purchaseOrderEntity != null) {
                    wvPayment.setVisibility(View.VISIBLE);
                    wvPayment.loadUrl(purchaseOrderEntity.getOtherDetailEntity().getAction());
                }else{
                    // A null order means the request failed or threw. Retry sends the whole
                    // purchase order request again.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                    sweetAlertDialog.dismiss();
                                    new PaypalActivity.PaypalTask().execute();
                                }).showCancelButton(true).setCancelClickListener((sweetAlertDialog) -> {
                            sweetAlertDialog.dismiss();
                            new Handler().postDelayed(() -> {
                                activity.finish();
                            }, 300);
                        }).show();
                    }
                }
            }
        }
    }


}
