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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MyApplication;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.SignUpResponseEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.ForgotPasswordParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

/**
 * Asks for an email and checks it locally. It then calls ForgotPasswordParser off the main thread
 * and reports the outcome in dialogs.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlForgetpassword;
    EditText etEmail;
    Button btnRecoverpwd;
    SignUpResponseEntity signUpResponseEntity;
    UserEntity userEntity;
    boolean flag = true;
    String email;
    boolean errorFlag = false;
    ProgressDialog progressdialog;
    TextView tvResetCode;
    Activity activity;
    Toolbar toolbar;
    TextView toolbar_title;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        activity = this;

        // Any stored language other than "en" selects the Arabic screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.FORGOT_PASSWORD_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.FORGOT_PASSWORD_SCREEN_AR, activity);
        }
        setToolBar();
        mappingwidget();
    }

    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);

        ivBack = findViewById(R.id.ivBack);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.forgot_password));
        ivBack.setOnClickListener(this);


    }

    private void mappingwidget() {

        progressdialog = new ProgressDialog(activity);
        rlForgetpassword = findViewById(R.id.rlForgetpassword);
        etEmail = findViewById(R.id.etEmail);
        btnRecoverpwd = findViewById(R.id.btnRecoverpwd);
        tvResetCode = findViewById(R.id.tvResetCode);
        userEntity = new UserEntity();
        btnRecoverpwd.setOnClickListener(this);
        tvResetCode.setOnClickListener(this);
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE. The keyboard's Done key goes through the same
                // click path, so the same validation applies.
                if (actionId == 6) {
                    btnRecoverpwd.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == btnRecoverpwd) {
            UDF.hideSoftKeyboard(ForgotPasswordActivity.this.activity);

            // The trimmed text must be non-empty and match Constants.emailPattern, so
            // whitespace-only input fails here.
            if (!etEmail.getText().toString().trim().equalsIgnoreCase("") && etEmail.getText().toString().trim().matches(Constants.emailPattern)) {

                // The request is sent only once a push registration ID is stored. Otherwise
                // registration restarts in the background, and the user must tap again after it
                // finishes.
                if (ApplicationPreferences.getValue(Tags.preferences.REGID, ForgotPasswordActivity.this.activity) != null && !ApplicationPreferences.getValue(Tags.preferences.REGID, ForgotPasswordActivity.this.activity).equalsIgnoreCase("")) {
                    new ForgetPasswordTask().execute();
                } else {
                    MyApplication.gcmRegister();
                    UDF.displaymySnackBar(getResources().getString(R.string.common_unsuccess), rlForgetpassword, ForgotPasswordActivity.this.activity);
                    flag = false;
                }

            } else {

                showError(1);


            }


        } else if (v == tvResetCode) {
            Intent intent = new Intent(ForgotPasswordActivity.this.activity, PasswordReminderActivity.class);
            startActivity(intent);
        } else if (v == ivBack) {
            finish();
        }
    }

    private void showError(int errorFor) {
        Animation animation = AnimationUtils.loadAnimation(ForgotPasswordActivity.this.activity, R.anim.shake);
        if (errorFor == 1) {
            etEmail.startAnimation(animation);
            // Checks the untrimmed text, so whitespace-only input gets the "valid email" message,
            // not the "enter email" one.
            if (etEmail.getText().toString().equalsIgnoreCase("")) {
                UDF.displaymySnackBar(getResources().getString(R.string.email_enter), rlForgetpassword, ForgotPasswordActivity.this.activity);
            } else {
                UDF.displaymySnackBar(getResources().getString(R.string.email_valid), rlForgetpassword, ForgotPasswordActivity.this.activity);
            }

            if (errorFlag) {
                etEmail.requestFocus();
                errorFlag = false;
            }


        }


    }

    class ForgetPasswordTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ForgotPasswordActivity.this.progressdialog != null && !ForgotPasswordActivity.this.progressdialog.isShowing()) {
                progressdialog.setMessage(ForgotPasswordActivity.this.getResources().getString(R.string.please_wait));
                // Not cancelable, so the user cannot dismiss it while the request runs. It is
                // dismissed in onPostExecute or onDestroy.
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
            // Runs on the main thread before the request. It sends the field text trimmed, as
            // validation checked it.
            email = etEmail.getText().toString().trim();
            userEntity.setEmail(email);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(ForgotPasswordActivity.this.activity)) {
                flagIsOnline = true;
                try {
                    // Any parser exception becomes a null result. That leads to the retry dialog,
                    // not the offline one.
                    signUpResponseEntity = ForgotPasswordParser.forgotPasswordParsar(ForgotPasswordActivity.this.activity, userEntity);
                } catch (Exception e) {
                    signUpResponseEntity = null;
                }
            } else {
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
            if (!flagIsOnline) //Device is offline: show a connection problem
            {
                // Dialogs are shown only while the activity is alive; showing one on a finishing
                // activity fails with a bad window token.
                if (ForgotPasswordActivity.this.activity != null && !ForgotPasswordActivity.this.activity.isFinishing()) {

                    new SweetAlertDialog(ForgotPasswordActivity.this.activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(ForgotPasswordActivity.this.getResources().getString(R.string.oops))
                            .setContentText(ForgotPasswordActivity.this.getResources().getString(R.string.internet_not_available))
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
                    if (signUpResponseEntity.getErrorEntity() != null) {

                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(ForgotPasswordActivity.this.activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(ForgotPasswordActivity.this.getResources().getString(R.string.oops))
                                    .setContentText(((ErrorEntity) signUpResponseEntity.getErrorEntity().get(0)).getUserMessage())
                                    .show();
                            etEmail.setText("");
                        }
                    }


                    // Checked independently of the error list above; only the exact string "true"
                    // counts as success.
                    String isSuccess = signUpResponseEntity.getSuccess();
                    if (isSuccess != null) {
                        if (isSuccess.equals("true")) {
                            if (activity != null && !activity.isFinishing()) {
                                new SweetAlertDialog(ForgotPasswordActivity.this.activity, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(ForgotPasswordActivity.this.getResources().getString(R.string.success))
                                        .setContentText(signUpResponseEntity.getUserMessage())
                                        .setConfirmText(ForgotPasswordActivity.this.getResources().getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // The reminder screen opens only when the user
                                                // confirms the success dialog.
                                                Intent intent = new Intent(ForgotPasswordActivity.this.activity, PasswordReminderActivity.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .show();

                                etEmail.setText("");
                            }
                        }
                    }

                } else {
                    if (ForgotPasswordActivity.this.activity != null && !ForgotPasswordActivity.this.activity.isFinishing()) {
                        new SweetAlertDialog(ForgotPasswordActivity.this.activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(ForgotPasswordActivity.this.getResources().getString(R.string.oops))
                                .setContentText(ForgotPasswordActivity.this.getResources().getString(R.string.common_unsuccess))
                                .setCancelText(ForgotPasswordActivity.this.getResources().getString(R.string.cancel))
                                .setConfirmText(ForgotPasswordActivity.this.getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // An AsyncTask instance can execute only once, so Retry
                                        // starts a fresh task; Cancel closes the screen.
                                        new ForgetPasswordTask().execute();

                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        ForgotPasswordActivity.this.finish();
                                    }
                                })
                                .show();

                    }


                }

            }


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Avoids a leaked-window error if the activity is destroyed while the request is still
        // running.
        if (this.progressdialog != null && this.progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            // Resume sends HIT_TIMER and pause sends AVERAGE_ACTIVITY_TIME for the same screen
            // name, so the two calls must stay paired.
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.FORGOT_PASSWORD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.FORGOT_PASSWORD_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.FORGOT_PASSWORD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.FORGOT_PASSWORD_SCREEN_AR);
        }
    }
}
