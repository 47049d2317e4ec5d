/*
 * Shows the user's profile, lets them edit it, and saves it back through the parser classes, using
 * ApplicationPreferences as the copy of the last loaded or saved values. onCreate binds views and
 * listeners, then starts PersonalDetailTask; when it succeeds it starts CountriesTask, whose
 * onPostExecute fills the country and city spinners, the language spinner and the form, and stores
 * what it loaded in preferences. Edit makes the form editable; Save validates it, builds
 * userEntity and runs UpdateProfileTask, which writes the edited values to preferences only on
 * success; Cancel reloads the form from those preferences. The tasks write shared fields on a
 * background thread, and the UI thread reads them only in onPostExecute or afterwards. initialLoad
 * and cityPosition let the country listener restore the saved city instead of resetting it.
 */
package com.talnelio.coboneapp.drawerfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.CountryEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.CountriesParser;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.parser.PersonalDetailUpdateParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Single click handler for every tappable view; the three AsyncTask inner classes read and write
 * this activity's fields directly.
 */
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for preferences, dialogs, keyboard helpers
     * and the tasks' isFinishing checks.
     */
    Activity activity;
    ImageView ivBack;
    Toolbar toolbar;
    ProgressDialog progressdialog;
    TextView tvEditInfo, tvSave, tvCancel, toolbar_title,tvContactNumber,tvName,tvSurName;
    /**
     * True until the country listener has applied cityPosition once; after that, every country
     * change resets the city to its placeholder. setCountryData sets it to true again, and Cancel
     * may too.
     */
    boolean initialLoad = true;

    /**
     * etCountry, etCity and etLanguage show the spinner selections as text and open the matching
     * spinner when tapped.
     */
    EditText etName, etSurName, etEmail, etAddress, etLandmark, etPobox, etCountry, etCity, etLanguage,etContactNumber;
    RadioGroup rgGender;

    Spinner spCountry, spCity, spLanguage;
    /**
     * Holds "female" or "male" and is written only by the rgGender listener, so it stays null
     * until a radio button is checked.
     */
    String gender;
    /**
     * alCountry is the country adapter's backing list: a placeholder at index 0, then the parsed
     * countries, so spinner position p maps to alCountry.get(p). alCountriesList is the raw list
     * returned by CountriesParser and is null after a failed load.
     */
    ArrayList<CountryEntity> alCountry, alCountriesList;
    /**
     * Backing list for the city spinner, with the same placeholder-at-0 layout. It is replaced by
     * a new list, not cleared, whenever the country changes.
     */
    ArrayList<CityEntity> alcity;
    /**
     * setProfileData, Save and setPrefrenceData all treat position 1 as Arabic and any other
     * position as English, so this resource array must keep that order.
     */
    String[] arLanguage;

    /**
     * Written by PersonalDetailTask in the background; null after any failure. UpdateProfileTask
     * later reads the email from it.
     */
    PersonalDetailResponseEntity personalDetailResponseEntity;
    PersonalDetailUpdateEntity personalDetailUpdateEntity;

    /**
     * Built by the Save click and read by UpdateProfileTask in the background; the Retry button
     * sends this same object again.
     */
    UserEntity userEntity;
    LinearLayout llSave,llName,llSurname,llContactNumber,llMyprofileLayout;
    RadioButton rbtnMale, rbtnFemale;
    ArrayAdapter<CountryEntity> countryAdapter;
    ArrayAdapter<CityEntity> cityAdapter;
    ArrayAdapter<String> languageAdapter;
    /**
     * Index in alcity of the user's saved city. It stays -1 until a slug matches, and Cancel
     * reloads it from preferences.
     */
    int cityPosition = -1;
    ScrollView scvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        activity = MyProfileActivity.this;

        // The LANG preference defaults to "en"; any other value is tracked as the Arabic screen.
        if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
        {
            UDF.trackScreenName(Tags.trackScreen.PROFILE_SCREEN_EN, activity);
        }
        else
        {
            UDF.trackScreenName(Tags.trackScreen.PROFILE_SCREEN_AR, activity);
        }
        // Views must be bound before listeners are attached. The listeners must be in place before
        // the load starts, because the loaded data sets spinner selections and the listeners react
        // to them.
        setToolBar();
        mappingWidget();
        setListener();
        new PersonalDetailTask().execute();
    }

    /**
     * Finds the custom toolbar views and sets the title. The back icon goes through onClick, which
     * finishes the activity.
     */
    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.profile_title));
        ivBack.setOnClickListener(this);
    }

    /**
     * Binds every form view and creates the one progress dialog that all three tasks share. It
     * also sets up the empty lists and the language array, and routes the tappable views to
     * onClick.
     */
    private void mappingWidget() {
        progressdialog = new ProgressDialog(activity);
        llMyprofileLayout=(LinearLayout)findViewById(R.id.llMyprofileLayout);
        tvEditInfo = (TextView) findViewById(R.id.tvEditInfo);
        llSave=(LinearLayout)findViewById(R.id.llSave);
        tvName=(TextView)findViewById(R.id.tvName);
        etName = (EditText) findViewById(R.id.etName);

        tvSurName=(TextView)findViewById(R.id.tvSurName);
        etSurName = (EditText) findViewById(R.id.etSurName);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rbtnFemale = (RadioButton) findViewById(R.id.rbtnFemale);
        rbtnMale = (RadioButton) findViewById(R.id.rbtnMale);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etLandmark = (EditText) findViewById(R.id.etLandmark);
        etPobox = (EditText) findViewById(R.id.etPobox);
        etCountry = (EditText) findViewById(R.id.etCountry);
        spCountry = (Spinner) findViewById(R.id.spCountry);
        etCity = (EditText) findViewById(R.id.etCity);
        etLanguage = (EditText) findViewById(R.id.etLanguage);
        spCity = (Spinner) findViewById(R.id.spCity);
        spLanguage = (Spinner) findViewById(R.id.spLanguage);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        tvContactNumber=(TextView)findViewById(R.id.tvContactNumber);
        etContactNumber=(EditText) findViewById(R.id.etContactNumber);
        llName= (LinearLayout) findViewById(R.id.llName);
        llSurname = (LinearLayout) findViewById(R.id.llSurname);
        llContactNumber = (LinearLayout) findViewById(R.id.llContactNumber);
        scvDetail = (ScrollView) findViewById(R.id.scvDetail);

        alCountry = new ArrayList<>();
        alcity = new ArrayList<>();
        arLanguage = getResources().getStringArray(R.array.arlanguage);

        // The Done action on the contact number hides the keyboard, and returning true consumes
        // it. Any other action returns false, so it keeps its default behaviour.
        etContactNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UDF.hideSoftKeyboard(activity);
                    return true;
                }
                return false;
            }
        });

        // Starts in view mode, with the Edit control visible.
        tvEditInfo.setVisibility(View.VISIBLE);
        tvName.setOnClickListener(this);
        tvSurName.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etCity.setOnClickListener(this);
        etLanguage.setOnClickListener(this);
        tvEditInfo.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvContactNumber.setOnClickListener(this);
    }

    /**
     * Runs once, from CountriesTask.onPostExecute, before setLanguage and setProfileData, and
     * needs both alCountriesList and personalDetailResponseEntity to be non-null. It builds the
     * country list, selects the user's country by slug, builds that country's city list and finds
     * the user's city.
     */
    private void setCountryData() {

        // The loop runs size+1 times: i=0 inserts the placeholder, and each later i copies
        // alCountriesList[i-1]. With 3 parsed countries, alCountry has 4 entries, and
        // alCountriesList[1] ends up at index 2.
        for (int i = 0; i < alCountriesList.size() + 1; i++) {
            if (i == 0) {
                CountryEntity cntrycatEntity = new CountryEntity();
                cntrycatEntity.setTitle(getResources().getString(R.string.select_country));
                // The placeholder has slug "country" and null cities. The null cities make the
                // city block below add nothing when no country matched.
                cntrycatEntity.setSlug("country");
                cntrycatEntity.setCities(null);

                alCountry.add(i, cntrycatEntity);
            } else {
                alCountry.add(i, alCountriesList.get(i - 1));
            }
        }

        countryAdapter = new ArrayAdapter<CountryEntity>(activity, R.layout.spinner_layout_payment, alCountry);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spCountry.setAdapter(countryAdapter);

        // pos stays 0 (the placeholder) when the user has no country slug or no slug matches. The
        // loop does not break, so the last match wins.
        int pos = 0;
        for (int i = 0; i < alCountry.size(); i++) {
            if (personalDetailResponseEntity.getCountrySlug() != null && alCountry.get(i).getSlug() != null &&
                    alCountry.get(i).getSlug().equals(personalDetailResponseEntity.getCountrySlug())) {
                pos = i;
                spCountry.setSelection(i);
            }
        }
        alcity = new ArrayList<>();
        //Add Select City by Default
        if(alCountry.get(pos).getCities()!=null) {
            // Same size+1 pattern: index 0 becomes the "select city" placeholder with slug "city",
            // and index i holds the country's city i-1. Five cities give an alcity of size 6.
            for (int i = 0; i < alCountry.get(pos).getCities().size()+1; i++) {
                if(i==0) {
                    CityEntity cityCatEntity = new CityEntity();
                    cityCatEntity.setName(getResources().getString(R.string.select_city));
                    cityCatEntity.setSlug("city");
                    alcity.add(cityCatEntity);
                }
                else
                {
                    alcity.add(i,alCountry.get(pos).getCities().get(i-1));
                }
            }
        }

        cityAdapter = new ArrayAdapter<CityEntity>(activity, R.layout.spinner_layout_payment, alcity);
        cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
        spCity.setAdapter(cityAdapter);

        // Matches the saved city slug against every entry, placeholder included. If the user's
        // city slug is null or empty, cityPosition keeps its earlier value.
        for (int i = 0; i < alcity.size(); i++) {
            if (personalDetailResponseEntity.getCitySlug() != null &&
                    !personalDetailResponseEntity.getCitySlug().equalsIgnoreCase("")) {
                if (alcity.get(i).getSlug().equals(personalDetailResponseEntity.getCitySlug())) {
                    cityPosition=i;
                    break;
                }
            }
        }

        // The city adapter is built again when the country listener first fires, which drops this
        // selection; that is why initialLoad is set right after.
        spCity.setSelection(cityPosition);
        // Makes the first country callback after this load apply cityPosition instead of index 0,
        // so the user's saved city survives the city adapter being rebuilt.
        initialLoad = true;

    }

    /**
     * Must run before setProfileData, which selects a language index on this adapter.
     */
    private void setLanguage() {
        languageAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout_pofile, arLanguage);
        languageAdapter.setDropDownViewResource(R.layout.spinner_item_profile_language);
        spLanguage.setAdapter(languageAdapter);
    }

    /**
     * Copies the loaded profile into the form and stores the same values in preferences, which
     * Cancel later reads back. Landmark, PO box and contact number are only set when non-null, so
     * those fields keep any earlier text otherwise.
     */
    private void setProfileData() {
        etName.setText(personalDetailResponseEntity.getFirstName());
        etSurName.setText(personalDetailResponseEntity.getLastName());
        etEmail.setText(personalDetailResponseEntity.getEmail());
        etAddress.setText(personalDetailResponseEntity.getAddress());
        if (personalDetailResponseEntity.getLandmark() != null) {
            etLandmark.setText(personalDetailResponseEntity.getLandmark());
        }
        if (personalDetailResponseEntity.getPobox() != null) {
            etPobox.setText(personalDetailResponseEntity.getPobox());
        }
        if (personalDetailResponseEntity.getContactNumber() != null) {
            etContactNumber.setText(personalDetailResponseEntity.getContactNumber());
        }


        // "w" in any case checks Female, and any other non-null value checks Male. Checking a
        // button runs the gender listener and sets the gender field. A null gender leaves the
        // group unchecked and gender null.
        if (personalDetailResponseEntity.getGender() != null) {
            if (personalDetailResponseEntity.getGender().equalsIgnoreCase("w")) {
                rgGender.check(R.id.rbtnFemale);
            } else {
                rgGender.check(R.id.rbtnMale);
            }
        }
        // "ar" in any case selects index 1 and stores "ar"; anything else selects 0 and stores
        // "en". getLocale must be non-null here.
        if(personalDetailResponseEntity.getLocale().equalsIgnoreCase("ar"))
        {
            ApplicationPreferences.setValue(Tags.profile.PROFILE_LANGUAGE,"ar",activity);
            spLanguage.setSelection(1);
        }
        else
        {
            ApplicationPreferences.setValue(Tags.profile.PROFILE_LANGUAGE,"en",activity);
            spLanguage.setSelection(0);
        }
        //Set Value in Shared Preference

        ApplicationPreferences.setValue(Tags.profile.NAME,personalDetailResponseEntity.getFirstName(),activity);
        // These values come from the server response, not the form, so they match what the server
        // returned even where the form was left untouched.
        ApplicationPreferences.setValue(Tags.profile.SURNAME,personalDetailResponseEntity.getLastName(),activity);
        // The gender is stored as the listener's "female" or "male", as UpdateProfileTask stores
        // it, since setPrefrenceData compares against "female".
        ApplicationPreferences.setValue(Tags.profile.GENDER,gender,activity);
        ApplicationPreferences.setValue(Tags.profile.EMAIL,personalDetailResponseEntity.getEmail(),activity);
        ApplicationPreferences.setValue(Tags.profile.ADDRESS,personalDetailResponseEntity.getAddress(),activity);
        ApplicationPreferences.setValue(Tags.profile.LANDMARK,personalDetailResponseEntity.getLandmark(),activity);
        ApplicationPreferences.setValue(Tags.profile.POBOX,personalDetailResponseEntity.getPobox(),activity);

        ApplicationPreferences.setValue(Tags.profile.PROFILE_COUNTRY_SLUG,personalDetailResponseEntity.getCountrySlug(),activity);
        // Stores the city position with a floor of 0: -1 or 0 store 0, and 3 stores 3. Both
        // spinner positions read here were set by setCountryData just before.
        ApplicationPreferences.setIntValue(Tags.profile.PROFILE_CITY_POSITION,
                spCity.getSelectedItemPosition()>0? spCity.getSelectedItemPosition():0,activity);
        // Stored as is; it is 0 when the placeholder country is selected. Cancel compares the
        // current selection against this value.
        ApplicationPreferences.setIntValue(Tags.profile.PROFILE_COUNTRY_POSITION,
                spCountry.getSelectedItemPosition(),activity);
        ApplicationPreferences.setValue(Tags.profile.PROFILE_CITY_SLUG,personalDetailResponseEntity.getCitySlug(),activity);
        ApplicationPreferences.setValue(Tags.profile.PROFILE_CONTACT_NUMBER,personalDetailResponseEntity.getContactNumber(),activity);

    }

    /**
     * Attaches selection listeners to the three spinners and the gender group. Each spinner
     * listener copies the selected item's text into the matching read-only EditText.
     */
    private void setListener() {

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real country was chosen: show its title in black, enable the city spinner and
                // rebuild the city list for it.
                if (parent.getSelectedItemPosition() != 0) {
                    etCountry.setText(parent.getSelectedItem().toString());
                    etCountry.setTextColor(getResources().getColor(R.color.black));
                    etCity.setTextColor(getResources().getColor(R.color.black));
                    spCity.setEnabled(true);

                    // Finds the country again by comparing titles with etCountry's text, not by
                    // position, and skips the placeholder at index 0. If two countries share a
                    // title, each one rebuilds the list and the last one wins.
                    for(int i = 0; i<alCountry.size(); i++ ) {
                        if(i!=0) {
                            if (alCountry.get(i).getTitle().equals(etCountry.getText().toString())) {
                                alcity = new ArrayList<>();
                                CityEntity cityCatEntity = new CityEntity();
                                cityCatEntity.setName(getResources().getString(R.string.select_city));
                                cityCatEntity.setSlug("city");
                                alcity.add(cityCatEntity);
                                // The matched country's cities list must be non-null here; only
                                // the placeholder is given null cities in this class.
                                alcity.addAll(alCountry.get(i).getCities());

                                // A fresh adapter is needed because alcity now points to a new
                                // list; the old adapter still holds the previous country's cities.
                                cityAdapter = new ArrayAdapter<CityEntity>(activity, R.layout.spinner_layout_payment, alcity);
                                cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                                spCity.setAdapter(cityAdapter);

                                // The first callback after a load, or after Cancel sets
                                // initialLoad, restores the saved city. Any later country change
                                // selects the placeholder, so no city from the previous country is
                                // kept.
                                if (initialLoad) {
                                    spCity.setSelection(cityPosition);
                                    initialLoad = false;
                                } else {
                                    spCity.setSelection(0);
                                }


                            }
                        }
                    }
                }
                else
                {
                    // The placeholder was chosen: hint colours, the city text reset, and the city
                    // spinner disabled with only the "select city" entry.
                    etCountry.setText(parent.getSelectedItem().toString());
                    etCountry.setTextColor(getResources().getColor(R.color.hint_color));
                    etCity.setText(getResources().getString(R.string.select_city));
                    etCity.setTextColor(getResources().getColor(R.color.hint_color));
                    alcity=new ArrayList<>();
                    CityEntity cityCatEntity = new CityEntity();
                    cityCatEntity.setName(getResources().getString(R.string.select_city));
                    cityCatEntity.setSlug("city");
                    alcity.add(cityCatEntity);

                    spCity.setEnabled(false);
                    cityAdapter = new ArrayAdapter<CityEntity>(activity, R.layout.spinner_layout_payment, alcity);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);
                    spCity.setAdapter(cityAdapter);
                    spCity.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // ArrayAdapter shows each item's toString, so etCity receives the same text the spinner
        // shows.
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etCity.setText(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Female maps to "female". Every other id maps to "male", including -1, which RadioGroup
        // passes when the check is cleared.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rbtnFemale:
                        gender = "female";
                        break;
                    default:
                        gender = "male";
                        break;
                }

            }
        });

        // Copies the language name into etLanguage and re-enables the spinner.
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etLanguage.setText(parent.getSelectedItem().toString());
                etLanguage.setTextColor(getResources().getColor(R.color.black));
                etLanguage.setTextColor(getResources().getColor(R.color.black));
                spLanguage.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Checks name, then surname, then email, and stops at the first failure: it shakes that field,
     * shows a snackbar and focuses the field. Returns true only when all three pass; address,
     * landmark, PO box and contact number are not checked.
     */
    private boolean isValidated() {
        boolean flag = true;

        Animation shakeAnimation = null;
        shakeAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.shake);
        // A name passes when its trimmed length is at least 3. An empty name gets the "enter"
        // message and 1–2 characters get the length message: " Al " trims to "Al", length 2, and
        // fails.
        if (etName.getText().toString().trim().equalsIgnoreCase("")|| etName.getText().toString().trim() == null||
                !etName.getText().toString().trim().equalsIgnoreCase("")&&etName.getText().toString().trim().length()<3) {
            flag = false;
            etName.startAnimation(shakeAnimation);
            if (etName.getText() == null || etName.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.name_enter), llMyprofileLayout, activity);
            }
            else {
                UDF.displaymySnackBar(getResources().getString(R.string.name_character), llMyprofileLayout, activity);
            }
            etName.requestFocus();
        }
else if (etSurName.getText().toString().trim().equalsIgnoreCase("")|| etSurName.getText().toString().trim() == null||
                !etSurName.getText().toString().trim().equalsIgnoreCase("")&&etSurName.getText().toString().trim().length()<3) {
            // The surname uses the same rule and messages as the name.
            flag = false;
            etSurName.startAnimation(shakeAnimation);
            if (etSurName.getText() == null || etSurName.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.surname_enter), llMyprofileLayout, activity);
            }
            else {
                UDF.displaymySnackBar(getResources().getString(R.string.surname_character), llMyprofileLayout, activity);
            }
            etSurName.requestFocus();
        }

        else if (etEmail.getText().toString().trim().equalsIgnoreCase("") || !etEmail.getText().toString().trim().matches(Constants.emailPattern)) {
            // The trimmed email must be non-empty and match Constants.emailPattern in full, since
            // String.matches needs the whole string to match.
            flag = false;
            etEmail.startAnimation(shakeAnimation);
            if (etEmail.getText() == null || etEmail.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.email_enter), llMyprofileLayout, activity);
            }
            else {
                UDF.displaymySnackBar(getResources().getString(R.string.email_valid), llMyprofileLayout, activity);
            }
            etEmail.requestFocus();
        }

        return flag;
    }

    /**
     * Switches to view mode: hides the Save/Cancel bar, disables inputs, dims the picker fields
     * and the gender group to half opacity, stops spinner and radio clicks, and shows Edit. Called
     * right after a Save starts and after Cancel.
     */
    public void setClickableEvent() {
        llName.setEnabled(false);
        llSurname.setEnabled(false);
        llContactNumber.setEnabled(false);
        llSave.setVisibility(View.GONE);
        // Turning single-line off lets long values wrap while read-only. Edit mode turns it back
        // on.
        etName.setSingleLine(false);
        etSurName.setSingleLine(false);
        etAddress.setSingleLine(false);
        etLandmark.setSingleLine(false);
        etPobox.setSingleLine(false);

        etName.setEnabled(false);
        tvName.setEnabled(false);
        // Email is disabled in both modes, so the saved email always comes from the loaded
        // profile.
        etEmail.setEnabled(false);
        etSurName.setEnabled(false);
        tvSurName.setEnabled(false);
        etLandmark.setEnabled(false);
        etAddress.setEnabled(false);
        etPobox.setEnabled(false);
        etCity.setEnabled(false);
        etLanguage.setEnabled(false);
        etContactNumber.setEnabled(false);
        tvContactNumber.setEnabled(false);
        etCity.setAlpha(0.5f);
        spCity.setClickable(false);
        spCountry.setClickable(false);
        spLanguage.setClickable(false);

        etLanguage.setAlpha(0.5f);
        etLanguage.setEnabled(false);
        etCountry.setEnabled(false);
        etCountry.setAlpha(0.5f);
        rgGender.setAlpha(0.5f);
        rbtnMale.setClickable(false);
        rbtnFemale.setClickable(false);
        tvEditInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the clicked view by identity in separate if blocks, not else-if, so only the
     * matching blocks run.
     */
    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            finish();
        }

        // Tapping a label focuses its field and opens the keyboard.
        if (view == tvName) {
            etName.performClick();
            etName.requestFocus();
            UDF.showSoftKeyboard(activity);
        }
        if (view == tvSurName) {
            etSurName.performClick();
            etSurName.requestFocus();
            UDF.showSoftKeyboard(activity);
        }
        if(view==tvContactNumber)
        {
            etContactNumber.performClick();
            etContactNumber.requestFocus();
            UDF.showSoftKeyboard(activity);
        }
        // Enters edit mode: the reverse of setClickableEvent, except that email stays disabled.
        // Shows Save/Cancel and hides Edit.
        if (view == tvEditInfo) {
            llName.setEnabled(true);
            llSurname.setEnabled(true);
            llContactNumber.setEnabled(true);
            llSave.setVisibility(View.VISIBLE);

            etName.setSingleLine(true);
            tvName.setEnabled(true);
            etSurName.setSingleLine(true);
            tvSurName.setEnabled(true);
            etAddress.setSingleLine(true);
            etLandmark.setSingleLine(true);
            etPobox.setSingleLine(true);
            // Placing the selection at the text length puts the cursor after the existing name.
            etName.setSelection(etName.getText().length());
            etName.setEnabled(true);

            etEmail.setEnabled(false);
            etSurName.setSelection(etSurName.getText().length());
            etSurName.setEnabled(true);
            etLandmark.setEnabled(true);
            etAddress.setEnabled(true);
            etContactNumber.setEnabled(true);
            tvContactNumber.setEnabled(true);
            etPobox.setEnabled(true);
            etCity.setEnabled(true);
            etCity.setAlpha(1.0f);
            spCity.setClickable(true);
            spCountry.setClickable(true);
            etCountry.setEnabled(true);
            spLanguage.setClickable(true);
            etLanguage.setEnabled(true);
            etLanguage.setAlpha(1.0f);
            etCountry.setAlpha(1.0f);
            rgGender.setAlpha(1.0f);
            rbtnMale.setClickable(true);
            rbtnFemale.setClickable(true);
            tvEditInfo.setVisibility(View.GONE);
        }

        if (view == tvSave) {
            UDF.hideSoftKeyboard(activity);
            // Nothing is sent and the form stays editable when validation fails.
            if (isValidated()) {
                userEntity = new UserEntity();
                userEntity.setName(etName.getText().toString());
                userEntity.setSurname(etSurName.getText().toString());
                userEntity.setGender(gender);
                userEntity.setEmail(etEmail.getText().toString());
                // The stored password is sent with the update and is null when none was saved.
                userEntity.setPassword(ApplicationPreferences.getValue(Tags.profile.PASSWORD,null,activity));
                userEntity.setAddress(etAddress.getText().toString());
                userEntity.setLandmark(etLandmark.getText().toString());
                userEntity.setPobox(etPobox.getText().toString());

                // Position 1 sends "ar" and anything else "en". PROFILE_LANGUAGE is written at
                // once, before the server confirms the save.
                if(spLanguage.getSelectedItemPosition()==1) {
                    userEntity.setLanguage("ar");
                    ApplicationPreferences.setValue(Tags.profile.PROFILE_LANGUAGE,"ar",activity);
                }
                else {
                    userEntity.setLanguage("en");
                    ApplicationPreferences.setValue(Tags.profile.PROFILE_LANGUAGE,"en",activity);
                }

                // Position 0 (placeholder) or -1 (nothing selected) sends a null slug. Otherwise
                // the slug is read from alCountry at the same index, which works because it is the
                // adapter's backing list.
                if(spCountry.getSelectedItemPosition()<=0) {
                    userEntity.setCountrySlug(null);
                }
                else {
                    userEntity.setCountrySlug(alCountry.get(spCountry.getSelectedItemPosition()).getSlug().toString());
                }

                // Same rule for the city, using alcity.
                if(spCity.getSelectedItemPosition()<=0) {
                    userEntity.setCitySlug(null);
                }
                else {
                    userEntity.setCitySlug(alcity.get(spCity.getSelectedItemPosition()).getSlug().toString());
                }

                // The number is added only up to 20 characters. A 21-character number leaves the
                // contact number unset on userEntity.
                if(etContactNumber.getText().toString().length()<=20)
                {
                    userEntity.setContactNumber(etContactNumber.getText().toString());
                }
                // The update runs in the background while the form goes read-only at once, still
                // holding the edited values.
                new UpdateProfileTask().execute();
                setClickableEvent();
            }
        }

        // The read-only picker fields forward taps to their spinners.
        if (view == etCountry) {
            spCountry.performClick();
        }

        if (view == etCity) {
            spCity.performClick();
        }
        if (view == etLanguage) {
            spLanguage.performClick();
        }
        // Cancel reloads the values saved by the last load or the last successful save. Re-arming
        // initialLoad lets the country listener restore the saved city if the country selection
        // changes back; otherwise the saved city is selected directly.
        if (view == tvCancel) {
            cityPosition = ApplicationPreferences.getIntValue(Tags.profile.PROFILE_CITY_POSITION,activity);
            initialLoad = spCountry.getSelectedItemPosition() != ApplicationPreferences.getIntValue(Tags.profile.PROFILE_COUNTRY_POSITION,activity);
            setPrefrenceData();
            if (!initialLoad) {
                spCity.setSelection(cityPosition);
            }
            setClickableEvent();
        }

        if(view==tvContactNumber)
        {

        }
    }

    /**
     * Restores the form from the preferences written by setProfileData or by a successful update.
     * Email and city are not set here; Cancel and the country listener handle the city.
     */
    private void setPrefrenceData() {
        etName.setText(ApplicationPreferences.getValue(Tags.profile.NAME,activity));
        etSurName.setText(ApplicationPreferences.getValue(Tags.profile.SURNAME,activity));
        // A missing gender leaves the current radio selection as it is.
        if(ApplicationPreferences.getValue(Tags.profile.GENDER,activity)!=null) {
            if(ApplicationPreferences.getValue(Tags.profile.GENDER,activity).equalsIgnoreCase("female"))
            {
                rgGender.check(R.id.rbtnFemale);
            }
            else
            {
                rgGender.check(R.id.rbtnMale);
            }
        }

        // PROFILE_LANGUAGE defaults to "en"; only "ar" selects index 1.
        if(ApplicationPreferences.getValue(Tags.profile.PROFILE_LANGUAGE,"en",activity).equalsIgnoreCase("ar")) {
            spLanguage.setSelection(1);
        }
        else
        {
            spLanguage.setSelection(0);
        }
        etAddress.setText(ApplicationPreferences.getValue(Tags.profile.ADDRESS,activity));
        etLandmark.setText(ApplicationPreferences.getValue(Tags.profile.LANDMARK,activity));
        etPobox.setText(ApplicationPreferences.getValue(Tags.profile.POBOX,activity));

        // The saved country position is applied only if the adapter holds that many items. With 5
        // entries, a saved 3 is selected and a saved 7 is skipped. setSelection with false applies
        // it without animation.
        int i = spCountry.getAdapter().getCount();
        int j = ApplicationPreferences.getIntValue(Tags.profile.PROFILE_COUNTRY_POSITION,activity);

        if(i>0&&j<i)
        spCountry.setSelection(ApplicationPreferences.getIntValue(Tags.profile.PROFILE_COUNTRY_POSITION,activity),false);

        etContactNumber.setText(ApplicationPreferences.getValue(Tags.profile.PROFILE_CONTACT_NUMBER,activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home item goes through onBackPressed, and the item is still passed to the
        // superclass.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dismisses the shared progress dialog, so it does not stay attached to an activity that is
     * being destroyed.
     */
    @Override
    protected void onDestroy() {
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * First of the two loads. flagIsOnline is set in doInBackground and read in onPostExecute,
     * which runs after it.
     */
    class PersonalDetailTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only when it is not already showing and the activity is still
            // alive.
            if (progressdialog != null && !progressdialog.isShowing()&&!activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // When offline, no request is made and personalDetailResponseEntity keeps its current
            // value.
            flagIsOnline = UDF.isOnline(activity);
            if (flagIsOnline) {
                try {
                    // Every exception leaves the entity null, and onPostExecute treats null as
                    // failure.
                    personalDetailResponseEntity = PersonalDetailParser.personalDetailParserResponse(activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    personalDetailResponseEntity = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    personalDetailResponseEntity = null;
                } catch(Exception e) {
                    personalDetailResponseEntity=null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On success, the progress dialog stays up and CountriesTask starts. Its onPreExecute
            // sees the dialog showing and leaves it, and its onPostExecute dismisses it.
            if (flagIsOnline) {
                if (personalDetailResponseEntity != null) {
                    new CountriesTask().execute();
                } else {
                    // A failed load shows an error whose confirm button closes the screen.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            } else {
                // Offline: dismiss the progress dialog, then show a no-internet error whose
                // confirm button closes the screen.
                if (progressdialog != null && progressdialog.isShowing()&&!activity.isFinishing()) {
                    progressdialog.dismiss();
                }
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }
    }

    /*=======get Countries Task=======*/
    class CountriesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Second load, started only after the profile loaded. It fetches the countries with their
         * cities and then fills the form.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Does not check isFinishing, and shows the dialog only if PersonalDetailTask's dialog
            // is no longer up.
            if (progressdialog != null && !progressdialog.isShowing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The connectivity check is repeated in this background step, so the device can go
            // offline between the two loads.
            flagIsOnline = UDF.isOnline(activity);
            if (flagIsOnline) {
                try {
                    // Any exception leaves the list null, and onPostExecute treats null as
                    // failure.
                    alCountriesList = CountriesParser.CountrieslistParser(activity);

                } catch (JSONException e) {
                    e.printStackTrace();
                    alCountriesList = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    alCountriesList = null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (flagIsOnline) {
                if (alCountriesList != null) {
                    // The order matters: setProfileData reads the spinner positions chosen by
                    // setCountryData, and it selects a language on the adapter that setLanguage
                    // creates.
                    setCountryData();
                    setLanguage();
                    setProfileData();
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            } else {
                if (progressdialog != null && progressdialog.isShowing()&&!activity.isFinishing()) {
                    progressdialog.dismiss();
                }
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
            // Runs after every branch above, so the progress dialog is gone whether the load
            // succeeded or failed.
            if (progressdialog != null && progressdialog.isShowing()&&!activity.isFinishing()) {
                progressdialog.dismiss();
            }
        }
    }

    /*=======Update Profile Task=======*/

    class UpdateProfileTask extends AsyncTask<Void, Void, Void> {
        /**
         * Sends userEntity to the server. On success it copies the form into preferences, so
         * Cancel and later reads see the saved values; on failure, preferences keep the previous
         * values.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the "please wait" message instead of the load tasks' "loading".
            if (progressdialog != null && !progressdialog.isShowing()&&!activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            flagIsOnline = UDF.isOnline(activity);
            if (flagIsOnline) {
                try {
                    // JSON and IO failures leave the result null, which onPostExecute handles with
                    // a retry dialog.
                    personalDetailUpdateEntity = PersonalDetailUpdateParser.personalDetailUpdateParsar(activity, userEntity, null);
                } catch (JSONException e) {
                    personalDetailUpdateEntity = null;
                } catch (IOException e) {
                    personalDetailUpdateEntity = null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is dismissed before any result dialog appears.
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            if (flagIsOnline) {
                if (personalDetailUpdateEntity != null) {

                    // Success requires getSuccess to equal "true", ignoring case; any other value,
                    // or null, takes the error path.
                    if (personalDetailUpdateEntity.getSuccess() != null &&
                            personalDetailUpdateEntity.getSuccess().equalsIgnoreCase("true")) {

                        //Set Value in Shared Preference
                        ApplicationPreferences.setValue(Tags.profile.NAME,etName.getText().toString(),activity);
                        // Values are read from the widgets at this moment, not from userEntity, so
                        // the form must not change while the request runs; view mode prevents most
                        // edits.
                        ApplicationPreferences.setValue(Tags.profile.SURNAME,etSurName.getText().toString(),activity);
                        ApplicationPreferences.setValue(Tags.profile.GENDER,gender,activity);
                        // Email comes from the loaded profile, because the field cannot be edited.
                        ApplicationPreferences.setValue(Tags.profile.EMAIL,personalDetailResponseEntity.getEmail(),activity);
                        ApplicationPreferences.setValue(Tags.profile.ADDRESS,etAddress.getText().toString(),activity);
                        ApplicationPreferences.setValue(Tags.profile.LANDMARK,etLandmark.getText().toString(),activity);
                        ApplicationPreferences.setValue(Tags.profile.POBOX,etPobox.getText().toString(),activity);

                        // The placeholder country stores a null slug, position 0 and the
                        // placeholder text shown in etCountry.
                        if(spCountry.getSelectedItemPosition()==0)
                        {
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_COUNTRY_SLUG,null,activity);
                            ApplicationPreferences.setIntValue(Tags.profile.PROFILE_COUNTRY_POSITION,spCountry.getSelectedItemPosition(),activity);
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_COUNTRY,etCountry.getText().toString(),activity);
                        }
                        else
                        {
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_COUNTRY_SLUG,alCountry.get(spCountry.getSelectedItemPosition()).getSlug(),activity);
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_COUNTRY,alCountry.get(spCountry.getSelectedItemPosition()).getTitle(),activity);
                            ApplicationPreferences.setIntValue(Tags.profile.PROFILE_COUNTRY_POSITION,spCountry.getSelectedItemPosition(),activity);
                        }

                        // City position 0 or -1 stores a null slug, position 0 and the text in
                        // etCity.
                        if(spCity.getSelectedItemPosition()<=0)
                        {
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_CITY_SLUG,null,activity);
                            ApplicationPreferences.setIntValue(Tags.profile.PROFILE_CITY_POSITION,
                                    spCity.getSelectedItemPosition()>0? spCity.getSelectedItemPosition():0,activity);
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_CITY,etCity.getText().toString(),activity);
                        }
                        else {
                            // In this branch the position is always above 0, so each ternary
                            // returns the position itself, e.g. 4 reads alcity.get(4).
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_CITY_SLUG,
                                    alcity.get(spCity.getSelectedItemPosition() > 0 ? spCity.getSelectedItemPosition() : 0).getSlug(),
                                    activity);
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_CITY,
                                    alcity.get(spCity.getSelectedItemPosition() > 0 ? spCity.getSelectedItemPosition() : 0).getName(),
                                    activity);
                            ApplicationPreferences.setIntValue(Tags.profile.PROFILE_CITY_POSITION,
                                    spCity.getSelectedItemPosition()>0? spCity.getSelectedItemPosition():0,activity);
                        }

                        // Uses the same 20-character limit as Save, so a longer number leaves the
                        // stored contact number unchanged.
                        if(etContactNumber.getText().toString().length()<=20) {
                            ApplicationPreferences.setValue(Tags.profile.PROFILE_CONTACT_NUMBER, etContactNumber.getText().toString(), activity);
                        }

                        if (activity != null && !activity.isFinishing()) {
                            // The second setContentText replaces the first, so the dialog shows
                            // the server's user message.
                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getResources().getString(R.string.success))
                                    .setContentText(getResources().getString(R.string.ok))
                                    .setContentText(personalDetailUpdateEntity.getUserMessage())
                                    .show();
                        }

                    } else {
                        // When the server returns errors, the first error's message is shown.
                        // Closing the dialog keeps the screen open in view mode with the edited
                        // values.
                        if (personalDetailUpdateEntity.getErrorEntities() != null &&
                                personalDetailUpdateEntity.getErrorEntities().size() > 0) {
                            if (activity != null && !activity.isFinishing()) {
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getResources().getString(R.string.oops))
                                        .setContentText(((ErrorEntity) personalDetailUpdateEntity.getErrorEntities().get(0)).getUserMessage())
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // A failed save with no error entities gets a generic message, and its
                            // confirm button closes the screen.
                            if (activity != null && !activity.isFinishing()) {
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getResources().getString(R.string.oops))
                                        .setContentText(getResources().getString(R.string.common_unsuccess))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                } else {
                    // A null result offers Retry or Cancel. Cancel closes the screen.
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
                                        // Retry starts a new task with the same userEntity, since
                                        // an AsyncTask instance can run only once.
                                        new UpdateProfileTask().execute();
                                    }
                                }).showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            } else {
                // Offline: the alert only dismisses itself; the form keeps the edited values and
                // preferences are left unchanged.
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the HIT_TIMER event for the English or Arabic screen tag, chosen by the LANG
        // preference (default "en").
        if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PROFILE_SCREEN_EN);
        }
        else
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PROFILE_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends AVERAGE_ACTIVITY_TIME for the same screen tag on pause, pairing with the event
        // sent in onResume.
        if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PROFILE_SCREEN_EN);
        }
        else
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PROFILE_SCREEN_AR);
        }
    }
}
