/*
 * Shows the signed-in user's vouchers in two swipeable tabs, "ready to use" and "expired".
 * onCreate logs the screen, sets up the toolbar and views, then starts MyVoucherTask, which
 * fetches both lists off the main thread into shared fields. On success, onPostExecute calls
 * mappingData, which builds the pager adapter, and that adapter hands each list to its fragment
 * through a Bundle. When the saved language is Arabic, the adapter and the first selected page
 * swap tab positions so the order is mirrored. Helper methods can filter order lists by the deal's
 * end date, and the resume and pause hooks send timing events.
 */
package com.talnelio.coboneapp.myvouchers;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.common.view.SlidingTabLayout;
import com.talnelio.coboneapp.entityclass.OrderEntity;
import com.talnelio.coboneapp.entityclass.OrderResponseEntity;
import com.talnelio.coboneapp.parser.MyOrdersParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyVouchersActivity extends AppCompatActivity {

    Activity activity;
    Toolbar toolbar;
    ImageView ivBack;
    TextView toolbar_title;
    ProgressDialog progressdialog;
    LinearLayout llVoucherLayout;
    ViewPager pager;
    ViewPagerAdapter adapter;
    SlidingTabLayout tabs;
    /**
     * Tab titles by logical index: 0 is "ready to use" and 1 is "expired". onCreate fills them
     * before the adapter is created, and the adapter reads them through getPageTitle.
     */
    String Titles[] = new String[2];
    int Numboftabs = 2;
    /**
     * After doInBackground finishes, this holds the response from the second fetch, the "Valid"
     * one, so onPostExecute's checks look at that call only.
     */
    OrderResponseEntity orderResponseEntity;
    /**
     * Both lists are written on the background thread and read by ViewPagerAdapter.getItem, which
     * only runs after onPostExecute has set the adapter.
     */
    ArrayList<OrderEntity> expiredOrderEntities;
    ArrayList<OrderEntity> readyOrderEntities;
    public static final int EXTERNAL_STORAGE = 53;
    private static String[] PERMISSIONS_STORAGE_GROUP = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher);
        // Kept as a plain reference so the inner task, adapter and listeners can reach the
        // Activity as a context.
        activity = MyVouchersActivity.this;

        // The language defaults to "en" when none is stored, so any value other than "en" is
        // logged as the Arabic screen.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
            UDF.trackScreenName(Tags.trackScreen.MY_ORDERS_SCREEN_EN, activity);
        else
            UDF.trackScreenName(Tags.trackScreen.MY_ORDERS_SCREEN_AR, activity);

        Titles[0] = getResources().getString(R.string.ready_to_use);
        Titles[1] = getResources().getString(R.string.expired);


        // Order matters: setToolBar creates progressdialog, which onPreExecute checks, and
        // mappingwidget finds pager and tabs, which mappingData uses when the task ends.
        setToolBar();
        mappingwidget();

        new MyVoucherTask().execute();


    }

    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.ivBack);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.my_voucher).toUpperCase());
        progressdialog = new ProgressDialog(activity);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened with the "fromThankyou" extra, back starts MainActivity instead of
                // finishing, so this screen stays on the back stack.
                if (getIntent().hasExtra("fromThankyou")) {
                    startActivity(new Intent(activity, MainActivity.class));
                } else {
                    activity.finish();
                }
            }
        });
    }


    private void mappingwidget() {
        llVoucherLayout = findViewById(R.id.llVoucherLayout);
        pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);
    }

    /**
     * Called only from onPostExecute, once the order lists are loaded or the fetch has failed.
     */
    private void mappingData() {
        // Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot he Tabs and Number Of Tabs.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);

        // Assiging ViewPager View and setting the adapter
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs.setViewPager(pager);

        // In Arabic the tabs are mirrored, so item 1 is selected at start. getItem maps position 1
        // to logical 0, which means the ready-to-use tab still opens first.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar"))
            pager.setCurrentItem(1);

    }

    // This will be the viewPagerAdapter
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ReadyToUseFragment readyToUseFragment;
        ExpiredFragment expiredFragment;
        String[] title;
        int numoftabs;

        //Constructor to the class
        public ViewPagerAdapter(FragmentManager fm, String[] mTitles, int mNumboftabsumb) {
            super(fm);
            this.title = mTitles;
            this.numoftabs = mNumboftabsumb;

        }

        //This method return the fragment for the every position in the View Pager
        @Override
        public Fragment getItem(int position) {

            // Arabic swaps positions: position 0 becomes 1 (expired) and position 1 becomes 0
            // (ready). Pages then lay out right to left while titles and content stay paired,
            // because getPageTitle applies the same swap.
            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar"))
                position = position == 0 ? 1 : 0;

            if (position == 0) {
                readyToUseFragment = new ReadyToUseFragment();
                Bundle bundle = new Bundle();
                // The list goes in under the key "ReadyToUse" and may be null if the fetch did not
                // fill it. The fragment reads it back under this key.
                bundle.putSerializable("ReadyToUse", readyOrderEntities);
                readyToUseFragment.setArguments(bundle);
                return readyToUseFragment;
            } else {
                expiredFragment = new ExpiredFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Expired", expiredOrderEntities);
                expiredFragment.setArguments(bundle);
                return expiredFragment;
            }
        }

        // This method return the titles for the Tabs in the Tab Strip

        @Override
        public CharSequence getPageTitle(int position) {

            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar"))
                position = position == 0 ? 1 : 0;

            // Indexes the Titles array with the already swapped position, so the title always
            // matches the fragment getItem returns for the same position.
            return title[position];
        }

        // This method return the Number of tabs for the tabs Strip
        @Override
        public int getCount() {
            return numoftabs;
        }

        @Override
        public Parcelable saveState() {
            // With null, the pager keeps no saved state for its pages.
            return null;
        }
    }


    public class MyVoucherTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute. It decides whether the "no internet"
         * dialog or the data branch runs.
         */
        public boolean flagIsOnline = false;

        @Override

        protected void onPreExecute() {

            super.onPreExecute();

            // Shows the blocking loader only once and only while the Activity is not finishing. It
            // is not cancelable, so the user waits for the fetch.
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


                try {

                    // Fetches twice in sequence, expired first and then valid. Each call replaces
                    // orderResponseEntity, so only the second response is kept in it.
                    orderResponseEntity = MyOrdersParser.parseMyOrderResponse(activity, "Expired");
                    expiredOrderEntities = orderResponseEntity.getOrderEntities();

                    orderResponseEntity = MyOrdersParser.parseMyOrderResponse(activity, "Valid");
                    readyOrderEntities = orderResponseEntity.getOrderEntities();

                } catch (Exception e) {
                    // Any failure in either fetch clears the response and the expired list, so
                    // onPostExecute takes the null-response branch.
                    orderResponseEntity = null;
                    expiredOrderEntities = null;
                    e.printStackTrace();
                }

            } else {
                flagIsOnline = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The loader is dismissed before any dialog or the tabs appear. The isFinishing check
            // skips the dismissal on an Activity that is closing.
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing())
                progressdialog.dismiss();

            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // An AsyncTask instance can run only once, so retry starts a
                                    // new task rather than reusing this one.
                                    new MyVoucherTask().execute();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // Cancel closes the screen, because without a connection there
                                    // is nothing to show.
                                    finish();
                                }
                            })
                            .show();
                }
            } else if (orderResponseEntity == null) {

                mappingData();

            } else if (orderResponseEntity != null && orderResponseEntity.getOrderEntities() != null) {

                mappingData();

            } else {
                // Only reached when the valid response exists but its list is null. A retry dialog
                // is shown then, not the tabs.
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
                                    new MyVoucherTask().execute();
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


    /*interface for filter*/
    public interface Predicate<OrderEntity> {
        boolean apply(OrderEntity type);
    }


    /*
     * function for filter my voucher according to time.
     * */
    public ArrayList<OrderEntity> filterDealsByTime(ArrayList<OrderEntity> dealArray, final String timeSlot) {
        // Chooses orders by comparing the deal end date with the current time. With timeSlot
        // "Expired", an end date earlier than now passes. An end date equal to now is not
        // "before", so it counts as not expired, and any other timeSlot keeps those.
        return filter(dealArray, new Predicate<OrderEntity>() {
            @Override
            public boolean apply(OrderEntity type) {
                Date date = null;
                // The pattern has no time zone field, so the end date is read in the device's
                // default time zone. A new formatter per call avoids sharing SimpleDateFormat,
                // which is not thread-safe.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

                try {
                    date = inputFormat.parse(type.getOrderDealEntity().getEndDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An end date that does not match the pattern drops the order from the result,
                    // whichever slot is asked for.
                    return false;
                }

                Date currentTime = new Date();
                if (timeSlot.equalsIgnoreCase("Expired")) {
                    return date.before(currentTime);
                } else {
                    return !date.before(currentTime);
                }
            }
        });
    }


    /*
     * function for filter my voucher [ Ready to use ]
     * */
    public ArrayList<OrderEntity> filterReadyToUseDeals(ArrayList<OrderEntity> dealArray) {
        // Same end date test as the non-"Expired" branch of filterDealsByTime: it keeps orders
        // whose end date is now or later.
        return filter(dealArray, new Predicate<OrderEntity>() {
            @Override
            public boolean apply(OrderEntity type) {
                Date date = null;
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

                try {
                    date = inputFormat.parse(type.getOrderDealEntity().getEndDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    return false;
                }

                Date currentTime = new Date();
                // The boundary is inclusive: an end date exactly equal to the current instant
                // still counts as ready to use.
                return !date.before(currentTime);
            }
        });
    }


    /*
    function for filter array*/
    public static ArrayList<OrderEntity> filter(ArrayList<OrderEntity> models, Predicate<OrderEntity> predicate) {
        // Builds a new list and never changes the input. Input order is kept, and an empty input
        // gives an empty result.
        ArrayList<OrderEntity> filteredModelList = new ArrayList<OrderEntity>();
        // models must not be null, or the for-each throws NullPointerException. The predicate runs
        // once per element.
        for (OrderEntity model : models) {
            if (predicate.apply(model)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the toolbar show the inflated menu.
        getMenuInflater().inflate(R.menu.dummy_menu, menu);

        return true;
    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's home button goes through the same back logic as the hardware back key.
        if (id == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Mirrors the toolbar back arrow: with "fromThankyou", MainActivity is started and this
        // Activity is not finished. Otherwise it just closes.
        if (getIntent().hasExtra("fromThankyou")) {
            startActivity(new Intent(activity, MainActivity.class));
        } else {
            activity.finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses a loader that is still showing before the window goes away, for example when
        // the screen closes while the task runs.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the screen timer on resume. onPause sends the paired average-time event, so each
        // visible period is measured under the language's screen tag.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.VIEW_THE_VOUCHER_SCREEN_EN);
        else
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.VIEW_THE_VOUCHER_SCREEN_AR);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Uses the same language test as onResume, so the pause event goes to the same screen tag
        // that started the timer.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.VIEW_THE_VOUCHER_SCREEN_EN);
        else
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.VIEW_THE_VOUCHER_SCREEN_AR);
    }
}
