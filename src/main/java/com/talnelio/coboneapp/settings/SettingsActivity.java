/*
 * Builds the settings screen and acts on what the user picks there. onCreate reads stored
 * preferences to set the push toggle, the language and currency labels, and which rows are
 * visible. It also checks once which share targets are installed. Taps on the rows open other
 * screens or share a link through Facebook's share dialog or the Twitter composer. The push toggle
 * saves its state, updates the push SDKs and registers again. onResume and onPause send timing
 * events named after the current language.
 */
package com.talnelio.coboneapp.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.WalkthroughActivity;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.CityBySlugEntity;
import com.talnelio.coboneapp.notificationutils.PushIOUtils;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixlera.sdk.core.Ixlera;

import java.util.List;

/**
 * The activity is its own listener for every row and for the push toggle, so onClick and
 * onCheckedChanged tell the source apart by comparing view references.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    LinearLayout llSettingMain;
    RelativeLayout rlLanguage;
    RelativeLayout rlChangePassword;
    RelativeLayout rlCurrrncy;
    RelativeLayout rlContactUs;
    RelativeLayout rlPrivacyPolicy;
    RelativeLayout rlTermsOfUse;
    RelativeLayout rlAboutUs;
    RelativeLayout rlTourApp;
    RelativeLayout rlFacebookTalnelio;
    RelativeLayout rlTwitterTalnelio;
    ToggleButton tbPushNotification;
    TextView tvLangPref;
    TextView tvCurrencyPref;
    Activity activity;

    String[] language;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    Intent shareIntent;
    PackageManager packageManager;
    /**
     * These flags start false and only checkedAppInstall sets them, during onCreate. onClick only
     * reads them, so they are not refreshed while the screen stays open.
     */
    boolean fbInstall = false;
    boolean twInstall = false;

    /**
     * packageManager, activityList and shareIntent are set in checkedAppInstall and set again in
     * the Twitter branch of onClick.
     */
    List<ResolveInfo> activityList;
    Toolbar toolbar;
    ImageView ivBack;
    TextView toolbar_title;

    private Animation moveLefttoRight;
    private Animation moveRighttoLeft;

    CityBySlugEntity cityBySlugEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // The helpers below use this field rather than `this`, so it must be assigned before any
        // of them run.
        activity = this;

        // A missing language defaults to "en". The match ignores case, so "EN" also counts as
        // English and any other value, for example "ar", uses the Arabic screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            // set tracking data
            UDF.trackScreenName(Tags.trackScreen.SETTINGS_SCREEN_EN, activity);
        } else {
            // set tracking data
            UDF.trackScreenName(Tags.trackScreen.SETTINGS_SCREEN_AR, activity);
        }

        // setting toolbar
        setToolBar();
//check install app for sharing
        checkedAppInstall();

        //mapping widgets and init object
        mappingwidget();


    }

    /**
     * Asks the package manager which activities accept an image/JPEG ACTION_SEND, then spots
     * Twitter and Facebook by a case-sensitive substring of each activity's class name.
     */
    private void checkedAppInstall() {
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/JPEG");

        packageManager = activity.getPackageManager();
        activityList = packageManager.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("twitter")) {
                twInstall = true;
            }

            if ((app.activityInfo.name).contains("facebook")) {
                // A class name that holds both "facebook" and "messenger" is skipped, so only a
                // non-messenger Facebook target sets fbInstall.
                if (!(app.activityInfo.name).contains("messenger")) {
                    fbInstall = true;
                }
            }
        }
    }


    /**
     * to set toolbar item
     */
    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(activity.getResources().getString(R.string.setting_title));

        // The back icon has its own listener, so closing the screen from the toolbar does not pass
        // through onClick.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.finish();
            }
        });

    }

    /**
     * Mapping widget and init object
     */
    private void mappingwidget() {

        tbPushNotification = (ToggleButton) findViewById(R.id.tbPushNotification);
        // With no stored value the default is "on", so the toggle starts checked. The state is set
        // before the listener is attached further down, so this setChecked does not trigger
        // onCheckedChanged.
        if (ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on", activity).equalsIgnoreCase("on")) {
            tbPushNotification.setChecked(true);
        } else {
            tbPushNotification.setChecked(false);
        }
        llSettingMain = (LinearLayout) findViewById(R.id.llSettingMain);
        rlLanguage = (RelativeLayout) findViewById(R.id.rlLanguage);
        rlCurrrncy = (RelativeLayout) findViewById(R.id.rlCurrrncy);

        rlChangePassword = (RelativeLayout) findViewById(R.id.rlChangePassword);

        tvLangPref = (TextView) findViewById(R.id.tvLangPref);
        tvCurrencyPref = (TextView) findViewById(R.id.tvCurrencyPref);

        // For countries limited to English, the language row is hidden while its label is still
        // filled in below.
        if (UDF.isCountrySupportOnlyEnglish(activity))
            rlLanguage.setVisibility(View.GONE);

        // The stored currency is shown as it is, with no default supplied here.
        tvCurrencyPref.setText(ApplicationPreferences.getValue(Tags.profile.CURRENCY, activity));

        rlContactUs = (RelativeLayout) findViewById(R.id.rlContactUs);
        rlPrivacyPolicy = (RelativeLayout) findViewById(R.id.rlPrivacyPolicy);
        rlTermsOfUse = (RelativeLayout) findViewById(R.id.rlTermsOfUse);
        rlAboutUs = (RelativeLayout) findViewById(R.id.rlAboutUs);
        rlTourApp = (RelativeLayout) findViewById(R.id.rlTourApp);
        rlFacebookTalnelio = (RelativeLayout) findViewById(R.id.rlFacebookTalnelio);
        rlTwitterTalnelio= (RelativeLayout) findViewById(R.id.rlTwitterTalnelio);



        // Index 0 of this array is the English label and index 1 the other language, so the array
        // needs at least two entries.
        language = getResources().getStringArray(R.array.language);

        rlLanguage.setOnClickListener(this);
        rlChangePassword.setOnClickListener(this);
        rlTourApp.setOnClickListener(this);
        rlFacebookTalnelio.setOnClickListener(this);
        rlTwitterTalnelio.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
        rlPrivacyPolicy.setOnClickListener(this);
        rlTermsOfUse.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        tbPushNotification.setOnCheckedChangeListener(this);

        // The sign-in flag defaults to false, so the change-password row is hidden unless a user
        // is recorded as signed in.
        if (!ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity)) {
            rlChangePassword.setVisibility(View.GONE);
        }
        // Only a stored value other than "en" picks entry 1. A missing value falls back to "en"
        // and shows entry 0.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity) != null
                && !ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            tvLangPref.setText(getResources().getStringArray(R.array.language)[1]);
        } else {
            tvLangPref.setText(getResources().getStringArray(R.array.language)[0]);
        }


    }

    @Override
    public void onClick(View v) {
        if (v == rlLanguage) {

            startActivity(new Intent(activity, LanguageActivity.class));
        } else if (v == rlChangePassword) {

            startActivity(new Intent(activity, ChangePasswordActivity.class));
        } else if (v == ivBack) {
            finish();
        } else if (v == rlContactUs) {
            // The four info rows all open HTMLContentActivity and differ only in the string passed
            // under the "intentData" key.
            startActivity(new Intent(activity, HTMLContentActivity.class).putExtra("intentData", "ContactUs"));
        } else if (v == rlPrivacyPolicy) {
            startActivity(new Intent(activity, HTMLContentActivity.class).putExtra("intentData", "PrivacyPolicy"));
        } else if (v == rlTermsOfUse) {
            startActivity(new Intent(activity, HTMLContentActivity.class).putExtra("intentData", "Terms&Conditions"));
        } else if (v == rlAboutUs) {
            startActivity(new Intent(activity, HTMLContentActivity.class).putExtra("intentData", "AboutUs"));
        } else if (v == rlTourApp) {
            Log.d("Walkthrough", "step6");

            // The "fromSetting" extra tells the walkthrough it was opened from this screen.
            startActivity(new Intent(activity, WalkthroughActivity.class)

                    .putExtra("fromSetting", "Setting"));

        } else if (v == rlFacebookTalnelio) {
            // A Facebook share needs three things in turn: a Facebook target found at startup, a
            // connection, and ShareDialog.canShow. Failing the first gives a toast, failing the
            // second an error dialog, and failing the third does nothing.
            if (fbInstall) {
                if (UDF.isOnline(activity)) {

                    // initialize FB SDK
                    FacebookSdk.sdkInitialize(activity.getApplicationContext());
                    callbackManager = CallbackManager.Factory.create();
                    shareDialog = new ShareDialog(activity);

                    if (ShareDialog.canShow(ShareLinkContent.class)) {

                        ShareLinkContent shareLink = new ShareLinkContent.Builder()

                                .setContentTitle(activity.getResources().getString(R.string.app_name))
                                .setContentUrl(Uri.parse(URLS.SHAREDEALURL))
                                .build();
                        shareDialog.show(shareLink);
                    }

                } else {
                    // The error dialog's confirm button only dismisses it. No retry is offered.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.app_not_installed), Toast.LENGTH_LONG).show();
            }
        } else if (v == rlTwitterTalnelio) {
            // Twitter sharing queries the share targets again, this time for type "image/plain".
            // Every activity whose name holds both "twitter" and "composer" is started, so none
            // matching does nothing and several matching start several.
            if (twInstall) {

                if (UDF.isOnline(activity)) {

                    shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/plain");

                    packageManager = activity.getPackageManager();
                    activityList = packageManager.queryIntentActivities(shareIntent, 0);
                    for (final ResolveInfo app : activityList) {
                        if ((app.activityInfo.name).contains("twitter")) {
                            if ((app.activityInfo.name).contains("composer")) {
                                // Inside the loop this local `activity` hides the Activity field
                                // and holds the matched ActivityInfo.
                                final ActivityInfo activity = app.activityInfo;

                                // The explicit component sends the plain-text share URL straight
                                // to that composer, skipping the system chooser.
                                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_TEXT, URLS.SHAREDEALURL);
                                i.setComponent(name);
                                rlTwitterTalnelio.getContext().startActivity(i);
                            }
                        }
                    }
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.app_not_installed), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change removes the push tag, sets the Ixlera switch, writes "on" or "off",
        // registers again with pushNotificationReg and then adds the tag back. Both branches
        // register again, and only the stored value differs.
        if (buttonView == tbPushNotification) {


            // Removing the tag first and adding it at the end brackets the preference write and
            // the new registration.
            PushIOUtils.urbanAirshipTagUpdate(activity, "remove");
            setIxleraNotification(isChecked);
            if (isChecked) {

                ApplicationPreferences.setValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on", activity);
                CommonAsync.pushNotificationReg(activity);


            } else {
                ApplicationPreferences.setValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "off", activity);
                CommonAsync.pushNotificationReg(activity);

            }
            PushIOUtils.urbanAirshipTagUpdate(activity, "add");

        }
    }

    private void setIxleraNotification(boolean isChecked){
        if(isChecked){
            // Sets the Ixlera SDK's global notification switch directly to match the toggle.
            Ixlera.settings.notifications.enabled = true;
        }else{
            // Turning the toggle off disables Ixlera notifications as a whole, not just for this
            // screen.
            Ixlera.settings.notifications.enabled = false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated dummy_menu show in the options menu.
        getMenuInflater().inflate(R.menu.dummy_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item is routed to onBackPressed, and the superclass still gets the item
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The language is read again on each resume, so after a language change the timer event
        // uses the new screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            // Hit time event
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.SETTINGS_SCREEN_EN);
        } else {
            // Hit time event
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.SETTINGS_SCREEN_AR);
        }    }

    @Override
    protected void onPause() {
        super.onPause();

        // The pause event uses AVERAGE_ACTIVITY_TIME under the same language rule, pairing with
        // the HIT_TIMER event sent in onResume.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            // Average activity time event
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.SETTINGS_SCREEN_EN);
        } else {
            // Average activity time event
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.SETTINGS_SCREEN_AR);
        }    }
}
