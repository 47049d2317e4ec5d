/*
 * Cash-on-delivery checkout screen. It collects a delivery address and mobile number, shows the
 * order totals, and submits the order in the background. onCreate runs a fixed sequence of steps.
 * findAddedCharge must run before calculateTotal, because the total reads addedCharges.
 * mappingWidgets must run before any step that touches a view. mappingData builds the country list
 * from the payment method keyed "store.cash" and sets paymentMethodEntity, which the confirm click
 * needs before it can submit. On confirm, isValidate gates the PayAtHomeEntity built from the
 * form, and CashOnDeliveryTask then either opens ThankYouActivity or shows an error dialog that
 * offers a retry.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.CountryEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PayAtHomeEntity;
import com.talnelio.coboneapp.entityclass.PaymentDataEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.parser.PayAtHomeParser;
import com.talnelio.coboneapp.parser.Subscribe;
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

/**
 * Activity that is also the click listener for every tappable control. onClick branches by
 * comparing the clicked view with each field reference.
 */
public class CashOnDelivery extends AppCompatActivity implements View.OnClickListener{

    /**
     * Same object as this. It is used as the Context for preferences, dialogs, adapters and
     * analytics calls.
     */
    Activity activity;
    LinearLayout llBottom, llParent, llPayatHomeMain, llAddedCharge, llProductList, llDiscount, llCreditUsed;
    EditText etFirstName, etLastName, etAddress_uae, etLandMark, etMobile, etCountry, etCity, etMobilePrefix;
    CheckBox cbPlsEmail, cbTnC;
    TextView tvTBtitle, tvTnC, tvCurrency, tvCurrencyCharges, tvTotal, tvDiscountValue, tvDiscountCurrency, tvCreditCrrency, tvCreditUsed;
    View dividerAddedCharges, dividerDiscount;
    Spinner spCity, spCountry;
    Button btConfirm;
    Toolbar toolbar;
    ImageView ivBack_one, ivBasket, ivMethodLogo;
    TextView tvOrderSummary, tvAddedCharges, tvVATPercent;
    ScrollView scvMain;
    ShoppingCartEntity shoppingCartEntity;
    SlidingDrawer slidingDrawer;
    ProgressDialog progressdialog;

    PaymentEntity paymentEntity;
    /**
     * Starts as "0" so Double.parseDouble in calculateTotal still works when no "store.cash"
     * method supplies a charge.
     */
    String addedCharges = "0";
    /**
     * Holds the cart's payment methods. mappingData reassigns it to the same list from
     * paymentEntity.
     */
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    PaymentMethodEntity paymentMethodEntity;
    PaymentDataEntity paymentDataEntity;
    /**
     * Index 0 is a placeholder entry built in mappingData, with the "country" title and a null
     * slug. Real countries follow from index 1.
     */
    ArrayList<CountryEntity> alCountryEntities;

    /**
     * City list of the country last chosen. spCity's adapter is built from it, so spinner
     * positions index straight into it when the order is submitted.
     */
    ArrayList<CityEntity> alCityEntities;
    ArrayAdapter<CountryEntity> countryAdapter;
    ArrayAdapter<CityEntity> cityAdapter;
    /**
     * Stay empty unless a city slug stored in preferences matches a city in the country data. A
     * non-empty selectedCountry makes the country spinner pick and lock that country.
     */
    String selectedCountry = "", selectedCity = "", selectedCountrySlug = "";
    /**
     * contactNo keeps the saved number with any +971 or +966 prefix removed. The prefix is added
     * back through etMobilePrefix.
     */
    String name, surname, contactNo = "";
    OrderSummary orderSummary;
    /**
     * Request body for the order submission. onClick rebuilds it on each valid confirm, and the
     * background task reads it.
     */
    PayAtHomeEntity payAtHomeEntity;
    Subscribe subscribe;
    /**
     * Result of the last submission. It stays null until a parse returns a value, and the task's
     * result handling branches on that.
     */
    PurchaseOrderEntity purchaseOrderEntity;
    PersonalDetailResponseEntity personalDetailResponseEntity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The serializable extras PAYMENT_ENTITY, SHOPPINGCART_ENTITY and PERSON_DETAILS are read
        // from the launching intent. Later steps use them without a null check on paymentEntity,
        // so the screen must be launched with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_at_home);
        activity = CashOnDelivery.this;
        String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
        if(lang.equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.CASH_ON_DELIVERY_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.CASH_ON_DELIVERY_SCREEN_AR, activity);
        }

        // paymentEntity and shoppingCartEntity are later forwarded unchanged to ThankYouActivity
        // on success.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        personalDetailResponseEntity = (PersonalDetailResponseEntity) getIntent().getSerializableExtra("PERSON_DETAILS");
        
        // Must come first so addedCharges is known before calculateTotal shows the total.
        findAddedCharge();
       mappingWidgets();
        calculateTotal();
        mappingData();
        // Fills llProductList with the order lines. It runs after mappingWidgets, which created
        // orderSummary.
        orderSummary.setOrderSummary(activity,llProductList);
        setVATStatement();
    }

    /**
     * Shows the VAT text from UDF.getVATStatement. A null message makes the label INVISIBLE rather
     * than GONE, so it still keeps its space in the layout.
     */
    private void setVATStatement() {
        // Selecting the TextView lets marquee ellipsizing scroll, if the layout uses it.
        tvVATPercent.setSelected(true);
        String msg = UDF.getVATStatement(activity);
        if(msg != null) {
            tvVATPercent.setText(msg);
        } else  {
            tvVATPercent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the extra charge of the payment method whose key equals "store.cash", ignoring case.
     * If several match, the last one wins. If none match, addedCharges keeps its "0" default.
     */
    private void findAddedCharge() {
        if(paymentEntity != null && paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size()  > 0){
            alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
            if(alPaymentMethodEntities != null && alPaymentMethodEntities.size()  > 0){
                for(int i = 0; i < alPaymentMethodEntities.size(); i++){
                    if(alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("store.cash")){
                        addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
                    }
                }
            }
        }
    }

    /**
     * Binds every view, creates the helpers and progress dialog, and reads the stored first name
     * and surname used later to pre-fill the form.
     */
    private void mappingWidgets() {
        subscribe = new Subscribe();
        orderSummary = new OrderSummary();
        progressdialog = new ProgressDialog(activity);
        tvOrderSummary = findViewById(R.id.tvOrderSummary);
        tvCreditCrrency = findViewById(R.id.tvCreditCrrency);
        tvCreditUsed = findViewById(R.id.tvCreditUsed);
        slidingDrawer = findViewById(R.id.SlidingDrawer);
        llCreditUsed = findViewById(R.id.llCreditUsed);
        llProductList = findViewById(R.id.llProductList);
        llPayatHomeMain = findViewById(R.id.llPayatHomeMain);
        payAtHomeEntity = new PayAtHomeEntity();
        scvMain = findViewById(R.id.scvMain);
        llParent = findViewById(R.id.llMain);
        llBottom = findViewById(R.id.llBottom);
        tvAddedCharges = findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = findViewById(R.id.tvCurrencyCharges);
        llAddedCharge = findViewById(R.id.llAddedCharge);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etAddress_uae = findViewById(R.id.etAddress_uae);
        etLandMark = findViewById(R.id.etLandmark);
        etMobile = findViewById(R.id.etMobile);
        etMobilePrefix = findViewById(R.id.etMobilePrefix);
        cbPlsEmail = findViewById(R.id.cbPlsEmail);
        cbTnC = findViewById(R.id.cbTnC);
        btConfirm = findViewById(R.id.btConfirm);
        spCountry = findViewById(R.id.spCountry);
        spCity = findViewById(R.id.spCity);
        etCity = findViewById(R.id.etCity);
        etCountry = findViewById(R.id.etCountry);
        toolbar = findViewById(R.id.toolbar1);
        ivBack_one = findViewById(R.id.ivBack_one);
        ivBasket = findViewById(R.id.ivBasket);
        ivMethodLogo = findViewById(R.id.ivMethodLogo);
        tvTBtitle = findViewById(R.id.tvTBtitle);
        tvTnC = findViewById(R.id.tvTnC);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvTotal = findViewById(R.id.tvTotal);
        tvDiscountValue = findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency = findViewById(R.id.tvDiscountCurrency);
        llDiscount = findViewById(R.id.llDiscount);
        dividerDiscount = findViewById(R.id.dividerDiscount);
        dividerAddedCharges = findViewById(R.id.dividerAddedCharges);
        tvVATPercent = findViewById(R.id.tvVATPercent);


        name = ApplicationPreferences.getValue(Tags.profile.NAME, activity);
        surname = ApplicationPreferences.getValue(Tags.profile.SURNAME, activity);
        cbPlsEmail.setOnClickListener(this);
    }

    /**
     * Writes the grand total and the added-charge row, and puts the payment currency on all four
     * currency labels. Example: totalPayableWithoutCharge "100" and addedCharges "15" give 115.0,
     * which is formatted through UDF.getDecimal with English digits.
     */
    public void calculateTotal() {
        if(paymentEntity != null){
            if(paymentEntity.getTotalPayableWithoutCharge() != null){
                double total = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);
                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));
            }
            // Added charges are shown whether or not a total exists. A zero or negative charge
            // hides both the charge row and its divider.
            double added = Double.parseDouble(addedCharges);
            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(added)));
            if(added <= 0){
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            } else {
                llAddedCharge.setVisibility(View.VISIBLE);
                dividerAddedCharges.setVisibility(View.VISIBLE);
            }
            tvCurrency.setText(paymentEntity.getCurrency());
            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }

    /**
     * Fills the promo discount and credit-used rows when the payment data has them, and hides
     * either row when its value is zero or less. It is called only when the order-summary drawer
     * opens, and the close listener hides those rows again. paymentEntity must be non-null here.
     */
    public void calculateCredit(){
        if(paymentEntity.getPromoDiscount() != null){
            double promoDiscount = Double.parseDouble(paymentEntity.getPromoDiscount());
            tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(promoDiscount)));
            if(promoDiscount <= 0){
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
            } else {
                llDiscount.setVisibility(View.VISIBLE);
                dividerDiscount.setVisibility(View.VISIBLE);
            }

        }
        if(paymentEntity.getCreditUsed() != null){
            double creditUsed = Double.parseDouble(paymentEntity.getCreditUsed());
            tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(creditUsed)));
            if(creditUsed <= 0){
                llCreditUsed.setVisibility(View.GONE);
            } else {
                llCreditUsed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pre-fills the form, builds the country spinner from the "store.cash" method data, and wires
     * the click, spinner and drawer listeners.
     */
    public void mappingData(){
        tvTBtitle.setText(getString(R.string.cash_on_delivery).toUpperCase());
        ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.cash_on_delivery));
        // Stored names fill the fields only when non-empty, so the layout's hint stays visible
        // otherwise.
        if (name != null && !name.equalsIgnoreCase(""))
            etFirstName.setText(name);
        if (surname != null && !surname.equalsIgnoreCase(""))
            etLastName.setText(surname);
        if(personalDetailResponseEntity!=  null)
        {
            if(personalDetailResponseEntity.getAddress() != null && !personalDetailResponseEntity.getAddress().equalsIgnoreCase(""))
                etAddress_uae.setText(personalDetailResponseEntity.getAddress());
            if (personalDetailResponseEntity.getLandmark() != null && !personalDetailResponseEntity.getLandmark().equalsIgnoreCase(""))
                etLandMark.setText(personalDetailResponseEntity.getLandmark());
            // Example: a saved number "+971501234567" leaves contactNo "501234567". The +971 or
            // +966 prefix is restored in etMobilePrefix once the matching country is chosen.
            if(personalDetailResponseEntity.getContactNumber() != null && !personalDetailResponseEntity.getContactNumber().equalsIgnoreCase("")) {
                contactNo = personalDetailResponseEntity.getContactNumber();
                if(contactNo.contains("+971")) {
                    contactNo = contactNo.replace("+971", "");
                }
                if(contactNo.contains("+966")) {
                    contactNo = contactNo.replace("+966", "");
                }
            }
        }

        alCountryEntities = new ArrayList<>();
        alPaymentMethodEntities = new ArrayList<>();
        // paymentEntity must carry a non-null method list here, because the loop calls size() on
        // it directly.
        alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
        for(int g = 0; g < alPaymentMethodEntities.size(); g++){
            if(alPaymentMethodEntities.get(g).getKey().equalsIgnoreCase("store.cash")){
                paymentMethodEntity = new PaymentMethodEntity();
                paymentMethodEntity = alPaymentMethodEntities.get(g);
                if(paymentMethodEntity.getPaymentDataEntity() != null){
                    paymentDataEntity = new PaymentDataEntity();
                    paymentDataEntity = paymentMethodEntity.getPaymentDataEntity();
                    // The loop runs one step beyond the country count so the placeholder can sit
                    // at index 0. Example: with two countries, h = 0 adds the placeholder, h = 1
                    // adds country 0, and h = 2 adds country 1 (index h - 1).
                    for(int h = 0; h < paymentDataEntity.getCountryEntities().size() + 1; h++){
                        if(h == 0){
                            CountryEntity pref = new CountryEntity();
                            pref.setTitle(activity.getResources().getString(R.string.country));
                            pref.setSlug(null);
                            pref.setCities(null);
                            alCountryEntities.add(h, pref);
                        } else {
                            alCountryEntities.add(h, paymentDataEntity.getCountryEntities().get(h - 1));
                        }
                        alCityEntities = new ArrayList<>();
                        // The same pass also looks for the stored CITY_SLUG among each country's
                        // cities. The placeholder has null cities and is skipped by the size
                        // check.
                        alCityEntities = alCountryEntities.get(h).getCities();
                        if(alCityEntities != null && alCityEntities.size()  > 0){
                            for(int i = 0; i < alCityEntities.size(); i++){
                                // When a stored city slug matches, the country title, city name
                                // and country slug are remembered. The last match found wins.
                                if(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity).equalsIgnoreCase(alCityEntities.get(i).getSlug())){
                                    selectedCountry = alCountryEntities.get(h).getTitle();
                                    selectedCity = alCityEntities.get(i).getName();
                                    selectedCountrySlug = alCountryEntities.get(h).getSlug();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Both spinners use the same pair of layouts, and each entry's toString supplies its
        // label. The labels are also copied into etCountry and etCity.
        countryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout_payment, alCountryEntities);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spCountry.setAdapter(countryAdapter);
        // The basket icon is hidden but still gets a click listener below.
        ivBasket.setVisibility(View.INVISIBLE);
        tvTnC.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        ivBack_one.setOnClickListener(this);
        ivBasket.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etCity.setOnClickListener(this);

        // Spinner reports its initial selection as well, so this runs once after the adapter is
        // set, and again on each user pick.
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Non-empty selectedCountry means a stored city matched, so the country is forced
                // and locked instead of following the user's pick.
                boolean flag = selectedCountry.equalsIgnoreCase("");
                if (!flag) {
                    for (int i = 0; i < alCountryEntities.size(); i++) {
                        if (i != 0) {
                            // Countries are matched by title, not by position. Index 0 is skipped
                            // because it is the placeholder.
                            if (alCountryEntities.get(i).getTitle().equals(selectedCountry)) {
                                /* select preference country */
                                etCountry.setText(alCountryEntities.get(i).getTitle());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    etCountry.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                }
                                // The slugs "UAE" and "SAU" choose the prefix shown in
                                // etMobilePrefix and pre-fill the local number. Any other slug
                                // leaves both mobile fields as they were.
                                if(alCountryEntities.get(i).getSlug().equalsIgnoreCase("UAE")) {
                                    etMobilePrefix.setText("+971");
                                    etMobile.setText(contactNo);
                                }
                                if(alCountryEntities.get(i).getSlug().equalsIgnoreCase("SAU")) {
                                    etMobilePrefix.setText("+966");
                                    etMobile.setText(contactNo);
                                }
                                // Both country controls are disabled, so the forced country cannot
                                // be changed on this screen.
                                etCountry.setEnabled(false);
                                spCountry.setEnabled(false);
                                alCityEntities = new ArrayList<>();
                                alCityEntities = alCountryEntities.get(i).getCities();
                                // The city adapter reads alCityEntities, which stays the list that
                                // the city position refers to when the order is submitted.
                                cityAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout_payment, alCityEntities);
                                cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                                spCity.setAdapter(cityAdapter);
                            }
                        }
                    }
                } else {
                    // Position 0 is the placeholder. A real country turns the text black, enables
                    // the city controls and loads that country's cities.
                    if (parent.getSelectedItemPosition() != 0) {
                        etCountry.setText(parent.getSelectedItem().toString());
                        etCountry.setTextColor(getResources().getColor(R.color.black));
                        etCity.setTextColor(getResources().getColor(R.color.black));
                        etCity.setEnabled(true);
                        spCity.setEnabled(true);

                        for (int k = 0; k < alCountryEntities.size(); k++) {
                            if (k != 0) {
                                // The country is found by comparing titles with the text just
                                // copied into etCountry.
                                if (alCountryEntities.get(k).getTitle().equals(etCountry.getText().toString())) {
                                    alCityEntities = new ArrayList<>();
                                    alCityEntities = alCountryEntities.get(k).getCities();
                                    cityAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout_payment, alCityEntities);
                                    cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                                    spCity.setAdapter(cityAdapter);
                                }
                            }
                        }
                    } else {
                        // Picking the placeholder resets etCity to the "city" string and disables
                        // city selection. isValidate then rejects both fields, because it compares
                        // them with these placeholder strings.
                        etCountry.setText(parent.getSelectedItem().toString());
                        etCountry.setTextColor(getResources().getColor(R.color.hint_color));
                        etCity.setText(getResources().getString(R.string.city));
                        etCity.setTextColor(getResources().getColor(R.color.hint_color));
                        etCity.setEnabled(false);
                        spCity.setEnabled(false);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen city's label is mirrored into etCity. isValidate checks that text
                // against the "city" placeholder.
                etCity.setText(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opening the summary drawer recomputes the totals and shows the discount and credit rows
        // when they have positive values. The arrow icon flips to point down.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_down));
                calculateTotal();
                calculateCredit();
            }
        });

        // Closing the drawer always hides the discount and credit rows, whatever their values, and
        // the arrow moves back to the top position.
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

    @Override
    public void onClick(View v) {
        // Confirm closes an open drawer first, which also hides the discount and credit rows
        // through the close listener. Nothing is sent unless validation passes and mappingData
        // found the "store.cash" method.
        if(v == btConfirm) {
            if(slidingDrawer.isOpened())
                slidingDrawer.close();
            if(isValidate()) {
                if(paymentMethodEntity != null){
                    // A fresh request is built on each confirm from the current form, so edits
                    // made after a failed attempt are included.
                    payAtHomeEntity = new PayAtHomeEntity();
                    payAtHomeEntity.setSelected_method(paymentMethodEntity.getKey());
                    payAtHomeEntity.setPurchaseOrderId(paymentEntity.getPurchaseOrderId());
                    String lang = ApplicationPreferences.getValue(Tags.profile.LANG, activity);
                    payAtHomeEntity.setLang(lang);
                    payAtHomeEntity.setFirstname(etFirstName.getText().toString());
                    payAtHomeEntity.setLastname(etLastName.getText().toString());
                    payAtHomeEntity.setAddress(etAddress_uae.getText().toString());
                    payAtHomeEntity.setLandmark(etLandMark.getText().toString());
                    // City slug comes from the list behind spCity, looked up by the spinner's
                    // selected position.
                    payAtHomeEntity.setCity(alCityEntities.get(spCity.getSelectedItemPosition()).getSlug());
                    // Country slug is the one recorded in mappingData from the stored city match.
                    // The manual picker path does not assign it.
                    payAtHomeEntity.setCountry(selectedCountrySlug);
                    String mob = String.valueOf(etMobilePrefix.getText());
                    // Example: prefix "+966" and mobile "512345678" are sent as "+966512345678".
                    payAtHomeEntity.setMobile(mob + etMobile.getText());
                    payAtHomeEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                    payAtHomeEntity.setIsTnC(cbTnC.isChecked());
                    payAtHomeEntity.setOrder_sha(paymentEntity.getOrderSHA());

                    // Email subscription is started separately from the order request, and only
                    // when the box is checked.
                    if(cbPlsEmail.isChecked()) {
                        /* subscribe user if please email is checked */
                        CommonAsync.subscribeEmail(activity);
                    }
                    // Language is read again with an "en" default for the analytics event. The
                    // value sent in the request was read without a default.
                    lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
                    if(lang.equalsIgnoreCase("en")) {
                        UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CASH_ON_DELIVERY_EN, activity);
                    } else {
                        UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CASH_ON_DELIVERY_AR, activity);
                    }

                    new CashOnDeliveryTask().execute();
                }
            }
        }

        // etCountry and etCity act as buttons for their hidden spinners. The keyboard is hidden
        // first, and the spinner click is posted 300 ms later.
        if(v == etCountry) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    spCountry.performClick();
                }

            }, 300);
        }
        if(v == etCity) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                   spCity.performClick();
                }
            }, 300);
        }
        // The activity is finished 300 ms after the keyboard is hidden.
        if(v == ivBack_one) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        }
        if(v == ivBasket) {
            startActivity(new Intent(CashOnDelivery.this, ShoppingCartActivity.class));
        }
        // Terms open in HTMLContentActivity. The intentData extra selects which content is shown
        // there.
        if (v == tvTnC){
            Intent intent=new Intent(CashOnDelivery.this, HTMLContentActivity.class);
            intent.putExtra("intentData", "Terms&Conditions");
            startActivity(intent);
        }
        if(v == cbPlsEmail) {

        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure. Each failure shakes the
     * field, scrolls toward it, shows a snackbar and returns false. true is returned only when
     * every check passes.
     */
    private boolean isValidate() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        if(etFirstName.getText().toString().trim().equalsIgnoreCase("") || etFirstName.getText().toString().trim() == null) {
            etFirstName.startAnimation(shakeAnimation);
            UDF.scrollToView(scvMain, etFirstName);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_firstname), llParent, activity);
            etFirstName.requestFocus();
            return false;
        } else if(etLastName.getText().toString().trim().equalsIgnoreCase("") || etLastName.getText().toString().trim() == null) {
            etLastName.startAnimation(shakeAnimation);
            UDF.scrollToView(scvMain, etLastName);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_lastname), llParent, activity);
            etLastName.requestFocus();
            return false;
        } else if(etAddress_uae.getText().toString().trim().equalsIgnoreCase("") || etAddress_uae.getText().toString().trim() == null) {
            etAddress_uae.startAnimation(shakeAnimation);
            UDF.scrollToView(scvMain, etAddress_uae);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_address), llParent, activity);
            etAddress_uae.requestFocus();
            return false;
        } else if(etLandMark.getText().toString().trim().equalsIgnoreCase("") || etLandMark.getText().toString().trim() == null) {
            etLandMark.startAnimation(shakeAnimation);
            UDF.scrollToView(scvMain, etLandMark);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_landmark), llParent, activity);
            etLandMark.requestFocus();
            return false;
        } else if(etCountry.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.country))) {
            etCountry.startAnimation(shakeAnimation);
            scvMain.scrollTo(0,etCountry.getBottom() + 10);
            UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_country), llParent, activity);
            return false;
        } else if(etCity.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.city))) {
            etCity.startAnimation(shakeAnimation);
            // For the city error the scroll target is the email checkbox, not etCity itself.
            UDF.scrollToView(scvMain, cbPlsEmail);
            UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_city), llParent, activity);
            return false;
        } else if(etMobile.getText().toString().trim() == null || etMobile.getText().toString().trim().equalsIgnoreCase("")) {
            etMobile.startAnimation(shakeAnimation);
            // Scrolling to the bottom is posted to the ScrollView's queue, so it runs after the
            // current layout pass.
            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            UDF.displaymySnackBar(getResources().getString(R.string.enter_mobile), llParent, activity);
            etMobile.requestFocus();
            return false;
        } else if(etMobile.getText().toString().length() != 9) {
            etMobile.startAnimation(shakeAnimation);
            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_mobile), llParent, activity);
            etMobile.requestFocus();
            return false;
        } else if(!cbTnC.isChecked()) {
            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llParent, activity);
            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before destruction so its window does not outlive the
        // activity.
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
        super.onDestroy();
    }


    /**
     * Sends payAtHomeEntity off the UI thread and turns the outcome into UI. The cases are
     * offline, rejected with errors, accepted, or no result. AsyncTask instances run only once, so
     * each retry creates a new task.
     */
    private class CashOnDeliveryTask  extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute to choose the offline dialog.
         */
        public boolean flagIsOnline = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if it is not already up and the activity is not finishing.
            // It is not cancelable, so the user waits for the result.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no connection no request is made, and the offline retry dialog appears later.
            if(UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Any exception leaves purchaseOrderEntity unchanged. On a first attempt that
                    // means null, which onPostExecute shows as the generic failure dialog.
                    purchaseOrderEntity = PayAtHomeParser.parsePayAtHomeResponse(activity, payAtHomeEntity);
                } catch (IOException e) {
                    // ignored
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // ignored
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing())
                progressdialog.dismiss();
            // Offline gives a retry dialog. Retry starts a new task, and cancel finishes the
            // activity after 300 ms.
            if(!flagIsOnline) {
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
                                    new CashOnDeliveryTask().execute();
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
                if(purchaseOrderEntity != null) {
                    // A non-empty error list means the order was rejected. Only the first error's
                    // user message is shown, and the user stays on the form.
                    if(purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(((ErrorEntity) purchaseOrderEntity.getErrorEntities().get(0)).getUserMessage())
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // No errors means the order went through. ThankYouActivity receives the
                        // same payment and cart entities, and this activity is not finished here.
                        Intent intent = new Intent(CashOnDelivery.this, ThankYouActivity.class);
                        intent.putExtra("PAYMENT_ENTITY", paymentEntity);
                        intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
                        startActivity(intent);
                    }
                } else {
                    // A null result, from a failed or empty parse, gets the same retry-or-leave
                    // choice as the offline case, with the generic failure message.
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
                                        new CashOnDeliveryTask().execute();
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

    @Override
    protected void onResume() {
        super.onResume();
        String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
        if(lang.equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CASH_ON_DELIVERY_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CASH_ON_DELIVERY_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
        if(lang.equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CASH_ON_DELIVERY_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CASH_ON_DELIVERY_SCREEN_AR);
        }
    }

}
