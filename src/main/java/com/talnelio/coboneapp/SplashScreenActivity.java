/*
 * Runs the launch screen and decides where the user goes next. On first launch it shows a separate
 * first-launch panel whose Next button routes the user. On later launches it rotates one of five
 * splash images and schedules a 1300 ms default route to MainActivity or WalkthroughActivity.
 * Links from a push payload, a Firebase Dynamic Link or a Branch session can take over navigation.
 * They do so by setting shared flags: the static Constants fields, the static
 * fromFirebaseDymnamicLink and the instance flag intentForwardCalled. Every route reads these
 * flags before starting a screen. A banner being shown (Constants.isContentPresenting) holds all
 * routes back until it closes.
 */
package com.talnelio.coboneapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.databasehelper.DBhelper;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.MenuCategoriesEntity;
import com.talnelio.coboneapp.entityclass.ParentCategoriesEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.injector.callback.OnBannerListener;

import io.branch.referral.Branch;

import java.util.Locale;

import org.json.JSONException;

/**
 * This class is responsible for showing splash screen image and navigate the user according to the conditions.
 */

public class SplashScreenActivity extends AppCompatActivity
{

    /**
     * Holds this activity so that anonymous listeners, lambdas and delayed runnables can use it as
     * a Context. It is assigned early in onCreate, before any helper that reads preferences.
     */
    Activity activity;

    /**
     * llSplash shows the rotating splash image on later launches. ivSplashMada shows the
     * first-launch image inside rlMada.
     */
    private ImageView llSplash,ivSplashMada;

    private Button btnNext;

    RelativeLayout rlMada;

    private GoogleApiClient client;
    /**
     * Request code that onRequestPermissionsResult matches to handle the storage permission
     * answer.
     */
    public static final int EXTERNAL_STORAGE_REQUEST_CODE = 53;

    /**
     * Set to true when a dynamic link, a Branch link or a language-only link has started a screen.
     * The delayed route in intentForward and the check in mappingWidgets read it. Because it is
     * static, it keeps its value across instances of this activity for as long as the process
     * lives, and onCreate does not clear it.
     */
    public static boolean fromFirebaseDymnamicLink = false;

    DBhelper database;
    /**
     * Static holder for the vertical named by a deep link. onCreate recreates it on every launch,
     * and it is then wrapped into cityEntity before being sent to MainActivity.
     */
    public static VerticalEntity verticalEntity;
    /**
     * Index of the splash image, from 1 to 5. It is read from preferences and advanced once per
     * onCreate.
     */
    int splashCount = 1;
    /**
     * Request code for the app-details settings screen opened from the storage dialog.
     * onActivityResult uses it to retry.
     */
    int REQUEST_SETTINGS = 2;
    /**
     * storageDialog keeps the storage warning from showing twice and blocks getDeepLinkdata while
     * it is up. intentForwardCalled makes intentForward act only once. Any link path that
     * navigates also sets it, so the default route is not scheduled after a link has been handled.
     */
    boolean storageDialog = false, intentForwardCalled = false;
    String countryCodeValue = "";
    CityEntity cityEntity;
    /**
     * Reused builders for the category part of a deep link. They are nested into verticalEntity
     * and then into cityEntity.
     */
    ParentCategoriesEntity parentCategoriesEntity = new ParentCategoriesEntity();
    MenuCategoriesEntity menuCategoriesEntity = new MenuCategoriesEntity();

    private BroadcastReceiver mBroadcastReceiver;
    boolean isIxleraPush = false;
    private static String[] PERMISSIONS_STORAGE_GROUP={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The steps below run in a fixed order. The push link must be read before mappingWidgets
        // and setBannerListener check the link flags. activity must be set before any preference
        // access. The Firebase lookup goes last.
        super.onCreate(savedInstanceState);

        //set full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // Reads the push payload first, so that Constants.fromDeepLinking and deeplinkUri are
        // already set when the banner listener and the default route look at them.
        getIxleraSimplePushNotification(); // Check for simple push.

        // Must come before setDefaultLocale, mappingWidgets and the other helpers, because they
        // all pass activity to ApplicationPreferences.
        activity = this;

        //first initialize our temporary data modal class
        verticalEntity = new VerticalEntity();
        // Firebase must be initialised before callFirebaseDeeplinking at the end of onCreate
        // requests the pending dynamic link.
        FirebaseApp.initializeApp(this);

        //we manage the default locale settings for our application here
        setDefaultLocale();

        // Stores the network country ISO code in countryCodeValue, or leaves it empty if the
        // lookup throws.
        getCountryCode();

        // On a later launch this may already call intentForward, which schedules the delayed
        // route. It also creates cityEntity, which navigateUserOnCondition fills when it is called
        // from setBannerListener below.
        mappingWidgets();

        //we check whether the called redirect from rating dialog or not.
        setUpRating();

        //check for the storage path here.
        Environment.getExternalStorageDirectory();
        // sourceDir is the path of the installed package. A path under /data/ means the app sits
        // on internal storage.
        ApplicationInfo ap = getApplicationContext().getApplicationInfo();

        // Registered after mappingWidgets because a pending push link may navigate straight away
        // here and needs cityEntity to exist.
        setBannerListener();

        Log.i("Source Dir :: ", ap.sourceDir);

        if (ap.sourceDir.startsWith("/data/"))
            Log.i("In Internal storage", "");
        else
            Log.i("In External storage", "");


        try
        {
            // If construction throws, the error is only printed and database stays null.
            // intentForward tries again later.
            database = new DBhelper(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Falls back to "en" when no language is stored. By now setDefaultLocale has normally
        // stored either "en" or "ar".
        String langPref = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);

        //here we set the application locale based on the stored language.
        Locale locale;
        // The locale is chosen in this order. First, if a city is stored and its country supports
        // only English, English is forced and stored. Next, any stored value other than "en" maps
        // to Arabic; for example, "fr" gives locale "ar". Otherwise the locale is English.
        if(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG,activity)!=null && UDF.isCountrySupportOnlyEnglish(activity)){
            ApplicationPreferences.setValue(Tags.profile.LANG, "en", activity);
            locale=new Locale("en");
        }
        else if (langPref != null && !langPref.equalsIgnoreCase("en"))
        {
            Log.d("DynamicLink","12");
            locale = new Locale("ar");
        }
        else
        {
            Log.d("DynamicLink","11");
            locale = new Locale("en");
        }

        // Changes both the JVM default locale and this activity's resources, so that later
        // getString calls and new screens use the chosen language.
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // This is true only on the very first launch. mappingWidgets has already stored false for
        // every later launch, and on first launch the value stays true until Next is pressed.
        if (ApplicationPreferences.getBooleanValue(Tags.preferences.FIRST_LAUNCH, true, activity))
        {
            ivSplashMada.setBackgroundDrawable(getResources().getDrawable(R.drawable.spalsh_mada));
        }

        // Picks splashscreen1 to splashscreen5 from the stored index. A stored value outside 1 to
        // 5 sets no image.
        splashCount = ApplicationPreferences.getSplashCount(activity);

        //set the different splash image to application.
        if (splashCount == 1)
        {
            llSplash.setBackgroundDrawable(getResources().getDrawable(R.drawable.splashscreen1));
        }
        else if (splashCount == 2)
        {
            llSplash.setBackgroundDrawable(getResources().getDrawable(R.drawable.splashscreen2));
        }
        else if (splashCount == 3)
        {
            llSplash.setBackgroundDrawable(getResources().getDrawable(R.drawable.splashscreen3));
        }
        else if (splashCount == 4)
        {
            llSplash.setBackgroundDrawable(getResources().getDrawable(R.drawable.splashscreen4));
        }
        else if (splashCount == 5)
        {
            llSplash.setBackgroundDrawable(getResources().getDrawable(R.drawable.splashscreen5));
        }
        // Advances the index for the next launch and wraps 5 back to 1. For example, stored 3
        // shows splashscreen3 and stores 4, while stored 5 shows splashscreen5 and stores 1.
        if(splashCount!= 5){
            ApplicationPreferences.setSplashCount(splashCount+1, activity);
        }else{
            ApplicationPreferences.setSplashCount(1, activity);
        }
        // Built here because onStart connects it and starts the app-indexing action, and onStop
        // ends that action and disconnects.
        client = new GoogleApiClient.Builder(this) .addApi(AppIndex.API).build();

        //here we call the firebase deep linking method for getting clicked link data.
        callFirebaseDeeplinking();
    }

    /**
     * Asks the banner SDK whether the launch intent's extras are its push payload. Only in that
     * case is the intent's data string turned into the pending deep link, through
     * Constants.fromDeepLinking and Constants.deeplinkUri. Those fields are later consumed by
     * setBannerListener and navigateUserOnCondition.
     */
    private void getIxleraSimplePushNotification(){
        isIxleraPush = Injector.handlePushPayload(getIntent().getExtras());
        Log.d("SplashActivity","Step26");

        if (isIxleraPush){
            // getDataString returns null when the intent has no data URI. In that case no link is
            // recorded, even for a push.
            String uriData = getIntent().getDataString();
            Log.d("SplashActivity","Step27"+uriData);
            if (uriData != null){
                Log.d("SplashActivity","Step28");
                Uri uri = Uri.parse(uriData);
                if(uri != null){
                    Log.d("SplashActivity","Step29");
                    Constants.fromDeepLinking = true;
                    Constants.deeplinkUri = uri;
                }
            }
        }
    }

    /**
     * Registers callbacks for banners shown by the SDK, handles any pending push link at once if
     * no banner is up, and then requests banners. While a banner is presented, every navigation
     * path holds back. onClosed then resumes navigation in whichever way the flags call for.
     */
    private void setBannerListener(){

            //Check for deep linking existence of this ,else set splash ahead.
            Injector.setOnBannerListener(new OnBannerListener() {
                @Override
                public void onPresented() {
                    // Marks a banner as showing. navigateUserOnCondition and the delayed route in
                    // intentForward both start nothing while this is true.
                    super.onPresented();
                    Constants.isContentPresenting = true;
                }

                @Override
                public void onClosed() {
                    super.onClosed();
                    // The flag is cleared before routing, because navigateUserOnCondition returns
                    // without acting while it is still set.
                    Constants.isContentPresenting = false;

                    // There are three cases. With no URL open and no push link, the normal route
                    // runs. With a URL open and no push link, the flag is cleared and the splash
                    // just finishes. With a push link and a URI, navigation waits 500 ms.
                    if (!Constants.fromOpenURL && !Constants.fromDeepLinking){
                        navigateUserOnCondition(null);
                        Log.d("SplashActivity","Step16");
                    } else if (Constants.fromOpenURL && !Constants.fromDeepLinking){
                        Constants.fromOpenURL = false;
                        Log.d("SplashActivity","Step17");
                        activity.finish();
                    } else if (Constants.fromDeepLinking && Constants.deeplinkUri != null){
                        // The link flags are checked again after the delay. Another path may have
                        // consumed the link in the meantime, because navigateUserOnCondition
                        // clears both fields.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.d("SplashActivity","Step18");
                                if (Constants.fromDeepLinking && Constants.deeplinkUri != null){
                                    navigateUserOnCondition(Constants.deeplinkUri);
                                }
                            }
                        }, 500);
                    }
                }
            });

        // This runs right after registration and before getBanners. If nothing is showing and a
        // push link is pending, the user is routed to it now.
        if (!Constants.isContentPresenting){
            Log.d("SplashActivity","Step19");
            if (Constants.fromDeepLinking && Constants.deeplinkUri != null){
                Log.d("SplashActivity","Step20");
                navigateUserOnCondition(Constants.deeplinkUri);
            }
        }

        // Requests banners, which may later fire onPresented. onStop removes the listener, so
        // callbacks that arrive after the activity stops are not handled here.
        Injector.getBanners();
    }

    /**
     * Routes from the stored state and an optional link URI. It does nothing on first launch,
     * where the Next button routes instead, and it does nothing while a banner is presented. It
     * sets intentForwardCalled, so a later intentForward call is skipped. The link route applies
     * only when the walkthrough has been skipped. Otherwise any pending link is dropped and the
     * walkthrough opens.
     */
    private void navigateUserOnCondition(Uri deeplink){
        //here we take decision what to do based on some condition & in that perfromed opration.
        if (!ApplicationPreferences.getBooleanValue(Tags.preferences.FIRST_LAUNCH, true, activity)){
            intentForwardCalled = true;
            if (ApplicationPreferences.getBooleanValue(Tags.preferences.WALK_THROUGH_SKIP, false, activity)){
                if (!Constants.isContentPresenting) {
                    // The link is used only if the push flag is still set and a URI was passed.
                    // Calls from onClosed with null fall through to the default MainActivity
                    // route.
                    if ((Constants.fromDeepLinking && deeplink != null)){
                        Log.d("SplashActivity","Step10");
                        String dealId = deeplink.getQueryParameter("dealid");
                        String verticalSlug = deeplink.getQueryParameter("verticalslug");
                        String parentCategory = deeplink.getQueryParameter("parentCategory");
                        String menuCategory = deeplink.getQueryParameter("menuCategory");
                        String utmSource = deeplink.getQueryParameter("utm_source");
                        String utmCampaign = deeplink.getQueryParameter("utm_campaign");
                        String utmMedium = deeplink.getQueryParameter("utm_medium");
                        String lang = deeplink.getQueryParameter("lang");
                        String cityslug = deeplink.getQueryParameter("cityslug");
                        // The stored city changes only when the link names a different one,
                        // compared case-insensitively. If no city is stored,
                        // equalsIgnoreCase(null) is false, so the link's city is saved.
                        if (cityslug != null && !TextUtils.isEmpty(cityslug) &&
                                !cityslug.equalsIgnoreCase(ApplicationPreferences.getValue
                                        (Tags.profile.CITY_SLUG, activity)))
                        {
                            Constants.slugFromDeepLinking = true;
                            ApplicationPreferences.setValue(Tags.profile.CITY_SLUG,cityslug, activity);
                            IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity),ApplicationPreferences.getValue(Tags.profile.LANG, "en",activity));
                        }

                        // The pending link is cleared before any screen starts, so that the
                        // delayed banner runnable and later calls cannot replay it.
                        Constants.fromDeepLinking = false;
                        Constants.deeplinkUri = null;

                        // Parameters are checked in this order: parentCategory, then verticalslug,
                        // then dealid, then lang alone. For example,
                        // ?parentCategory=a&verticalslug=b opens MainActivity with the nested
                        // entity. ?parentCategory=a without verticalslug starts nothing in this
                        // branch.
                        if (!TextUtils.isEmpty(parentCategory))
                        {
                            parentCategoriesEntity.setSlug(parentCategory);
                            if (!TextUtils.isEmpty(menuCategory))
                            {
                                menuCategoriesEntity.setSlug(menuCategory);
                            }
                            parentCategoriesEntity.setMenuCategoriesEntity(menuCategoriesEntity);

                            if (!TextUtils.isEmpty(verticalSlug))
                            {
                                verticalEntity.setSlug(verticalSlug);
                                verticalEntity.setName("");
                                verticalEntity.setDealId("");
                                verticalEntity.setParentCategoriesEntity(parentCategoriesEntity);

                                // cityEntity was created in mappingWidgets, which onCreate runs
                                // before setBannerListener, so it is not null here. Blank strings
                                // fill the fields the link does not carry.
                                cityEntity.setName("");
                                if(cityslug != null && !TextUtils.isEmpty(cityslug))
                                    cityEntity.setSlug(cityslug);
                                else
                                    cityEntity.setSlug("");
                                cityEntity.setId("");
                                cityEntity.setPushMessage("");
                                cityEntity.setVerticalEntity(verticalEntity);
                                // changeLocaleLanguage is called for its side effect. It stores
                                // the link's language and switches the resources when the language
                                // differs from the stored one. Both branches then open the same
                                // screen.
                                if(changeLocaleLanguage(lang)){
                                    startActivity(new Intent(activity, MainActivity.class)
                                            .putExtra("Notification data", cityEntity));
                                    activity.finish();
                                }else {
                                    startActivity(new Intent(activity, MainActivity.class)
                                            .putExtra("Notification data", cityEntity));
                                    activity.finish();
                                }
                            }
                        }
                        else if (!TextUtils.isEmpty(verticalSlug))
                        {
                            if(changeLocaleLanguage(lang)){
                                startActivity(new Intent(activity, MainActivity.class)
                                        .putExtra("verticalSlug", verticalSlug));
                                activity.finish();
                            }else {
                                startActivity(new Intent(activity, MainActivity.class)
                                        .putExtra("verticalSlug", verticalSlug));
                                activity.finish();
                            }
                            Log.d("SplashActivity","Step11");
                        }
                        else if (!TextUtils.isEmpty(dealId))
                        {
                            if(changeLocaleLanguage(lang)){
                                fromFirebaseDymnamicLink = true;
                                startActivity(new Intent(activity, DealDetailActivity.class)
                                        .putExtra("dealid", dealId));
                                activity.finish();
                            }else {
                                startActivity(new Intent(activity, DealDetailActivity.class)
                                        .putExtra("dealid", dealId));
                                activity.finish();
                            }
                            Log.d("SplashActivity","Step12");
                        }
                        else{
                            // With only a lang parameter, MainActivity opens only when lang is
                            // present and differs from the stored language. Otherwise nothing
                            // starts and the splash stays.
                            if(!TextUtils.isEmpty(lang) && changeLocaleLanguage(lang)){
                                startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();

                            }

                        }
                    }
                    else {
                        // We navigate by default case to main activity if Splase is end already.
                        startActivity(new Intent(activity, MainActivity.class).putExtra("fromSplash","fromSplash"));
                        // This default branch runs when no usable push link is pending, for
                        // example when it is called from onClosed with null.
                        activity.finish();
                        Log.d("SplashActivity","Step13");
                    }
                }
            }
            else
            {
                if (!Constants.isContentPresenting) {
                    // The walkthrough has not been skipped, so the pending link is discarded.
                    // finishAffinity then closes this activity together with the activities below
                    // it in the task that share its affinity.
                    Constants.fromDeepLinking = false;
                    Constants.deeplinkUri = null;
                    Log.d("Walkthrough","step1");
                    startActivity(new Intent(activity, WalkthroughActivity.class).putExtra("fromSplash","fromSplash"));
                    activity.finishAffinity();
                    Log.d("SplashActivity","Step14");
                }
            }
        }
    }

    /**
     * Reads the country of the current mobile network. Any exception is printed, and
     * countryCodeValue keeps its empty default.
     */
    private void getCountryCode(){
        try{
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCodeValue = manager.getNetworkCountryIso();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Function to check the google play service check on device
    private void checkPlayService()
    {
        // Runs from onStart and onResume. If Play services are not in the SUCCESS state, it shows
        // the library's error dialog, which cannot be cancelled, and exits the process when the
        // dialog is dismissed. The value 10 is the request code passed to the dialog.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        if (status != ConnectionResult.SUCCESS)
        {
            Dialog dialog = googleApiAvailability.getErrorDialog(activity, status, 10);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setOnDismissListener(di -> System.exit(0));
        }
    }

    private void setDefaultLocale()
    {
        // Reads the device's language from the system configuration, not from this app's
        // resources, which onCreate changes later.
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        Log.e("system language--<",systemLocale+"");
        // A stored city in an English-only country forces "en" on every launch. Otherwise the
        // language is seeded only when none is stored. A system language of "ar" stores "ar", and
        // any other language stores "en". The matching splash screen name is tracked only in this
        // seeding case.
        if( ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity)!=null && UDF.isCountrySupportOnlyEnglish(activity)){
            ApplicationPreferences.setValue(Tags.profile.LANG, "en", activity);

        }else{
            if(ApplicationPreferences.getValue(Tags.profile.LANG,"",activity).equalsIgnoreCase(""))
            {
                if(systemLocale.getLanguage().equalsIgnoreCase("ar"))
                {
                    ApplicationPreferences.setValue(Tags.profile.LANG,"ar", activity);
                    UDF.trackScreenName(Tags.trackScreen.SPLASH_SCREEN_AR, activity);
                    Log.e("system language ar--<",systemLocale+"");
                }
                else
                {
                    ApplicationPreferences.setValue(Tags.profile.LANG,"en", activity);
                    UDF.trackScreenName(Tags.trackScreen.SPLASH_SCREEN_EN, activity);
                    Log.e("system language en--<",systemLocale+"");
                }
            }
        }

    }


    /**
     * Binds the views and chooses the first-launch or later-launch layout. On first launch,
     * nothing navigates until Next is pressed. On a later launch, the default route may be
     * scheduled here, during onCreate and before the Firebase lookup has run.
     */
    public void mappingWidgets()
    {
        this.llSplash = findViewById(R.id.llSplash);
        btnNext = findViewById(R.id.btnNext);
        rlMada = findViewById(R.id.rlMada);
        ivSplashMada = findViewById(R.id.ivSplashMada);

        if(ApplicationPreferences.getBooleanValue(Tags.preferences.FIRST_LAUNCH,true,activity))
        {

            rlMada.setVisibility(View.VISIBLE);
            llSplash.setVisibility(View.GONE);

            btnNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Cleared on the first tap, so every later launch takes the other branch below
                    // and in onCreate.
                    ApplicationPreferences.setBooleanValue(Tags.preferences.FIRST_LAUNCH, false, activity);

                    if (ApplicationPreferences.getBooleanValue(Tags.preferences.WALK_THROUGH_SKIP, false, activity))
                    {
                        // Both branches open MainActivity. The "fromSplash" extra is added only
                        // when the user is signed in or has skipped sign-up.
                        if (ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity) || ApplicationPreferences.getBooleanValue(Tags.profile.SIGNUPSKIP, false, activity))
                        {
                            startActivity(new Intent(activity, MainActivity.class).putExtra("fromSplash",
                                    "fromSplash"));

                        }
                        else
                        {
                            startActivity(new Intent(activity, MainActivity.class));

                        }
                    }
                    else
                    {
                        Log.d("Walkthrough","step2");
                        startActivity(new Intent(activity, WalkthroughActivity.class).putExtra("fromSplash",
                                "fromSplash"));
                    }

                    finish();
                }
            });
        }
        else
        {
            // Stores false again, which onCreate and navigateUserOnCondition later read as "not
            // first launch".
            ApplicationPreferences.setBooleanValue(Tags.preferences.FIRST_LAUNCH,false, activity);
            rlMada.setVisibility(View.GONE);
            llSplash.setVisibility(View.VISIBLE);

            // intentForward is skipped only when fromFirebaseDymnamicLink is already true and a
            // banner or push link flag is also set. For example, a static flag left true by an
            // earlier instance, together with a pending push link, skips the call. With all three
            // flags false, it runs.
            if(!(Constants.isContentPresenting || Constants.fromDeepLinking) || !fromFirebaseDymnamicLink){
                Log.d("DynamicLinkTest","Step1");
                intentForward();
            }
        }
        // Created after the possible intentForward call. intentForward replaces it only when the
        // intent carries one of its entity extras.
        cityEntity = new CityEntity();
    }

    /**
     * Counts app launches for the rating prompt and stops counting once the prompt is due. It is
     * due from 5 launches with no answer, or from 3 launches after "rate later", unless the user
     * chose "never" or has rated. For example, appOpen 4 with no flags is stored as 5, and appOpen
     * 5 stays 5.
     */
    public void setUpRating()
    {

        int appOpen = ApplicationPreferences.getIntValue("appOpen",activity);
        boolean showed = ApplicationPreferences.getBooleanValue("rated", false, activity);
        boolean rateLater = ApplicationPreferences.getBooleanValue("rateLater", false, activity);
        boolean rateNever = ApplicationPreferences.getBooleanValue("rateNever", false, activity);
        // count the app launch only while the rating prompt is not due yet
        if (!((appOpen >= 5 && !rateLater && !rateNever && !showed) || (appOpen >= 3 && rateLater && !rateNever && !showed)))
        {
            appOpen++;
            ApplicationPreferences.setIntValue("appOpen",appOpen,activity);
        }
    }

    @Override
    public void onBackPressed()
    {
        // After the default back handling, the whole process exits rather than only this screen
        // closing.
        super.onBackPressed();
        System.exit(0);
    }


    /**
     * The Branch fallback and the language-only dynamic-link fallback both end here. Nothing
     * proceeds unless Play services report SUCCESS and the storage dialog is not showing.
     */
    public void getDeepLinkdata() {
        //We check about the availability of Play services here before moving ahead.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext())==ConnectionResult.SUCCESS && !storageDialog){
            checkForStoragePermission();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Play services are checked again here because onStart also runs when the user returns
        // from another screen.
        checkPlayService();
        client.connect();
        // Branch links are followed only once a city has been chosen: dealid opens
        // DealDetailActivity and verticalslug opens MainActivity, each claiming navigation like a
        // dynamic link so the delayed default route starts nothing over it. Any other params, null
        // params or an error fall back to getDeepLinkdata.
        Branch branch = Branch.getInstance(activity);
        // Opens a Branch session with the intent's data URI. The callback below runs
        // asynchronously, possibly after the delayed default route has already been scheduled in
        // onCreate.
        branch.initSession((referringParams, error) -> {
            if (error == null)
            {
                try
                {
                    if (referringParams != null)
                    {
                        // Branch parameters are followed only after a city has been stored. Before
                        // that, the normal route runs.
                        if (ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity)!=null)
                        {
                            if (UDF.hasData(referringParams, "dealid"))
                            {
                                branch.logout();
                                fromFirebaseDymnamicLink = true;
                                startActivity(new Intent(activity, DealDetailActivity.class)
                                        .putExtra("dealid", referringParams.getString("dealid")));
                            }
                            else if (UDF.hasData(referringParams, "verticalslug"))
                            {
                                branch.logout();
                                fromFirebaseDymnamicLink = true;
                                startActivity(new Intent(activity, MainActivity.class)
                                        .putExtra("verticalSlug", referringParams.getString("verticalslug")));
                            }
                            else
                            {
                                getDeepLinkdata();
                            }
                        }
                        else
                        {
                            getDeepLinkdata();
                        }
                    }
                    else
                    {
                        getDeepLinkdata();
                    }
                }
                catch (JSONException e)
                {
                    // A JSONException from getString is only printed. getDeepLinkdata is not
                    // called on this path.
                    e.printStackTrace();
                }
            }
            else
            {
                getDeepLinkdata();
            }

        }, getIntent().getData(), this);

        // The app-indexing view action starts with this title and these URIs. The end call in
        // onStop uses the same values so that it closes the same action.
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "SplashScreen Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://com.talnelio.coboneapp/http/host/path"));

        AppIndex.AppIndexApi.start(client, viewAction);

    }


    /**
     * Asks Firebase for a pending dynamic link in the launch intent. The listeners are registered
     * with this activity, so they are tied to its lifecycle. On success with link data, the flags
     * are set first so that the default route does not run. The link's parameters are then handled
     * in the same order as push links. Paths that start nothing clear fromFirebaseDymnamicLink
     * again.
     */
    private void callFirebaseDeeplinking() {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        if (pendingDynamicLinkData != null) {

                            String verticalSlug;
                            String dealId;
                            String parent_category;
                            String menu_category;
                            String utm_source;
                            String utm_campaign;
                            String utm_medium;
                            String lang;
                            String cityslug;

                            // intentForwardCalled stops a not-yet-made intentForward call from
                            // scheduling the default route. The static flag makes an already
                            // scheduled runnable start nothing.
                            fromFirebaseDymnamicLink = true;
                            intentForwardCalled = true;
                            Log.d("DynamicLinkTest","Step2");
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            verticalSlug = deepLink.getQueryParameter("verticalslug");
                            dealId = deepLink.getQueryParameter("dealid");
                            parent_category = deepLink.getQueryParameter("parentCategory");
                            menu_category= deepLink.getQueryParameter("menuCategory");
                            utm_source= deepLink.getQueryParameter("utm_source");
                            utm_campaign= deepLink.getQueryParameter("utm_campaign");
                            utm_medium= deepLink.getQueryParameter("utm_medium");
                            lang= deepLink.getQueryParameter("lang");
                            cityslug= deepLink.getQueryParameter("cityslug");

                            // The city is switched the same way as for push links. The link's city
                            // is saved when it differs from the stored one, or when none is
                            // stored.
                            if (cityslug != null && !TextUtils.isEmpty(cityslug) && !cityslug.equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG,activity)))
                           {
                               ApplicationPreferences.setValue(Tags.profile.CITY_SLUG,cityslug, activity);
                               Constants.slugFromDeepLinking = true;
                               IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity),ApplicationPreferences.getValue(Tags.profile.LANG, "en",activity));
                           }

                            // The campaign is logged only when both source and campaign are
                            // present. medium may be null.
                            if (!TextUtils.isEmpty(utm_source) && !TextUtils.isEmpty(utm_campaign))
                           {
                               FirebaseAlalytics.firebseDynamicLinkAnalytics(utm_source, utm_campaign, utm_medium, activity);
                           }

                            if(!TextUtils.isEmpty(parent_category))
                            {
                                parentCategoriesEntity.setSlug(parent_category);
                                if(!TextUtils.isEmpty(menu_category))
                                {
                                    menuCategoriesEntity.setSlug(menu_category);
                                }
                                parentCategoriesEntity.setMenuCategoriesEntity(menuCategoriesEntity);

                                if(!TextUtils.isEmpty(verticalSlug))
                                {
                                    verticalEntity.setSlug(verticalSlug);
                                    verticalEntity.setName("");
                                    verticalEntity.setDealId("");
                                    verticalEntity.setParentCategoriesEntity(parentCategoriesEntity);

                                    cityEntity.setName("");
                                    if(cityslug != null && !TextUtils.isEmpty(cityslug))
                                        cityEntity.setSlug(cityslug);
                                    else
                                        cityEntity.setSlug("");
                                    cityEntity.setId("");
                                    cityEntity.setPushMessage("");
                                    cityEntity.setVerticalEntity(verticalEntity);
                                    fromFirebaseDymnamicLink = true;
                                    Log.d("DynamicLink","20");
                                    if(changeLocaleLanguage(lang)){
                                        startActivity(new Intent(activity, MainActivity.class)
                                                .putExtra("Notification data", cityEntity));
                                        activity.finish();
                                    }else {
                                        startActivity(new Intent(activity, MainActivity.class)
                                                .putExtra("Notification data", cityEntity));
                                        activity.finish();
                                    }
                                }
                                else
                                {
                                    // With a parent category but no vertical, nothing is opened.
                                    // The flag is cleared so that an already scheduled default
                                    // route can still start a screen.
                                    fromFirebaseDymnamicLink = false;
                                }
                            }
                            else if(!TextUtils.isEmpty(verticalSlug))
                           {
                                fromFirebaseDymnamicLink = true;

                               if(changeLocaleLanguage(lang)){
                                   startActivity(new Intent(activity, MainActivity.class)
                                           .putExtra("verticalSlug", verticalSlug));
                                   activity.finish();
                               }else {
                                   startActivity(new Intent(activity, MainActivity.class)
                                           .putExtra("verticalSlug", verticalSlug));
                                   activity.finish();
                               }
                           }
                            else if(!TextUtils.isEmpty(dealId))
                           {
                                fromFirebaseDymnamicLink = true;

                               if(changeLocaleLanguage(lang)){
                                   startActivity(new Intent(activity, DealDetailActivity.class)
                                           .putExtra("dealid", dealId));
                                   activity.finish();
                                   Log.d("DynamicLink","1");
                                   Log.d("DynamicLinkTest","Step3");
                               }else {
                                   startActivity(new Intent(activity, DealDetailActivity.class)
                                           .putExtra("dealid", dealId));
                                   activity.finish();
                                   Log.d("DynamicLinkTest","Step4");
                                   Log.d("DynamicLink","2");
                               }

                            }
                            else{

                               if(!TextUtils.isEmpty(lang) && changeLocaleLanguage(lang)){
                                   fromFirebaseDymnamicLink = true;
                                   startActivity(new Intent(activity, MainActivity.class));
                                   activity.finish();
                                   Log.d("DynamicLinkTest","Step5");

                               }else {
                                   // If lang is missing or already stored, the flag is cleared and
                                   // the flow falls back to getDeepLinkdata, as the Branch path
                                   // does.
                                   fromFirebaseDymnamicLink = false;
                                   getDeepLinkdata();
                                   Log.d("DynamicLinkTest","Step6");
                               }
                            }
                        }
                        else {
                            // With no pending link, the flag is cleared, while intentForwardCalled
                            // keeps whatever value it had.
                            fromFirebaseDymnamicLink = false;
                            Log.d("DynamicLinkTest","Step7");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("DynamicLinkTest", "getDynamicLink:onFailure", e);
                        fromFirebaseDymnamicLink = false;
                        Log.d("DynamicLinkTest","Step7");
                    }
                });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "SplashScreen Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://com.talnelio.coboneapp/http/host/path"));

        // The action is ended before the client disconnects, because both calls use the client
        // that onStart connected.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
        // Banner callbacks are not delivered to this activity after it stops.
        Injector.removeBannerListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //We need to check Google Play Services availability for every activity.
        checkPlayService();

        // Any stored language other than "en" logs the Arabic splash screen name. onPause logs the
        // matching average-time event with the same rule.
        if( ApplicationPreferences.getValue(Tags.profile.LANG, "en",activity).equalsIgnoreCase("en"))
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.SPLASH_SCREEN_EN);
        else
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.SPLASH_SCREEN_AR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( ApplicationPreferences.getValue(Tags.profile.LANG, "en",activity).equalsIgnoreCase("en"))
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.SPLASH_SCREEN_EN);
        else
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SPLASH_SCREEN_AR);
    }

    /**
     * Goes straight to intentForward. The permission result handler and the return from settings
     * both route through this method.
     */
    private void checkForStoragePermission(){
        intentForward();
    }

    /**
     * Acts only on its first call per instance, and link paths also set intentForwardCalled to
     * claim it. Notification extras are handled first: "verticalAdded" and "cityAdded" open
     * MainActivity, and "dealAdded" opens DealDetailActivity, each passing the extra's CityEntity.
     * Without such an extra, a later launch schedules the default route 1300 ms ahead. A first
     * launch schedules nothing.
     */
    public void intentForward(){

        if (!intentForwardCalled){
            intentForwardCalled = true;

            try {
                // The database is created again here. A failure is only printed.
                database = new DBhelper(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("DynamicLink","13");
            if (getIntent().hasExtra("verticalAdded")) {
                // The extra must hold a CityEntity, because the cast throws ClassCastException
                // otherwise.
                cityEntity = (CityEntity) getIntent().getSerializableExtra("verticalAdded");
                startActivity(new Intent(activity, MainActivity.class)
                        .putExtra("Notification data", cityEntity));
                activity.finish();
                Log.d("SplashActivity","Step2");
            } else if (getIntent().hasExtra("dealAdded")) {
                cityEntity = (CityEntity) getIntent().getSerializableExtra("dealAdded");
                startActivity(new Intent(activity, DealDetailActivity.class)
                        .putExtra("Notification data", cityEntity));
                activity.finish();
                Log.d("DynamicLink","14");
                Log.d("SplashActivity","Step3");
            } else if (getIntent().hasExtra("cityAdded")) {
                cityEntity = (CityEntity) getIntent().getSerializableExtra("cityAdded");
                startActivity(new Intent(activity, MainActivity.class)
                        .putExtra("cityAdded", cityEntity));
                activity.finish();
                Log.d("SplashActivity","Step4");
            } else {
                if (!ApplicationPreferences.getBooleanValue(Tags.preferences.FIRST_LAUNCH, true, activity)) {

                    // The handler posts to the looper of the thread that created it. This code
                    // runs on the main thread, so the runnable also runs there after 1300 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.d("SplashActivity","Step5");
                            // Another path has already navigated and finished the splash.
                            if (isFinishing()) return;
                            // After the delay, the walkthrough-skipped state picks MainActivity,
                            // with "fromSplash" added when signed in or sign-up skipped, or else
                            // WalkthroughActivity. Any screen starts only if no banner is showing
                            // and no push or dynamic link has claimed navigation.
                            if (ApplicationPreferences.getBooleanValue(Tags.preferences.WALK_THROUGH_SKIP, false, activity))
                            {
                                if (ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity) || ApplicationPreferences.getBooleanValue(Tags.profile.SIGNUPSKIP, false, activity)) {
                                    if(!Constants.isContentPresenting && !Constants.fromDeepLinking && !fromFirebaseDymnamicLink){
                                        startActivity(new Intent(activity, MainActivity.class).putExtra("fromSplash", "fromSplash"));
                                        Log.d("SplashActivity","Step6");
                                        Log.d("DynamicLink","15");
                                        Log.d("DynamicLinkTest","Step8");
                                    }
                                }else{
                                    if(!Constants.isContentPresenting && !Constants.fromDeepLinking && !fromFirebaseDymnamicLink){
                                        Log.d("DynamicLink","16");
                                        startActivity(new Intent(activity, MainActivity.class));
                                        Log.d("SplashActivity","Step7");
                                        Log.d("DynamicLinkTest","Step9");
                                    }
                                }

                            }
                            else if(!Constants.isContentPresenting && !Constants.fromDeepLinking && !fromFirebaseDymnamicLink){
                                // The tour was left before Start: it opens again, as after a banner.
                                startActivity(new Intent(activity, WalkthroughActivity.class).putExtra("fromSplash","fromSplash"));
                            }
                            // The splash finishes unless a banner or push link is still pending.
                            // For example, when only fromFirebaseDymnamicLink is set by a Branch
                            // link, no screen starts here, but the splash still finishes behind
                            // the screen Branch opened.
                            if(!(Constants.isContentPresenting || Constants.fromDeepLinking)){
                                finish();
                                Log.d("DynamicLink","17");
                                Log.d("SplashActivity","Step9");
                                Log.d("DynamicLinkTest","Step10");
                            }
                        }
                    }, 1300);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled. An empty grantResults array, as from a
        // cancelled request, does nothing.
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Either storage permission being granted is enough to continue. Otherwise the
                    // flow goes back through checkForStoragePermission.
                    if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ){
                        intentForward();
                    }else {
                        checkForStoragePermission();
                    }
                }
                else if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    // The warning is shown only when both permissions are denied, and
                    // storageDialog allows at most one at a time.
                    if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                            ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) ){

                        if (!storageDialog) {
                            storageDialog = true;
                            if (activity != null && !activity.isFinishing()) {
                                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getResources().getString(R.string.oops))
                                        .setContentText(getResources().getString(R.string.storage_warning))
                                        .setCancelText(getResources().getString(R.string.exit))
                                        .setConfirmText(getResources().getString(R.string.ok))
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            // OK opens this app's settings page with
                                            // startActivityForResult, so that onActivityResult can
                                            // retry when the user comes back.
                                            sweetAlertDialog.dismiss();
                                            Intent i = new Intent();
                                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                            activity.startActivityForResult(i, REQUEST_SETTINGS);
                                        })
                                        .showCancelButton(true)
                                        .setCancelClickListener(sDialog -> {
                                            // Exit finishes the activity and then ends the
                                            // process.
                                            activity.finish();
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            System.exit(0);
                                        })
                                        .show();
                            }
                        }

                    }
                }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            // Clears the dialog guard so that the warning can appear again if permission is still
            // denied, and then retries the forward.
            storageDialog = false;
            checkForStoragePermission();
        }
    }

    /**
     * change locale language with based on request
     * @param lang language code to switch to
     * @return true when the stored language was changed
     */
    public boolean changeLocaleLanguage(String lang){
        // Returns false when lang is null or equals the stored language, compared
        // case-insensitively with "en" as the default; for example, "AR" with "ar" stored gives
        // false. Otherwise it stores lang as given, logs a visit and switches the resources. Only
        // "en" maps to English, and any other value, such as "fr", maps the resources to Arabic
        // while "fr" is stored.
        if(lang != null && !lang.equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity))){
            ApplicationPreferences.setValue(Tags.profile.LANG,lang,activity);
            IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity),ApplicationPreferences.getValue(Tags.profile.LANG, "en",activity));
            Locale locale;
            if (lang == null || lang.equalsIgnoreCase("en")) {
                locale = new Locale("en");
                Log.d("DynamicLink","18");
            } else {
                locale = new Locale("ar");
                Log.d("DynamicLink","19");
            }

            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            return true;
        }
        return false;
    }
}
