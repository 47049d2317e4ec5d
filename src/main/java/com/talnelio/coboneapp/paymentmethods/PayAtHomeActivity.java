/*
 * Collects a delivery name, address, country, city and mobile number for a pay-at-home order, then
 * submits it and opens the thank-you screen. onCreate reads the payment, cart and personal-detail
 * entities from the intent, looks up the added charge, binds the views, prefills the form and
 * computes the total shown in the sliding order summary. The spinner listeners keep
 * alCityEntities, the city spinner and the country and city text fields in step. The confirm
 * button runs isValidate, copies the form into payAtHomeEntity and starts PayAtHomeTask, which
 * posts the order in the background and chooses a success, error or retry path from the parsed
 * response.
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
import com.talnelio.coboneapp.entityclass.PayAtHomeEntity;
import com.talnelio.coboneapp.entityclass.PaymentDataEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.parser.PayAtHomeParser;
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
 * Handles every click on the screen itself, telling sources apart by view identity in onClick;
 * most view references and the chosen payment method are fields because the listeners and the
 * background task read them after onCreate returns.
 */
public class PayAtHomeActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout llPayatHomeMain;
    EditText etFirstName, etLastName, etAddress_uae, etLandMark, etMobile, etMobilePrefix, etCity, etCountry;
    CheckBox cbPlsEmail, cbTnC;
    Button btConfirm;
    Activity activity;
    ImageView ivBack, ivBasket, ivMethodLogo;
    LinearLayout llProductList;
    ScrollView scvMain;
    LinearLayout llCreditUsed, llBottom, llParent, llDiscount, llAddedCharge;
    View dividerAddedCharges, dividerDiscount;
    ArrayAdapter<CountryEntity> countryAdapter;
    ArrayAdapter<CityEntity> cityAdapter;
    SlidingDrawer slidingDrawer;
    ProgressDialog progressdialog;
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    ArrayList<CityEntity> alCityEntities;
    ArrayList<CountryEntity> alCountryEntities;
    PaymentEntity paymentEntity;
    PaymentMethodEntity paymentMethodEntity;
    PaymentDataEntity paymentDataEntity;
    OrderSummary orderSummary;
    /**
     * Kept as a string because the server value is stored as-is and parsed at each use; the "0"
     * default gives a zero charge, and a hidden charge row, when no matching payment method is
     * found.
     */
    String addedCharges = "0";
    String name, surname;
    TextView tvAddedCharges, tvCurrency, tvCurrencyCharges,
            tvTBtitle, tvCreditUsed, tvCreditCrrency, tvTotal, tvDiscountCurrency, tvDiscountValue, tvVATPercent;
    TextView tvTnC;
    String userMessage = null;
    /**
     * These three stay empty unless mappingData finds the profile's stored city slug among the
     * server's cities; a non-empty selectedCountry switches the country spinner listener into its
     * locked profile mode, and selectedCountrySlug is what the confirm step sends as the country.
     */
    String selectedCountry = "";
    String selectedCity = "";
    String selectedCountrySlug = "";
    /**
     * Holds the profile contact number with a +971 or +966 prefix removed; it is put into the
     * mobile field only when the locked profile country has slug UAE or SAU.
     */
    String contactNo = "";
    int check = 0;
    int check1 = 0;
    TextView tvOrderSummary;
    ShoppingCartEntity shoppingCartEntity;
    PurchaseOrderEntity purchaseOrderEntity;
    PersonalDetailResponseEntity personalDetailResponseEntity;
    PayAtHomeEntity payAtHomeEntity;
    Toolbar toolbar;
    Spinner spCountry, spCity;

    /**
     * The calls below depend on their order: views must be bound before anything writes to them,
     * and the added charge must be known before the total is computed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_at_home);
        activity = PayAtHomeActivity.this;
        // The language preference defaults to "en"; any other stored value logs the Arabic screen
        // name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.PAYAT_HOME_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.PAYAT_HOME_SCREEN_AR, activity);
        }
        // mappingData reads paymentEntity's method list without a null check, so a caller must
        // always supply the PAYMENT_ENTITY extra; the other two extras may be absent.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        personalDetailResponseEntity = (PersonalDetailResponseEntity) getIntent().getSerializableExtra("PERSON_DETAILS");

        // Name and surname come from stored preferences rather than the intent, and prefill the
        // name fields only when non-empty.
        name = ApplicationPreferences.getValue(Tags.profile.NAME, activity);
        surname = ApplicationPreferences.getValue(Tags.profile.SURNAME, activity);

        findAddedCharge();
        mappingWidgets();
        mappingData();

        calculateTotal();
        orderSummary.setOrderSummary(activity, llProductList);
        setVATStatement();
    }

    /**
     * Hides the VAT line with INVISIBLE rather than GONE, so the layout keeps its space when UDF
     * has no statement to show.
     */
    private void setVATStatement() {
        tvVATPercent.setSelected(true);
        String vatStatement = UDF.getVATStatement(activity);

        if (vatStatement != null)
            tvVATPercent.setText(vatStatement);
        else
            tvVATPercent.setVisibility(View.INVISIBLE);


    }

    /**
     * Scans every payment method and copies the added charge of each one whose key matches; if
     * several match, the last one wins, and with no match addedCharges keeps its "0" default.
     */
    private void findAddedCharge() {
        //Find Added Charge
        if (paymentEntity != null && paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {
            alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
            for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
                if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("cashu.cashex")) {
                    addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
                }
            }
        }

    }

    /**
     * Besides binding views, creates the OrderSummary, the shared ProgressDialog and the empty
     * PayAtHomeEntity that the confirm click fills and the background task sends.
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
        // Created once and refilled on each confirm, so a retry from the error dialog resends the
        // same values.
        payAtHomeEntity = new PayAtHomeEntity();
        llPayatHomeMain = (LinearLayout) findViewById(R.id.llPayatHomeMain);
        tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        dividerDiscount = findViewById(R.id.dividerDiscount);
        dividerAddedCharges = findViewById(R.id.dividerAddedCharges);
        tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
        llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);
        scvMain = (ScrollView) findViewById(R.id.scvMain);
        llParent = (LinearLayout) findViewById(R.id.llMain);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etAddress_uae = (EditText) findViewById(R.id.etAddress_uae);
        etLandMark = (EditText) findViewById(R.id.etLandmark);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etMobilePrefix = (EditText) findViewById(R.id.etMobilePrefix);

        cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
        cbTnC = (CheckBox) findViewById(R.id.cbTnC);
        btConfirm = (Button) findViewById(R.id.btConfirm);

        spCountry = (Spinner) findViewById(R.id.spCountry);
        spCity = (Spinner) findViewById(R.id.spCity);
        etCity = (EditText) findViewById(R.id.etCity);
        etCountry = (EditText) findViewById(R.id.etCountry);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);
        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        tvTnC = (TextView) findViewById(R.id.tvTnC);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);

    }


    /**
     * Runs on create and again each time the drawer opens; with a null paymentEntity nothing is
     * updated.
     */
    public void calculateTotal() {
        if (paymentEntity != null) {
            if (paymentEntity.getTotalPayableWithoutCharge() != null) {
                // Both parts are server strings parsed as doubles, e.g. base "100.00" plus charge
                // "15" gives 115.0, which UDF.getDecimal formats for display.
                double total = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);
                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));
            }

            // The charge row and its divider show only for a positive charge; zero or negative
            // hides both.
            double charges = Double.parseDouble(addedCharges);

            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(charges)));

            if (charges <= 0) {
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            } else {
                llAddedCharge.setVisibility(View.VISIBLE);
                dividerAddedCharges.setVisibility(View.VISIBLE);
            }
            // The same currency string labels the total, charge, discount and credit rows.
            tvCurrency.setText(paymentEntity.getCurrency());
            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }


    /**
     * Called only when the drawer opens, and the close listener hides these rows again, so
     * discount and credit appear only in the open summary; a null value leaves its row as it was.
     */
    public void calculateCredit() {
        if (paymentEntity.getPromoDiscount() != null) {
            double discount = Double.parseDouble(paymentEntity.getPromoDiscount());

            tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(discount)));

            if (discount <= 0) {
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
            } else {
                llDiscount.setVisibility(View.VISIBLE);
                dividerDiscount.setVisibility(View.VISIBLE);
            }
        }


        // Unlike the discount row, the credit row has no divider to toggle.
        if (paymentEntity.getCreditUsed() != null) {
            double creditUsed = Double.parseDouble(paymentEntity.getCreditUsed());

            tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(creditUsed)));

            if (creditUsed <= 0) {
                llCreditUsed.setVisibility(View.GONE);

            } else {
                llCreditUsed.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Prefills the form, builds the country list for the matching payment method and wires every
     * listener; it expects mappingWidgets to have run.
     */
    public void mappingData() {
        tvTBtitle.setText(getString(R.string.pay_at_home).toUpperCase(Locale.ENGLISH));
        // Empty strings are treated like null, leaving the field's existing content in place.
        if (name != null && !name.equalsIgnoreCase("")) {
            etFirstName.setText(name);
        }

        if (surname != null && !surname.equalsIgnoreCase("")) {
            etLastName.setText(surname);
        }

        if (personalDetailResponseEntity != null) {
            if (personalDetailResponseEntity.getAddress() != null && !personalDetailResponseEntity.getAddress().equalsIgnoreCase("")) {
                etAddress_uae.setText(personalDetailResponseEntity.getAddress());

            }

            if (personalDetailResponseEntity.getLandmark() != null && !personalDetailResponseEntity.getLandmark().equalsIgnoreCase("")) {
                etLandMark.setText(personalDetailResponseEntity.getLandmark());

            }
            if (personalDetailResponseEntity.getContactNumber() != null && !personalDetailResponseEntity.getContactNumber().equalsIgnoreCase("")) {
                contactNo = personalDetailResponseEntity.getContactNumber();
                // Removes the country code so the field holds only local digits, e.g.
                // "+971501234567" becomes "501234567", which is nine characters and so passes the
                // length check in isValidate.
                if (contactNo.contains("+971")) {
                    contactNo = contactNo.replace("+971", "");
                }
                if (contactNo.contains("+966")) {
                    contactNo = contactNo.replace("+966", "");
                }
            }
        }

        //inflate country and city values from entity to spinner
        alCountryEntities = new ArrayList<>();
        // The list created here is replaced at once by the payment entity's own list.
        alPaymentMethodEntities = new ArrayList<>();
        alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
        //Find lists of cities and country for CashEx
        for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
            if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("cashu.cashex")) {
                paymentMethodEntity = new PaymentMethodEntity();
                paymentMethodEntity = alPaymentMethodEntities.get(i);
                if (paymentMethodEntity.getPaymentDataEntity() != null) {
                    paymentDataEntity = new PaymentDataEntity();
                    paymentDataEntity = paymentMethodEntity.getPaymentDataEntity();
                    // Runs one more time than there are server countries so index 0 can hold a
                    // placeholder titled with the "country" string; server country j-1 lands at
                    // position j, e.g. two countries give placeholder, first, second.
                    for (int j = 0; j < paymentDataEntity.getCountryEntities().size() + 1; j++) {
                        if (j == 0) {
                            CountryEntity countryEntity = new CountryEntity();
                            countryEntity.setTitle(getResources().getString(R.string.country));
                            countryEntity.setSlug("country");
                            countryEntity.setCities(null);
                            alCountryEntities.add(j, countryEntity);
                        } else {
                            alCountryEntities.add(j, paymentDataEntity.getCountryEntities().get(j - 1));
                        }

                        //Checking City. if not slected, then auto select from profile.
                        alCityEntities = new ArrayList<>();
                        // The placeholder has null cities, so the profile match below skips index
                        // 0; this also leaves alCityEntities pointing at the last country's cities
                        // until a spinner selection replaces it.
                        alCityEntities = alCountryEntities.get(j).getCities();
                        if (alCityEntities != null && alCityEntities.size() > 0) {
                            for (int k = 0; k < alCityEntities.size(); k++) {
                                // Compares the stored city slug case-insensitively with each city;
                                // every match overwrites the selection, so the last matching
                                // country and city win.
                                if (ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity).equalsIgnoreCase(alCityEntities.get(k).getSlug())) {
                                    selectedCountry = alCountryEntities.get(j).getTitle();
                                    selectedCity = alCityEntities.get(k).getName();

                                    selectedCountrySlug = alCountryEntities.get(j).getSlug();
                                }
                            }
                        }

                    }
                }
            }
        }


        // ArrayAdapter shows each CountryEntity by its toString, and the spinner listener compares
        // that shown text with getTitle, so those two must agree for the manual lookup to work.
        countryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout_payment, alCountryEntities);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        //Set adapter of country spinner.
        spCountry.setAdapter(countryAdapter);
        // The basket icon is hidden but still gets a click listener.
        ivBasket.setVisibility(View.INVISIBLE);
        tvTnC.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBasket.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etCity.setOnClickListener(this);
        cbPlsEmail.setOnClickListener(this);


        // The spinner reports its initial selection after layout, so this runs without a tap; with
        // a profile country it ignores the picked position and locks the form to that country,
        // otherwise it follows the user's pick.
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Selecting Profile Country.
                if (!selectedCountry.equalsIgnoreCase("")) {
                    // Index 0 is the placeholder, so the search starts from the server countries.
                    for (int i = 0; i < alCountryEntities.size(); i++) {
                        if (i == 0) {
                        } else {
                            if (alCountryEntities.get(i).getTitle().equals(selectedCountry)) {
                                //Setting UI textviews if Profile country and city are found from spinner list.
                                etCountry.setText(alCountryEntities.get(i).getTitle());
                                // The relative-drawable setter exists only from API 17 up, so
                                // older devices keep the field's icon.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    etCountry.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                }
                                // Only slugs UAE and SAU set a prefix and the stored number; any
                                // other country leaves both fields as the layout had them.
                                if (alCountryEntities.get(i).getSlug().equalsIgnoreCase("UAE")) {
                                    etMobilePrefix.setText("+971");
                                    etMobile.setText(contactNo);
                                }
                                if (alCountryEntities.get(i).getSlug().equalsIgnoreCase("SAU")) {
                                    etMobilePrefix.setText("+966");
                                    etMobile.setText(contactNo);
                                }

                                // Disabling both the text field and the spinner keeps the user
                                // from changing the profile country.
                                etCountry.setEnabled(false);
                                spCountry.setEnabled(false);

                                //setting cities to city spinner
                                alCityEntities = new ArrayList<>();
                                // alCityEntities and cityAdapter are set together from the same
                                // list, because the confirm step reads the city slug from
                                // alCityEntities at the spinner's position.
                                alCityEntities = alCountryEntities.get(i).getCities();
                                cityAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout_payment, alCityEntities);
                                cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);

                                //Set city list to city spinner
                                spCity.setAdapter(cityAdapter);
                            }
                        }
                    }
                } else {
                    // A real country enables the city picker and loads that country's cities found
                    // by matching the shown title.
                    if (parent.getSelectedItemPosition() != 0) {
                        //selected country from spinner.
                        etCountry.setText(parent.getSelectedItem().toString());
                        etCountry.setTextColor(getResources().getColor(R.color.black));
                        etCity.setTextColor(getResources().getColor(R.color.black));
                        etCity.setEnabled(true);
                        spCity.setEnabled(true);
                        for (int i = 0; i < alCountryEntities.size(); i++) {
                            if (i == 0) {
                            } else {
                                if (alCountryEntities.get(i).getTitle().equals(etCountry.getText().toString())) {
                                    alCityEntities = new ArrayList<>();
                                    alCityEntities = alCountryEntities.get(i).getCities();
                                    cityAdapter = new ArrayAdapter<>(activity, R.layout.spinner_layout_payment, alCityEntities);
                                    cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                                    //Set adapter of city spinner.
                                    spCity.setAdapter(cityAdapter);
                                }
                            }
                        }
                    } else {
                        // Picking the placeholder resets the city text to the "city" hint and
                        // disables the city picker; isValidate rejects either field while it still
                        // equals its hint string.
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

        // Copies the picked city's display text into etCity, which is what isValidate compares
        // with the hint; the slug sent to the server comes from the list position instead.
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etCity.setText(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Opening the drawer flips the arrow and recomputes the total, charge, discount and credit
        // rows.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_down));

                calculateTotal();
                calculateCredit();

            }

        });


        // Closing hides the discount and credit rows, but the added-charge row stays as
        // calculateTotal last set it.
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
     * Checks are separate ifs on view identity, so exactly one branch matches a given view.
     */
    @Override
    public void onClick(View v) {
        if (v == btConfirm) {
            if (isValidate()) {

                // paymentMethodEntity is the last matching method found in mappingData.
                payAtHomeEntity.setSelected_method(paymentMethodEntity.getKey());
                payAtHomeEntity.setPurchaseOrderId(paymentEntity.getPurchaseOrderId());
                payAtHomeEntity.setLang(ApplicationPreferences.getValue(Tags.profile.LANG, activity));
                payAtHomeEntity.setFirstname(etFirstName.getText().toString());
                payAtHomeEntity.setLastname(etLastName.getText().toString());
                payAtHomeEntity.setAddress(etAddress_uae.getText().toString());
                payAtHomeEntity.setLandmark(etLandMark.getText().toString());
                // Reads the city slug by spinner position from alCityEntities, which must still be
                // the list behind cityAdapter.
                payAtHomeEntity.setCity(alCityEntities.get(spCity.getSelectedItemPosition()).getSlug());
                payAtHomeEntity.setCountry(selectedCountrySlug);
                // The mobile sent is prefix plus local digits, e.g. "+971" and "501234567" give
                // "+971501234567".
                String prefix = String.valueOf(etMobilePrefix.getText());
                payAtHomeEntity.setMobile(prefix + etMobile.getText());
                payAtHomeEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                payAtHomeEntity.setIsTnC(cbTnC.isChecked());
                payAtHomeEntity.setOrder_sha(paymentEntity.getOrderSHA());

                // The email subscription is started before, and apart from, the order request.
                if (cbPlsEmail.isChecked()) {
                    CommonAsync.subscribeEmail(activity);
                }
                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.PAYATHOME_EN, activity);
                } else {
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.PAYATHOME_AR, activity);
                }
                // Starts the background submit; the result screen or dialog is chosen in
                // onPostExecute.
                new PayAtHomeTask().execute();
            }

        }
        if (v == etCountry) {
            UDF.hideSoftKeyboard(activity);
            // Waits 300 ms after asking for the keyboard to hide before opening the country list;
            // the city and back branches use the same delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    spCountry.performClick();
                }
            }, 300);
        }

        if (v == etCity) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    spCity.performClick();
                }
            }, 300);
        }

        if (v == ivBack) {
            UDF.hideSoftKeyboard(activity);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    activity.finish();
                }
            }, 300);
        }
        if (v == ivBasket) {
            Intent goToBasket = new Intent(this, ShoppingCartActivity.class);
            startActivity(goToBasket);

        }
        // The "Terms&Conditions" extra tells HTMLContentActivity which content to show.
        if (v == tvTnC) {
            Intent intentHtml = new Intent(this, HTMLContentActivity.class);
            intentHtml.putExtra("intentData", "Terms&Conditions");
            startActivity(intentHtml);
        }


    }

    /**
     * Checks fields top to bottom and stops at the first failure, which shakes the field, scrolls
     * to it and shows one snackbar, so the user sees one problem at a time.
     */
    private boolean isValidate() {
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        // Blank means empty after trimming, so spaces alone fail.
        if (etFirstName.getText().toString().trim().equalsIgnoreCase("") || etFirstName.getText().toString().trim() == null) {
            etFirstName.startAnimation(shake);
            UDF.scrollToView(scvMain, etFirstName);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_firstname), llParent, activity);
            etFirstName.requestFocus();
            return false;
        }
        if (etLastName.getText().toString().trim().equalsIgnoreCase("") || etLastName.getText().toString().trim() == null) {
            etLastName.startAnimation(shake);
            UDF.scrollToView(scvMain, etLastName);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_lastname), llParent, activity);
            etLastName.requestFocus();
            return false;
        }
        if (etAddress_uae.getText().toString().trim().equalsIgnoreCase("")) {
            etAddress_uae.startAnimation(shake);
            UDF.scrollToView(scvMain, etAddress_uae);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_address), llParent, activity);
            etAddress_uae.requestFocus();
            return false;
        }

        if (etLandMark.getText().toString().trim().equalsIgnoreCase("")) {

            etLandMark.startAnimation(shake);
            UDF.scrollToView(scvMain, etLandMark);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_landmark), llParent, activity);
            etLandMark.requestFocus();
            return false;
        }

        // Country and city are judged by whether their text still equals the placeholder string,
        // not by spinner position.
        if (etCountry.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.country))) {
            etCountry.startAnimation(shake);
            scvMain.scrollTo(0, etCountry.getBottom() + 10);
            UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_country), llParent, activity);
            return false;
        }

        if (etCity.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.city))) {
            etCity.startAnimation(shake);
            UDF.scrollToView(scvMain, etCity);
            UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_city), llParent, activity);
            return false;
        }

        // The scroll to the bottom is posted, so it runs after the current layout pass rather than
        // during this check.
        if (etMobile.getText().toString().trim().equalsIgnoreCase("")) {
            etMobile.startAnimation(shake);
            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(View.FOCUS_DOWN);
                }
            });
            UDF.displaymySnackBar(getResources().getString(R.string.enter_mobile), llParent, activity);
            etMobile.requestFocus();
            return false;
        }


        // Requires exactly nine characters, untrimmed: "501234567" passes while "0501234567"
        // fails.
        if (etMobile.getText().toString().length() != 9) {
            etMobile.startAnimation(shake);

            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(View.FOCUS_DOWN);
                }
            });
            UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_mobile), llParent, activity);
            etMobile.requestFocus();
            return false;
        }

        // Terms acceptance is checked last, with no shake, only the message and a scroll to the
        // bottom.
        if (!cbTnC.isChecked()) {

            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llParent, activity);
            scvMain.post(new Runnable() {
                @Override
                public void run() {
                    scvMain.fullScroll(View.FOCUS_DOWN);
                }
            });
            return false;
        }
        return true;
    }


    /**
     * Dismisses a still-showing progress dialog before the activity is destroyed, since a dialog
     * left on a destroyed activity's window leaks that window.
     */
    @Override
    public void onDestroy() {
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The resume and pause events pair up per screen language, one starting the hit timer and one
     * recording average time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PAYAT_HOME_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PAYAT_HOME_SCREEN_AR);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PAYAT_HOME_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PAYAT_HOME_SCREEN_AR);
        }

    }

    /**
     * Runs the submit off the main thread; onPostExecute picks one of three outcomes: no network,
     * server errors, or success.
     */
    private class PayAtHomeTask extends AsyncTask<Void, Void, Void> {
        /**
         * Separates "no network" from "network present but no usable response", which get
         * different dialogs.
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

        /**
         * Nothing is sent when UDF.isOnline reports no connection.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // On an IOException or JSONException purchaseOrderEntity keeps its earlier
                    // value, null unless a prior call set it, which leads to the no-result dialog.
                    purchaseOrderEntity = PayAtHomeParser.parsePayAtHomeResponse(activity, payAtHomeEntity);
                } catch (IOException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;

        }

        /**
         * The progress dialog is dismissed first so it never sits over the result dialog or the
         * next screen.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            // Retry creates a new task because an AsyncTask instance can only be executed once;
            // cancel finishes the activity after 300 ms.
            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    // No network
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                // Resends the same payAtHomeEntity built at confirm.
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    new PayAtHomeTask().execute();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 300);
                                }
                            })
                            .show();
                }
            } else {

                // A response with error entities shows only the first one's user message and
                // offers no retry.
                if (purchaseOrderEntity != null) {

                    if (purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {
                        if (activity != null && !activity.isFinishing()) {
                            // error codes
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(purchaseOrderEntity.getErrorEntities().get(0).getUserMessage())
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();

                                        }
                                    })
                                    .show();
                        }
                    } else {

                        // On success only the payment and cart entities go to the thank-you
                        // screen; this activity is not finished here.
                        Intent thankYouActivity = new Intent(PayAtHomeActivity.this, ThankYouActivity.class);
                        thankYouActivity.putExtra("PAYMENT_ENTITY", paymentEntity);
                        thankYouActivity.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
                        startActivity(thankYouActivity);
                    }

                } else {
                    if (activity != null && !activity.isFinishing()) {
                        // No result
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        new PayAtHomeTask().execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        new Handler().postDelayed(new Runnable() {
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
