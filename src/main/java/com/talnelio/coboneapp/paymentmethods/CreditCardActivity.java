/*
 * Takes a card payment for the order passed in the intent, either from a typed card or from a
 * saved card alias. It validates the card locally, then runs server calls and a WebView payment
 * flow. onCreate runs findAddedCharge before mappingWidgets, because the matched method key, added
 * charge and saved-alias list it sets decide which panels appear and what calculateTotal adds.
 * Confirming starts CreditCardTask, paymentContentTask or TokenizationTask. The WebViewClient
 * stores intercepted URLs in getURL and hands them to paymentContentTask, whose result loads more
 * HTML, chains another fetch, tokenizes, posts a form, or ends on ThankYouActivity or an error
 * dialog.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.CreditCardEntity;
import com.talnelio.coboneapp.entityclass.CreditCardResponseEntity;
import com.talnelio.coboneapp.entityclass.OtherDetailEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PersonAliasesEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.fragments.ItemClickListener;
import com.talnelio.coboneapp.parser.CashUParser;
import com.talnelio.coboneapp.parser.CreditCardTokenizationPurchaseParser;
import com.talnelio.coboneapp.parser.HTMLPaymentContentParser;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.parser.PersonalDetailUpdateParser;
import com.talnelio.coboneapp.parser.Subscribe;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CardType;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * The activity registers itself as the click listener for the form's buttons, fields and labels,
 * so onClick tells the source apart by comparing view references.
 */
public class CreditCardActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    /**
     * Order and payment data from the intent. It is the source of totals, currency and the method
     * list, and it is passed to the purchase, tokenization and content parsers and forwarded to
     * ThankYouActivity.
     */
    PaymentEntity paymentEntity;
    ShoppingCartEntity shoppingCartEntity;
    WebView wvPayment;
    EditText etName, etCardNumber, etCVC;
    EditText etAddress, etPostal, etStreet;
    LinearLayout llMain, llBottom, llProductList;
    LinearLayout llAddedCharge, llDiscount, llCreditUsed;
    CheckBox cbPlsEmail, cbTnC;
    Button btConfirm, btnCancel, btnNewCard, btnConformSavedCard;
    /**
     * Card details copied from the form on confirm; the purchase-order parser reads it, and the
     * tokenization and content tasks pass its CVC on.
     */
    CreditCardEntity creditCardEntity;
    /**
     * creditCardResponseEntity holds the latest content-parser result and is fed back into the
     * next parse and into tokenization; creditCardTokenizationPurchaseEntity holds the
     * tokenization result.
     */
    CreditCardResponseEntity creditCardResponseEntity, creditCardTokenizationPurchaseEntity;
    Subscribe subscribe;
    /**
     * Starts as "0.0" so calculateTotal can parse it when no payment method key matches;
     * findAddedCharge replaces it with the matched method's charge text, which must also parse as
     * a double.
     */
    String addedCharges = "0.0";
    TextView tvAddedCharges, tvCurrencyCharges, tvTnC, tvOrderSummary, tvDiscountValue, tvDiscountCurrency, tvCreditUsed;
    OrderSummary orderSummary;
    String remMe;
    Toolbar toolbar;
    ImageView ivBack, ivBasket, ivCreditCard;
    TextView tvTBtitle, tvCurrency, tvCreditCrrency, tvVATPercent, tvTotal;
    SlidingDrawer slidingDrawer;
    Spinner spMonth, spYear;
    ArrayAdapter<String> monthAdapter, YearAdapter;
    ArrayAdapter<PersonAliasesEntity> personAliasesAdapter;
    ArrayList<String> months = new ArrayList<>();
    ArrayList<String> years = new ArrayList<>();
    ScrollView scvMain;
    EditText etMonth, etYear;
    ProgressDialog progressdialog;
    /**
     * card_number holds the entered number with dashes removed and is refreshed by each isValidate
     * call. getURL is the last payment URL handed from the WebView client and TokenizationTask to
     * paymentContentTask, which fetches it.
     */
    String card_number = "", getURL = "";
    ManageCardAdapter managecardAdapter;
    PersonalDetailResponseEntity personalDetailResponseEntity;
    PersonalDetailUpdateEntity personalDetailUpdateEntity;
    TextView tvManageSavedCard, tvSpinnerSelectCard, tvCardHolderName, tvCardValidUntill, etCVCSelectedCredit;
    /**
     * Alias of the saved card picked in the spinner; null until a card is picked, then passed to
     * the parsers and matched against intercepted URLs in the WebView client.
     */
    String tokenName;
    Spinner spSelectCard;
    RelativeLayout rlManageCard, rlfillCreditCard;
    RecyclerView rvManageCard;
    LinearLayoutManager lm;
    ListView lv;
    SweetAlertDialog sweetAlertDialog;
    LinearLayout llSavedCreditCard, llEditCreditCard, llSelectedCard, llCheckBox, llSavedCardButton;
    PurchaseOrderEntity purchaseOrderEntity;
    /**
     * Expiry month and year of the selected saved card, normalised by the spinner listener into a
     * two-digit month and a year prefixed with 20.
     */
    String strSavedMonth = "", strSavedYear = "";
    CheckBox cbRememberCard;
    /**
     * Spinner data: a placeholder entry at index 0 followed by every alias from
     * alpersonAliasesEntitiesList, so spinner position p maps to entry p - 1 of the raw list.
     */
    public ArrayList<PersonAliasesEntity> alpersonAliasesEntities;
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    /**
     * Raw saved-card aliases for the matched method, filled by findAddedCharge or refreshed by
     * PersonalDetailTask; it drives both the saved-card spinner and the manage-card list.
     */
    public ArrayList<PersonAliasesEntity> alpersonAliasesEntitiesList;
    /**
     * Id of the alias chosen for removal, set by the manage-card dialog before
     * RemoveManageCardAsync reads it on its background thread; aliesPostition records that row's
     * adapter position.
     */
    String strAliesId;
    int aliesPostition;
    /**
     * Key of the payment method that matched the intent's identifier; it stays empty when nothing
     * matched, and then confirming a typed card starts no task.
     */
    String strMethodIdentifier = "";
    /**
     * Static copy of the intent's method identifier; being static, it is shared by every instance
     * of this activity and keeps the last value written.
     */
    public static String methodIdentifier = "";
    /**
     * Set when the new-card form is opened from the saved-card view, so onBackPressed returns to
     * the saved cards instead of closing.
     */
    Boolean isVisiblellEditCard = false;
    /**
     * Allowed and blocked six-digit card prefixes. onCreate replaces these empty lists with the
     * intent's extras, which are null when an extra is absent, so each use checks for null first.
     */
    List<String> llisAllowForPaymentBin = new ArrayList<>();
    List<String> llisNotAllowPaymentBin = new ArrayList<>();
    View dividerDiscount, dividerAddedCharges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);

        activity = CreditCardActivity.this;

        // The screen name tracked depends on the stored language preference, which defaults to
        // "en" when none is saved; any other value selects the _AR screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.CREDIT_CARD_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.CREDIT_CARD_SCREEN_AR, activity);
        }

        // Both entities are read from the intent as Serializable extras; findAddedCharge and
        // calculateTotal each check paymentEntity for null before using it.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        // Read before findAddedCharge, which compares each payment method key against it
        // case-insensitively.
        methodIdentifier = getIntent().getStringExtra("methodIdentifier");
        // Looked up here rather than in mappingWidgets, because findAddedCharge runs first and
        // checks and shows or hides this box.
        cbRememberCard = (CheckBox) findViewById(R.id.cbRememberCard);

        llisAllowForPaymentBin = getIntent().getStringArrayListExtra("isAllowBin");
        llisNotAllowPaymentBin = getIntent().getStringArrayListExtra("isNotAllowBin");

        // Order matters: findAddedCharge sets addedCharges and alpersonAliasesEntitiesList,
        // mappingWidgets builds the panels from that list and creates orderSummary, and
        // calculateTotal adds addedCharges to the payable total.
        findAddedCharge();
        mappingWidgets();
        calculateTotal();

        // Fills the product list with the order summary; orderSummary only exists once
        // mappingWidgets has run.
        orderSummary.setOrderSummary(activity, llProductList);

        setVATStatement();

    }

    /**
     * Appends the allowed and blocked prefix lists of every payment method onto the current lists,
     * without removing duplicates. It needs a non-null paymentEntity, and the target lists must be
     * non-null and accept additions, which depends on the intent extras stored in onCreate.
     */
    private void getIsAllowList() {
        if (paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {
            for (int i = 0; i < paymentEntity.getPaymentMethodEntities().size(); i++) {
                if (paymentEntity.getPaymentMethodEntities().get(i).getLlAllowBin() != null && paymentEntity.getPaymentMethodEntities().get(i).getLlAllowBin().size() > 0) {
                    llisAllowForPaymentBin.addAll(paymentEntity.getPaymentMethodEntities().get(i).getLlAllowBin());
                }

                if (paymentEntity.getPaymentMethodEntities().get(i).getLlNotAllowBin() != null && paymentEntity.getPaymentMethodEntities().get(i).getLlNotAllowBin().size() > 0) {
                    llisNotAllowPaymentBin.addAll(paymentEntity.getPaymentMethodEntities().get(i).getLlNotAllowBin());
                }
            }
        }
    }

    /**
     * Shows the VAT statement from UDF. When none is returned, the row is hidden with INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    private void setVATStatement() {
        tvVATPercent.setSelected(true);
        String vat;
        vat = UDF.getVATStatement(activity);
        if (vat != null) {
            tvVATPercent.setText(vat);
        } else {
            tvVATPercent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scans every payment method and, for each key equal to methodIdentifier ignoring case, takes
     * its added charge; if several keys match, the last one wins. The first branch hides the
     * remember-card box, and the second keeps the saved aliases and pre-checks the box. A matched
     * key outside both branches leaves addedCharges at "0.0" and strMethodIdentifier empty.
     */
    private void findAddedCharge() {

        if (paymentEntity != null) {

            ArrayList<PaymentMethodEntity> paymentMethodEntities = paymentEntity.getPaymentMethodEntities();

            if (paymentMethodEntities != null && paymentMethodEntities.size() > 0) {
                alPaymentMethodEntities = paymentMethodEntities;

                if (alPaymentMethodEntities.size() > 0) {
                    for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
                        String key = alPaymentMethodEntities.get(i).getKey();

                        // The null checks on both sides keep equalsIgnoreCase from throwing when a
                        // method has no key or the intent carried no identifier.
                        if (key != null && methodIdentifier != null && key.equalsIgnoreCase(methodIdentifier)) {

                            String addedCharge = alPaymentMethodEntities.get(i).getAddedCharge();

                            // The first key records its charge and key but takes no saved aliases,
                            // and the remember-card box is removed from the layout.
                            if (methodIdentifier.equalsIgnoreCase("cashu.cc")) {
                                strMethodIdentifier = key;
                                addedCharges = addedCharge;
                                cbRememberCard.setVisibility(View.GONE);
                            } else if (methodIdentifier.equalsIgnoreCase("fort.cc") || methodIdentifier.equalsIgnoreCase("fort.mada") || methodIdentifier.equalsIgnoreCase("nicyberae.cc") || methodIdentifier.equalsIgnoreCase("nicybersa.cc")) {
                                addedCharges = addedCharge;
                                strMethodIdentifier = key;
                                if (alPaymentMethodEntities.get(i).getPaymentDataEntity() != null &&
                                        alPaymentMethodEntities.get(i).getPaymentDataEntity().getAlpersonAliasesEntities() != null) {
                                    alpersonAliasesEntitiesList = alPaymentMethodEntities.get(i).getPaymentDataEntity().getAlpersonAliasesEntities();
                                }
                                // The box starts checked, so for these keys remMe is sent as "YES"
                                // unless the user unticks it.
                                cbRememberCard.setChecked(true);
                                cbRememberCard.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the view graph and the empty response entities, then picks the saved-card or new-card
     * panel from alpersonAliasesEntitiesList. It also installs the WebViewClient that routes
     * payment navigation and the card-number formatter, and fills the expiry spinners. It relies
     * on findAddedCharge having run first and on methodIdentifier being non-null.
     */
    private void mappingWidgets() {
        subscribe = new Subscribe();
        orderSummary = new OrderSummary();
        personalDetailResponseEntity = new PersonalDetailResponseEntity();
        creditCardTokenizationPurchaseEntity = new CreditCardResponseEntity();
        creditCardResponseEntity = new CreditCardResponseEntity();
        personalDetailUpdateEntity = new PersonalDetailUpdateEntity();

        // The one progress dialog shared by showLoader, dismissLoader, the WebView client and the
        // tasks; each place that shows it first checks isShowing, so it is never stacked.
        progressdialog = new ProgressDialog(activity);
        wvPayment = (WebView) findViewById(R.id.wvPayment);

        scvMain = (ScrollView) findViewById(R.id.scvMain);

        etName = (EditText) findViewById(R.id.etName);
        etCardNumber = (EditText) findViewById(R.id.etCardNumber);
        tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
        llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);
        tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        dividerDiscount = (View) findViewById(R.id.dividerDiscount);
        dividerAddedCharges = (View) findViewById(R.id.dividerAddedCharges);
        llCreditUsed = (LinearLayout) findViewById(R.id.llCreditUsed);
        etCVC = (EditText) findViewById(R.id.etCVC);
        tvTnC = (TextView) findViewById(R.id.tvTnC);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
        cbTnC = (CheckBox) findViewById(R.id.cbTnC);
        creditCardEntity = new CreditCardEntity();
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);

        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        // The title is upper-cased with Locale.ENGLISH, so the result does not depend on the
        // device locale; under a Turkish locale, for example, "i" would otherwise become a dotted
        // capital.
        tvTBtitle.setText(getString(R.string.credit_card).toUpperCase(Locale.ENGLISH));

        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);
        ivCreditCard = (ImageView) findViewById(R.id.ivCreditCard);
        tvCreditCrrency = (TextView) findViewById(R.id.tvCreditCrrency);
        tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);

        tvOrderSummary = (TextView) findViewById(R.id.tvOrderSummary);

        llProductList = (LinearLayout) findViewById(R.id.llProductList);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        spMonth = (Spinner) findViewById(R.id.spMonth);
        spYear = (Spinner) findViewById(R.id.spYear);
        etMonth = (EditText) findViewById(R.id.etMonth);
        etYear = (EditText) findViewById(R.id.etYear);

        tvManageSavedCard = (TextView) findViewById(R.id.tvManageSavedCard);
        btnConformSavedCard = (Button) findViewById(R.id.btnConformSavedCard);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        llSavedCreditCard = (LinearLayout) findViewById(R.id.llSavedCreditCard);
        llEditCreditCard = (LinearLayout) findViewById(R.id.llEditCreditCard);
        llSelectedCard = (LinearLayout) findViewById(R.id.llSelectedCard);
        llCheckBox = (LinearLayout) findViewById(R.id.llCheckBox);
        llSavedCardButton = (LinearLayout) findViewById(R.id.llSavedCardButton);

        tvSpinnerSelectCard = (TextView) findViewById(R.id.tvSpinnerSelectCard);
        spSelectCard = (Spinner) findViewById(R.id.spSelectCard);
        btnNewCard = (Button) findViewById(R.id.btnNewCard);

        tvCardHolderName = (TextView) findViewById(R.id.tvCardHolderName);
        tvCardValidUntill = (TextView) findViewById(R.id.tvCardValidUntill);
        etCVCSelectedCredit = (EditText) findViewById(R.id.etCVCSelectedCredit);

        rlManageCard = (RelativeLayout) findViewById(R.id.rlManageCard);
        rlfillCreditCard = (RelativeLayout) findViewById(R.id.rlfillCreditCard);
        rvManageCard = (RecyclerView) findViewById(R.id.rvManageCard);

        // The manage list uses a vertical linear layout with the default item animations.
        lm = new LinearLayoutManager(activity);
        rvManageCard.setItemAnimator(new DefaultItemAnimator());
        rvManageCard.setLayoutManager(lm);

        // The "fort.mada" key swaps the card artwork; every other key keeps the layout's default
        // image.
        if (methodIdentifier.equalsIgnoreCase("fort.mada")) {
            ivCreditCard.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.credit_card_mada));
        }

        //---------Saved Credit Card Tab--------------//
        if (alpersonAliasesEntitiesList != null && alpersonAliasesEntitiesList.size() > 0) {
            llSavedCreditCard.setVisibility(View.VISIBLE);
            llEditCreditCard.setVisibility(View.GONE);
            btConfirm.setVisibility(View.VISIBLE);
            // setBackground needs API 16 (JELLY_BEAN), so older devices fall back to the
            // deprecated setBackgroundDrawable; the same pattern repeats wherever the confirm
            // button changes look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_conform_order));
            } else {
                btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_conform_order));
            }
            btConfirm.setEnabled(false);

            llSavedCardButton.setVisibility(View.GONE);
        } else {
            llSavedCreditCard.setVisibility(View.GONE);
            llEditCreditCard.setVisibility(View.VISIBLE);
            llCheckBox.setVisibility(View.VISIBLE);
            cbPlsEmail.setVisibility(View.VISIBLE);
            btConfirm.setVisibility(View.VISIBLE);
            btConfirm.setEnabled(true);

            llSavedCardButton.setVisibility(View.GONE);
        }

        //------Saved card--------------//
        if (llSavedCreditCard.getVisibility() == View.VISIBLE) {
            btConfirm.setVisibility(View.VISIBLE);
            llSavedCardButton.setVisibility(View.GONE);

        } else {
            llSavedCardButton.setVisibility(View.GONE);
            llCheckBox.setVisibility(View.VISIBLE);
            cbPlsEmail.setVisibility(View.VISIBLE);
            btConfirm.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_button));
            } else {
                btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_button));
            }
            btConfirm.setEnabled(true);
        }

        tvManageSavedCard.setOnClickListener(this);
        btnNewCard.setOnClickListener(this);

        //---------Manage Saved Card Tab----------------//
        if (alpersonAliasesEntitiesList != null && alpersonAliasesEntitiesList.size() > 0) {
            setSavedSpinnerAdapter();
            managecardAdapter = new ManageCardAdapter(alpersonAliasesEntitiesList);
            rvManageCard.setAdapter(managecardAdapter);
        }


        tvSpinnerSelectCard.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConformSavedCard.setOnClickListener(this);

        // JavaScript and DOM storage let the loaded payment pages run their scripts and keep web
        // storage; zoom and overview mode let wide pages fit the screen.
        wvPayment.getSettings().setJavaScriptEnabled(true);
        wvPayment.getSettings().setDomStorageEnabled(true);

        wvPayment.getSettings().setSupportZoom(true);
        wvPayment.getSettings().setBuiltInZoomControls(true);
        wvPayment.getSettings().setLoadWithOverviewMode(true);

        // Touch focus is requested so text fields inside the loaded pages can take keyboard input.
        wvPayment.setClickable(true);
        wvPayment.requestFocusFromTouch();
        wvPayment.setFocusableInTouchMode(true);
        wvPayment.requestFocus();

        // Routes every in-page navigation by the active method key. Intercepted URLs are stored in
        // getURL and fetched by paymentContentTask instead of being shown; the remaining URLs are
        // loaded, allowed or dropped as each branch below decides.
        final WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("onPageStarted", "::" + url);

                // Shows the shared loader at the start of each page load unless it is already up
                // or the activity is finishing.
                if (progressdialog != null && !progressdialog.isShowing() && !(activity.isFinishing())) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("onReceivedError", "::" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Log.i("onReceivedSslError", "::" + error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                request.isRedirect();
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String getURL) {

                // For the first key, only the decline and success URLs or the order's accept and
                // exception URLs are caught, and any other URL is dropped. purchaseOrderEntity and
                // its detail block must already be set; CreditCardTask sets them before it posts.
                if (strMethodIdentifier.equalsIgnoreCase("cashu.cc")) {

                    if (getURL.contains(URLS.DOUBLE_SECURE_DECLINE) || getURL.contains(URLS.DOUBLE_SECURE_SUCCESS)
                            || getURL.contains(purchaseOrderEntity.getOtherDetailEntity().getACCEPTURL())
                            || getURL.contains(purchaseOrderEntity.getOtherDetailEntity().getEXCEPTIONURL())) {

                        wvPayment.stopLoading();
                        // The qualified name is needed because the parameter getURL hides the
                        // field of the same name; this assignment is what paymentContentTask
                        // fetches.
                        CreditCardActivity.this.getURL = getURL;
                        new paymentContentTask().execute();
                    }
                } else if (strMethodIdentifier.equalsIgnoreCase("fort.cc")) {

                    // A URL carrying the order's access code, the token name of the last content
                    // response, or the saved alias is fetched by paymentContentTask. The access
                    // code and token name are checked for empty first, because every URL contains
                    // the empty string.
                    if (purchaseOrderEntity != null && purchaseOrderEntity.getOtherDetailEntity() != null && !purchaseOrderEntity.getOtherDetailEntity().getAccess_Code().equalsIgnoreCase("")
                            && getURL.contains(purchaseOrderEntity.getOtherDetailEntity().getAccess_Code())) {

                        // stopLoading halts any load in progress before the URL is handed off.
                        wvPayment.stopLoading();
                        CreditCardActivity.this.getURL = getURL;
                        new paymentContentTask().execute();

                    } else if (creditCardResponseEntity != null && !creditCardResponseEntity.getTokenName().equalsIgnoreCase("") && getURL.contains(creditCardResponseEntity.getTokenName())) {

                        wvPayment.stopLoading();
                        CreditCardActivity.this.getURL = getURL;
                        new paymentContentTask().execute();

                    } else if ((tokenName != null && getURL.contains(tokenName))) {
                        wvPayment.stopLoading();
                        CreditCardActivity.this.getURL = getURL;
                        new paymentContentTask().execute();
                    } else {

                        // Calling loadUrl and then returning true loads the URL under this client
                        // while keeping control of the navigation.
                        wvPayment.loadUrl(getURL);
                    }
                } else if (strMethodIdentifier.equalsIgnoreCase("fort.mada")) {
                    // Under the mada key every navigation is stopped and fetched through
                    // paymentContentTask, with no URL filter.
                    wvPayment.stopLoading();
                    CreditCardActivity.this.getURL = getURL;
                    new paymentContentTask().execute();
                } else {
                    // Returning false lets the WebView load this URL itself, which is the only
                    // case where it does.
                    if (getURL.contains("hybrid?ccaAction=load")) {
                        return false;
                    }
                    if (strMethodIdentifier.contains("nicyber") && getURL.contains("nicyber")) {
                        wvPayment.stopLoading();
                        try {
                            URL url = new URL(getURL);
                            URLS.CYBERSOURCE_PURCHASE = url.getProtocol() + "://" + url.getAuthority() + url.getPath();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        CreditCardActivity.this.getURL = getURL;
                        new paymentContentTask().execute();
                    } else if (!getURL.contains("niCyber/purchase")) {
                        // A success URL goes straight to ThankYouActivity. An error URL restores
                        // the form and shows the URL's message parameter, or a generic text when
                        // there is none, and closes the activity 300 ms after the dialog is
                        // confirmed.
                        if (getURL.contains("checkout/success?success=true")) {
                            dismissLoader();
                            startThankYouActivity();
                        } else if (getURL.contains("checkout/error/")) {
                            dismissLoader();
                            // Restores the form views and hides the WebView before the error
                            // dialog appears.
                            wvPayment.setVisibility(View.GONE);
                            scvMain.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);
                            try {
                                // URLEncodedUtils decodes each query pair as UTF-8; with repeated
                                // "message" keys the last one is kept, and a URL that is not a
                                // valid URI shows no dialog at all.
                                List<NameValuePair> params = URLEncodedUtils.parse(new URI(getURL), "UTF-8");
                                String errormsg = null;
                                for (NameValuePair param : params) {
                                    if (param.getName().equalsIgnoreCase("message")) {
                                        errormsg = param.getValue();
                                    }
                                }
                                if (errormsg == null) {
                                    errormsg = getString(R.string.common_unsuccess);
                                }
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getResources().getString(R.string.oops))
                                        .setContentText(errormsg)
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            // Finishes 300 ms after the dialog is dismissed.
                                            new Handler().postDelayed(() -> activity.finish(), 300);
                                        })
                                        .show();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // While the loader is showing and the activity is alive, any finished page
                // dismisses it, whatever its URL; the URL test inside leads to the same dismissal.
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    if (url.contains(URLS.DOUBLE_SECURE_DECLINE) || url.contains(URLS.DOUBLE_SECURE_SUCCESS) || url.contains("data:text/html; charset=utf-8;base64")
                            || url.contains("checkout/success?success=true") || url.contains("checkout/error/") || url.contains("EAFService/jsp")) {
                        progressdialog.dismiss();
                    }
                    progressdialog.dismiss();
                }
            }
        };

        wvPayment.setWebViewClient(webViewClient);

        // Keeps the card number in groups of four digits split by dashes, at most 16 digits; any
        // text that breaks this pattern is rebuilt from its digits.
        etCardNumber.addTextChangedListener(new TextWatcher() {
            private static final char DIVIDER = '-';
            private static final int DIVIDER_MODULO = 5; // means divider position
            private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
            private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
            private static final int TOTAL_DIGITS = 16; // max numbers of digits in pattern: 0000 x 4

            @Override
            public void afterTextChanged(Editable s) {
                // Rewriting s calls afterTextChanged again, but the rebuilt text already passes
                // isInputCorrect, so the second call changes nothing and the recursion stops.
                if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    s.replace(0, s.length(), buildCorrecntString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Valid when the text is at most 19 characters, indexes 4, 9 and 14 hold the divider,
            // and every other position holds a digit; "1234-5" passes, while "12345" fails at
            // index 4.
            private boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
                boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
                for (int i = 0; i < s.length(); i++) { // chech that every element is right
                    if (i > 0 && (i + 1) % dividerModulo == 0) {
                        isCorrect &= divider == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            // Slots holding char 0 are unused and skipped. A dash follows the digits at slots 3, 7
            // and 11 but not slot 15, so 16 digits give "1234-5678-9012-3456" and four digits give
            // "1234-", which isInputCorrect accepts.
            private String buildCorrecntString(char[] digits, int dividerPosition, char divider) {
                final StringBuilder formatted = new StringBuilder();

                // digits.length is 16 here, so the last-slot guard keeps a trailing dash off a
                // full number.
                for (int i = 0; i < digits.length; i++) {
                    if (digits[i] != 0) {
                        formatted.append(digits[i]);
                        if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                            formatted.append(divider);
                        }
                    }
                }

                return formatted.toString();
            }

            // Copies up to size digits, in order, into a char array and ignores every non-digit;
            // unused slots stay at char 0, which buildCorrecntString treats as empty.
            private char[] getDigitArray(final Editable s, final int size) {
                char[] digits = new char[size];
                int index = 0;
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }
        });


        // months holds "MM" then 01 to 12, so the spinner position equals the month number. years
        // holds "YYYY" then 70 consecutive years, starting with the current one.
        int startYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= 12; i++) {
            if (i == 0)
                months.add("MM");
            else if (i < 10) months.add("0" + String.valueOf(i));
            else months.add(String.valueOf(i));


        }
        for (int i = 0; i <= 70; i++) {
            if (i == 0)
                years.add("YYYY");
            else {
                years.add(String.valueOf(startYear));
                startYear++;
            }

        }

        // Both spinners share the payment layouts; setRemovefillDetail rebuilds these adapters the
        // same way.
        monthAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout_payment, months);
        monthAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spMonth.setAdapter(monthAdapter);

        YearAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout_payment, years);
        YearAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spYear.setAdapter(YearAdapter);

        btConfirm.setOnClickListener(this);
        etMonth.setOnClickListener(this);
        etYear.setOnClickListener(this);
        ivBasket.setVisibility(View.INVISIBLE);
        cbPlsEmail.setOnClickListener(this);
        cbTnC.setOnClickListener(this);
        tvTnC.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBasket.setOnClickListener(this);
        tvOrderSummary.setOnClickListener(this);

        // Mirrors the spinner choice into etMonth; position 0 writes the "MM" placeholder in hint
        // colour, which isValidate rejects. The year listener below works the same way with
        // "YYYY".
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getSelectedItemPosition() != 0) {
                    etMonth.setText(String.format("%s", spMonth.getSelectedItem()));
                    etMonth.setTextColor(getResources().getColor(R.color.black));
                } else {
                    etMonth.setText(String.format("%s", spMonth.getSelectedItem()));
                    etMonth.setTextColor(getResources().getColor(R.color.hint_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getSelectedItemPosition() != 0) {
                    etYear.setText(String.format("%s", spYear.getSelectedItem()));
                    etYear.setTextColor(getResources().getColor(R.color.black));
                } else {
                    etYear.setText(String.format("%s", spYear.getSelectedItem()));
                    etYear.setTextColor(getResources().getColor(R.color.hint_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opening the drawer recomputes the totals and shows the discount and credit rows when
        // their values are positive; closing hides those rows again.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                // Opening puts the arrow_down drawable at the bottom of the label; closing puts
                // arrow_up at the top.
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
     * Passes the same payment and cart entities on; this activity is not finished, so it stays in
     * the back stack.
     */
    private void startThankYouActivity() {
        Intent intent = new Intent(this, ThankYouActivity.class);
        intent.putExtra("PAYMENT_ENTITY", paymentEntity);
        intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
        startActivity(intent);
    }

    /**
     * Shows the WebView and loads a fingerprint page as base64 data, then 3000 ms later posts the
     * form fields from creditCardResponseEntity to its action URL, which replaces that page. An
     * encoding failure skips both loads but still swaps the form for the WebView. The loader
     * opened here is dismissed by onPageFinished.
     */
    private void makePostRequestCyberSource() {
        wvPayment.setVisibility(View.VISIBLE);

        try {
            String postString = CreditCardHelper.getPostDataForCybersourcePayment(this.creditCardResponseEntity);
            // The fingerprint HTML is built from merchant_defined_data34 followed by
            // transaction_uuid of the current response.
            String token = CreditCardHelper.getFingerPrintHtml(creditCardResponseEntity.getMerchant_defined_data34() + creditCardResponseEntity.getTransaction_uuid());
            String html = token;
            byte[] data = html.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            // The base64 text goes through Html.fromHtml before loadData, which is told the data
            // is base64-encoded UTF-8 HTML.
            wvPayment.loadData(String.valueOf(Html.fromHtml(base64)), "text/html; charset=utf-8", "base64");
            showLoader();
            final String finalPostString = postString;
            new Handler().postDelayed(() -> wvPayment.postUrl(creditCardResponseEntity.getAction(), EncodingUtils.getBytes(finalPostString, "x-www-form-urlencoded")), 3000);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        scvMain.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        rlfillCreditCard.setVisibility(View.GONE);
        wvPayment.setVisibility(View.VISIBLE);
    }

    //Calculate Total
    public void calculateTotal() {
        if (paymentEntity != null) {
            if (paymentEntity.getTotalPayableWithoutCharge() != null) {

                double total = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);

                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));
            }

            // Both values go through Double.parseDouble, which throws on text that is not a
            // number, so the entity and the method must supply numeric strings.
            double charges = Double.parseDouble(addedCharges);
            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(charges)));
            if (charges <= 0) {
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            }

            tvCurrency.setText(paymentEntity.getCurrency());
            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }

    //Discount & Credit
    public void calculateCredit() {
        if (paymentEntity.getPromoDiscount() != null) {
            // e.g. a promo discount of "0" hides the discount row and divider, while "12.5" shows
            // them with 12.5 formatted by UDF.getDecimal.
            double discount = Double.parseDouble(paymentEntity.getPromoDiscount());
            tvDiscountValue.setText(UDF.getDecimal(discount));
            if (discount <= 0) {
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
            } else {
                llDiscount.setVisibility(View.VISIBLE);
                dividerDiscount.setVisibility(View.VISIBLE);
            }
        }

        if (paymentEntity.getCreditUsed() != null) {
            double credit = Double.parseDouble(paymentEntity.getCreditUsed());
            tvCreditUsed.setText(UDF.getDecimal(credit));
            if (credit <= 0) {
                llCreditUsed.setVisibility(View.GONE);
            } else {
                llCreditUsed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each source is tested by its own if, so at most one block runs for a given view. The two
     * confirm branches validate, copy the inputs into creditCardEntity, record analytics and start
     * the matching task.
     */
    @Override
    public void onClick(View v) {

        if (v == btConfirm) {

            // The drawer is closed first, before validation scrolls to a failing field.
            if (slidingDrawer.isOpened()) {
                slidingDrawer.close();
            }

            if (isValidate()) {
                FirebaseAlalytics.callFirebaseForAddPayment(activity);
                creditCardEntity.setName(etName.getText().toString().trim());
                creditCardEntity.setCard_number(card_number);
                creditCardEntity.setMonth(etMonth.getText().toString());
                creditCardEntity.setYear(etYear.getText().toString());
                creditCardEntity.setCvc(etCVC.getText().toString());
                creditCardEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                creditCardEntity.setIsTnC(cbTnC.isChecked());
                // The card type code is "001" when CardType.detect reports VISA, and "002" for any
                // other result.
                creditCardEntity.setCard_type(CardType.detect(card_number).equals(CardType.VISA) ? "001" : "002");

                if (cbPlsEmail.isChecked()) {
                    // The email subscription starts on any valid confirm with the box ticked,
                    // independent of the payment result.
                    CommonAsync.subscribeEmail(activity);
                }

                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CREDIT_CARD_EN, activity);
                } else {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CREDIT_CARD_AR, activity);
                }

                // The remember-me flag travels as the strings "YES" or "NO", and CreditCardTask
                // also reads remMe when it builds the post data.
                if (cbRememberCard.isChecked()) {
                    remMe = "YES";
                } else {
                    remMe = "NO";
                }
                creditCardEntity.setRemME(remMe);

                // With no matched method key, the form validates but no request is sent.
                if (strMethodIdentifier != null && !strMethodIdentifier.equalsIgnoreCase("")) {
                    new CreditCardTask().execute();
                }
            }
        }

        if (v == etMonth) {
            UDF.hideSoftKeyboard(activity);
            // The spinner is opened 300 ms after the keyboard is asked to hide, posted on the main
            // thread.
            new Handler().postDelayed(() -> spMonth.performClick(), 300);
        }

        if (v == etYear) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(() -> spYear.performClick(), 300);
        }

        if (v == tvTnC) {
            Intent intent = new Intent(this, HTMLContentActivity.class);
            intent.putExtra("intentData", "Terms&Conditions");
            startActivity(intent);
        }

        if (v == ivBack) {
            onBackPressed();
        }

        if (v == ivBasket) {
            startActivity(new Intent(this, ShoppingCartActivity.class));
        }

        // Switches from the payment form to the manage-saved-cards list; onBackPressed switches
        // back.
        if (v == tvManageSavedCard) {
            rlfillCreditCard.setVisibility(View.GONE);
            rlManageCard.setVisibility(View.VISIBLE);
        }

        // Acts only while the new-card form is hidden. It clears the form through
        // setRemovefillDetail and enables confirm, and isVisiblellEditCard lets back return to the
        // saved cards.
        if (v == btnNewCard && llEditCreditCard.getVisibility() == View.GONE) {
            isVisiblellEditCard = true;
            llSavedCreditCard.setVisibility(View.GONE);
            llEditCreditCard.setVisibility(View.VISIBLE);
            llCheckBox.setVisibility(View.VISIBLE);
            cbPlsEmail.setVisibility(View.VISIBLE);

            llSavedCardButton.setVisibility(View.GONE);

            setRemovefillDetail();

            btConfirm.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_button));
            } else {
                btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_button));
            }
            btConfirm.setEnabled(true);
        }

        if (v == tvSpinnerSelectCard) {
            // The label is the spinner's visible face; tapping it opens the spinner's own list.
            spSelectCard.performClick();
        }

        // Returns the saved-card view to its unselected state: it clears the CVC and check boxes,
        // disables confirm and selects the placeholder, which fires the spinner listener's
        // position-0 branch when another card was selected.
        if (v == btnCancel) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.close();
            }
            etCVCSelectedCredit.setText("");
            cbPlsEmail.setChecked(false);
            cbRememberCard.setChecked(false);
            cbTnC.setChecked(false);

            btnNewCard.setVisibility(View.VISIBLE);
            llSelectedCard.setVisibility(View.GONE);

            btConfirm.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_conform_order));
            } else {
                btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_conform_order));
            }
            btConfirm.setEnabled(false);

            llSavedCardButton.setVisibility(View.GONE);
            llSavedCardButton.setVisibility(View.GONE);
            llCheckBox.setVisibility(View.GONE);
            spSelectCard.setSelection(0);
        }


        if (v == btnConformSavedCard) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.close();
            }

            if (isValidateConfirmSavedOrder()) {
                FirebaseAlalytics.callFirebaseForAddPayment(activity);
                // The card number sent is the text shown for the selected alias, and the expiry
                // comes from strSavedMonth and strSavedYear, which the spinner listener set.
                String savedCardNumber = tvSpinnerSelectCard.getText().toString();
                creditCardEntity.setName(tvCardHolderName.getText().toString());
                creditCardEntity.setCard_number(savedCardNumber.trim());
                creditCardEntity.setMonth(strSavedMonth.trim());
                creditCardEntity.setYear(strSavedYear.trim());
                creditCardEntity.setCvc(etCVCSelectedCredit.getText().toString());
                creditCardEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                creditCardEntity.setIsTnC(cbTnC.isChecked());
                creditCardEntity.setCard_type(CardType.detect(card_number).equals(CardType.VISA) ? "001" : "002");

                if (cbPlsEmail.isChecked()) {
                    CommonAsync.subscribeEmail(activity);
                }

                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CREDIT_CARD_EN, activity);
                } else {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CREDIT_CARD_AR, activity);
                }

                // Here the static methodIdentifier decides: keys containing "nicyber" fetch getURL
                // through paymentContentTask with the CVC and tokenName, and the others tokenize
                // the saved alias.
                if (methodIdentifier.contains("nicyber")) {
                    new paymentContentTask().execute();
                } else {
                    new TokenizationTask().execute();
                }
            }
        }
    }

    /**
     * Clears the new-card form and rebuilds both expiry adapters, which returns the spinners to
     * their placeholder rows; remember-card is pre-checked and shown.
     */
    private void setRemovefillDetail() {
        if (cbPlsEmail.isChecked()) {
            cbPlsEmail.setChecked(false);
        }
        if (cbTnC.isChecked()) {
            cbTnC.setChecked(false);
        }

        cbRememberCard.setChecked(true);
        cbRememberCard.setVisibility(View.VISIBLE);

        etName.setText("");
        etCardNumber.setText("");
        etMonth.setText("");
        etYear.setText("");
        etCVC.setText("");
        // New adapters reset the selection to position 0, and the listener then writes the
        // placeholders back into etMonth and etYear after they were cleared.
        monthAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout_payment, months);
        monthAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spMonth.setAdapter(monthAdapter);

        YearAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout_payment, years);
        YearAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spYear.setAdapter(YearAdapter);
    }

    //----Card Validation----//
    private boolean isValidate() {

        card_number = etCardNumber.getText().toString();
        // The formatter's dashes are removed, so "1234-5678-9012-3456" becomes the 16 digits
        // "1234567890123456".
        card_number = card_number.replace("-", "");
        CardType.detect(card_number).toString();
        Log.i("Credit Card : ", "Type: " + CardType.detect(card_number).toString());

        String strCardHolderName = etName.getText().toString().trim();
        String CVC = etCVC.getText().toString();

        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);

        //Name
        if (strCardHolderName.trim().equalsIgnoreCase("") || strCardHolderName.trim() == null || !strCardHolderName.matches(Constants.cardHolderName)) {
            etName.startAnimation(shake);
            UDF.scrollToView(scvMain, etName);
            if (strCardHolderName.trim().equalsIgnoreCase("") || strCardHolderName.trim() == null) {
                UDF.displaymySnackBar(getResources().getString(R.string.enter_name), llMain, activity);
            } else if (!strCardHolderName.matches(Constants.cardHolderName)) {
                UDF.displaymySnackBar(getResources().getString(R.string.valid_cardholder_name), llMain, activity);
            }
            etName.requestFocus();
            return false;
        }

        //Card No.
        else if (card_number.trim().equalsIgnoreCase("") || card_number.trim() == null || !(card_number.trim().equalsIgnoreCase("")) && card_number.trim().length() < 16 || !(card_number.trim().equalsIgnoreCase("")) && card_number.trim().length() > 16) {
            etCardNumber.startAnimation(shake);
            if (card_number == null || card_number.trim().equalsIgnoreCase(""))
            {
                UDF.scrollToView(scvMain, etCardNumber);
                UDF.displaymySnackBar(getResources().getString(R.string.enter_card_no), llMain, activity);
            } else if (card_number.length() != 14 | card_number.length() != 16) {
                UDF.scrollToView(scvMain, etCardNumber);
                UDF.displaymySnackBar(getResources().getString(R.string.invalid_credit_card), llMain, activity);
            }
            etCardNumber.requestFocus();
            return false;
        }

        //Month & Year
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the current month as shown on a card is Month + 1.
        int Month = cal.get(Calendar.MONTH);
        int Year = cal.get(Calendar.YEAR);
        // An empty month or year field counts as missing input and gets its own message.
        if (etMonth.getText().toString().trim().equalsIgnoreCase("") || etYear.getText().toString().trim().equalsIgnoreCase("") || etMonth.getText().toString().trim() == null) {
            if (etMonth.getText().toString().trim().equalsIgnoreCase("")) {
                etMonth.startAnimation(shake);
                UDF.scrollToView(scvMain, etMonth);
                UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_month), llMain, activity);
                return false;
            } else if (etYear.getText().toString().trim().equalsIgnoreCase("")) {
                etYear.startAnimation(shake);
                UDF.scrollToView(scvMain, etYear);
                UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_year), llMain, activity);
                return false;
            }
        }
        // The placeholder texts count as missing; text that is neither placeholder goes on to the
        // expiry check below.
        if (etMonth.getText().toString().equalsIgnoreCase("MM") || etYear.getText().toString().equalsIgnoreCase("YYYY")) {
            if (etMonth.getText().toString().trim().equalsIgnoreCase("MM")) {
                etMonth.startAnimation(shake);
                UDF.scrollToView(scvMain, etMonth);
                UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_month), llMain, activity);
                return false;

            } else if (etYear.getText().toString().trim().equalsIgnoreCase("YYYY")) {
                etYear.startAnimation(shake);
                UDF.scrollToView(scvMain, etYear);
                UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_year), llMain, activity);
                return false;
            }
        } else if (Integer.parseInt(etMonth.getText().toString()) < (Month + 1) && Integer.parseInt(etYear.getText().toString()) <= Year) {
            // Calendar.MONTH is zero-based, the selected month is one-based
            UDF.scrollToView(scvMain, etMonth);
            UDF.displaymySnackBar(getResources().getString(R.string.exp_date_future), llMain, activity);
            return false;
        }

        //CVC
        if (CVC.trim().equalsIgnoreCase("") || CVC.trim() == null) {
            etCVC.startAnimation(shake);
            UDF.scrollToView(scvMain, etCVC);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_cvc), llMain, activity);
            etCVC.requestFocus();
            return false;
        }

        //Terms & conditions Box
        else if (!cbTnC.isChecked()) {

            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llMain, activity);

            // The scroll is posted to the scroll view's queue and then moves to the end of the
            // form.
            scvMain.post(() -> scvMain.fullScroll(ScrollView.FOCUS_DOWN));

            return false;
        } else {

            // The prefix is the first six digits, or the whole number if shorter. With an allow
            // list, the card passes only when its prefix equals an entry; e.g. the list ["123456"]
            // accepts 1234567890123456 and rejects 6543210987654321.
            String bin = card_number.substring(0, Math.min(card_number.length(), 6));
            boolean isAllowBin = true;

            if (llisAllowForPaymentBin != null && llisAllowForPaymentBin.size() > 0) {
                for (int i = 0; i < llisAllowForPaymentBin.size(); i++) {
                    if (isAllowBin && bin.equalsIgnoreCase(llisAllowForPaymentBin.get(i))) {
                        isAllowBin = false;
                    }
                }

                // The mada method key gets its own message; every other key gets the generic
                // card-number text.
                if (isAllowBin) {
                    if (methodIdentifier.equalsIgnoreCase("fort.mada")) {
                        UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_mada_card_number), llMain, activity);
                    } else {
                        UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_card_number), llMain, activity);
                    }
                    return false;
                }
            }

            // With a block list, a prefix equal to any entry fails; once set, isNotAllowBin stays
            // true for the rest of the loop.
            boolean isNotAllowBin = false;

            if (llisNotAllowPaymentBin != null && llisNotAllowPaymentBin.size() > 0) {
                for (int i = 0; i < llisNotAllowPaymentBin.size(); i++) {
                    if (isNotAllowBin || bin.equalsIgnoreCase(llisNotAllowPaymentBin.get(i))) {
                        isNotAllowBin = true;
                    }
                }

                if (isNotAllowBin) {
                    if (methodIdentifier.equalsIgnoreCase("fort.mada")) {
                        UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_mada_card_number), llMain, activity);
                    } else {
                        UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_card_number), llMain, activity);
                    }
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Dismisses the shared loader so it is not left attached to the destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    /**
     * A plain ArrayAdapter shows each entry through PersonAliasesEntity.toString. The placeholder
     * carries the "select card" text in its masked-number field and empty values elsewhere. The
     * listener reads alpersonAliasesEntities by position, so its indexes must line up with the
     * adapter's rows.
     */
    private void setSavedSpinnerAdapter() {

        alpersonAliasesEntities = new ArrayList<>();

        // The loop runs size + 1 times: index 0 gets the placeholder and index i gets raw entry i
        // - 1, so two aliases give three rows.
        for (int i = 0; i < alpersonAliasesEntitiesList.size() + 1; i++) {

            if (i == 0) {
                PersonAliasesEntity temppersonAliasesEntity = new PersonAliasesEntity();
                temppersonAliasesEntity.setPersonAliasId("");
                temppersonAliasesEntity.setAlias("");
                temppersonAliasesEntity.setMaskedCardNo(getResources().getString(R.string.select_card));
                temppersonAliasesEntity.setNameOnCard("");
                temppersonAliasesEntity.setExpiryMonth("");
                temppersonAliasesEntity.setExpiryYear("");
                alpersonAliasesEntities.add(i, temppersonAliasesEntity);
            } else {
                alpersonAliasesEntities.add(i, alpersonAliasesEntitiesList.get(i - 1));

            }
        }

        //Set adapter for personAllies
        personAliasesAdapter = new ArrayAdapter<PersonAliasesEntity>(activity,
                R.layout.spinner_layout_payment, alpersonAliasesEntities);

        personAliasesAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spSelectCard.setAdapter(personAliasesAdapter);

        spSelectCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking a real card hides the new-card button and confirm and shows the CVC
                // panel and the saved-card buttons. It also clears the CVC and every check box, so
                // consent must be given again for each card.
                if (parent.getSelectedItemPosition() != 0) {
                    tvSpinnerSelectCard.setText(parent.getSelectedItem().toString());
                    tvSpinnerSelectCard.setTextColor(ContextCompat.getColor(activity, R.color.black));

                    btnNewCard.setVisibility(View.GONE);
                    btConfirm.setVisibility(View.GONE);
                    llSelectedCard.setVisibility(View.VISIBLE);

                    llSavedCardButton.setVisibility(View.VISIBLE);
                    llCheckBox.setVisibility(View.VISIBLE);
                    etCVCSelectedCredit.setText("");
                    etCVC.setText("");
                    cbPlsEmail.setVisibility(View.GONE);
                    cbPlsEmail.setChecked(false);
                    cbRememberCard.setChecked(false);
                    cbTnC.setChecked(false);
                    tvSpinnerSelectCard.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    // The holder name and a month/year text are filled from the chosen alias;
                    // isValidateConfirmSavedOrder later checks that they are non-empty and that
                    // the expiry contains a slash.
                    tvCardHolderName.setText(alpersonAliasesEntities.get(position).getNameOnCard());
                    tvCardValidUntill.setText(String.format("%s/%s", alpersonAliasesEntities.get(position).getExpiryMonth(), alpersonAliasesEntities.get(position).getExpiryYear()));
                    try {
                        // A non-numeric expiry month is caught and leaves strSavedMonth at its
                        // previous value.
                        strSavedMonth = savedMonthFormat(Integer.parseInt(alpersonAliasesEntities.get(position).getExpiryMonth()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The int 20 concatenated with the String makes a four-digit year from a
                    // two-digit one, e.g. "YY" becomes "20YY".
                    strSavedYear = 20 + alpersonAliasesEntities.get(position).getExpiryYear();
                    // The alias becomes tokenName, which the tokenization and content parsers use
                    // and the WebView client matches against intercepted URLs.
                    tokenName = alpersonAliasesEntities.get(position).getAlias();

                } else {
                    // The placeholder row restores the unselected state and greys out confirm,
                    // since no card is chosen.
                    tvSpinnerSelectCard.setTextColor(ContextCompat.getColor(activity, R.color.hint_color));
                    tvSpinnerSelectCard.setText(parent.getSelectedItem().toString());
                    btnNewCard.setVisibility(View.VISIBLE);
                    llSelectedCard.setVisibility(View.GONE);
                    llCheckBox.setVisibility(View.GONE);
                    btConfirm.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_conform_order));
                    } else {
                        btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_conform_order));
                    }
                    btConfirm.setEnabled(false);
                    llSavedCardButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Validates a saved-card confirmation: CVC, holder name, a valid-until text with a slash, the
     * terms box, then the same prefix lists as isValidate. Only the CVC, terms and prefix failures
     * show a message; a missing name or expiry returns false silently.
     */
    private boolean isValidateConfirmSavedOrder() {

        String CVC = etCVCSelectedCredit.getText().toString();
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);

        //CVC
        if (CVC.trim().equalsIgnoreCase("")) {
            etCVCSelectedCredit.startAnimation(shake);
            UDF.scrollToView(scvMain, etCVCSelectedCredit);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_cvc), llMain, activity);
            etCVCSelectedCredit.requestFocus();
            return false;
        }

        //Name
        else if (tvCardHolderName.getText().toString().trim().equalsIgnoreCase("")) {
            return false;
        }

        //Valid until
        else if (tvCardValidUntill.getText().toString().trim().equalsIgnoreCase("") || !tvCardValidUntill.getText().toString().trim().contains("/")) {
            return false;
        }

        //Terms & conditions Box
        else if (!cbTnC.isChecked()) {

            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llMain, activity);

            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            return false;
        } else {

            // The prefix comes from the displayed alias text, so the allow and block entries are
            // compared with its first six characters exactly as shown.
            String bin = tvSpinnerSelectCard.getText().toString().substring(0, Math.min(tvSpinnerSelectCard.getText().toString().length(), 6));
            boolean isAllowBin = true;

            if (llisAllowForPaymentBin != null && llisAllowForPaymentBin.size() > 0) {
                for (int i = 0; i < llisAllowForPaymentBin.size(); i++) {
                    if (isAllowBin && bin.equalsIgnoreCase(llisAllowForPaymentBin.get(i))) {
                        isAllowBin = false;
                    }
                }

                if (isAllowBin) {
                    UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_card_number), llMain, activity);
                    return false;
                }
            }

            boolean isNotAllowBin = false;

            if (llisNotAllowPaymentBin != null && llisNotAllowPaymentBin.size() > 0) {
                for (int i = 0; i < llisNotAllowPaymentBin.size(); i++) {
                    if (isNotAllowBin || bin.equalsIgnoreCase(llisNotAllowPaymentBin.get(i))) {
                        isNotAllowBin = true;
                    }
                }

                if (isNotAllowBin) {
                    UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_card_number), llMain, activity);
                    return false;
                }
            }

        }
        return true;
    }


    /**
     * Pads single-digit months with a leading zero: 3 gives "03", and 11 gives "11".
     */
    public String savedMonthFormat(int n) {
        if (n < 10) {
            return "0" + String.valueOf(n);
        } else {
            return String.valueOf(n);
        }
    }

    /**
     * Unticks the check boxes first, then handles the first matching state. A visible WebView asks
     * before leaving, and the manage list returns to the form. A selected saved card goes back to
     * the placeholder, and a new-card form opened from saved cards returns to them. Otherwise the
     * activity finishes after 300 ms.
     */
    @Override
    public void onBackPressed() {
        UDF.hideSoftKeyboard(activity);
        cbPlsEmail.setChecked(false);
        cbRememberCard.setChecked(false);
        cbTnC.setChecked(false);

        if (wvPayment.getVisibility() == View.VISIBLE) {
            // Confirming the warning finishes the activity 300 ms after the dialog is dismissed;
            // cancelling keeps the WebView.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.payment_decline_warning))
                    .setCancelText(getResources().getString(R.string.ua_notification_button_no))
                    .setConfirmText(getResources().getString(R.string.ua_notification_button_yes))
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        new Handler().postDelayed(() -> activity.finish(), 300);
                    })
                    .showCancelButton(true)
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .show();
        } else if (rlManageCard.getVisibility() == View.VISIBLE) {
            rlManageCard.setVisibility(View.GONE);
            rlfillCreditCard.setVisibility(View.VISIBLE);
        } else if (personAliasesAdapter != null && personAliasesAdapter.getCount() > 0 && llSelectedCard.getVisibility() == View.VISIBLE) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.close();
            }
            etCVCSelectedCredit.setText("");
            cbPlsEmail.setChecked(false);
            cbRememberCard.setChecked(false);
            cbTnC.setChecked(false);
            btnNewCard.setVisibility(View.VISIBLE);
            llSelectedCard.setVisibility(View.GONE);
            llSavedCardButton.setVisibility(View.GONE);
            llCheckBox.setVisibility(View.GONE);
            spSelectCard.setSelection(0);
        } else if (isVisiblellEditCard) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.close();
            }

            isVisiblellEditCard = false;
            llSavedCreditCard.setVisibility(View.VISIBLE);
            btnNewCard.setVisibility(View.VISIBLE);
            llEditCreditCard.setVisibility(View.GONE);
            spSelectCard.setSelection(0);
            llCheckBox.setVisibility(View.GONE);

            btConfirm.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_conform_order));
            } else {
                btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_conform_order));
            }
            btConfirm.setEnabled(false);
            llSavedCardButton.setVisibility(View.GONE);

        } else {
            // With nothing left to undo, back finishes after 300 ms instead of calling
            // super.onBackPressed.
            new Handler().postDelayed(() -> activity.finish(), 300);
        }
    }

    /**
     * Sends the saved-card purchase, with the CVC and tokenName, to the tokenization parser in the
     * background; any exception gives a null result. On the main thread it loads a returned URL
     * into the WebView, preferring getThreeDSecureUrl over getThreeDsecure. Otherwise it shows the
     * first server error or a generic one and closes the activity.
     */
    class TokenizationTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

        @Override
        protected Void doInBackground(Void... params) {
            personalDetailResponseEntity = new PersonalDetailResponseEntity();
            // UDF.isOnline is checked on the background thread; when offline the call is skipped
            // and onPostExecute reports no connection.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    creditCardTokenizationPurchaseEntity = CreditCardTokenizationPurchaseParser.parseCreditCardTokenization(activity, paymentEntity, creditCardResponseEntity, creditCardEntity.getCvc(), tokenName);

                } catch (Exception e) {
                    creditCardTokenizationPurchaseEntity = null;
                    e.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Offline: the dialog's confirm finishes the activity.
            if (!flagIsOnline) {
                dismissLoader();
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(sweetAlertDialog -> finish())
                            .show();
                }
            } else if (creditCardTokenizationPurchaseEntity != null) {
                dismissLoader();
                // An empty string means no URL was returned; the two URL fields are tried in
                // order.
                if (!creditCardTokenizationPurchaseEntity.getThreeDSecureUrl().equalsIgnoreCase("")) {
                    try {
                        // The decoded URL is stored in the shared getURL and loaded, so the
                        // WebView client routes the navigation that follows.
                        getURL = URLDecoder.decode(creditCardTokenizationPurchaseEntity.getThreeDSecureUrl(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (getURL != null) {
                        wvPayment.loadUrl(getURL);
                        wvPayment.setVisibility(View.VISIBLE);
                        rlfillCreditCard.setVisibility(View.GONE);
                    }
                } else if (!creditCardTokenizationPurchaseEntity.getThreeDsecure().equalsIgnoreCase("")) {
                    dismissLoader();
                    try {
                        getURL = URLDecoder.decode(creditCardTokenizationPurchaseEntity.getThreeDsecure(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (getURL != null) {
                        wvPayment.loadUrl(getURL);
                        wvPayment.setVisibility(View.VISIBLE);
                        rlfillCreditCard.setVisibility(View.GONE);
                    }
                } else if (creditCardTokenizationPurchaseEntity.getErrorEntities() != null && creditCardTokenizationPurchaseEntity.getErrorEntities().size() > 0) {

                    dismissLoader();
                    wvPayment.setVisibility(View.GONE);
                    rlfillCreditCard.setVisibility(View.VISIBLE);
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(creditCardTokenizationPurchaseEntity.getErrorEntities().get(0).getUserMessage())
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    new Handler().postDelayed(() -> activity.finish(), 300);
                                })
                                .show();
                    }
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }).show();
                    }
                }
            } else {
                dismissLoader();
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                finish();
                            }).show();
                }
            }
        }
    }

    /**
     * Reloads the profile's saved aliases after a removal. An empty list switches to the new-card
     * form with confirm enabled; otherwise the selection spinner and manage list are rebuilt from
     * the new list. The loader is dismissed at the end, whichever branch ran.
     */
    private class PersonalDetailTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    personalDetailResponseEntity = PersonalDetailParser.personalDetailParserResponse(activity);

                } catch (Exception e) {
                    personalDetailResponseEntity = null;
                    e.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(sweetAlertDialog -> finish())
                            .show();
                }

            } else if (personalDetailResponseEntity != null) {

                if (personalDetailResponseEntity.getAlpersonAliasesEntities().size() == 0) {
                    rlManageCard.setVisibility(View.GONE);
                    rlfillCreditCard.setVisibility(View.VISIBLE);
                    llSavedCreditCard.setVisibility(View.GONE);
                    llEditCreditCard.setVisibility(View.VISIBLE);
                    llCheckBox.setVisibility(View.VISIBLE);
                    cbPlsEmail.setVisibility(View.VISIBLE);
                    btConfirm.setVisibility(View.VISIBLE);

                    if (cbPlsEmail.isChecked()) {
                        cbPlsEmail.setChecked(false);
                    }
                    if (cbTnC.isChecked()) {
                        cbTnC.setChecked(false);
                    }
                    if (!cbRememberCard.isChecked()) {
                        cbRememberCard.setChecked(true);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        btConfirm.setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_button));
                    } else {
                        btConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_button));
                    }
                    btConfirm.setEnabled(true);

                    llSavedCardButton.setVisibility(View.GONE);

                } else {

                    //--------Payment Tab---------------//
                    alpersonAliasesEntitiesList = new ArrayList<>();
                    // The new list replaces the field for both the spinner and a fresh
                    // ManageCardAdapter.
                    alpersonAliasesEntitiesList = personalDetailResponseEntity.getAlpersonAliasesEntities();
                    setSavedSpinnerAdapter();

                    //--------Manage Tab---------------//
                    managecardAdapter = new ManageCardAdapter(alpersonAliasesEntitiesList);
                    rvManageCard.setAdapter(managecardAdapter);
                    managecardAdapter.notifyDataSetChanged();
                }
            } else {
                dismissLoader();
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                finish();
                            }).show();
                }
            }
            dismissLoader();
        }
    }

    /**
     * Removes the alias named by strAliesId through the profile-update parser. On success it
     * starts PersonalDetailTask, whose showLoader sees the dialog still up, so one loader spans
     * both calls. Failures show the server's first message, a generic message, or a retry offer.
     */
    private class RemoveManageCardAsync extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Passes null as the second argument, together with the alias id to remove.
                    personalDetailUpdateEntity = PersonalDetailUpdateParser.personalDetailUpdateParsar(activity, null, strAliesId);

                } catch (Exception e) {
                    personalDetailUpdateEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!flagIsOnline) {

                if ((progressdialog != null && progressdialog.isShowing() && !(activity.isFinishing()))) {
                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                            .show();
                }

            } else if (personalDetailUpdateEntity != null) {

                // Only the text "true", compared ignoring case, counts as success.
                if (personalDetailUpdateEntity.getSuccess() != null && personalDetailUpdateEntity.getSuccess().equalsIgnoreCase("true")) {

                    new PersonalDetailTask().execute();

                } else if (personalDetailUpdateEntity.getErrorEntities() != null && personalDetailUpdateEntity.getErrorEntities().size() > 0) {

                    if ((progressdialog != null && progressdialog.isShowing() && !(activity.isFinishing()))) {
                        progressdialog.dismiss();
                    }

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(personalDetailUpdateEntity.getErrorEntities().get(0).getUserMessage())
                                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                .show();
                    }
                } else {

                    if ((progressdialog != null && progressdialog.isShowing() && !(activity.isFinishing()))) {
                        progressdialog.dismiss();
                    }

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setConfirmClickListener(sweetAlertDialog -> finish())
                                .show();
                    }
                }
            } else {

                if ((progressdialog != null && progressdialog.isShowing() && !(activity.isFinishing()))) {
                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                // Retry starts a new task, since an AsyncTask instance can run
                                // only once; strAliesId still holds the same alias.
                                new RemoveManageCardAsync().execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                finish();
                            }).show();
                }
            }
        }
    }

    /**
     * Lists saved aliases in the manage view. Each row shows its masked number, holder name and
     * expiry when present, and its remove button asks for confirmation before starting
     * RemoveManageCardAsync.
     */
    private class ManageCardAdapter extends RecyclerView.Adapter<ManageCardViewHolder> {

        ArrayList<PersonAliasesEntity> alpersonAliasesEntitiesList;

        public ManageCardAdapter(ArrayList<PersonAliasesEntity> alpersonAliasesEntitiesList) {
            this.alpersonAliasesEntitiesList = alpersonAliasesEntitiesList;
        }

        @Override
        public ManageCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the managecard layout without being attached to the
            // parent, as RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.managecard, parent, false);
            ManageCardViewHolder gvh = new ManageCardViewHolder(v);
            return gvh;
        }

        @Override
        public void onBindViewHolder(final ManageCardViewHolder holder, final int position) {

            final PersonAliasesEntity personAliasesEntity = alpersonAliasesEntitiesList.get(position);

            // Each field is set only when the alias has a non-empty value for it.
            if (personAliasesEntity.getMaskedCardNo() != null && !personAliasesEntity.getMaskedCardNo().equalsIgnoreCase("")) {
                holder.tvCardNumberManageCard.setText(personAliasesEntity.getMaskedCardNo());
            }

            if (personAliasesEntity.getNameOnCard() != null && !personAliasesEntity.getNameOnCard().equalsIgnoreCase("")) {
                holder.tvCardHolderNameManageCard.setText(personAliasesEntity.getNameOnCard());
            }

            if (personAliasesEntity.getExpiryMonth() != null && !personAliasesEntity.getExpiryMonth().equalsIgnoreCase("") &&
                    personAliasesEntity.getExpiryYear() != null && !personAliasesEntity.getExpiryYear().equalsIgnoreCase("")) {
                holder.tvValidUntillManageCard.setText(personAliasesEntity.getExpiryMonth() + " / " + personAliasesEntity.getExpiryYear());
            }

            // This listener replaces the one the view holder set in its constructor, so removal
            // goes through this dialog; a row without an alias does nothing when tapped.
            holder.btnRemoveCard.setOnClickListener(v -> {
                if (personAliasesEntity.getAlias() != null && !personAliasesEntity.getAlias().equalsIgnoreCase("") && activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.sure_remove_card))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // strAliesId is set before the task starts, because doInBackground
                                // reads the field rather than a parameter.
                                sweetAlertDialog.dismiss();
                                strAliesId = personAliasesEntity.getPersonAliasId();
                                aliesPostition = position;
                                new RemoveManageCardAsync().execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(SweetAlertDialog::dismiss)
                            .show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the list given at construction; PersonalDetailTask builds a
            // new adapter rather than changing this one.
            return alpersonAliasesEntitiesList.size();
        }
    }

    /**
     * Finds the row views. Its onClick and onLongClick forward to clickListener with the adapter
     * position, and the button's click listener is replaced in onBindViewHolder.
     */
    class ManageCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView tvCardNumberManageCard, tvCardHolderNameManageCard, tvValidUntillManageCard;
        Button btnRemoveCard;
        private ItemClickListener clickListener;

        ManageCardViewHolder(View convertView) {
            super(convertView);
            tvCardNumberManageCard = (TextView) convertView.findViewById(R.id.tvCardNumberManageCard);
            tvCardHolderNameManageCard = (TextView) convertView.findViewById(R.id.tvCardHolderNameManageCard);
            tvValidUntillManageCard = (TextView) convertView.findViewById(R.id.tvValidUntillManageCard);
            btnRemoveCard = (Button) convertView.findViewById(R.id.btnRemoveCard);
            convertView.setTag(convertView);
            btnRemoveCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }

    /**
     * Requests a purchase order for the typed card and method key in the background, treating any
     * exception as no result. On success it loads the fingerprint page and, 5000 ms later, posts
     * the card form to the order's action URL; the loader stays up until the WebView client
     * dismisses it. Offline and generic failures offer a retry with a fresh task, while server
     * errors close the activity.
     */
    private class CreditCardTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (UDF.isOnline(activity)) {
                flagIsOnline = true;

                try {
                    // The result is kept in purchaseOrderEntity, which the WebView client later
                    // reads for the accept, exception and access-code URLs.
                    purchaseOrderEntity = CashUParser.parseCashUResponse(activity, paymentEntity, strMethodIdentifier, creditCardEntity);
                } catch (JSONException e) {
                    purchaseOrderEntity = null;
                } catch (IOException e) {
                    purchaseOrderEntity = null;
                } catch (Exception e) {
                    purchaseOrderEntity = null;
                }

            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing() && progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new CreditCardTask().execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new Handler().postDelayed(() -> activity.finish(), 300);
                            })
                            .show();
                }
            } else if (purchaseOrderEntity != null && purchaseOrderEntity.getOtherDetailEntity() != null && purchaseOrderEntity.getOtherDetailEntity().getAction() != null && !purchaseOrderEntity.getOtherDetailEntity().getAction().equalsIgnoreCase("")) {

                wvPayment.setVisibility(View.VISIBLE);
                OtherDetailEntity otherDetailEntity = purchaseOrderEntity.getOtherDetailEntity();
                String url = purchaseOrderEntity.getOtherDetailEntity().getAction();
                String postDta = null;

                try {

                    // The post body needs the order's method key and includes the remMe flag set
                    // in onClick.
                    PaymentMethodEntity paymentMethodEntity = purchaseOrderEntity.getPaymentMethodEntity();
                    String key = paymentMethodEntity.getKey();

                    if (key != null) {
                        postDta = CreditCardHelper.getPostDataForPayment(activity, otherDetailEntity, creditCardEntity, remMe, key);
                    }

                    Log.e("`URL in CC", ":" + url);
                    // The fingerprint input is merchant_defined_data34 followed by
                    // transaction_uuid from the order detail.
                    byte[] data = CreditCardHelper.getFingerPrintHtml(otherDetailEntity.getMerchant_defined_data34() + otherDetailEntity.getTransaction_uuid()).getBytes("UTF-8");

                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);

                    // The fingerprint page is loaded first, and the delayed post then replaces it
                    // in the same WebView.
                    wvPayment.loadData(String.valueOf(Html.fromHtml(base64)), "text/html; charset=utf-8", "base64");

                    final String finalPostDta = postDta;
                    // The post waits 5000 ms here, against 3000 ms in the response-driven post;
                    // the local url captured by the lambda is effectively final.
                    new Handler().postDelayed(() -> wvPayment.postUrl(url, EncodingUtils.getBytes(finalPostDta, "x-www-form-urlencoded")), 5000);

                    scvMain.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    rlfillCreditCard.setVisibility(View.GONE);
                    wvPayment.setVisibility(View.VISIBLE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (purchaseOrderEntity != null && purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {

                if (activity != null && !activity.isFinishing() && progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(purchaseOrderEntity.getErrorEntities().get(0).getUserMessage())
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new Handler().postDelayed(() -> activity.finish(), 300);
                            })
                            .show();
                }
            } else {

                if (activity != null && !activity.isFinishing() && progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new CreditCardTask().execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new Handler().postDelayed(() -> activity.finish(), 300);
                            }).show();
                }
            }
        }
    }

    /**
     * Fetches the content at getURL with the previous response, the CVC and tokenName. On the main
     * thread it takes the first matching outcome: inline HTML to render, a new URL to fetch with a
     * fresh task, success, a tokenized purchase, a form post, or an error. A failure of the fetch
     * itself counts as a null response.
     */
    public class paymentContentTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;
        String htmlContent = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressdialog != null && !progressdialog.isShowing() && !(activity.isFinishing())) {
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
                    // The previous response is passed in and replaced by the new one, or by null
                    // on any exception.
                    creditCardResponseEntity = HTMLPaymentContentParser.parsePaymentHtmlResponse(activity, getURL, paymentEntity, creditCardResponseEntity, creditCardEntity.getCvc(), tokenName);
                } catch (Exception e) {
                    creditCardResponseEntity = null;
                    e.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!flagIsOnline) {

                if ((progressdialog != null && progressdialog.isShowing() && !(activity.isFinishing()))) {

                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new paymentContentTask().execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new Handler().postDelayed(() -> activity.finish(), 300);
                            })
                            .show();
                }

            } else if (creditCardResponseEntity != null) {

                // The returned markup is wrapped in html and body tags and loaded as base64 data,
                // which the WebView client then routes like any page.
                if (!creditCardResponseEntity.getThreeDsecure().equalsIgnoreCase("")) {
                    htmlContent = creditCardResponseEntity.getThreeDsecure();
                    String html = "<html>\n" +
                            "<body>\n" +
                            htmlContent +
                            "\n</body>\n" +
                            "</html>";
                    htmlContent = html;
                    try {
                        byte[] data = html.getBytes("UTF-8");
                        htmlContent = Base64.encodeToString(data, Base64.DEFAULT);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    wvPayment.loadData(String.valueOf(Html.fromHtml(htmlContent)), "text/html; charset=utf-8", "base64");
                } else if (!creditCardResponseEntity.getThreeDSecureUrl().equalsIgnoreCase("")) {
                    // The chained task repeats the fetch with the converted URL; its onPreExecute
                    // skips show while the loader is up, so the same dialog stays.
                    getURL = UDF.convertFromUTF8(creditCardResponseEntity.getThreeDSecureUrl());
                    if (getURL != null) {
                        new paymentContentTask().execute();
                    }
                } else if (creditCardResponseEntity.isSuccess()) {
                    if ((progressdialog != null && progressdialog.isShowing() && !(activity.isFinishing()))) {
                        progressdialog.dismiss();
                    }
                    startThankYouActivity();
                } else if (creditCardResponseEntity.isProceedToPurchase()) {
                    new TokenizationTask().execute();
                } else if (creditCardResponseEntity.getAction() != null && creditCardResponseEntity.getAction().contains("cybersource.com/silent/pay")) {
                    makePostRequestCyberSource();
                } else if (creditCardResponseEntity.getErrorEntities() != null && creditCardResponseEntity.getErrorEntities().size() > 0) {

                    dismissLoader();
                    wvPayment.setVisibility(View.GONE);
                    scvMain.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);

                    if (activity != null && !activity.isFinishing()) {

                        String message = creditCardResponseEntity.getErrorEntities().get(0).getUserMessage();

                        // Every character that is not an ASCII letter or digit becomes a space,
                        // e.g. "Card declined." becomes "Card declined ".
                        String chars = "[^a-zA-Z0-9]";

                        String replaceWith = " ";

                        message = message.replaceAll(chars, replaceWith);

                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(message)
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    new Handler().postDelayed(() -> activity.finish(), 300);
                                })
                                .show();
                    }
                } else {

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getString(R.string.common_unsuccess))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    new Handler().postDelayed(() -> activity.finish(), 300);
                                })
                                .show();
                    }
                }
            } else {
                dismissLoader();
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getString(R.string.common_unsuccess))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                new Handler().postDelayed(() -> activity.finish(), 300);
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Dismisses only when the activity is alive and the dialog is showing, so repeated calls do
     * nothing.
     */
    public void dismissLoader() {
        if ((activity != null) && (!activity.isFinishing())) {
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
        }
    }

    /**
     * Shows the shared please-wait dialog as non-cancelable unless it is already up or the
     * activity is finishing, so chained tasks share one dialog.
     */
    private void showLoader() {
        if ((activity != null) && (!activity.isFinishing())) {
            if (progressdialog != null && !progressdialog.isShowing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }
    }

    /**
     * Sends the hit-timer analytics event under the screen name that matches the language
     * preference; onPause sends the average-time event in the same way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CREDIT_CARD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CREDIT_CARD_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CREDIT_CARD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CREDIT_CARD_SCREEN_AR);
        }
    }
}
