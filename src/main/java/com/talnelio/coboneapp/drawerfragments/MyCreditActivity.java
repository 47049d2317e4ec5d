/*
 * Shows the user's credit totals and a list of credit transactions. onCreate logs the screen name,
 * wires the back button, finds the views and starts MyCreditTask. The task shows a blocking
 * progress dialog and, if the device is online, fetches a MyCreditsEntity through MyCreditsParser
 * on a background thread. Back on the UI thread it either fills the screen through setCreditData
 * and displayMyCreditData or shows an error dialog. The myCreditsEntity field is written in the
 * background and read only after the task finishes, and onResume and onPause send paired timer
 * events for this screen.
 */
package com.talnelio.coboneapp.drawerfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.MyCreditsEntity;
import com.talnelio.coboneapp.entityclass.TransactionsEntity;
import com.talnelio.coboneapp.parser.MyCreditsParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyCreditActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    ImageView ivBack;
    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * The five row views (tvDate, tvDetail, tvType, tvCredit, tvExpiration) are reassigned for
     * every transaction row in displayMyCreditData, so after the loop they point at the last row;
     * the others are found once in mappingwidget.
     */
    TextView tvCurrency,tvTotalCreditPoints,tvDate,tvDetail,tvType,tvCredit,tvExpiration,tvTotalCredits,tvBackgroundText;
    LinearLayout llcreditdetail;


    RelativeLayout rlMycreditLayout,rlbottomCredit;


    ProgressDialog progressdialog;
    /**
     * Starts as an empty entity, but doInBackground replaces it with the parser result, or with
     * null when parsing throws, and onPostExecute branches on that null.
     */
    MyCreditsEntity myCreditsEntity = new MyCreditsEntity();
    ArrayList<TransactionsEntity> transactionsEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mycredits);
        activity=this;

        // The language comes from stored preferences with "en" as the default; any other value,
        // compared ignoring case, picks the Arabic screen name.
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en"))
        {
            UDF.trackScreenName(Tags.trackScreen.MY_CREDIT_SCREEN_EN,activity);
        }
        else
            {
                UDF.trackScreenName(Tags.trackScreen.MY_CREDIT_SCREEN_AR,activity);
            }


        setToolBar();
        // Must run after setContentView because it looks up views, and it starts the task, so
        // every view the task's callbacks use is assigned first.
        mappingwidget();
    }

    private void setToolBar() {
        toolbar=findViewById(R.id.toolbar);
        ivBack=findViewById(R.id.ivBack);
        toolbar_title=findViewById(R.id.toolbar_title);

        toolbar_title.setText(getResources().getString(R.string.mycredit_title));

        ivBack.setOnClickListener(this);
    }

    private void mappingwidget() {

        progressdialog = new ProgressDialog(activity);
        rlMycreditLayout=findViewById(R.id.rlMycreditLayout);
        llcreditdetail=findViewById(R.id.llcreditdetail);

        tvCurrency=findViewById(R.id.tvCurrency);
        tvTotalCreditPoints=findViewById(R.id.tvTotalCreditPoints);
        tvTotalCredits=findViewById(R.id.tvTotalCredits);
        tvBackgroundText=findViewById(R.id.tvBackgroundText);
        rlbottomCredit=findViewById(R.id.rlbottomCredit);

        // Started last so progressdialog and the credit views exist before onPreExecute and
        // onPostExecute touch them.
        new MyCreditTask().execute();
    }

    class MyCreditTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
         * background work completes.
         */
        public boolean flagIsOnline =false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The dialog is not cancelable, so the user cannot interact with the screen until
            // onPostExecute dismisses it.
            if (progressdialog!=null && !progressdialog.isShowing())
            {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // When offline the fetch is skipped and myCreditsEntity is left as it was;
            // onPostExecute then looks only at the flag.
            if (UDF.isOnline(activity))
            {
                flagIsOnline =true;
                try
                {
                    myCreditsEntity = MyCreditsParser.myCreditParserResponse(activity);
                }
                catch (Exception e)
                {
                    // Any failure in the parser, whatever its cause, becomes null, which leads to
                    // the retry dialog.
                    myCreditsEntity =null;
                }
            }
            else
            {
                flagIsOnline =false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(progressdialog.isShowing())
            {
                progressdialog.dismiss();
            }


            if (!flagIsOnline)
            {
                // The dialog is skipped when the activity is already finishing; its only button
                // closes the screen, so no retry is offered when offline.
                if (activity!=null && !activity.isFinishing())
                {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            }
            else
            {
                // Online with data fills the screen; online without data offers retry or cancel.
                if (myCreditsEntity!=null)
                {
                    setCreditData();
                }
                else
                {
                    if (activity!=null && !activity.isFinishing())
                    {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // A new task instance is needed because an AsyncTask can
                                        // be executed only once; it shows the progress dialog
                                        // again.
                                        new MyCreditTask().execute();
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
            }
        }
    }

    private void setCreditData()
    {
        if (myCreditsEntity!=null)
        {
            // Exactly one of the two views is made visible: the bottom credit layout when there
            // are transactions, otherwise the background text.
            if (myCreditsEntity.getAlTrasaction().size()!=0)
            {
                rlbottomCredit.setVisibility(View.VISIBLE);
            }
            else
            {
                tvBackgroundText.setVisibility(View.VISIBLE);
            }

            // Total points are shown whenever they are non-null, even if empty, while currency and
            // total credits must also be non-empty.
            if(myCreditsEntity.getTotalCreditPoints()!=null)
                tvTotalCreditPoints.setText(myCreditsEntity.getTotalCreditPoints());

            if(myCreditsEntity.getCurrency()!=null && !myCreditsEntity.getCurrency().equals(""))
                tvCurrency.setText(myCreditsEntity.getCurrency());

            if(myCreditsEntity.getTotalCredits()!=null && !myCreditsEntity.getTotalCredits().equals(""))
                tvTotalCredits.setText(myCreditsEntity.getTotalCredits());

        }

        // Runs outside the null check but reads myCreditsEntity; onPostExecute calls setCreditData
        // only when the entity is non-null.
        displayMyCreditData();

    }

    private void displayMyCreditData() {

        // Clears earlier rows so a repeated load does not add the transactions a second time.
        llcreditdetail.removeAllViews();
        transactionsEntities=myCreditsEntity.getAlTrasaction();

        for (int i = 0; i <transactionsEntities.size() ; i++) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the row is attached only by the addView call at the end
            // of each pass.
            View view_custom_mycredit = mInflater.inflate(R.layout.custom_mycredit, null, false);

            tvDate=view_custom_mycredit.findViewById(R.id.tvDate);
            tvDetail=view_custom_mycredit.findViewById(R.id.tvDetail);
            tvType=view_custom_mycredit.findViewById(R.id.tvType);
            tvCredit=view_custom_mycredit.findViewById(R.id.tvCredit);
            tvExpiration=view_custom_mycredit.findViewById(R.id.tvExpiration);


            // The date order follows the device locale, not the stored language preference: "ar"
            // gives year-month-day, anything else day-month-year.
            String current_language = Locale.getDefault().getLanguage();


            if (transactionsEntities != null)
            {
                tvDetail.setText(transactionsEntities.get(i).getDetail());
                tvType.setText(transactionsEntities.get(i).getType());
                tvCredit.setText(transactionsEntities.get(i).getCredit());

                // Only the date part before "T" is used
                String date = transactionsEntities.get(i).getDate().split("T")[0];
                SimpleDateFormat sdf = null;
                if (current_language.equalsIgnoreCase("ar"))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                } else
                {
                    sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
                }

                // changeDateFormat expects year-month-day; if the text does not parse, the
                // returned Calendar still holds the current time, so the row shows today's date.
                Calendar cal = changeDateFormat(date);

                tvDate.setText(sdf.format(cal.getTime()));


                String date_expiration = transactionsEntities.get(i).getExpiration();

                // A null or empty expiration shows "-". Otherwise only the part before "T" is
                // parsed, and it is always shown day-month-year whatever the locale.
                if (date_expiration!=null && !date_expiration.equals(""))
                {
                    date_expiration = date_expiration.split("T")[0];
                    SimpleDateFormat sdf_exp = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);

                    Calendar cal_exp = changeDateFormat(date_expiration);

                    tvExpiration.setText(sdf_exp.format(cal_exp.getTime()));
                }
                else
                {
                    tvExpiration.setText("-");
                }
            }
            llcreditdetail.addView(view_custom_mycredit);
        }
    }


    /**
     * Parses a yyyy-MM-dd string with the English locale into a Calendar that starts at the
     * current time. On a ParseException it prints the stack trace and returns that current-time
     * Calendar instead of failing.
     */
    public Calendar changeDateFormat(String orderDate)
    {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

        try {

            Date date = sdf.parse(orderDate);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return cal;
    }



    @Override
    public void onClick(View view) {

        // Only ivBack is registered with this listener, so any other view is ignored.
        if (view == ivBack)
        {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button is routed to onBackPressed, and the call still falls through to the
        // superclass, whose result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        // Dismisses a dialog still showing, for example when the activity closes while the task is
        // loading, before the window goes away.
        if (progressdialog!=null)
        {
            if (progressdialog.isShowing())
            {
                progressdialog.dismiss();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with onPause: resuming sends HIT_TIMER and pausing sends AVERAGE_ACTIVITY_TIME.
        // Both pick the screen name by the same stored-language rule as onCreate.
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en"))
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.MY_CREDIT_SCREEN_EN);
        }
        else
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.MY_CREDIT_SCREEN_AR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en"))
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.MY_CREDIT_SCREEN_EN);
        }
        else
        {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.MY_CREDIT_SCREEN_AR);
        }
    }
}
