/*
 * Shows a checkout form for the payment method whose key is "uae.exchange", prefilled from stored
 * profile values and from the personal details passed in the intent, and submits it as an order.
 * onCreate reads the payment and cart entities from the intent, finds the method's added charge,
 * binds the views, builds the country list from the method's payment data and shows the total. The
 * spinner listeners then fill the country, city and mobile prefix fields. On confirm, isValidate
 * checks the form, the values are copied into a PayAtHomeEntity, and UAExchangeTask sends it off
 * the main thread before opening ThankYouActivity or showing an error dialog with retry.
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
import androidx.core.content.ContextCompat;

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
import com.talnelio.coboneapp.entityclass.UAExchangeEntity;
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
 * Acts as its own click listener: onClick tells the sources apart by comparing the clicked view
 * reference against each bound widget.
 */
public class UAExchangeActivity extends AppCompatActivity implements View.OnClickListener {

    Button btConfirm;
    EditText etFirstName, etLastName, etAddress_uae, etLandMark, etCountry, etCity, etMobilePrefix, etMobile;
    CheckBox cbPlsEmail, cbTnC;
    TextView tvTBtitle, tvTnC, tvCurrency, tvTotal, tvVATPercent, tvDiscountCurrency, tvDiscountValue, tvCurrencyCharges,
            tvAddedCharges, tvCreditUsed, tvCreditCrrency, tvOrderSummary;
    Toolbar toolbar;
    ImageView ivMethodLogo, ivBack, ivBasket;
    LinearLayout llBottom, llParent, llCreditUsed, llDiscount, llAddedCharge;
    Spinner spCountry, spCity;
    Activity activity;
    ScrollView scvMain;
    SlidingDrawer slidingDrawer;
    View dividerDiscount, dividerAddedCharges;
    LinearLayout llProductList;
    OrderSummary orderSummary;

    ProgressDialog progressdialog;


    UAExchangeEntity uaExchangeEntity;
    PaymentMethodEntity paymentMethodEntity;
    PaymentEntity paymentEntity;
    PersonalDetailResponseEntity personalDetailResponseEntity;
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    PaymentDataEntity paymentDataEntity;
    ArrayList<CountryEntity> alCountryEntities;
    PayAtHomeEntity payAtHomeEntity;
    PurchaseOrderEntity purchaseOrderEntity;
    ShoppingCartEntity shoppingCartEntity;
    ArrayList<CityEntity> alCityEntities;
    ArrayAdapter<CountryEntity> countryAdapter;
    ArrayAdapter<CityEntity> cityAdapter;

    String userMessage = null;
    /**
     * The three selected* values stay "" unless the city slug saved in preferences matches a city
     * of some country in mappingData. A non-empty selectedCountry switches the country spinner
     * into a locked, preselected mode. contactNo holds the stored number with "+971" or "+966"
     * removed. addedCharges must hold parsable text before calculateTotal runs, because
     * Double.parseDouble throws on null or non-numeric input.
     */
    String selectedCountry = "", selectedCity = "", selectedCountrySlug = "", name, surname, contactNo = "", addedCharges;

    int check = 0, check1 = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_at_home);

        activity = this;

        // With no stored language the default "en" is used; any other stored value selects the
        // Arabic screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
            UDF.trackScreenName(Tags.trackScreen.UAE_EXCHANGE_SCREEN_EN, activity);
        else
            UDF.trackScreenName(Tags.trackScreen.UAE_EXCHANGE_SCREEN_AR, activity);

        // The payment entity is required by mappingData and calculateTotal. The person details may
        // be absent, and mappingData skips prefilling when they are null.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
        shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");

        personalDetailResponseEntity = (PersonalDetailResponseEntity) getIntent().getSerializableExtra("PERSON_DETAILS");

        name = ApplicationPreferences.getValue(Tags.profile.NAME, activity);
        surname = ApplicationPreferences.getValue(Tags.profile.SURNAME, activity);

        // Must run before calculateTotal, which parses addedCharges.
        findAddedCharge();

        // mappingWidgets creates orderSummary, payAtHomeEntity and every view reference, so it has
        // to come before mappingData, calculateTotal and the order summary call.
        mappingWidgets();
        mappingData();
        calculateTotal();

        // Fills llProductList through the OrderSummary helper created in mappingWidgets.
        orderSummary.setOrderSummary(activity, llProductList);
        setVATStatement();
    }

    private void setVATStatement() {
        tvVATPercent.setSelected(true);

        String vatStatement = UDF.getVATStatement(activity);

        // INVISIBLE rather than GONE, so the label still keeps its space in the layout when there
        // is no VAT text.
        if (vatStatement != null)
            tvVATPercent.setText(vatStatement);
        else
            tvVATPercent.setVisibility(View.INVISIBLE);

    }

    /**
     * Scans every method whose key equals "uae.exchange", ignoring case. If several match, the
     * last one's charge wins; if none match or the list is null or empty, addedCharges stays null.
     */
    private void findAddedCharge() {
        if (paymentEntity != null && paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {
            alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();

            for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
                if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("uae.exchange")) {
                    addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
                }
            }
        }
    }

    /**
     * Only binds views and creates the helper and request objects; it sets no listeners or data,
     * so it must run exactly once before mappingData.
     */
    private void mappingWidgets() {

        orderSummary = new OrderSummary();
        tvOrderSummary = (TextView) findViewById(R.id.tvOrderSummary);
        tvCreditCrrency = (TextView) findViewById(R.id.tvCreditCrrency);
        tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        llCreditUsed = (LinearLayout) findViewById(R.id.llCreditUsed);
        llProductList = (LinearLayout) findViewById(R.id.llProductList);

        payAtHomeEntity = new PayAtHomeEntity();
        scvMain = (ScrollView) findViewById(R.id.scvMain);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etAddress_uae = (EditText) findViewById(R.id.etAddress_uae);
        etLandMark = (EditText) findViewById(R.id.etLandmark);

        tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
        tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
        llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);

        tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
        tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        dividerDiscount = findViewById(R.id.dividerDiscount);
        dividerAddedCharges = findViewById(R.id.dividerAddedCharges);
        etCity = (EditText) findViewById(R.id.etCity);
        etCountry = (EditText) findViewById(R.id.etCountry);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etMobilePrefix = (EditText) findViewById(R.id.etMobilePrefix);
        cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
        cbTnC = (CheckBox) findViewById(R.id.cbTnC);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        uaExchangeEntity = new UAExchangeEntity();
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);
        tvTnC = (TextView) findViewById(R.id.tvTnC);
        tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
        llParent = (LinearLayout) findViewById(R.id.llMain);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        spCountry = (Spinner) findViewById(R.id.spCountry);
        spCity = (Spinner) findViewById(R.id.spCity);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);
    }

    /**
     * Fills the static header, prefills the name, address, landmark and contact fields, builds the
     * country list and its adapter, and wires every listener the screen uses.
     */
    public void mappingData() {
        ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.uaexchange));
        tvTBtitle.setText(getString(R.string.uaexchange).toUpperCase());

        // Prefills only non-empty values, so the field's hint stays visible when the profile has
        // no name.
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

                // Strips the country code wherever it appears; the prefix field is set separately
                // by the country listener. For example, "+971501234567" becomes "501234567", which
                // is the nine characters isValidate requires.
                if (contactNo.contains("+971")) {
                    contactNo = contactNo.replace("+971", "");
                }
                if (contactNo.contains("+966")) {
                    contactNo = contactNo.replace("+966", "");
                }
            }
        }

        alCountryEntities = new ArrayList<>();



        alPaymentMethodEntities = new ArrayList<>();
        alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();

        // For the "uae.exchange" method, builds alCountryEntities as a placeholder at index 0
        // followed by the method's countries. Spinner position k therefore maps to payment-data
        // country k - 1.
        for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
            if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("uae.exchange")) {
                paymentMethodEntity = new PaymentMethodEntity();
                paymentMethodEntity = alPaymentMethodEntities.get(i);

                if (paymentMethodEntity.getPaymentDataEntity() != null) {
                    paymentDataEntity = new PaymentDataEntity();
                    paymentDataEntity = paymentMethodEntity.getPaymentDataEntity();
                    // Runs size + 1 times so the placeholder fits in. With two countries, k = 0
                    // adds the placeholder, and k = 1 and k = 2 add countries 0 and 1.
                    for (int k = 0; k < paymentDataEntity.getCountryEntities().size() + 1; k++) {

                        if (k == 0) {
                            // The placeholder carries the R.string.country title, slug "country"
                            // and no cities. Its null city list is why the check below guards
                            // against null.
                            CountryEntity countryEntity = new CountryEntity();
                            countryEntity.setTitle(getResources().getString(R.string.country));
                            countryEntity.setSlug("country");
                            countryEntity.setCities(null);
                            alCountryEntities.add(k, countryEntity);
                        } else {
                            alCountryEntities.add(k, paymentDataEntity.getCountryEntities().get(k - 1));
                        }

                        // alCityEntities is rebuilt for each country, so after the loop it holds
                        // the last country's cities until a spinner listener replaces it.
                        alCityEntities = new ArrayList<>();
                        alCityEntities = alCountryEntities.get(k).getCities();

                        if (alCityEntities != null && alCityEntities.size() > 0) {
                            for (int c = 0; c < alCityEntities.size(); c++) {

                                // Matches the saved city slug against each city, ignoring case. If
                                // more than one city matches, the last match sets the selected
                                // country title, city name and country slug.
                                if (ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity).equalsIgnoreCase(alCityEntities.get(c).getSlug())) {

                                    selectedCountry = alCountryEntities.get(k).getTitle();
                                    selectedCity = alCityEntities.get(c).getName();
                                    selectedCountrySlug = alCountryEntities.get(k).getSlug();
                                }
                            }
                        }
                    }
                }
            }
        }

        // The spinner shows each entry's toString(), and the listeners copy that text into
        // etCountry and etCity.
        countryAdapter = new ArrayAdapter<CountryEntity>(activity, R.layout.spinner_layout_payment, alCountryEntities);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spCountry.setAdapter(countryAdapter);

        ivBasket.setVisibility(View.INVISIBLE);

        // etCountry and etCity serve as tappable labels; their clicks open the matching spinner
        // from onClick.
        tvTnC.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBasket.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etCity.setOnClickListener(this);
        cbPlsEmail.setOnClickListener(this);

        // A Spinner also reports its initial selection once an adapter is set. In preselected mode
        // that first callback is what fills and locks the country, whatever pos is.
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Preselected mode finds the country by title, skipping placeholder index 0. It
                // sets "+971" for slug "UAE" and "+966" for "SAU" and leaves the prefix and mobile
                // fields alone for other slugs. It then disables both country views so the country
                // cannot be changed.
                if (!selectedCountry.equalsIgnoreCase("")) {

                    for (int i = 0; i < alCountryEntities.size(); i++) {
                        if ((i != 0) && alCountryEntities.get(i).getTitle().equals(selectedCountry)) {

                            etCountry.setText(alCountryEntities.get(i).getTitle());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                etCountry.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            }

                            if (alCountryEntities.get(i).getSlug().equalsIgnoreCase("UAE")) {
                                etMobilePrefix.setText("+971");
                                etMobile.setText(contactNo);
                            }

                            if (alCountryEntities.get(i).getSlug().equalsIgnoreCase("SAU")) {
                                etMobilePrefix.setText("+966");
                                etMobile.setText(contactNo);
                            }

                            etCountry.setEnabled(false);
                            spCountry.setEnabled(false);
                            alCityEntities = new ArrayList<>();
                            // This list is the one onClick indexes with the city spinner's
                            // position, so it must stay the same list the city adapter was built
                            // from.
                            alCityEntities = alCountryEntities.get(i).getCities();

                            // Setting the city adapter makes the city spinner report its first
                            // entry, which fills etCity through the city listener.
                            cityAdapter = new ArrayAdapter<CityEntity>(activity, R.layout.spinner_layout_payment, alCityEntities);
                            cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                            spCity.setAdapter(cityAdapter);
                        }
                    }
                } else {
                    // Free mode, with a real country chosen: copies its text into etCountry,
                    // enables the city controls and rebuilds the city adapter for the country
                    // whose title equals that text.
                    if (parent.getSelectedItemPosition() != 0) {

                        etCountry.setText(parent.getSelectedItem().toString());
                        etCountry.setTextColor(getResources().getColor(R.color.black));

                        etCity.setTextColor(getResources().getColor(R.color.black));
                        etCity.setEnabled(true);
                        spCity.setEnabled(true);

                        for (int i = 0; i < alCountryEntities.size(); i++) {
                            if ((i != 0) && alCountryEntities.get(i).getTitle().equals(etCountry.getText().toString())) {

                                alCityEntities = new ArrayList<>();
                                alCityEntities = alCountryEntities.get(i).getCities();

                                cityAdapter = new ArrayAdapter<CityEntity>(activity, R.layout.spinner_layout_payment, alCityEntities);
                                cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                                spCity.setAdapter(cityAdapter);
                            }
                        }
                    } else {
                        // The placeholder was chosen, so both fields go back to hint colour. The
                        // city text is reset to R.string.city, which isValidate treats as "no city
                        // chosen".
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

        // Mirrors the chosen city's text into etCity, which is the value isValidate checks.
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                etCity.setText(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opening the drawer recomputes the totals and shows the discount and credit rows only
        // when their values are positive.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(activity, R.drawable.arrow_down));
                calculateTotal();
                calculateCredit();
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, R.drawable.arrow_up), null, null);

                // Closing hides the discount and credit rows again; the added-charge row keeps
                // whatever state calculateTotal gave it.
                llDiscount.setVisibility(View.GONE);
                dividerDiscount.setVisibility(View.GONE);
                llCreditUsed.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The total is totalPayableWithoutCharge plus addedCharges, both parsed from text. For
     * example, "100" and "5" give 105.0, which UDF.getDecimal formats for display.
     */
    public void calculateTotal() {
        if (paymentEntity != null) {

            if (paymentEntity.getTotalPayableWithoutCharge() != null) {

                // When totalPayableWithoutCharge is null the total label is left unchanged, but
                // the added charge is still parsed and shown.
                double totalFee = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);

                tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(totalFee)));
            }

            double add_charges = Double.parseDouble(addedCharges);
            tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(add_charges)));

            // A charge of zero or less hides both the row and its divider; any positive charge
            // shows them.
            if (add_charges <= 0) {
                llAddedCharge.setVisibility(View.GONE);
                dividerAddedCharges.setVisibility(View.GONE);
            } else {
                llAddedCharge.setVisibility(View.VISIBLE);
                dividerAddedCharges.setVisibility(View.VISIBLE);
            }
            // The same currency text goes to all four currency labels.
            tvCurrency.setText(paymentEntity.getCurrency());

            tvCurrencyCharges.setText(paymentEntity.getCurrency());
            tvDiscountCurrency.setText(paymentEntity.getCurrency());
            tvCreditCrrency.setText(paymentEntity.getCurrency());
        }
    }

    /**
     * Called only when the drawer opens. Each value is handled only when present; a null value
     * leaves that row as the close listener last set it.
     */
    public void calculateCredit() {

        if (paymentEntity.getPromoDiscount() != null) {

            double discount = Double.parseDouble(paymentEntity.getPromoDiscount());

            tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(discount)));

            // For example, a discount of "0.00" parses to 0 and hides the row and divider, while
            // "12.5" shows them.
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

            tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(credit)));

            if (credit <= 0) {
                llCreditUsed.setVisibility(View.GONE);
            } else {
                llCreditUsed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The checks are separate ifs, but each compares against a different view, so at most one
     * branch runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v == btConfirm) {
            if (isValidate()) {
                // Copies the form into payAtHomeEntity only after validation passes, so the
                // request never carries placeholder text.
                payAtHomeEntity.setSelected_method(paymentMethodEntity.getKey());
                payAtHomeEntity.setPurchaseOrderId(paymentEntity.getPurchaseOrderId());
                payAtHomeEntity.setLang(ApplicationPreferences.getValue(Tags.profile.LANG, activity));
                payAtHomeEntity.setFirstname(etFirstName.getText().toString());
                payAtHomeEntity.setLastname(etLastName.getText().toString());
                payAtHomeEntity.setAddress(etAddress_uae.getText().toString());
                payAtHomeEntity.setLandmark(etLandMark.getText().toString());
                // Takes the city slug from alCityEntities at the spinner's position, which relies
                // on that list matching the current city adapter.
                payAtHomeEntity.setCity(alCityEntities.get(spCity.getSelectedItemPosition()).getSlug());
                // The country slug comes from selectedCountrySlug as set in mappingData, not from
                // the spinner.
                payAtHomeEntity.setCountry(selectedCountrySlug);

                String phoneNo_prefix = String.valueOf(etMobilePrefix.getText());
                // The mobile number is sent as prefix plus digits, e.g. "+971" and "501234567"
                // give "+971501234567".
                payAtHomeEntity.setMobile(phoneNo_prefix + etMobile.getText());

                payAtHomeEntity.setIsPlsEmail(cbPlsEmail.isChecked());
                payAtHomeEntity.setIsTnC(cbTnC.isChecked());
                payAtHomeEntity.setOrder_sha(paymentEntity.getOrderSHA());

                if (cbPlsEmail.isChecked()) {
                    // The email subscription is requested before the order task starts and does
                    // not depend on the order's outcome.
                    CommonAsync.subscribeEmail(activity);
                }

                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.UAE_EXCHANGE_EN, activity);
                else
                    UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.UAE_EXCHANGE_AR, activity);

                // The request runs on UAExchangeTask, and its outcome is handled in onPostExecute
                // on the main thread.
                new UAExchangeTask().execute();
            }
        }
        if (v == etCountry) {
            UDF.hideSoftKeyboard(activity);

            // The 300 ms delay lets the keyboard-hiding call take effect before the dropdown
            // opens.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    spCountry.performClick();
                }
            }, 300);
        }

        if (v == etCity) {
            UDF.hideSoftKeyboard(activity);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    spCity.performClick();
                }
            }, 300);
        }
        if (v == ivBack) {
            UDF.hideSoftKeyboard(activity);

            // Finishes after the same 300 ms delay used for the spinners, once the keyboard has
            // been hidden.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        }

        if (v == ivBasket) {
            startActivity(new Intent(this, ShoppingCartActivity.class));
        }
        if (v == tvTnC) {

            // HTMLContentActivity receives "Terms&Conditions" under the "intentData" key.
            Intent i = new Intent(this, HTMLContentActivity.class);
            i.putExtra("intentData", "Terms&Conditions");
            startActivity(i);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which shakes the field,
     * scrolls to it and shows one snackbar. Text fields are trimmed before the empty checks. The
     * country and city fields fail when their text still equals the placeholder strings.
     */
    private boolean isValidate() {
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);

        if (etFirstName.getText().toString().trim().equalsIgnoreCase("")) {
            etFirstName.startAnimation(shake);
            UDF.scrollToView(scvMain, etFirstName);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_firstname), llParent, activity);
            etFirstName.requestFocus();

            return false;
        } else if (etLastName.getText().toString().trim().equalsIgnoreCase("")) {
            etLastName.startAnimation(shake);
            UDF.scrollToView(scvMain, etLastName);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_lastname), llParent, activity);
            etLastName.requestFocus();

            return false;
        } else if (etAddress_uae.getText().toString().trim().equalsIgnoreCase("")) {
            etAddress_uae.startAnimation(shake);
            UDF.scrollToView(scvMain, etAddress_uae);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_address), llParent, activity);
            etAddress_uae.requestFocus();

            return false;
        } else if (etLandMark.getText().toString().trim().equalsIgnoreCase("")) {
            etLandMark.startAnimation(shake);
            UDF.scrollToView(scvMain, etLandMark);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_landmark), llParent, activity);
            etLandMark.requestFocus();

            return false;
        } else if (etCountry.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.country))) {
            etCountry.startAnimation(shake);
            // The country check scrolls by hand to 10 pixels below the field's bottom instead of
            // using UDF.scrollToView.
            scvMain.scrollTo(0, etCountry.getBottom() + 10);
            UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_country), llParent, activity);

            return false;
        } else if (etCity.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.city))) {
            etCity.startAnimation(shake);
            UDF.scrollToView(scvMain, etCity);
            UDF.displaymySnackBar(getResources().getString(R.string.pls_sel_city), llParent, activity);

            return false;
        } else if (etMobile.getText().toString().trim().equalsIgnoreCase("")) {
            etMobile.startAnimation(shake);

            // Posting defers fullScroll until the pending layout has run, so the scroll reaches
            // the real bottom.
            scvMain.post(new Runnable() {
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            UDF.displaymySnackBar(getResources().getString(R.string.enter_mobile), llParent, activity);
            etMobile.requestFocus();

            return false;
        } else if (etMobile.getText().toString().length() != 9) {
            etMobile.startAnimation(shake);

            scvMain.post(new Runnable() {
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            UDF.displaymySnackBar(getResources().getString(R.string.enter_valid_mobile), llParent, activity);
            etMobile.requestFocus();

            return false;
        }
        else if (!cbTnC.isChecked()) {

            UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llParent, activity);
            scvMain.post(new Runnable() {
                public void run() {
                    scvMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            return false;
        }

        return true;
    }


    @Override
    public void onDestroy() {

        // Dismissing a dialog that is still showing keeps the window from outliving the activity.
        if (progressdialog != null && progressdialog.isShowing()) {

            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends payAtHomeEntity in the background and handles the parsed order on the main thread.
     * Each run needs a new instance, because an AsyncTask can be executed only once; the retry
     * buttons create one for that reason.
     */
    private class UAExchangeTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown only if a ProgressDialog instance exists, is not already visible
            // and the activity is not finishing.
            if (progressdialog != null && !progressdialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // When offline, no request is made and the false flag leads to the retry dialog.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;

                try {

                    // purchaseOrderEntity is a field. If either exception is thrown it keeps its
                    // earlier value, which is null on the first attempt and leads to the generic
                    // failure dialog.
                    purchaseOrderEntity = PayAtHomeParser.parsePayAtHomeResponse(activity, payAtHomeEntity);
                } catch (IOException io) {

                } catch (JSONException e) {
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

            if (progressdialog != null && progressdialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressdialog.dismiss();
                }
            }

            // There are three outcomes: offline shows a retry dialog, a server error list shows
            // its first message, and no parsed order shows a generic retry dialog. Only an order
            // without errors continues to ThankYouActivity.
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

                                    // Retry starts a new task with the same payAtHomeEntity;
                                    // cancel finishes the activity after 300 ms.
                                    new UAExchangeTask().execute();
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

                if (purchaseOrderEntity != null) {
                    // Only the first error's user message is shown, and the user stays on the form
                    // to correct it.
                    if (purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(purchaseOrderEntity.getErrorEntities().get(0).getUserMessage())
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {

                        // Passes the same payment and cart entities on to ThankYouActivity; this
                        // activity is not finished here.
                        Intent intent = new Intent(UAExchangeActivity.this, ThankYouActivity.class);
                        intent.putExtra("PAYMENT_ENTITY", paymentEntity);
                        intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
                        startActivity(intent);
                    }
                } else {

                    if (activity != null && !activity.isFinishing()) {
                        // Shown when the device was online but no order could be parsed; it offers
                        // the same retry and cancel choices as the offline dialog.
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();

                                        new UAExchangeTask().execute();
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

        // Sends a HIT_TIMER event with the screen name for the current language, defaulting to
        // English.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.UAE_EXCHANGE_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.UAE_EXCHANGE_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with onResume and sends AVERAGE_ACTIVITY_TIME for the same language-specific
        // screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.UAE_EXCHANGE_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.UAE_EXCHANGE_SCREEN_AR);
        }
    }
}
