/*
 * Lets the user set a new password. On creation it starts PersonalDetail, which loads the current
 * profile and copies it into userEntity. Until that finishes, Save has nothing to submit. Save
 * validates both fields, puts the new password into userEntity and runs UpdatePasswordTask; on
 * success that task stores the password in ApplicationPreferences. Both tasks share one progress
 * dialog and hand their results back through activity fields that onPostExecute reads on the main
 * thread, while the language preference picks which screen name goes to analytics.
 */
package com.talnelio.coboneapp.settings;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.parser.PersonalDetailUpdateParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.io.IOException;

import org.json.JSONException;

/**
 * This Activity handle the tasks of filling passwords and then saving it.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this Activity as the context for preferences, dialogs and analytics, and for the
     * isFinishing checks that stop dialogs being shown on a closing screen.
     */
    Activity activity;
    Toolbar toolbar;
    ImageView ivBack;
    TextView toolbar_title;
    EditText etNewPassword,etRepeatPassword;
    TextView tvSave;
    LinearLayout llMainlayout;
    /**
     * Shared by both tasks: each shows it in onPreExecute and dismisses it in onPostExecute. It is
     * created in mappingwidget before the first task starts, and onDestroy dismisses it if it is
     * still showing.
     */
    ProgressDialog progressdialog;
    /**
     * Result of the update call. It is written in UpdatePasswordTask.doInBackground, set to null
     * on a JSON or IO failure, and read in onPostExecute.
     */
    PersonalDetailUpdateEntity personalDetailUpdateEntity;
    /**
     * Stays null until PersonalDetail succeeds; onClick refuses to save while it is null and shows
     * the common_unsuccess message instead.
     */
    UserEntity userEntity;
    String firstName, lastName;
    /**
     * Named exactly like its type. It is assigned on the background thread by PersonalDetail and
     * read in its onPostExecute; it is null after any exception.
     */
    PersonalDetailResponseEntity PersonalDetailResponseEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        activity = ChangePasswordActivity.this;

        // The language preference defaults to "en" when unset, and any other stored value selects
        // the Arabic screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.CHANGE_PASSWORD_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.CHANGE_PASSWORD_SCREEN_AR, activity);
        }
        /**
         * Call to setToolBar() method for setting toolbar.
         */
        setToolBar();

        /**
         * Call to mappingwidget() method for mapping with object of widget..
         */
        mappingwidget();
    }

    /**
     * This method is used set Custom Action Bar
     */
    private void setToolBar()
    {
         /*
        * ToolBar and its Widgets
        * */
         toolbar = (Toolbar) findViewById(R.id.toolbar);
         ivBack = (ImageView) findViewById(R.id.ivBack);
         toolbar_title = (TextView) findViewById(R.id.toolbar_title);
         toolbar_title.setText(getResources().getString(R.string.change_password_title));
         ivBack.setOnClickListener(this);
    }

    /**
     * This method is used for mapping with widget and its methods...
     */
    private void mappingwidget(){
        // Must be created before PersonalDetail is executed below, because that task's
        // onPreExecute shows this dialog.
        progressdialog = new ProgressDialog(activity);
        tvSave = (TextView)findViewById(R.id.tvSave);
        etNewPassword = (EditText)findViewById(R.id.etNewPassword);
        llMainlayout = (LinearLayout) findViewById(R.id.llMainlayout);
        etRepeatPassword = (EditText)findViewById(R.id.etRepeatPassword);
        // Focuses the first field and opens the keyboard so typing can start at once.
        etNewPassword.requestFocus();
        UDF.showSoftKeyboard(activity);


        /*
        * this code is used of keyboard widget is click on DONE and it will call PERFORMCLICK
        * */

        etRepeatPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the repeat field goes through performClick, so the same validation and
                // submission in onClick run as for a tap on Save. Returning true consumes the
                // action; other actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tvSave.performClick();
                    return true;
                }
                return false;
            }
        });

        tvSave.setOnClickListener(this);

        // Starts the profile load as soon as the screen is built; a Save pressed before it
        // completes finds userEntity null.
        new PersonalDetail().execute();
    }
    /**
     * Here - Validation for component...
     */
    private boolean isValidated(){

    // Checks run in order and stop at the first failure, which shakes the offending field, shows a
    // snackbar and moves focus to it.
    Animation animationShake = AnimationUtils.loadAnimation(activity,
                R.anim.shake);

        // The new password fails when it is empty after trimming or has fewer than 6 trimmed
        // characters. For example, "  abc " trims to "abc", length 3, and so fails.
        if (etNewPassword.getText().toString().trim().equalsIgnoreCase("")
                || etNewPassword.getText().toString().trim() == null
                || (!etNewPassword.getText().toString().trim().equalsIgnoreCase("") && etNewPassword.getText().toString().trim().length() < 6)) {
            etNewPassword.startAnimation(animationShake);
            // A non-empty but short value gets the length message; an empty one gets the
            // enter-password message.
            if (etNewPassword.getText() != null && !etNewPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    UDF.displaymySnackBar(getResources().getString(R.string.Password_character), llMainlayout, activity);
            } else {
                    UDF.displaymySnackBar(getResources().getString(R.string.new_password_Enter), llMainlayout, activity);
            }
            etNewPassword.requestFocus();
            return false;
        }
        else if(etRepeatPassword.getText().toString().trim().equalsIgnoreCase("")
                || etRepeatPassword.getText().toString().trim() == null
                || (!etRepeatPassword.getText().toString().trim().equalsIgnoreCase("") && etRepeatPassword.getText().toString().trim().length() < 6)) {
            // The repeat field uses the same empty and length rules, but when it is non-empty and
            // too short the snackbar shows the mismatch message.
            etRepeatPassword.startAnimation(animationShake);
            if (etRepeatPassword.getText() != null && !etRepeatPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    UDF.displaymySnackBar(getResources().getString(R.string.password_and_repeat_password_match), llMainlayout, activity);
            } else {
                    UDF.displaymySnackBar(getResources().getString(R.string.repeat_password_enter), llMainlayout, activity);
            }
            etRepeatPassword.requestFocus();
            return false;
        }
        else if(!etNewPassword.getText().toString().equals(etRepeatPassword.getText().toString())) {
            etNewPassword.startAnimation(animationShake);
            etRepeatPassword.startAnimation(animationShake);
            UDF.displaymySnackBar(getResources().getString(R.string.password_and_repeat_password_match), llMainlayout, activity);
            etNewPassword.requestFocus();
            etNewPassword.setText("");
            etRepeatPassword.setText("");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if(view == tvSave)
        {

            // Hides the keyboard before validating so the snackbar is not covered.
            UDF.hideSoftKeyboard(activity);

            if(isValidated()){
                // userEntity is null when the profile load failed or has not finished yet.
                if (userEntity != null) {
                    // Stores the untrimmed text, so surrounding spaces become part of the password
                    // even though the length checks ignored them.
                    userEntity.setPassword(etNewPassword.getText().toString());
                    new UpdatePasswordTask().execute();
                } else {
                    UDF.displaymySnackBar(getResources().getString(R.string.common_unsuccess), llMainlayout, activity);
                }
            }
        }
        // Separate from the Save check; a view can match only one of the two.
        if(view == ivBack)
        {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar home button through the normal back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * This method is used to handle back click action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // The dialog is tied to this activity's window, so a still-visible one is dismissed before
        // the activity is destroyed.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each visit sends a HIT_TIMER event on resume and an AVERAGE_ACTIVITY_TIME event on
        // pause, with the screen name chosen by language.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CHANGE_PASSWORD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CHANGE_PASSWORD_SCREEN_AR);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CHANGE_PASSWORD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CHANGE_PASSWORD_SCREEN_AR);
        }
    }
    /**
     * This async made for update Password.
     * Unsuccessful and failed case notify user with the help of SweetAlertDialog.
     * Updated Password is also saved in {@link ApplicationPreferences}.
     */
    class UpdatePasswordTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set on the background thread and read in onPostExecute, so an offline device can be told
         * apart from a failed request.
         */
        public boolean flagIsOnline = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown only if not already showing, so a dialog still up from PersonalDetail is
            // reused. Non-cancelable so the user cannot leave it while the request runs.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline, no request is made and onPostExecute shows the no-internet dialog.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    personalDetailUpdateEntity = PersonalDetailUpdateParser.personalDetailUpdateParsar(activity, userEntity, null);
                } catch (JSONException e) {
                    // Any JSON or IO failure leaves a null result, which onPostExecute reports as
                    // common_unsuccess.
                    personalDetailUpdateEntity = null;
                } catch (IOException e) {
                    personalDetailUpdateEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            // On offline, confirming the dialog closes the screen.
            if (flagIsOnline == false) {
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            } else {
                // A null entity or a null success value falls to the last branch, which closes the
                // screen on confirm. Success requires the string to be exactly "true", since
                // equals is case-sensitive.
                if (personalDetailUpdateEntity != null && personalDetailUpdateEntity.getSuccess() != null) {
                    if (personalDetailUpdateEntity.getSuccess().equals("true")) {
                        // The password is saved locally before the dialog, even when the activity
                        // is finishing and no dialog is shown.
                        ApplicationPreferences.setValue(Tags.profile.PASSWORD,etNewPassword.getText().toString(), activity);
                        if (activity != null && !activity.isFinishing()) {
                            // The later setContentText call replaces the "ok" text, so the dialog
                            // shows the server's user message; confirming closes the screen.
                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)

                                    .setTitleText(getResources().getString(R.string.success))
                                    .setContentText(getResources().getString(R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    }).setContentText(personalDetailUpdateEntity.getUserMessage())
                                    .show();
                        }
                    } else if (activity != null && !activity.isFinishing()) {
                        // A false or other success value shows an error with no confirm listener,
                        // so the screen stays open and the user can try again.
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .show();
                    }
                } else {
                    // A missing response closes the screen on confirm.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    }
                }
            }
        }
    }
    /**
     * This is a async class made to get personal details.
     * This fetches and stores the data for updation.
     * If not in online mode, show SweetAlertDialog.
     *
     */
    class PersonalDetail extends AsyncTask<Void, Void, Void> {
        /**
         * Same role as in UpdatePasswordTask: records whether the load was attempted online.
         */
        public boolean flagIsOnline = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is the first dialog shown, so it covers the screen while the profile loads.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try
                {
                    // Fetches the current profile that the update will be built from.
                    PersonalDetailResponseEntity = PersonalDetailParser.personalDetailParserResponse(activity);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    PersonalDetailResponseEntity = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    PersonalDetailResponseEntity = null;
                }
                catch (Exception e){
                    PersonalDetailResponseEntity = null;
                }

            } else {
                flagIsOnline = false;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            // Without a connection the profile cannot be loaded, and confirming the dialog closes
            // the screen.
            if (flagIsOnline == false) {
                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.oops))
                        .setContentText(getResources().getString(R.string.internet_not_available))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        }).show();
            } else {
                if (PersonalDetailResponseEntity != null) {

                    // A new UserEntity is built from the profile so that the entity later passed
                    // to PersonalDetailUpdateParser holds the current details alongside the new
                    // password.
                    userEntity = new UserEntity();
                    userEntity.setName(PersonalDetailResponseEntity.getFirstName());
                    userEntity.setSurname(PersonalDetailResponseEntity.getLastName());
                    // A gender of "w" in any case maps to "female" and any other non-null value to
                    // "male"; a null gender leaves it unset.
                    if (PersonalDetailResponseEntity.getGender() != null) {
                        if (PersonalDetailResponseEntity.getGender().equalsIgnoreCase("w")) {
                            userEntity.setGender("female");
                        } else {
                            userEntity.setGender("male");
                        }
                    }
                    userEntity.setAddress(PersonalDetailResponseEntity.getAddress());
                    userEntity.setLandmark(PersonalDetailResponseEntity.getLandmark());
                    userEntity.setPobox(PersonalDetailResponseEntity.getPobox());
                    // The profile locale is stored as the user's language.
                    userEntity.setLanguage(PersonalDetailResponseEntity.getLocale());
                    userEntity.setCountrySlug(PersonalDetailResponseEntity.getCountrySlug());
                    userEntity.setCitySlug(PersonalDetailResponseEntity.getCitySlug());
                    userEntity.setContactNumber(PersonalDetailResponseEntity.getContactNumber());
                    userEntity.setCurrency(PersonalDetailResponseEntity.getCurrency());
                    userEntity.setEmail(PersonalDetailResponseEntity.getEmail());
                } else {
                    // A failed load closes the screen on confirm, so a save is never attempted
                    // without a loaded userEntity.
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            }
        }
    }

}
