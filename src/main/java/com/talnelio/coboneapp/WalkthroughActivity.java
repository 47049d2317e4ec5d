/*
 * Shows a three-page picture tour and, unless it was opened from settings, loads the city list in
 * the background so the user can pick a city before starting. onCreate binds views and listeners
 * through mappingWidgets, starts CitiesParsingTask, and then builds the pager in mappingData,
 * which reverses the page order for Arabic. The task caches the fetched list and then fills the
 * spinner. It either preselects a city matched from the device location via setMatchAdapter, or
 * appends a "select your location" placeholder via setDefaultAdapter. The spinner listener writes
 * the chosen city's slug, name, id and position to preferences. The start button hands the list,
 * without the placeholder, to MainActivity; cityEntities is shared by the task, the spinner
 * listener and onClick.
 */
package com.talnelio.coboneapp;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.talnelio.coboneapp.adapters.CityAdapter;
import com.talnelio.coboneapp.adapters.WalkThroughAdapter;
import com.talnelio.coboneapp.customfonts.CustomFontTextView;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.helper.CirclePageIndicator;
import com.talnelio.coboneapp.helper.PageIndicator;
import com.talnelio.coboneapp.parser.CityListParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The activity receives page changes through the indicator and clicks from the start, done, title,
 * flag and city-row views; the location client built in enableLocationService registers its own
 * anonymous callbacks rather than this class.
 */
public class WalkthroughActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The location client is built once in enableLocationService, where the null check keeps it
     * from being rebuilt or reconnected.
     */
    GoogleApiClient mGoogleApiClient;
    ViewPager vpWalkThrough;
    PageIndicator mIndicator;
    WalkThroughAdapter walkThroughAdapter;
    /**
     * Drawable ids of the three tour pages in English order, filled in mappingWidgets; that order
     * is what the caption indices in onPageSelected assume.
     */
    ArrayList<Integer> alItems = new ArrayList<>();
    CustomFontTextView tvWakThrough, toolbar_title;
    Spinner spCity;
    RelativeLayout rlCity, rlContainerMain;
    ImageView ivFlag;
    Button btnStart, btnDone1;
    /**
     * Starting page for English; Arabic starts on the last index instead, which holds the first
     * tour image once the list is reversed.
     */
    int position = 0;
    /**
     * Passed unchanged as a string argument to CityListParser.cityListParser.
     */
    String includeVerticals = "true";
    Activity activity;
    Gson gson;
    /**
     * Replaced wholesale by the background task, and set to null if parsing throws.
     * setDefaultAdapter appends a placeholder as the last entry, and both the spinner listener and
     * onClick treat that last position specially.
     */
    public ArrayList<CityEntity> cityEntities;
    ArrayList<String> city;
    CityAdapter cityAdapter;
    /**
     * Set while the task compares the geocoded locality or country code with the list; if it is
     * still false afterwards, the placeholder adapter is used.
     */
    boolean isMatch = false;
    /**
     * Request code given to startResolutionForResult when the location settings dialog is shown.
     */
    final int REQUEST_LOCATION = 1;
    AQuery aQuery;
    Bitmap placeholder;
    List<Address> listAddress;
    /**
     * Last known location, assigned in the connected callback of enableLocationService;
     * onPostExecute reverse-geocodes it when it is not null.
     */
    Location location;
    ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_walkthrough);
        activity = this;
        // The "en" default means a missing language preference is treated as English.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.TOUR_THE_APP_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.TOUR_THE_APP_SCREEN_AR, activity);
        }
        // mappingWidgets must run first, because the task and mappingData both use the views,
        // collections and alItems that it creates.
        mappingWidgets();
        // Cities are fetched when there is no "fromSetting" extra or its value is not "Setting";
        // when opened from settings, the tour is shown without loading any cities.
        if (!getIntent().hasExtra("fromSetting")||!getIntent().getStringExtra("fromSetting").equalsIgnoreCase("Setting")) {
            new CitiesParsingTask().execute();

        }
        // The pager is built right after the task is queued, so the tour is usable while the city
        // list is still loading.
        mappingData();

    }

    /**
     * Picks the adapter order by language. For "ar" the list is cloned and reversed so paging runs
     * right to left: [walktrough1, walktrough2, walktrough3] becomes [walktrough3, walktrough2,
     * walktrough1]. Paging then starts at index 2, which still shows walktrough1 first.
     */
    private void mappingData() {
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity) == null || ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            walkThroughAdapter = new WalkThroughAdapter(activity, alItems);
        } else if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
            // Cloning leaves alItems in English order, so its size can still be read for the
            // Arabic start index below.
            ArrayList<Integer> list= (ArrayList<Integer>) alItems.clone();
            Collections.reverse(list);
            walkThroughAdapter = new WalkThroughAdapter(activity, list);

        }
        vpWalkThrough.setAdapter(walkThroughAdapter);
        vpWalkThrough.setCurrentItem(position);
        // The indicator is bound after the adapter is set so that it sees the page count; its
        // page-change listener forwards events to onPageSelected here.
        mIndicator.setViewPager(vpWalkThrough);
        mIndicator.setOnPageChangeListener(this);
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            vpWalkThrough.setCurrentItem(position);
        } else if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
            // With three pages this is index 2, the first tour image in the reversed Arabic list.
            vpWalkThrough.setCurrentItem(alItems.size()-1);
        }
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a hit-timer event tagged with the screen name for the current language; onPause
        // sends the matching average-activity-time event with the same name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.TOUR_THE_APP_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.TOUR_THE_APP_SCREEN_AR);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.TOUR_THE_APP_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.TOUR_THE_APP_SCREEN_AR);
        }
    }

    /**
     * Creates the shared collections and helpers, finds each view and registers the listeners.
     * Everything else in the activity depends on these fields being set first.
     */
    private void mappingWidgets() {
        cityEntities = new ArrayList<>();
        city = new ArrayList<>();
        gson = new Gson();
        aQuery = new AQuery(activity);
        // This cached bitmap is the preset image that ivFlag shows while a flag image is being
        // downloaded.
        placeholder = aQuery.getCachedImage(R.drawable.white_flag);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar stays hidden until the task's onPreExecute shows it; the spinner listener hides
        // it again once any item is selected.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        // MULTIPLY tints the indeterminate drawable gray without replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFABABAB, PorterDuff.Mode.MULTIPLY);
        // The order of these three adds sets the English page order that onPageSelected's captions
        // follow.
        alItems.add(R.drawable.walktrough1);
        alItems.add(R.drawable.walktrough2);
        alItems.add(R.drawable.walktrough3);
        vpWalkThrough = (ViewPager) findViewById(R.id.vpWalkThrough);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        tvWakThrough = (CustomFontTextView) findViewById(R.id.tvWakThrough);
        spCity = (Spinner) findViewById(R.id.spCity);
        rlCity = (RelativeLayout) findViewById(R.id.rlCity);
        rlContainerMain = (RelativeLayout) findViewById(R.id.rlContainerMain);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        toolbar_title = (CustomFontTextView) findViewById(R.id.toolbar_title);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnDone1 = (Button) findViewById(R.id.btnDone1);
        btnStart.setOnClickListener(this);
        btnDone1.setOnClickListener(this);
        // The title, the flag and the city row all open the spinner drop-down through onClick.
        toolbar_title.setOnClickListener(this);
        ivFlag.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also runs for the automatic selection made by setSelection, so it is what
                // ends the loading state started in onPreExecute.
                progressBar.setVisibility(View.INVISIBLE);
                if (position != cityEntities.size() - 1) {
                    ivFlag.setVisibility(View.VISIBLE);
                    ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(position).getSlug(), activity);
                    ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(position).getName(), activity);
                    // The saved position is what onPostExecute later compares with -1 to decide
                    // whether to try location matching.
                    ApplicationPreferences.setIntValue(Tags.profile.cityPOS, position, activity);
                    ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(position).getId(), activity);
                    // Reports an app visit for the city slug just saved, together with the current
                    // language.
                    IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                        // In English the title sits to the right of the flag; in Arabic the
                        // margins are mirrored and it sits to the left.
                        params.setMargins(0, 6, 6, 6);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.ivFlag);
                    } else if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
                        params.setMargins(6, 6, 0, 6);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.ivFlag);
                    }
                    toolbar_title.setLayoutParams(params);
                    toolbar_title.setTextColor(ContextCompat.getColor(activity, R.color.title_text_color));
                    toolbar_title.setText(cityEntities.get(position).getName());
                    // The flag URL is built from the slug, so slug "dubai" loads FLAG_IMAGE_URL +
                    // "dubai.png". File caching is on, memory caching is off, and the placeholder
                    // bitmap is shown while the image loads.
                    aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(position).getSlug() + ".png", false, true, 0, 0, placeholder, 0);

                } else {
                    // -1 marks that no city is chosen, which sends the next task run into location
                    // matching.
                    ApplicationPreferences.setIntValue(Tags.profile.cityPOS, -1, activity);
                    ivFlag.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                        params.setMargins(10, 6, 6, 0);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.ivFlag);
                    } else if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
                        params.setMargins(6, 6, 20, 0);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.ivFlag);
                    }
                    toolbar_title.setLayoutParams(params);
                    // The prompt is shown in orange, the same color onPreExecute uses for the
                    // loading text, while a real city uses the normal title color.
                    toolbar_title.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                    toolbar_title.setText(cityEntities.get(position).getName());
                }
                // The start button is enabled for every selection, including the placeholder,
                // undoing the disabled and half-transparent state from onPreExecute.
                btnStart.setEnabled(true);
                btnStart.setAlpha(1f);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onPageSelected(int position) {
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            if (position == 0) {
                tvWakThrough.setText(getResources().getString(R.string.browse_through));
            } else if (position == 1) {
                tvWakThrough.setText(getResources().getString(R.string.register_today));
            } else if (position == 2) {
                tvWakThrough.setText(getResources().getString(R.string.set_location));
            }
            if (position == 0 || position == 1) {
                if((getIntent().hasExtra("fromSetting"))&&getIntent().getStringExtra("fromSetting").equalsIgnoreCase("Setting")){
                    btnDone1.setVisibility(View.GONE);
                    btnStart.setVisibility(View.GONE);
                }else {
                    btnStart.setVisibility(View.GONE);
                    rlCity.setVisibility(View.GONE);
                }
            } else if (position == 2) {
                if((getIntent().hasExtra("fromSetting"))&&getIntent().getStringExtra("fromSetting").equalsIgnoreCase("Setting")){
                    btnDone1.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.INVISIBLE);
                }else {
                    btnStart.setVisibility(View.VISIBLE);
                    rlCity.setVisibility(View.VISIBLE);
                }

            }
        }
        // The language checks are two separate ifs, so a language code other than en or ar changes
        // neither the caption nor the buttons.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
            if (position == 2) {
                tvWakThrough.setText(getResources().getString(R.string.browse_through));
            } else if (position == 1) {
                tvWakThrough.setText(getResources().getString(R.string.register_today));
            } else if (position == 0) {
                tvWakThrough.setText(getResources().getString(R.string.set_location));
            }
            if (position == 1 || position == 2) {
                if((getIntent().hasExtra("fromSetting"))&&getIntent().getStringExtra("fromSetting").equalsIgnoreCase("Setting")){
                    btnDone1.setVisibility(View.GONE);
                    btnStart.setVisibility(View.GONE);
                }else {
                    btnStart.setVisibility(View.GONE);
                    rlCity.setVisibility(View.GONE);
                }
            } else if (position == 0) {
                if((getIntent().hasExtra("fromSetting"))&&getIntent().getStringExtra("fromSetting").equalsIgnoreCase("Setting")){
                    btnDone1.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.INVISIBLE);
                }else {
                    btnStart.setVisibility(View.VISIBLE);
                    rlCity.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        if (v == btnStart) {
            ApplicationPreferences.setBooleanValue(Tags.preferences.WALK_THROUGH_SKIP, true, activity);
            // When launched with "fromBaseActivity", Start only finishes this screen; otherwise it
            // opens MainActivity with CLEAR_TOP.
            if (!getIntent().hasExtra("fromBaseActivity")) {
                if (cityEntities != null && cityEntities.size() > 0) {
                    // The trailing placeholder is removed before the list is sent under
                    // "fromWalkthrough", so MainActivity receives only real cities.
                    if (cityEntities.get(cityEntities.size() - 1).getSlug().equalsIgnoreCase("select_your_location")) {
                        cityEntities.remove(cityEntities.size() - 1);
                    }
                    Log.d("Walkthrough", "step4");
                    startActivity(new Intent(WalkthroughActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("fromWalkthrough", cityEntities));
                } else {
                    Log.d("Walkthrough", "step5");
                    startActivity(new Intent(WalkthroughActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

            }

            // Finish is called in both branches, so the walkthrough is closed whenever Start is
            // pressed.
            finish();
        }
        // Done appears only on the set-location page when opened from settings, and it just closes
        // the screen.
        if(v==btnDone1){
            activity.finish();
        }
        if (v == toolbar_title) {
            spCity.performClick();
        }
        if (v == ivFlag) {
            spCity.performClick();
        }
        if (v == rlCity) {
            spCity.performClick();
        }

    }

    /**
     * Appends a localized placeholder with slug "select_your_location" and selects it, so the
     * spinner shows the prompt. That selection triggers the listener's placeholder branch, which
     * stores position -1. With five cities the list grows to six entries and index 5 is selected.
     */
    private void setDefaultAdapter() {
        CityEntity cityEntity = new CityEntity();
        cityEntity.setName(activity.getResources().getString(R.string.select_your_location));
        cityEntity.setSlug("select_your_location");
        cityEntities.add(cityEntity);
        if (cityEntities != null && cityEntities.size() > 0) {
            // city collects the display names in the same order as the spinner entries.
            for (int i = 0; i < cityEntities.size(); i++) {
                city.add(cityEntities.get(i).getName());
            }

            if (cityEntities != null && cityEntities.size() > 0) {
                cityAdapter = new CityAdapter(activity, cityEntities);
                spCity.setAdapter(cityAdapter);
                // The placeholder was appended last, so the last index is the one selected.
                spCity.setSelection(cityEntities.size() - 1);
            }
        }
    }

    /**
     * Selects the position that the matching loop in onPostExecute saved just before this call,
     * with no placeholder added. The resulting selection makes the listener save the same city's
     * details again.
     */
    private void setMatchAdapter() {
        int pos = ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity);

        if (cityEntities != null && cityEntities.size() > 0) {
            cityAdapter = new CityAdapter(activity, cityEntities);
            spCity.setAdapter(cityAdapter);
            spCity.setSelection(pos);
        }

    }
    /**
     * Both branches send the same request for fine and coarse location, so the rationale check
     * does not change what is asked; the answer arrives in onRequestPermissionsResult under
     * LOCATION_REQUEST_CODE.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity,
                ACCESS_COARSE_LOCATION)) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{ACCESS_FINE_LOCATION,
                            ACCESS_COARSE_LOCATION},
                    LOCATION_REQUEST_CODE);

        } else {

            ActivityCompat.requestPermissions(activity,
                    new String[]{ACCESS_FINE_LOCATION,
                            ACCESS_COARSE_LOCATION},
                    LOCATION_REQUEST_CODE);
        }
    }

    /**
     * Reverse-geocodes one coordinate to at most one address in the device's default locale. It
     * returns null both when nothing is found and when the Geocoder throws IOException, so callers
     * test for null rather than for an empty list.
     */
    public static List<Address> getCountryName(Context context, double latitude, double longitude) {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses;
            }
        } catch (IOException e) {
            // no address available
        }

        return null;
    }
    /**
     * These activity-level callbacks are not attached to the client; enableLocationService
     * supplies its own anonymous listeners.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

    }
    /**
     * Builds and connects a location-services client and then checks the device's location
     * settings against a high-accuracy request. The asynchronous result decides the next step:
     * SUCCESS asks for location permission, and RESOLUTION_REQUIRED opens the system settings
     * dialog unless the activity is finishing. SETTINGS_CHANGE_UNAVAILABLE does nothing.
     */
    private void enableLocationService() {
        if (mGoogleApiClient == null) {

            mGoogleApiClient = new GoogleApiClient.Builder(WalkthroughActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            // The last location is read only below API 23 and only when fine or
                            // coarse permission is held; on API 23 and above this callback leaves
                            // location unchanged.
                            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                if (ActivityCompat.checkSelfPermission(activity,
                                        ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                        && ActivityCompat.checkSelfPermission(activity,
                                        ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                } else {
                                    location =
                                            LocationServices.FusedLocationApi.getLastLocation(
                                                    mGoogleApiClient);
                                }
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // A suspended connection is reconnected straight away.
                            mGoogleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    }).build();
            mGoogleApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A 30-second interval with a 5-second fastest interval. The request is used here only
            // to describe the needed accuracy for the settings check; no updates are requested in
            // this method.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // Marks location as required, which affects how the resolution dialog is presented.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                            builder.build());
            // The settings check completes asynchronously, so the permission request or dialog
            // happens later, after this method has returned.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            requestLocationPermission();

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be
                            // fixed by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                if (!activity.isFinishing()) {
                                    // The dialog's result comes back to onActivityResult under
                                    // REQUEST_LOCATION.
                                    status.startResolutionForResult(
                                            activity,
                                            REQUEST_LOCATION);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                                e.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }

    }
    /**
     * Requests read and write storage together when either one is missing. If the system reports
     * that a rationale is due, an alert with EXTERNAL_STORAGE_WARNING is shown first, and the
     * request is sent from its button.
     */
    private void checkForStoragePermission() {
        if ((ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_EXTERNAL_STORAGE)) {
                // Show an explanation to the user, then request the permission again.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE_GROUP, EXTERNAL_STORAGE_REQUEST_CODE);
                    }
                };
                UDF.showAlertDialog(activity.getResources().getString(R.string.EXTERNAL_STORAGE_WARNING), listener, activity);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE_GROUP, EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }

    }
    /**
     * LOCATION_REQUEST_CODE has the same value as REQUEST_LOCATION, but it is used with
     * requestPermissions instead of the settings resolution.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_REQUEST_CODE = 53;
    /**
     * Storage permissions are requested in this read-then-write order.
     */
    private static String[] PERMISSIONS_STORAGE_GROUP = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Loads the city list on a background thread and applies it on the main thread. onPreExecute
     * shows the loading state, and doInBackground fetches only when the device is online.
     * onPostExecute then shows an offline dialog, fills the spinner, or shows a failure dialog for
     * a null or empty list. Retry starts a new task because an AsyncTask instance can be executed
     * only once; Exit finishes the activity and ends the process.
     */
    class CitiesParsingTask extends AsyncTask<Void, Void, Void> {
        /**
         * Separates the offline case from a failed or empty fetch when onPostExecute chooses which
         * dialog to show.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Start stays disabled until the spinner listener fires on the first selection after
            // the adapter is set.
            btnStart.setEnabled(false);
            btnStart.setAlpha(0.5f);
            toolbar_title.setTextColor(ContextCompat.getColor(activity, R.color.orange));
            toolbar_title.setText(activity.getResources().getString(R.string.loading_locations));
        }

        @Override
        protected Void doInBackground(final Void... strings) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Any exception from the parser leaves cityEntities null, which onPostExecute
                    // routes to the common failure dialog.
                    cityEntities = CityListParser.cityListParser(activity, includeVerticals);
                } catch (Exception ex) {
                    cityEntities = null;
                    ex.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void hResult) {
            super.onPostExecute(hResult);
            // Offline is checked first, so the internet dialog takes priority over the list checks
            // below.
            if (!flagIsOnline && activity != null && !activity.isFinishing()) {
                SweetAlertDialog nDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                nDialog.setTitleText(getResources().getString(R.string.oops))
                        .setContentText(getResources().getString(R.string.internet_not_available))
                        .setCancelText(getResources().getString(R.string.exit))
                        .setConfirmText(getResources().getString(R.string.retry))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                new CitiesParsingTask().execute();
                            }
                        }).showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                activity.finish();
                                // Exit closes the activity and then ends the whole app process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        })
                        .show();

            }else if(cityEntities != null && cityEntities.size() >0){
                // The list is cached as JSON under CITYLIST before the spinner is filled.
                String data = gson.toJson(cityEntities);
                ApplicationPreferences.setValue(Tags.preferences.CITYLIST, data, activity);
                // Location matching runs only when the stored position is -1; any other stored
                // value goes to setDefaultAdapter at the end.
                if(ApplicationPreferences.getIntValue(Tags.profile.cityPOS,activity)==-1){
                    if (location != null) {
                        listAddress = null;
                        listAddress = getCountryName(activity, location.getLatitude(), location.getLongitude());
                        if (listAddress != null) {
                            isMatch = false;
                            // Only the first address is used. Its locality is trimmed and compared
                            // case-insensitively with each city's name or slug, so a locality of "
                            // Dubai " matches a city named "Dubai" or with slug "dubai".
                            String cityName = listAddress.get(0).getLocality();
                            String isoCode = listAddress.get(0).getCountryCode();
                            if (cityName != null && !cityName.equalsIgnoreCase("") && cityEntities != null && cityEntities.size() > 0)
                            for (int i = 0; i < cityEntities.size(); i++) {
                                if (cityEntities.get(i).getName().toLowerCase().trim().equalsIgnoreCase(cityName.toLowerCase().trim()) || (cityEntities.get(i).getSlug().toLowerCase().trim().equalsIgnoreCase(cityName.toLowerCase().trim()))) {
                                    ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);
                                    ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                    ApplicationPreferences.setIntValue(Tags.profile.cityPOS,i,activity);
                                    ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                    IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
                                    toolbar_title.setText(cityEntities.get(i).getName());
                                    aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(i).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                                    isMatch = true;
                                    // Setting i to the size ends the loop after the first match,
                                    // and setMatchAdapter then selects the index just saved.
                                    i = cityEntities.size();
                                    setMatchAdapter();
                                    cityName = "";
                                }
                            }
                            // The country-code fallback picks the first city named or slugged
                            // "dubai" for "AE" and "jeddah" for "SA"; any other code matches
                            // nothing.
                            if (!isMatch && isoCode != null && !isoCode.equalsIgnoreCase("") && cityEntities != null && cityEntities.size() > 0) {
                                for (int i = 0; i < cityEntities.size(); i++) {
                                    if (isoCode.equalsIgnoreCase("AE")) {
                                        if (cityEntities.get(i).getSlug().toLowerCase().equalsIgnoreCase("dubai") ||
                                                (cityEntities.get(i).getName().toLowerCase().equalsIgnoreCase("dubai"))) {
                                            ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);
                                            ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                            ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                            ApplicationPreferences.setIntValue(Tags.profile.cityPOS,i,activity);
                                            IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                                            toolbar_title.setText(cityEntities.get(i).getName());
                                            aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(i).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                                            isMatch = true;
                                            i = cityEntities.size();
                                            setMatchAdapter();
                                            // Clearing isoCode after a match keeps the "SA" check
                                            // below from running in the same iteration.
                                            isoCode = "";
                                        }
                                    }
                                    if (isoCode.equalsIgnoreCase("SA")) {
                                        if (cityEntities.get(i).getSlug().toLowerCase().equalsIgnoreCase("jeddah") ||
                                                (cityEntities.get(i).getName().toLowerCase().equalsIgnoreCase("jeddah"))) {
                                            ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);
                                            ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                            ApplicationPreferences.setIntValue(Tags.profile.cityPOS,i,activity);
                                            ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                            IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                                            toolbar_title.setText(cityEntities.get(i).getName());
                                            aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(i).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                                            isMatch = true;
                                            i = cityEntities.size();
                                            setMatchAdapter();
                                            isoCode = "";
                                        }
                                    }
                                }
                            }
                            // If neither the locality nor the country code matched a city, the
                            // spinner falls back to the placeholder prompt.
                            if (!isMatch) {
                                setDefaultAdapter();
                            }
                        } else {
                            // The placeholder is also used when geocoding returns null, and in the
                            // branch below when no location is known.
                            setDefaultAdapter();
                        }
                    } else {
                        setDefaultAdapter();

                    }
                } else {
                    setDefaultAdapter();
                }
            }else if (activity != null && !activity.isFinishing()) {
                // Online but with a null or empty list: the common_unsuccess dialog offers the
                // same retry and exit actions as the offline dialog.
                SweetAlertDialog nDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                nDialog.setTitleText(getResources().getString(R.string.oops))
                        .setContentText(getResources().getString(R.string.common_unsuccess))
                        .setCancelText(getResources().getString(R.string.exit))
                        .setConfirmText(getResources().getString(R.string.retry))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            new CitiesParsingTask().execute();
                        }).showCancelButton(true)
                        .setCancelClickListener(sweetAlertDialog -> {
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        })
                        .show();
            }
        }
    }
}
