/*
 * Resets a user's password from a reminder code, a new password and a confirmation typed on one
 * screen. Tapping the reset button, or pressing Done on the confirm field, runs isValidated,
 * splits the reminder code into a code and a person id, and builds the request in the shared field
 * jCommomObj before starting PasswordReminderTask. The task shows a progress dialog, checks
 * connectivity, and calls ForgotReminderParser off the main thread, storing the reply in
 * signUpResponseEntity. onPostExecute then shows an offline alert, the server's error, a success
 * dialog leading to SignInActivity, or a retry prompt that resends the same jCommomObj. onResume
 * and onPause log paired screen timer events, tagged English or Arabic from the saved language.
 */
package com.talnelio.coboneapp.accountfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.SignUpResponseEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.ForgotReminderParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for completing a password reset. It handles clicks itself for both the reset button and
 * the toolbar back icon.
 */
public class PasswordReminderActivity extends AppCompatActivity implements View.OnClickListener {


    //context variable
    Activity activity;

    /**
     * Created in mappingwidget and shown by PasswordReminderTask. It is dismissed in
     * onPostExecute, or in onDestroy if the activity goes away while a request is still running.
     */
    private ProgressDialog progressdialog;


    //Layout Variable
    LinearLayout llMain;
    EditText etReminderCode;
    EditText etPassword;
    EditText etConfirmPassword;
    Button btnResetPassword;

    /**
     * Written by doInBackground and read by onPostExecute. It is set to null when the parser
     * throws, which leads onPostExecute to the retry dialog.
     */
    SignUpResponseEntity signUpResponseEntity;
    /**
     * Rebuilt on each valid click. It carries the password, reminder code and person id until they
     * are copied into jCommomObj.
     */
    UserEntity userEntity;

    //JSon Common REquest for password reset
    JSONObject jCommomObj = null;

    Toolbar toolbar;
    ImageView ivBack;
    TextView toolbar_title;

    /**
     * The two halves of the reminder code from the last successful split on "-".
     */
    String passwordReminderCode,personId;

    /*
     * Activitys Methods
     * */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reminder);

        // Must be set before setToolBar and mappingwidget, because the ProgressDialog and later
        // snackbar and dialog calls use it as their context.
        activity = PasswordReminderActivity.this;
        setToolBar();
        mappingwidget();
    }


    /*
     * UDF Method
     * */

    private void mappingwidget() {

        progressdialog = new ProgressDialog(activity);

        llMain = findViewById(R.id.llMain);

        etReminderCode = findViewById(R.id.etReminderCode);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        // Done on the keyboard reuses the button's click path. The listener refers to
        // btnResetPassword, which is assigned only below; this works because the callback cannot
        // fire until mappingwidget has returned.
        etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnResetPassword.performClick();
                    return true;
                }
                return false;
            }
        });

        btnResetPassword = findViewById(R.id.btnResetPassword);
        btnResetPassword.setOnClickListener(this);

    }

    private void setToolBar() {

        //Linking with xml
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.ivBack);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.title_reset_password));

        ivBack.setOnClickListener(this);
    }

    /**
     * Checks the fields in order: code, password, confirm, then match. It stops at the first
     * failure, shaking that field and showing a snackbar on llMain. It returns true only when
     * every check passes; valid itself is never changed.
     */
    private boolean isValidated() {


        boolean valid = true;
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);

        // Text is trimmed first, so a code of only spaces counts as empty.
        if (etReminderCode.getText().toString().trim().equalsIgnoreCase("") || etReminderCode.getText().toString().trim() == null) {

            etReminderCode.startAnimation(shake);
            UDF.displaymySnackBar(getResources().getString(R.string.enter_reminder_code), llMain, activity);

            etReminderCode.requestFocus();
            return false;
        }


        else if (etPassword.getText().toString().trim().equalsIgnoreCase("") || etPassword.getText().toString().trim() == null || (!etPassword.getText().toString().trim().equalsIgnoreCase("") && etPassword.getText().toString().trim().length() < 6)) {

            // Reached when the trimmed password is empty or shorter than 6 characters. For
            // example, " abc " trims to "abc" (3) and shows the length message, while "   " shows
            // the enter-password message.
            etPassword.startAnimation(shake);
            if (etPassword.getText() != null && !etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.Password_character), llMain, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.new_password_Enter), llMain, activity);
            }
            return false;
        } else if (etConfirmPassword.getText().toString().trim().equalsIgnoreCase("") || etConfirmPassword.getText().toString().trim() == null || (!etConfirmPassword.getText().toString().trim().equalsIgnoreCase("") && etConfirmPassword.getText().toString().trim().length() < 6)) {

            // Same length rule for the confirm field. A non-empty but short confirm value shows
            // the mismatch message rather than a length message.
            etConfirmPassword.startAnimation(shake);

            if (etConfirmPassword.getText() != null && !etConfirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.password_and_repeat_password_match), llMain, activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.repeat_password_enter), llMain, activity);
            }
            return false;
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            etConfirmPassword.startAnimation(shake);
            etConfirmPassword.startAnimation(shake);
            UDF.displaymySnackBar(getResources().getString(R.string.password_and_repeat_password_match), llMain, activity);
            // Clears only the confirm field, so the user retypes the repeat while the new password
            // stays.
            etConfirmPassword.setText("");
            etConfirmPassword.setText("");
            return false;
        }



        return valid;
    }

    /*
     * Listining Method
     * */

    @Override
    public void onClick(View v) {


        if (v == btnResetPassword) {

            // Hides the keyboard first so it does not cover the snackbar shown by validation.
            UDF.hideSoftKeyboard(activity);

            if (isValidated()) {

                userEntity = new UserEntity();


                // The password is stored exactly as typed, untrimmed, even though validation
                // measured the trimmed length.
                if (etPassword.getText().toString() != null && !etPassword.getText().toString().trim().equalsIgnoreCase(""))
                    userEntity.setPassword(etPassword.getText().toString());


                // Reminder code is expected as "<code>-<personId>"
                if (etReminderCode != null && !etReminderCode.getText().toString().trim().equalsIgnoreCase("") && etReminderCode.getText().toString().contains("-")){

                    // For example, "AB12-345" gives code "AB12" and person id "345". In "A-B-C"
                    // the third part is ignored. "-345" passes with an empty code. "AB12-" splits
                    // to one element, because split drops trailing empty strings, and reaches the
                    // else branch.
                    String[] arrOfStr = etReminderCode.getText().toString().split("-");


                    if (arrOfStr.length >= 2) {

                        passwordReminderCode = arrOfStr[0].trim();
                        personId = arrOfStr[1].trim();

                        userEntity.setPasswordReminderCode(passwordReminderCode);
                        userEntity.setPersonId(personId);

                    } else {
                        // Returns before any request is built, so no task starts for a malformed
                        // code.
                        UDF.displaymySnackBar(getResources().getString(R.string.remindercode_not_correct), llMain, activity);
                        return;
                    }



                    if (userEntity != null) {

                        try {
                            // Base request parameters come from UDF.generateCommonJsonParameter.
                            // The four reset fields below are added on top; the confirm value is
                            // sent as typed.
                            jCommomObj = UDF.generateCommonJsonParameter(activity);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            jCommomObj.put("passwordReminderCode", userEntity.getPasswordReminderCode());
                            jCommomObj.put("personId", userEntity.getPersonId());
                            jCommomObj.put("newPassword", userEntity.getPassword());
                            jCommomObj.put("confirmPassword", etConfirmPassword.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The task reads jCommomObj and writes signUpResponseEntity through the
                        // enclosing activity's fields rather than through parameters.
                        new PasswordReminderTask().execute();

                    }
                } else {
                    UDF.displaymySnackBar(getResources().getString(R.string.remindercode_not_correct), llMain, activity);
                }

            }

        }
        // Checked after the reset branch. A click can only match one of the two views.
        if (v == ivBack)
            activity.finish();

    }


    /*
     * Back Button Method
     * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onBackPressed, then falls through to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /*
     * LifeCycle Method
     * */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen when the activity is destroyed, so its window does
        // not outlive the activity.
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language preference defaults to "en". Any other stored value logs the Arabic screen
        // tag. onResume logs HIT_TIMER and onPause logs AVERAGE_ACTIVITY_TIME for the same screen.
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")){
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PASSWORD_REMINDER_SCREEN_EN);
        }else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PASSWORD_REMINDER_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")){
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.PASSWORD_REMINDER_SCREEN_EN);
        }else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.PASSWORD_REMINDER_SCREEN_AR);
        }
    }

    /*
     * AsyncTask Method
     * */

    class PasswordReminderTask extends AsyncTask<Void,Void,Void>{

        /**
         * Set in doInBackground and read in onPostExecute to choose between the offline alert and
         * handling the response.
         */
        public boolean flagIsOnline=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Skips showing the dialog again if it is already visible.
            if(progressdialog != null && !progressdialog.isShowing()){

                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // When offline the parser is not called and signUpResponseEntity keeps its old value.
            // onPostExecute checks flagIsOnline first, so that stale value is not read.
            if(UDF.isOnline(activity)){
                flagIsOnline = true;

                try {

                    // Any exception from the network call or parsing ends up as null, and
                    // onPostExecute turns null into the retry dialog.
                    signUpResponseEntity = ForgotReminderParser.forgotReminderParser(activity,jCommomObj);

                } catch (Exception e) {
                    signUpResponseEntity = null;
                }
            }else {
                flagIsOnline = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }

            // No connection: only an alert is shown, and the entered fields are kept.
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
                if (signUpResponseEntity != null) {
                    // A server error shows the first error's userMessage, when the activity is
                    // still alive, and clears all three fields so the user starts over.
                    if (signUpResponseEntity.getErrorEntity() != null) {

                        if (activity != null && !activity.isFinishing()){
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(signUpResponseEntity.getErrorEntity().get(0).getUserMessage())
                                .show();
                        }

                        etReminderCode.requestFocus();
                        etReminderCode.setText("");
                        etConfirmPassword.setText("");
                        etPassword.setText("");
                    }


                    // Success requires the exact string "true". This check runs independently of
                    // the error check above, so a reply carrying both shows both dialogs.
                    if (signUpResponseEntity.getSuccess() != null && signUpResponseEntity.getSuccess().equals("true")) {

                        if (activity != null && !activity.isFinishing()){

                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getResources().getString(R.string.success))
                                .setContentText(signUpResponseEntity.getUserMessage())
                                .setConfirmText(getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // CLEAR_TOP | NEW_TASK: if a SignInActivity is already in
                                        // the task, the activities above it, this screen included,
                                        // are removed.
                                        startActivity(new Intent(activity, SignInActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));

                                    }
                                })
                                .show();

                    }

                        // The fields are cleared whenever success is "true", even if the dialog
                        // was skipped because the activity is finishing.
                        etReminderCode.requestFocus();
                        etReminderCode.setText("");
                        etConfirmPassword.setText("");
                        etPassword.setText("");

                    }
                } else {

                    // A null reply offers Retry, which starts a new task with the same jCommomObj,
                    // or Cancel, which closes the screen.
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
                                        new PasswordReminderTask().execute();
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
}
