/*
 * Runs the sign-in screen: the user signs in with email and password or through the Facebook login
 * SDK, skips, opens sign-up or password recovery, or switches the app between English and Arabic.
 * For email sign-in, isValidated fills userEntity, then SignInTask hands that entity to
 * SignInParser off the main thread and replaces it with the parsed reply. For Facebook,
 * LoginManager hands its result to the callback registered in facebookLoginSettings, which starts
 * FacebookSignInTask to send fbAccessToken through FacebookLogInParser. A reply holding an access
 * token marks the user signed in through ApplicationPreferences, starts the Ixlera OAuth sync and
 * opens the screen named by the launch extra, or MainActivity when there is none. Both tasks share
 * the single progressdialog, shown in onPreExecute and dismissed in onPostExecute, onPause and
 * onDestroy.
 */
package com.talnelio.coboneapp.accountfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.ManageCardActivity;
import com.talnelio.coboneapp.drawerfragments.MyCreditActivity;
import com.talnelio.coboneapp.drawerfragments.MyProfileActivity;
import com.talnelio.coboneapp.entityclass.FacebookResponseEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;
import com.talnelio.coboneapp.notificationutils.PushIOUtils;
import com.talnelio.coboneapp.parser.FacebookLogInParser;
import com.talnelio.coboneapp.parser.SignInParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Acts as the one click listener for every button and text link on the screen; onClick tells them
 * apart by comparing view references.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the Context by the inner tasks and listeners, so it is
     * null until onCreate runs.
     */
    Activity activity;

    EditText etEmail, etPassword;
    Button btnSignIn, btnFacebook, btnCreateAccount;
    LinearLayout llSigninLayout;
    TextView tvCantRemember, tvSkip, tvLanguage;

    /**
     * Request code for the sign-up screen started from the cart path; onActivityResult closes this
     * screen when that request returns RESULT_OK.
     */
    int REQUEST_SIGNUP = 1;

    /**
     * Holds the typed credentials after isValidated, then SignInTask overwrites it with the server
     * reply, or with null on failure, so its meaning depends on where the sign-in flow stands.
     */
    UserEntity userEntity;
    ProgressDialog progressdialog;

    boolean isLanguageChange = false;
    /**
     * Language stored when this instance was created; onResume compares it with the current stored
     * language to decide whether to rebuild the screen.
     */
    String tempLang = "en";

    CallbackManager callbackManager;
    /**
     * Token string copied from the Facebook SDK in onSuccess; it outlives the SDK logout that
     * follows and is read by createFacebookRequestEntity for every FacebookSignInTask, retries
     * included.
     */
    String fbAccessToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        activity = this;
        tempLang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
        // The screen-name event is chosen by language: any stored value other than en, compared
        // without case, counts as Arabic.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.SIGN_IN_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.SIGN_IN_SCREEN_AR, activity);
        }

        //Hash Key
        printKeyHash(activity);

        mappingWidgets();

        // Creates callbackManager, which onActivityResult forwards to, so this must run before any
        // login result can arrive.
        facebookLoginSettings();

    }

    /**
     * Widget Defining Methods
     */
    private void mappingWidgets() {

        // Starts with an empty entity, so the field is non-null from setup until the first sign-in
        // reply.
        userEntity = new UserEntity();

        // One dialog shared by both sign-in tasks and closed again in onPause and onDestroy.
        progressdialog = new ProgressDialog(activity);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        btnFacebook = (Button) findViewById(R.id.btnFacebook);
        llSigninLayout = (LinearLayout) findViewById(R.id.llSigninLayout);
        btnCreateAccount = (Button) findViewById(R.id.btnCreateAccount);
        tvCantRemember = (TextView) findViewById(R.id.tvCantRemember);
        tvLanguage = (TextView) findViewById(R.id.tvLanguage);
        // The language switch is hidden when arriving from the cart or when
        // UDF.isCountrySupportOnlyEnglish returns true; otherwise it is shown.
        if (getIntent().hasExtra("fromCart") || UDF.isCountrySupportOnlyEnglish(activity)) {
            tvLanguage.setVisibility(View.GONE);
        } else {
            tvLanguage.setVisibility(View.VISIBLE);
        }
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        // BACKSKIP is set by an earlier tap on skip, so later visits label that link as back
        // instead of skip.
        if (ApplicationPreferences.getBooleanValue(Tags.profile.BACKSKIP, false, activity)) {
            tvSkip.setText(R.string.signin_back);
        }

        // The keyboard's Done action on the password field goes through performClick, so it takes
        // the same validation and task path as tapping the button; other actions return false and
        // keep their default handling.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSignIn.performClick();
                    return true;
                }
                return false;
            }
        });

        btnSignIn.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnCreateAccount.setOnClickListener(this);
        tvCantRemember.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with the AVERAGE_ACTIVITY_TIME event sent in onPause, keyed by the same
        // language-specific screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            //Ixlera
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SIGN_IN_SCREEN_EN);
        } else {
            //Ixlera
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SIGN_IN_SCREEN_AR);
        }

        // When the stored language changed while this instance was away, a new instance starts and
        // this one closes so the screen is rebuilt under the new language. Example: created with
        // tempLang en, stored value now ar, so the check is true and the screen restarts.
        if (!tempLang.equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))) {
            startActivity(new Intent(activity, SignInActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //Ixlera
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            //Ixlera
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SIGN_IN_SCREEN_EN);

        } else {
            //Ixlera
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SIGN_IN_SCREEN_AR);
        }

        // Dismissed only while the activity is not finishing; a task that finishes later finds the
        // dialog hidden and leaves it alone.
        if (progressdialog != null) {
            if (progressdialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressdialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Sign-in runs only after isValidated has filled userEntity; a failed check leaves focus
        // and a snackbar on the bad field instead.
        if (view == btnSignIn) {
            UDF.hideSoftKeyboard(activity);
            if (isValidated()) {
                new SignInTask().execute();
            }
        } else if (view == btnCreateAccount) {

            // Each origin extra is forwarded to SignUpActivity under a SignIn-prefixed key and
            // this screen closes, the first matching extra in this order winning; with none of
            // them, sign-up opens on top and this screen stays in the stack.
            if (getIntent().hasExtra("fromCart")) {
                // Only the cart path starts sign-up for a result, matched by REQUEST_SIGNUP in
                // onActivityResult.
                startActivityForResult(new Intent(activity, SignUpActivity.class).putExtra("fromCart", true), REQUEST_SIGNUP);
                finish();
            } else if (getIntent().hasExtra("fromCredit")) {
                startActivity(new Intent(activity, SignUpActivity.class).putExtra("SignInfromCredit", true));
                finish();
            } else if (getIntent().hasExtra("fromMyprofile")) {
                startActivity(new Intent(activity, SignUpActivity.class).putExtra("SignInfromMyprofile", true));
                finish();
            } else if (getIntent().hasExtra("fromManageCard")) {
                startActivity(new Intent(activity, SignUpActivity.class).putExtra("SignInfromManageCard", true));
                finish();
            } else if (getIntent().hasExtra("fromMyVoucher")) {
                startActivity(new Intent(activity, SignUpActivity.class).putExtra("SignInfromMyVoucher", true));
                finish();
            } else {
                startActivity(new Intent(activity, SignUpActivity.class));
            }
        } else if (view == btnFacebook) {
            if (UDF.isOnline(activity)) {
                // Asks for the public_profile and email permissions; the outcome returns through
                // onActivityResult to the callback registered in facebookLoginSettings.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackScreenName(Tags.trackScreen.SIGN_IN_WITH_FACEBOOK_EN, activity);
                } else {
                    UDF.trackScreenName(Tags.trackScreen.SIGN_IN_WITH_FACEBOOK_AR, activity);
                }
            } else {
                // This if has no braces, so it guards the whole chained dialog statement below;
                // the dialog is built only while the activity is alive and not finishing.
                if (activity != null && !activity.isFinishing())

                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
            }
        } else if (view == tvSkip) {
            // Both flags persist: SIGNUPSKIP records the skip and BACKSKIP makes later instances
            // label this link as back.
            ApplicationPreferences.setBooleanValue(Tags.profile.SIGNUPSKIP, true, activity);
            ApplicationPreferences.setBooleanValue(Tags.profile.BACKSKIP, true, activity);

            // Both branches close the screen, with or without the cart extra.
            if (getIntent().hasExtra("fromCart")) {
                finish();
            } else {
                finish();
            }
        } else if (view == tvCantRemember) {
            startActivity(new Intent(activity, ForgotPasswordActivity.class));
        } else if (view == tvLanguage) {

            isLanguageChange = true;
            Locale locale;

            // Read without a default, so a missing value arrives as null and is handled like en,
            // switching to Arabic.
            String languageToLoad = ApplicationPreferences.getValue(Tags.profile.LANG, activity);
            // Push tags for the old language are removed before the switch and added again once
            // the new value is saved.
            PushIOUtils.urbanAirshipTagUpdate(activity, "remove");
            // Toggles the two languages: a stored value that is neither null nor en becomes en,
            // and null or en becomes ar. Example: stored ar gives en, stored en gives ar.
            if (!(languageToLoad == null || languageToLoad.equalsIgnoreCase("en"))) {
                ApplicationPreferences.setValue(Tags.profile.LANG, "en", activity);
                locale = new Locale("en");
                // Push registration and the Ixlera app-visit event run after the new value is
                // saved, so both read the new language.
                CommonAsync.pushNotificationReg(activity);

                //Ixlera
                IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

            } else {
                ApplicationPreferences.setValue(Tags.profile.LANG, "ar", activity);
                locale = new Locale("ar");
                CommonAsync.pushNotificationReg(activity);

                //Ixlera
                IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

            }

            PushIOUtils.urbanAirshipTagUpdate(activity, "add");
            // The default locale and the resource configuration change before the restart so the
            // new instance loads strings in the chosen language.
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getResources().updateConfiguration(config,
                    getResources().getDisplayMetrics());

            // Copying the current extras keeps origin flags such as fromCart for the restarted
            // screen.
            startActivity(new Intent(activity, SignInActivity.class).putExtras(getIntent()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
    }


    /**
     * Entity Filling Methods
     */
    private boolean isValidated() {
        // Loaded on each call and played on whichever field fails.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);

        // Email must be non-empty after trimming and match Constants.emailPattern. Example: abc is
        // non-empty but fails the pattern, so the else branch shows email_valid rather than
        // email_enter.
        if (!etEmail.getText().toString().trim().equalsIgnoreCase("") && etEmail.getText().toString().trim().matches(Constants.emailPattern)) {

            // A password made only of spaces counts as empty, though a password that passes is
            // stored untrimmed.
            if (etPassword.getText().toString().trim().equalsIgnoreCase("") || etPassword.getText().toString().trim() == null) {
                etPassword.startAnimation(shake);
                if (etPassword.getText() == null || etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    UDF.displaymySnackBar(getResources().getString(R.string.password_Enter), llSigninLayout, activity);
                }
                etPassword.requestFocus();
                return false;
            } else {
                userEntity = new UserEntity();
                userEntity.setEmail(etEmail.getText().toString().trim());
                userEntity.setPassword(etPassword.getText().toString());
                return true;
            }

        } else {

            // Reached for an empty email or one that fails the pattern; the snackbar text tells
            // the two cases apart.
            etEmail.startAnimation(shake);
            if (etEmail.getText() == null || etEmail.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.email_enter), llSigninLayout, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.email_valid), llSigninLayout, activity);
            }
            etEmail.requestFocus();
            return false;

        }
    }

    /**
     * Marks the account signed in and saves the email and password as they currently stand in the
     * fields; SignInTask runs it after a reply with an access token.
     */
    public void updatePreference() {
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, true, activity);
        ApplicationPreferences.setValue(Tags.profile.EMAIL, etEmail.getText().toString(), activity);
        ApplicationPreferences.setValue(Tags.profile.PASSWORD, etPassword.getText().toString(), activity);
        Log.d("DynamicLink", "10");
    }

    /**
     * Takes a SHA digest of each signing certificate of the app's package and Base64-encodes it
     * with flag 0, the default mode that ends the text with a line break. Each loop pass
     * overwrites key, so only the last signature's hash is returned; with no signatures, or a
     * failure before the first hash, it returns null.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception e1) {
            // keep the last hash computed before the failure
        }


        return key;
    }

    /**
     * Hooks callbackManager to the shared LoginManager, with native login falling back to the web
     * dialog; results arrive here through onActivityResult.
     */
    private void facebookLoginSettings() {
        callbackManager = CallbackManager.Factory.create();
        final LoginManager manager = LoginManager.getInstance();
        manager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Reads the SDK's current token rather than the one in loginResult; a non-null
                // token string starts FacebookSignInTask.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken.getToken() != null) {
                    fbAccessToken = accessToken.getToken();
                    new FacebookSignInTask().execute();
                }

                // The SDK session ends just after the token string is copied into fbAccessToken,
                // so only that string is kept for the app's own server call.
                manager.logOut();


                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,link,gender,birthday,locale,last_name,location");


            }

            // Cancel and error leave the screen unchanged and show no message.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first on every result so the Facebook SDK can route its own request codes to
        // the registered callback; the check below reacts only to REQUEST_SIGNUP with RESULT_OK.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Class For SignIn
     */
    class SignInTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute to tell an offline device apart from a
         * failed request.
         */
        public boolean flagIsOnline = false;
        /**
         * Captured when the task is constructed on the main thread, before doInBackground replaces
         * userEntity; the retry button restores it so a second attempt sends the same credentials.
         */
        final UserEntity request = userEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown once; a dialog already on screen is left as it is.
            if (progressdialog != null) {
                if (!progressdialog.isShowing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            }

        }

        @Override
        protected Void doInBackground(Void... parms) {

            // When offline, no request is made and userEntity keeps the typed credentials.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // The parser receives the entity holding email and password and returns the
                    // reply entity, which replaces the field. Every exception type below ends the
                    // same way, with userEntity null, which onPostExecute treats as a failed
                    // request.
                    userEntity = SignInParser.signInParser(activity, userEntity);

                } catch (SocketTimeoutException e) {
                    userEntity = null;
                } catch (ConnectTimeoutException e) {

                    userEntity = null;

                } catch (JSONException e) {

                    userEntity = null;

                } catch (IOException e) {

                    userEntity = null;

                } catch (Exception e) {

                    userEntity = null;

                }

            } else {
                flagIsOnline = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed only when the activity is not finishing, as in onPause.
            if (progressdialog != null) {

                if (progressdialog.isShowing()) {
                    if (!activity.isFinishing()) {
                        progressdialog.dismiss();
                    }
                }
            }

            // Four outcomes follow: offline shows a notice, a reply with an access token completes
            // sign-in, a reply without one is treated as wrong credentials, and a null reply
            // offers retry or cancel.
            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            } else {

                if (userEntity != null) {

                    if (userEntity.getAccessToken() != null) {

                        //sync oauth
                        UDF.callIxleraOauth(userEntity.getAccessToken(), new ActionListener() {
                            @Override
                            public void onAction() {

                                Client.getToken().execute(token -> {
                                    ApplicationPreferences.setValue(Tags.IxleraTags.IXLERA_SIGN_KEY, token.getRawJwt(), activity);
                                }, e -> {});
                                Log.d("token", "" + Client.getUuid());
                            }
                        }, new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError data) {
                                //call is failure
                                Log.d("APIError", data.toString());
                            }
                        });

                        Log.d("DynamicLink", "8");
                        // The signed-in flag and credentials are saved before any navigation
                        // starts.
                        updatePreference();
                        FirebaseAlalytics.callFirebaseLoginEvents("email", activity, userEntity);

                        // The first launch extra present, in this order, picks the destination:
                        // the cart just closes this screen, credit opens without extras, profile,
                        // cards and vouchers get SignInLogIn, and with no extra MainActivity opens
                        // with SignInLogIn and task flags.
                        if (getIntent().hasExtra("fromCart")) {
                            finish();
                        } else if (getIntent().hasExtra("fromCredit")) {
                            startActivity(new Intent(activity, MyCreditActivity.class));
                            finish();
                        } else if (getIntent().hasExtra("fromMyprofile")) {
                            startActivity(new Intent(activity, MyProfileActivity.class).putExtra("SignInLogIn", true));
                            finish();
                        } else if (getIntent().hasExtra("fromManageCard")) {
                            startActivity(new Intent(activity, ManageCardActivity.class).putExtra("SignInLogIn", true));
                            finish();
                        } else if (getIntent().hasExtra("fromMyVoucher")) {
                            startActivity(new Intent(activity, MyVouchersActivity.class).putExtra("SignInLogIn", true));
                            finish();
                        } else {
                            Log.d("DynamicLink", "9");
                            startActivity(new Intent(activity, MainActivity.class).putExtra("SignInLogIn", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            activity.finish();
                        }
                    } else {
                        // A reply without an access token is shown as invalid credentials; the
                        // password is cleared for another try while the email stays.
                        UDF.displaymySnackBar(getResources().getString(R.string.invalid_user_password), llSigninLayout, activity);
                        etPassword.setText("");
                        etPassword.requestFocus();
                    }
                } else {
                    // A null reply means the request threw; retry runs a new task with the saved
                    // credentials, cancel closes the screen.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // Restores the credentials captured by this task, since
                                        // the failed run left userEntity null.
                                        userEntity = request;
                                        new SignInTask().execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                    // The password is cleared whether or not the dialog could be shown.
                    etPassword.setText("");
                    etPassword.requestFocus();
                }
            }

        }
    }

    class FacebookSignInTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shadows the activity's userEntity, so inside this task the name means the reply from
         * FacebookLogInParser and the activity field stays untouched.
         */
        UserEntity userEntity;
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressdialog != null) {
                if (!progressdialog.isShowing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            }

        }

        @Override
        protected Void doInBackground(Void... parms) {

            // Offline skips the request and leaves userEntity null, but flagIsOnline false sends
            // onPostExecute to the offline notice first.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Each attempt builds a fresh request from fbAccessToken; any exception yields
                    // null and leads to the retry dialog.
                    userEntity = FacebookLogInParser.parseFacebookResponse(activity, createFacebookRequestEntity());
                } catch (Exception e) {
                    userEntity = null;
                }

            } else {
                flagIsOnline = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Unlike SignInTask, the dialog is dismissed without checking whether the activity is
            // finishing.
            if (progressdialog != null) {

                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }

            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            } else {

                if (userEntity != null) {

                    if (userEntity.getAccessToken() != null) {

                        // Facebook sign-in sets both SIGNINSTATUS and SIGNINSTATUSFACEBOOK but
                        // stores no email or password, unlike updatePreference.
                        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, true, activity);
                        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUSFACEBOOK, true, activity);

                        FirebaseAlalytics.callFirebaseLoginEvents("facebook", activity, userEntity);

                        // Same Ixlera OAuth sync as the email path, except the failure listener
                        // does nothing.
                        UDF.callIxleraOauth(userEntity.getAccessToken(), new ActionListener() {
                            @Override
                            public void onAction() {
                                //Call is success
                                Client.getToken().execute(token -> {
                                    ApplicationPreferences.setValue(Tags.IxleraTags.IXLERA_SIGN_KEY, token.getRawJwt(), activity);
                                }, e -> {});
                                Log.d("token", "" + Client.getUuid());
                            }
                        }, new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError data) {
                                //call is failure
                            }
                        });

                        // Same destination order as the email path, but the detail screens open
                        // without SignInLogIn, and MainActivity gets FacebookLogin instead, with
                        // no task flags.
                        if (getIntent().hasExtra("fromCart")) {
                            finish();
                        } else if (getIntent().hasExtra("fromCredit")) {
                            startActivity(new Intent(activity, MyCreditActivity.class));
                            finish();
                        } else if (getIntent().hasExtra("fromMyprofile")) {
                            startActivity(new Intent(activity, MyProfileActivity.class));
                            finish();
                        } else if (getIntent().hasExtra("fromManageCard")) {
                            startActivity(new Intent(activity, ManageCardActivity.class));
                            finish();
                        }  else if (getIntent().hasExtra("fromMyVoucher")) {
                            startActivity(new Intent(activity, MyVouchersActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(activity, MainActivity.class).putExtra("FacebookLogin", true));
                            finish();
                        }
                    } else {
                        // A reply without an access token shows only a generic snackbar and keeps
                        // the user on this screen.
                        UDF.displaymySnackBar(getResources().getString(R.string.common_unsuccess), llSigninLayout, activity);
                    }

                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // The retry task reads fbAccessToken again, so it resends
                                        // the same Facebook token.
                                        new FacebookSignInTask().execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }


                }
            }

        }
    }

    /**
     * Wraps fbAccessToken in the request entity; when no token has been captured, the entity is
     * returned with none set.
     */
    public FacebookResponseEntity createFacebookRequestEntity() {

        FacebookResponseEntity facebookrespentity = new FacebookResponseEntity();
        if (fbAccessToken != null)
            facebookrespentity.setAccess_token(fbAccessToken);

        return facebookrespentity;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Both branches close the screen after the default back handling.
        if (getIntent().hasExtra("fromCart")) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing the dialog here keeps its window from outliving the destroyed activity.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }
}
