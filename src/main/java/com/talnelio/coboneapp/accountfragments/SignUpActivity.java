/*
 * Collects a new user's name, surname, email, password, confirmation and newsletter choice, checks
 * them in a fixed order, and submits them through SignUpTask off the main thread. The task passes
 * the shared userEntity to SignUpParser and stores the reply in signUpResponseEntity;
 * onPostExecute then marks the user signed in, saves the password, sends sign-up analytics,
 * exchanges the access token through the Client SDK and opens a screen chosen by intent extras.
 * The same extras decide whether the language toggle is shown and where the back key leads. The
 * toggle flips the stored language between "en" and "ar", updates the locale and restarts this
 * screen, while the lifecycle hooks report screen-timer events and dismiss the progress dialog.
 */
package com.talnelio.coboneapp.accountfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.SignUpResponseEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;
import com.talnelio.coboneapp.notificationutils.PushIOUtils;
import com.talnelio.coboneapp.parser.SignUpParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import java.util.Locale;

/**
 * The activity and SignUpTask share fields: userEntity is filled in onClick before the task
 * starts, and signUpResponseEntity is written in doInBackground and read in onPostExecute.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etName, etSurname, etEmail, etPassword, etConfirmPassword;
    TextView tvLanguageChange;
    private TextView tvAlreadyRegistered;
    private Button btnSignUp;
    private ProgressDialog progressdialog;
    Activity activity;
    /**
     * Set to true only inside the language-toggle branch of onClick, which reads it right after,
     * so it is always true when checked there.
     */
    boolean isLanguageChange = false;
    SignUpResponseEntity signUpResponseEntity;
    UserEntity userEntity;
    private LinearLayout llSignupLayout;
    CheckBox cbNewsLetter;//CheckBox for NewsLetter
    /**
     * Mirrors the checkbox through its listener and starts false, so an untouched box sends false.
     */
    private boolean isSubscribedForNewsLetter=false;//newsletter subscription choice sent with sign up

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        activity = this;

        // A missing language setting reads as "en"; any other stored value is tracked as the
        // Arabic screen.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.SIGN_UP_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.SIGN_UP_SCREEN_AR, activity);
        }

        // Views must be bound here before any listener, validation or task touches them.
        mappinWidget();

    }

    //Method used view initialization & set's click listener on it
    private void mappinWidget() {
        // One dialog is created per activity and reused by every SignUpTask run, including
        // retries; onPause and onDestroy dismiss it.
        progressdialog = new ProgressDialog(activity);
        llSignupLayout = findViewById(R.id.llSignupLayout);//layout for snackbar
        etName = findViewById(R.id.etName);
        etSurname = findViewById(R.id.etSurname);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        tvLanguageChange = findViewById(R.id.tvLanguageChange);
        btnSignUp = findViewById(R.id.btnSignUp);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvAlreadyRegistered = findViewById(R.id.tvAlreadyRegistered);
        cbNewsLetter=findViewById(R.id.cbNewsLetter);//checkBox for newsLetter

        // The language toggle is hidden when opened from the cart or when the country supports
        // only English, and shown otherwise.
        if (getIntent().hasExtra("fromCart") || UDF.isCountrySupportOnlyEnglish(activity))
            tvLanguageChange.setVisibility(View.GONE);
        else
            tvLanguageChange.setVisibility(View.VISIBLE);

        // When opened from home, the link gets back-to-sign-in wording; its click still goes
        // through onBackPressed.
        if (getIntent().hasExtra("RegisterfromHome"))
            tvAlreadyRegistered.setText(R.string.signin_back);

        //setup on action listener on confirm password
        etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the Done action submits; performClick runs the same onClick path, so
                // validation still applies, and returning true consumes the event while other
                // actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSignUp.performClick();
                    return true;
                }
                return false;
            }
        });
        //Newsletter callback
        cbNewsLetter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps the latest checked state for the next submission.
                isSubscribedForNewsLetter=b;
            }
        });
        // All three views share onClick, which tells them apart by comparing the clicked view's
        // reference to each field.
        tvLanguageChange.setOnClickListener(this);//for diff language
        tvAlreadyRegistered.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    //callback clicklistener
    @Override
    public void onClick(View v) {
        if (v == btnSignUp) {
            // The keyboard is hidden on every sign-up tap, whether or not validation then passes.
            UDF.hideSoftKeyboard(activity);
            if (isValidated()) {
                //signup API callback
                userEntity = new UserEntity();
                // Name, surname and password are sent as typed, while the email is trimmed;
                // validation measured trimmed lengths.
                userEntity.setName(etName.getText().toString());
                userEntity.setSurname(etSurname.getText().toString());
                userEntity.setEmail(etEmail.getText().toString().trim());
                userEntity.setPassword(etPassword.getText().toString());
                userEntity.setSubscribedForNewsLetter(isSubscribedForNewsLetter);
                // A fresh task is built on each submit because an AsyncTask instance can execute
                // only once.
                new SignUpTask().execute();

            }
        } else if (v == tvAlreadyRegistered) {
            // Routing through onBackPressed applies its extra-based return to the sign-in screen.
            onBackPressed();//goto signin
        }
        else if (v == tvLanguageChange) {
            isLanguageChange = true;
            // Read without a default, so the value may be null; null or "en" switches to "ar", and
            // anything else switches to "en". Example: stored "ar" becomes "en", stored "en"
            // becomes "ar".
            String LANG = ApplicationPreferences.getValue(Tags.profile.LANG, activity);
            // The "remove" tag update runs before the stored language changes and the "add" update
            // after it, so both languages are passed through the tag calls in turn.
            PushIOUtils.urbanAirshipTagUpdate(activity, "remove");

            Locale myLocale;
            if (LANG != null && !LANG.equalsIgnoreCase("en")) {
                ApplicationPreferences.setValue(Tags.profile.LANG, "en", activity);
                myLocale = new Locale("en");
                // Push registration is repeated in both branches once the new language is stored.
                CommonAsync.pushNotificationReg(activity);
            } else {
                ApplicationPreferences.setValue(Tags.profile.LANG, "ar", activity);
                myLocale = new Locale("ar");
                CommonAsync.pushNotificationReg(activity);
            }

            PushIOUtils.urbanAirshipTagUpdate(activity, "add");

            // Setting the default locale and resource configuration makes the restarted screen
            // inflate its strings in the new language.
            Locale.setDefault(myLocale);
            Configuration config = getResources().getConfiguration();
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            // From home, the restart carries only LanguageChange and RegisterfromHome, so back
            // later opens MainActivity; otherwise all current extras are copied so the restarted
            // screen keeps its routing.
            if (getIntent().hasExtra("RegisterfromHome") && isLanguageChange) {
                startActivity(new Intent(activity, SignUpActivity.class).putExtra("LanguageChange", true).putExtra("RegisterfromHome", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                startActivity(new Intent(activity, SignUpActivity.class).putExtras(getIntent()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }


    //valiadate field using regex
    private boolean isValidated() {
        // Fields are checked in order: name, surname, email, password, confirmation, then match.
        // The first failure shakes the field, shows one snack bar, takes focus and returns false,
        // so each attempt reports a single problem.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        // Fails when the trimmed name is empty or shorter than 3. Example: "  Al " trims to "Al",
        // length 2, so the too-short message shows; "   " trims to "", so the enter-name message
        // shows.
        if (etName.getText().toString().trim().equalsIgnoreCase("") || etName.getText().toString().trim() == null || (!etName.getText().toString().trim().equalsIgnoreCase("") && etName.getText().toString().trim().length() < 3)) {
            etName.startAnimation(shake);
            // The message differs for an empty field and a too-short one.
            if (etName.getText() != null && !etName.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.name_character), llSignupLayout, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.name_enter), llSignupLayout, activity);
            }
            etName.requestFocus();
            return false;
        } else if (etSurname.getText().toString().trim().equalsIgnoreCase("") || etSurname.getText().toString().trim() == null || (!etSurname.getText().toString().trim().equalsIgnoreCase("") && etSurname.getText().toString().trim().length() < 3)) {
            etSurname.startAnimation(shake);
            if (etSurname.getText() != null && !etSurname.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.surname_character), llSignupLayout, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.surname_enter), llSignupLayout, activity);
            }
            etSurname.requestFocus();
            return false;
        } else if (etEmail.getText().toString().trim().equalsIgnoreCase("") || !etEmail.getText().toString().trim().matches(Constants.emailPattern)) {
            etEmail.startAnimation(shake);
            if (etEmail.getText() != null && !etEmail.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.email_valid), llSignupLayout, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.email_enter), llSignupLayout, activity);
            }
            etEmail.requestFocus();
            return false;
        } else if (etPassword.getText().toString().trim().equalsIgnoreCase("") || etPassword.getText().toString().trim() == null || (!etPassword.getText().toString().trim().equalsIgnoreCase("") && etPassword.getText().toString().trim().length() < 6)) {
            etPassword.startAnimation(shake);
            if (etPassword.getText() != null && !etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.Password_character), llSignupLayout, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.password_Enter), llSignupLayout, activity);
            }
            etPassword.requestFocus();
            return false;
        } else if (etConfirmPassword.getText().toString().trim().equalsIgnoreCase("") || etConfirmPassword.getText().toString().trim() == null || (!etConfirmPassword.getText().toString().trim().equalsIgnoreCase("") && etConfirmPassword.getText().toString().trim().length() < 6)) {
            etConfirmPassword.startAnimation(shake);
            if (etConfirmPassword.getText() != null && !etConfirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.password_and_confirm_password_match), llSignupLayout, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.conformpassword_enter), llSignupLayout, activity);
            }
            etConfirmPassword.requestFocus();
            return false;
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            etPassword.startAnimation(shake);
            etConfirmPassword.startAnimation(shake);
            UDF.displaymySnackBar(getResources().getString(R.string.password_and_confirm_password_match), llSignupLayout, activity);
            etPassword.requestFocus();
            etPassword.setText("");
            etConfirmPassword.setText("");
            return false;
        }
        return true;
    }

    //signup task
    class SignUpTask extends AsyncTask<Void, Void, Void> {
        /**
         * Records the background connectivity check for onPostExecute; it defaults to false.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //progress until async run
            if (progressdialog != null) {
                // Skips showing again when a retry starts while the dialog is still visible.
                if (!progressdialog.isShowing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    // Not cancelable, so the user cannot dismiss it while the request runs.
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline, no request is made, and onPostExecute does not read
            // signUpResponseEntity.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    signUpResponseEntity = SignUpParser.signUpParser(activity, userEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    signUpResponseEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            // Offline shows an alert. A response with a success object signs the user in. A
            // response with an error list shows its first message. Anything else, including null,
            // offers a retry.
            if (!flagIsOnline) {
                if (activity != null && !activity.isFinishing())
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.internet_not_available)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
            } else {
                if (signUpResponseEntity != null) {
                    // Success depends only on getSuccess being non-null; its contents are not
                    // inspected.
                    if (signUpResponseEntity.getSuccess() != null) {

                            // The sign-in flag and password are stored before any navigation
                            // below.
                            ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, true, activity);
                            updatePreference();//update sharedPref
                        // Sign-up analytics are sent with "email" as the method.
                        FirebaseAlalytics.callFirebaseSignUpEvents("email",activity,userEntity);//GA

                            // The token exchange runs only when the reply carries a user with a
                            // non-empty access token; the navigation below runs right after this
                            // call returns, whatever the callbacks later report.
                            if(signUpResponseEntity.getUserEntity()!=null && !TextUtils.isEmpty(signUpResponseEntity.getUserEntity().getAccessToken())) {
                                UDF.callIxleraOauth(signUpResponseEntity.getUserEntity().getAccessToken(), () -> {
                                    // On OAuth success, the fetched token's raw JWT is stored
                                    // under IXLERA_SIGN_KEY; the empty failure lambda leaves that
                                    // key unchanged.
                                    Client.getToken()
                                            .execute(token ->
                                                    {
                                                        ApplicationPreferences.setValue(Tags.IxleraTags.IXLERA_SIGN_KEY, token.getRawJwt(), activity);
                                                    }
                                            ,
                                                    e -> {
                                            });
                                    Log.d("token", Client.getUuid() + "");
                                }, (ApiError apiError) -> {
                                    // OAuth errors are only logged.
                                    Log.d("apiError", apiError.getErrorBody().getMessage() + "");
                                });
                            }

                            // The first matching extra picks the destination: fromCart returns
                            // RESULT_OK to its caller, each SignInfrom extra opens its screen, and
                            // the default opens MainActivity with a cleared stack and the
                            // SignInLogIn flag.
                            if (getIntent().hasExtra("fromCart")) {
                                setResult(RESULT_OK);
                                finish();
                            } else if (getIntent().hasExtra("SignInfromCredit")) {
                                UDF.hideSoftKeyboard(activity);
                                startActivity(new Intent(activity, MyCreditActivity.class));
                                finish();
                            } else if (getIntent().hasExtra("SignInfromMyprofile")) {
                                startActivity(new Intent(activity, MyProfileActivity.class));
                                finish();
                            } else if (getIntent().hasExtra("SignInfromManageCard")) {
                                startActivity(new Intent(activity, ManageCardActivity.class));
                                finish();
                            } else if (getIntent().hasExtra("SignInfromMyVoucher")) {
                                startActivity(new Intent(activity, MyVouchersActivity.class));
                                finish();
                            } else {
                                startActivity(new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("SignInLogIn", true));
                                finish();
                            }
                    } else if (signUpResponseEntity.getErrorEntity() != null && signUpResponseEntity.getErrorEntity().size() > 0) {
                        if (activity != null && !activity.isFinishing())
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(((ErrorEntity) signUpResponseEntity.getErrorEntity().get(0)).getUserMessage()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        etEmail.setText("");
                        etPassword.setText("");
                        etConfirmPassword.setText("");
                        etEmail.requestFocus();
                    } else {
                        // A reply with neither success nor errors offers retry or cancel; cancel
                        // closes the screen.
                        if (activity != null && !activity.isFinishing())
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.common_unsuccess)).setCancelText(getResources().getString(R.string.cancel)).setConfirmText(getResources().getString(R.string.retry)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // The retry resends the stored userEntity, so the password
                                    // fields cleared below do not affect it.
                                    new SignUpTask().execute();
                                }
                            }).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                finish();
                                }
                            }).show();
                        // The password fields are cleared as soon as the dialog shows, before the
                        // user chooses.
                        etPassword.setText("");
                        etConfirmPassword.setText("");
                        etPassword.requestFocus();
                    }
                } else {
                    // A null reply from a parser exception or null return gets the same retry or
                    // cancel dialog.
                    if (activity != null && !activity.isFinishing())
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.common_unsuccess)).setCancelText(getResources().getString(R.string.cancel)).setConfirmText(getResources().getString(R.string.retry)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                new SignUpTask().execute();
                            }
                        }).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        }).show();
                    etPassword.setText("");
                    etConfirmPassword.setText("");
                    etPassword.requestFocus();
                }
            }

        }


    }

    /**
     * Reads the password field at call time, so it must run before anything clears that field; the
     * success path calls it before leaving.
     */
    public void updatePreference() {
        ApplicationPreferences.setValue(Tags.profile.PASSWORD, etPassword.getText().toString(), activity);
    }


    //activity stack handling on back pressed
    @Override
    public void onBackPressed() {
        // LanguageChange with RegisterfromHome opens MainActivity with a cleared stack. Each
        // SignInfrom extra reopens SignInActivity with its matching from extra (Credit, Myprofile,
        // ManageCard, MyVoucher), as fromCart does.
        if (getIntent().hasExtra("LanguageChange") && getIntent().hasExtra("RegisterfromHome")) {
            startActivity(new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (getIntent().hasExtra("fromCart")) {
            startActivity(new Intent(activity, SignInActivity.class).putExtra("fromCart", true));
            activity.finish();
        } else if (getIntent().hasExtra("SignInfromCredit")) {
            startActivity(new Intent(activity, SignInActivity.class).putExtra("fromCredit", true));
            finish();
        } else if (getIntent().hasExtra("SignInfromMyprofile")) {
            startActivity(new Intent(activity, SignInActivity.class).putExtra("fromMyprofile", true));
            finish();
        }else if (getIntent().hasExtra("SignInfromManageCard")) {
            startActivity(new Intent(activity, SignInActivity.class).putExtra("fromManageCard", true));
            finish();
        }else if (getIntent().hasExtra("SignInfromMyVoucher")) {
            startActivity(new Intent(activity, SignInActivity.class).putExtra("fromMyVoucher", true));
            finish();
        }
        // Runs in every branch, including when no extra matched, so the default back handling
        // always follows.
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: resume sends HIT_TIMER and pause sends AVERAGE_ACTIVITY_TIME, both
        // for the screen name of the stored language.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SIGN_UP_SCREEN_EN);//Ixlera
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SIGN_UP_SCREEN_AR);//Ixlera
        }
        // Dismisses the dialog on leaving; a later onPostExecute then finds it hidden and skips
        // its own dismissal.
        if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
            progressdialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses without the isFinishing check, since the activity is being destroyed anyway.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    //ixlera hit timer
    @Override
    protected void onResume() {
        super.onResume();
        // A missing language setting again counts as "en" when the timer is started.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SIGN_UP_SCREEN_EN);//Ixlera
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SIGN_UP_SCREEN_AR);//Ixlera
        }

    }

}
