/*
 * Hosts the home screen's swipeable tabs of deal verticals. On creation it reads the launch
 * arguments, wires pull-to-refresh and queues a FeatureDealsTask that fetches featured deals in
 * the background. On success that task removes duplicate deals from the first featured block and
 * places the server's verticals between a leading Featured tab and a trailing All Deals tab. It
 * fills the shared MainActivity.dealResponseEntities list and calls mappingDataAfterParsing to
 * build the pager adapter and pick the starting tab. Each finished load then runs setUpRating and,
 * when online, an AppConfigTask that looks for upgrade notices for the installed version.
 */
package com.talnelio.coboneapp.drawerfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.adapters.HomeTabsViewPagerAdapter;
import com.talnelio.coboneapp.common.view.SlidingTabLayout;
import com.talnelio.coboneapp.entityclass.AppEntity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealResponseEntity;
import com.talnelio.coboneapp.entityclass.FeaturedDealEntity;
import com.talnelio.coboneapp.entityclass.Upgrade;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.parser.AppConfigParser;
import com.talnelio.coboneapp.parser.FeatureDealParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps launch arguments, the chosen tab and fetched data in fields so the refresh listener and
 * the tasks' main-thread callbacks can read and update them. Several fields are static and so are
 * shared across instances and with other classes.
 */
public class HomeTabsFragment extends Fragment {

    private static final String TAG = HomeTabsFragment.class.getSimpleName();
    /**
     * Default tab index from the DefaultSelect argument; in Arabic it counts from the right end,
     * see mappingDataAfterParsing.
     */
    int i = 0;
    /**
     * Static so the refresh listener can ask for the page on screen; replaced on every
     * onCreateView.
     */
    public static ViewPager HomeDirectoryPager;
    HomeTabsViewPagerAdapter adapter;
    SlidingTabLayout tabs;
    CityEntity cityEntity;
    /**
     * Static copy of the fromSplash argument, set only when that key is present.
     */
    public static String fromSplash;
    /**
     * Static so both background tasks can stop its spinner when they finish.
     */
    public static SwipeRefreshLayout swipeLayout;
    TextView tvNodealsAvailable;
    /**
     * Static because showRateDialog is static and assigns these views and the dialog itself; its
     * click handlers dismiss the dialog through this shared field.
     */
    public static TextView tvRemindLater, tvNoThanks, tvRateNow;
    public static Dialog ratingDialog;
    /**
     * Slug of the tab on screen when the user last pulled to refresh; empty until the first
     * refresh.
     */
    String selectedVerticalTab = "";
    /**
     * Slug asked for by the launch arguments; cleared on refresh so that the remembered tab takes
     * over.
     */
    String verticalSlug = "";
    /**
     * pushVerticalEntity holds the vertical named in notification data; it is applied once in
     * mappingDataAfterParsing and then replaced.
     */
    VerticalEntity verticalEntity, pushVerticalEntity;
    /**
     * Tab list in display order; a successful load replaces the whole list.
     */
    public static ArrayList<VerticalEntity> verticalEntities = new ArrayList<>();
    Gson gson;
    Activity activity;
    /**
     * Parsed result of the featured-deals request; null after a parse exception, which
     * onPostExecute treats as a failed load.
     */
    ArrayList<FeaturedDealEntity> featuredDealEntities;
    View rootView;
    RelativeLayout rlContainerMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.sliding_tabs_layout, container, false);
        activity = getActivity();

        // Only creates the Gson instance; no toolbar work happens here.
        setToolBar();

        /** Get Bundle Arguments */
        Bundle arguments = getArguments();

        /** To Retain Instance */
        setRetainInstance(true);

        /** Initialize All Widgets */
        mappingWidget(rootView);

        /** Set Mapping Data */
        mappingData();

        if (arguments.containsKey("fromSplash")) {
            fromSplash = arguments.getString("fromSplash");
        }
        if (arguments.containsKey("UrbanNotification")){
            verticalSlug = arguments.getString("UrbanNotification");
        }
        // Read after UrbanNotification, so when both keys are present the verticalSlug value wins.
        if(arguments.containsKey("verticalSlug")){
            verticalSlug = arguments.getString("verticalSlug");
        }

        // The vertical is taken only when the entity and its vertical are non-null; otherwise the
        // empty VerticalEntity set in mappingWidget stays.
        if (arguments.containsKey("Notification Data")) {
            cityEntity = (CityEntity) getArguments().getSerializable("Notification Data");
            if (cityEntity != null && cityEntity.getVerticalEntity() != null) {
                pushVerticalEntity = cityEntity.getVerticalEntity();
            }
        }

        if (arguments != null) {
            // Defaults to 0, the first tab in left-to-right order.
            i = arguments.getInt("DefaultSelect", 0);
        }
        return rootView;
    }

    private void setToolBar() {
        gson = new Gson();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Records a hit-timer event on each resume; onPause records the matching event tagged
        // AVERAGE_ACTIVITY_TIME.
        IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.IxleraTags.HIT_TIMER);

        // Redraws the existing pages when SavedActivity reports changed data. The adapter is null
        // until the first successful load, so the check skips that case.
        if (SavedActivity.isDataChanged) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.IxleraTags.AVERAGE_ACTIVITY_TIME);
    }

    /**
     * Needs swipeLayout from mappingWidget; it would be null if called earlier.
     */
    private void mappingData() {
        //Sets the colors in the SwipeRefreshLayout.
        swipeLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4);

        swipeLayout.setOnRefreshListener(() -> {
            swipeLayout.setRefreshing(true);

            // Before the first load there is no list or adapter, so there is no tab to remember
            // and the argument slug is kept.
            if(verticalEntities.size() > 0 && adapter != null){
               // The pager position is passed through adapter.mirrored before indexing
               // verticalEntities; the same call turns list indices into pages in
               // mappingDataAfterParsing. Clearing verticalSlug stops the launch slug from
               // competing with the remembered tab in the selection loop.
               selectedVerticalTab = verticalEntities.get(adapter.mirrored(HomeDirectoryPager.getCurrentItem())).getSlug().trim();
               verticalSlug = "";
            }

            // A fresh task is needed each time because an AsyncTask instance can execute only
            // once.
            FeatureDealsTask featureDealsTask = new FeatureDealsTask();
            featureDealsTask.execute();
        });
    }

    private void mappingWidget(View rootView) {
        /** ViewPager */
        HomeDirectoryPager = (ViewPager) rootView.findViewById(R.id.pager);
        rlContainerMain = (RelativeLayout) rootView.findViewById(R.id.rlContainerMain);

        /* TextView */
        tvNodealsAvailable = (TextView) rootView.findViewById(R.id.tvNodealsAvailable);

        /** Sliding Tabs */
        tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs);

        /* Swipe Refresh Layout */
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Resets per-instance state. Emptying MainActivity.dealResponseEntities makes the first
        // load build the whole list rather than only replace slot 0.
        cityEntity = new CityEntity();
        verticalEntity = new VerticalEntity();
        pushVerticalEntity = new VerticalEntity();
        MainActivity.dealResponseEntities = new ArrayList<>();

        // Posting defers the first load until the view's message queue runs it, after onCreateView
        // has read the arguments.
        swipeLayout.post(() -> {
            FeatureDealsTask featureDealsTask = new FeatureDealsTask();
            featureDealsTask.execute();
        });
    }

    /**
     * Builds the adapter and selects a tab, but only when both the tab list and the per-tab deal
     * list are non-empty; otherwise it leaves the pager as it is.
     */
    public void mappingDataAfterParsing() {

        if (verticalEntities != null && verticalEntities.size() > 0 &&
                MainActivity.dealResponseEntities != null && MainActivity.dealResponseEntities.size() > 0) {
            // For an integer count both branches test the same thing: with 1 or 2 tabs the strip
            // fills the width, and with 3 or more it scrolls.
            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
                if (verticalEntities.size() < 3) {
                    tabs.setFillViewport(true);
                } else {
                    tabs.setFillViewport(false);
                }

            } else {
                if (verticalEntities.size() <= 2) {
                    tabs.setFillViewport(true);
                } else {
                    tabs.setFillViewport(false);
                }
            }
            // A new adapter is built on every successful load. It receives the tab list, the
            // per-tab deal data and the current push vertical.
            adapter = new HomeTabsViewPagerAdapter(
                    ((FragmentActivity) activity).getSupportFragmentManager(),
                    verticalEntities, MainActivity.dealResponseEntities,
                    pushVerticalEntity, activity);

            HomeDirectoryPager.setAdapter(adapter);
            HomeDirectoryPager.offsetLeftAndRight(1);
            // Bound after setAdapter so the tab strip reads its titles from the new adapter.
            tabs.setViewPager(HomeDirectoryPager);
            // Arabic pages run in reverse, so the default index is mirrored. Example: 5 tabs and
            // DefaultSelect 1 give page 5 − 1 − 1 = 3.
            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
                HomeDirectoryPager.setCurrentItem(verticalEntities.size() - i - 1);
            } else {
                HomeDirectoryPager.setCurrentItem(i);
            }

            // Runs after the default selection, so a matching slug overrides DefaultSelect. The
            // slug is either the tab kept from a refresh or the one from the arguments. The last
            // matching index wins; in Arabic it is mirrored to its page like the default.
            for (int i = 0; i < verticalEntities.size(); i++) {
                if (selectedVerticalTab.equalsIgnoreCase(verticalEntities.get(i).getSlug())
                ||verticalSlug.equalsIgnoreCase(verticalEntities.get(i).getSlug())) {
                    HomeDirectoryPager.setCurrentItem(adapter.mirrored(i));
                }
            }
            // Runs last, so a push target overrides both the default and the slug match. The first
            // matching index wins, and the entity is then replaced so the pushed slug is dropped
            // after being applied once.
            if (pushVerticalEntity != null && pushVerticalEntity.getSlug() != null) {
                for (int i = 0; i < verticalEntities.size(); i++) {
                    if (pushVerticalEntity.getSlug().equalsIgnoreCase(verticalEntities.get(i).getSlug())) {
                        HomeDirectoryPager.setCurrentItem(adapter.mirrored(i));
                        pushVerticalEntity = new VerticalEntity();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Decides from stored preferences whether to show the rating prompt. With no deferral the
     * prompt needs appOpen of at least 5; after "remind later" it needs at least 3. Either way
     * appOpen is reset to 0 first. Example: rateLater true and appOpen 3 fail the first test
     * because of rateLater, pass the second, reset the counter and show the dialog. Once rated or
     * rateNever is set, neither branch passes.
     */
    public void setUpRating() {
        if (ApplicationPreferences.getIntValue("appOpen", activity) >= 5
                && !ApplicationPreferences.getBooleanValue("rateLater", false, activity)
                && !ApplicationPreferences.getBooleanValue("rateNever", false, activity)
                && !ApplicationPreferences.getBooleanValue("rated", false, activity)) {
            ApplicationPreferences.setIntValue("appOpen", 0, activity);
            if (!ApplicationPreferences.getBooleanValue("rated", false, activity)) {
                if (!ApplicationPreferences.getBooleanValue("rateNever", false, activity)) {
                    showRateDialog(activity);
                }
            }
        } else if (ApplicationPreferences.getIntValue("appOpen", activity) >= 3
                && ApplicationPreferences.getBooleanValue("rateLater", false, activity)
                && !ApplicationPreferences.getBooleanValue("rateNever", false, activity)
                && !ApplicationPreferences.getBooleanValue("rated", false, activity)) {
            ApplicationPreferences.setIntValue("appOpen", 0, activity);
            if (!ApplicationPreferences.getBooleanValue("rated", false, activity)) {
                if (!ApplicationPreferences.getBooleanValue("rateNever", false, activity)) {
                    showRateDialog(activity);
                }
            }
        }
    }

    /**
     * Builds and shows the rating dialog for any activity. Each call overwrites the static dialog
     * and view fields, so only the latest dialog can be reached through them.
     */
    public static void showRateDialog(final Activity activity) {
        ratingDialog = new Dialog(activity);
        // Window setup comes before setContentView, and Android requires requestWindowFeature to
        // be called before content is set.
        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.rating_dialog, null, false);
        tvRemindLater = (TextView) view.findViewById(R.id.tvRemindLater);
        tvNoThanks = (TextView) view.findViewById(R.id.tvNoThanks);
        tvRateNow = (TextView) view.findViewById(R.id.tvRateNow);
        // Opens the app's store page with ACTION_VIEW and sets rated, which stops every later
        // prompt in setUpRating.
        tvRateNow.setOnClickListener(v -> {
            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            ApplicationPreferences.setBooleanValue("rated", true, activity);
            if (!activity.isFinishing()) {
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            }
        });
        // Sets rateLater and resets the counter, so the next prompt waits until appOpen reaches 3
        // again.
        tvRemindLater.setOnClickListener(v -> {
            ApplicationPreferences.setBooleanValue("rateLater", true, activity);
            ApplicationPreferences.setIntValue("appOpen", 0, activity);
            if (!activity.isFinishing()) {
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            }
        });
        // Sets rateNever, which blocks all later prompts; the counter is left as it is.
        tvNoThanks.setOnClickListener(v -> {
            ApplicationPreferences.setBooleanValue("rateNever", true, activity);
            if (!activity.isFinishing()) {
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            }
        });
        // Not cancelable, so one of the three choices is the only way to close it.
        ratingDialog.setCancelable(false);
        ratingDialog.setContentView(view);
        // The dialog is shown only while the activity is not finishing, since showing a window on
        // a finishing activity can fail.
        if (!activity.isFinishing()) {
            if (ratingDialog != null && !ratingDialog.isShowing()) {
                ratingDialog.show();
            }
        }
    }

    /**
     * Uses the thread-pool executor so the config check can run alongside other AsyncTasks instead
     * of waiting behind them on the default serial executor.
     */
    private void InitialAppConfig() {
        AppConfigTask appConfigTask = new AppConfigTask();
        appConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the app config and, for entries matching the installed version, shows upgrade
     * dialogs; it also clears any loading indicators.
     */
    class AppConfigTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;
        ArrayList<AppEntity> appEntities;
        AppEntity appEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // A parse exception leaves appEntities null, which the online branch treats as
                    // having nothing to show rather than as an error.
                    appEntities = AppConfigParser.appConfigParser(activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Offline: offers retry, which runs a new task on the default executor, or exit, which
            // finishes the activity and kills the process.
            if (!flagIsOnline) {
                if (swipeLayout != null && swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (MainActivity.pdCitiesParsing != null &&
                        MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                    MainActivity.pdCitiesParsing.dismiss();
                }
                if (isAdded() && activity != null) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.exit))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                {
                                    sweetAlertDialog.dismiss();
                                    AppConfigTask appConfigTask = new AppConfigTask();
                                    appConfigTask.execute();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                activity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            })
                            .show();
                }
            } else {
                // Each entry whose version equals the installed one (ignoring case) is checked,
                // and each of its upgrades whose version differs from the stored upgrade version
                // is shown. Only "info" records its version, so an info notice appears once per
                // version while soft and force notices reappear on every check. Example: with
                // "2.1" stored, an info upgrade "2.1" is skipped and a soft "2.2" is shown on
                // every load.
                if (appEntities != null && appEntities.size() > 0) {
                    for (int i = 0; i < appEntities.size(); i++) {
                        appEntity = appEntities.get(i);
                        if (appEntity.getVersion().equalsIgnoreCase(UDF.getVersion(activity))) {
                            ArrayList<Upgrade> upgrade = appEntity.getUpgrade();
                            String upgradeVersion = ApplicationPreferences.getUpgradeVersion(activity);
                            if (upgrade != null && upgrade.size() > 0) {
                                for (int j = 0; j < upgrade.size(); j++) {
                                    if (upgrade.get(j).getVersion() != null
                                            && !upgrade.get(j).getVersion().equalsIgnoreCase(upgradeVersion)) {

                                        if (upgrade.get(j).getType().equalsIgnoreCase("info")) {
                                            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                                                swipeLayout.setRefreshing(false);
                                            }
                                            if (MainActivity.pdCitiesParsing != null &&
                                                    MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                                                MainActivity.pdCitiesParsing.dismiss();
                                            }
                                            UDF.showDialogForAppUpdate(activity, upgrade.get(j));
                                            ApplicationPreferences.setUpgradeVersion(upgrade.get(j).getVersion(), activity);
                                        } else if (upgrade.get(j).getType().equalsIgnoreCase("soft")) {
                                            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                                                swipeLayout.setRefreshing(false);
                                            }
                                            if (MainActivity.pdCitiesParsing != null &&
                                                    MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                                                MainActivity.pdCitiesParsing.dismiss();
                                            }
                                            UDF.showDialogForAppUpdate(activity, upgrade.get(j));
                                        } else if (upgrade.get(j).getType().equalsIgnoreCase("force")) {
                                            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                                                swipeLayout.setRefreshing(false);
                                            }
                                            if (MainActivity.pdCitiesParsing != null &&
                                                    MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                                                MainActivity.pdCitiesParsing.dismiss();
                                            }
                                            UDF.showDialogForAppUpdate(activity, upgrade.get(j));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Final cleanup that runs on every path, whatever the branches above did.
            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (MainActivity.pdCitiesParsing != null &&
                    MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                MainActivity.pdCitiesParsing.dismiss();
            }
        }
    }

    /**
     * Loads the featured deals and tab list, then rebuilds the pager through
     * mappingDataAfterParsing.
     */
    class FeatureDealsTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking progress dialog is used only when the refresh spinner is not already
            // showing and the fragment is attached.
            if (swipeLayout != null && !swipeLayout.isRefreshing() && isAdded()) {
                if (MainActivity.pdCitiesParsing != null && !MainActivity.pdCitiesParsing.isShowing()) {
                    MainActivity.pdCitiesParsing.setMessage(getResources().getString(R.string.loading));
                    MainActivity.pdCitiesParsing.setCancelable(false);
                    MainActivity.pdCitiesParsing.show();
                }
            }
            // Reset before each run; an online fetch overwrites it and a parse exception sets it
            // to null.
            featuredDealEntities = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    featuredDealEntities = FeatureDealParser.parseDealResponse(activity);

                } catch (Exception e) {
                    featuredDealEntities = null;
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

            // Offline: clears indicators and offers a retry, which starts a new load, or exit,
            // which kills the process.
            if (!flagIsOnline) {
                if (MainActivity.pdCitiesParsing != null &&
                        MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                    MainActivity.pdCitiesParsing.dismiss();
                }
                if (swipeLayout != null && swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (activity != null && !activity.isFinishing() && isAdded()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.exit))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                FeatureDealsTask featureDealsTask = new FeatureDealsTask();
                                featureDealsTask.execute();
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                activity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            })
                            .show();
                }
            } else {
                // Online with a parsed result. The indicators are cleared first; the tabs are
                // rebuilt only when the first block holds at least one deal, and otherwise the
                // current pager stays.
                if (featuredDealEntities != null) {

                    FirebaseAlalytics.callUserProperty(activity);

                    if (MainActivity.pdCitiesParsing != null &&
                            MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                        MainActivity.pdCitiesParsing.dismiss();
                    }
                    if (swipeLayout != null && swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (featuredDealEntities.size() > 0 &&
                            featuredDealEntities.get(0).getDealEntities().size() > 0) {
                        /** Check for duplicates entries in AllDeals Featured */
                        ArrayList<DealEntity> dealEntities = new ArrayList<>();

                        // Keeps the first deal with each id (ids compared ignoring case) in
                        // original order. Index 0 is added before the inner scan, which then finds
                        // it and does not add it again. Example: ids A, B, a, C give A, B, C.
                        for (int i = 0; i < featuredDealEntities.get(0).getDealEntities().size(); i++) {
                            if (i == 0) {
                                dealEntities.add(featuredDealEntities.get(0).getDealEntities().get(i));
                            }
                            boolean wasIn = false;
                            for (int j = 0; j < dealEntities.size(); j++) {
                                if (featuredDealEntities.get(0).getDealEntities().get(i).getId().equalsIgnoreCase(dealEntities.get(j).getId())) {
                                    wasIn = true;
                                    break;
                                }
                            }
                            if (!wasIn) {
                                dealEntities.add(featuredDealEntities.get(0).getDealEntities().get(i));
                            }
                        }

                        DealResponseEntity dealResponseEntity1 = new DealResponseEntity();
                        dealResponseEntity1.setAlAllDeals(dealEntities);


                        /** Check if Vertical are available or not */
                        verticalEntities = new ArrayList<>();
                        if (featuredDealEntities.get(0).getVerticalEntities() != null &&
                                featuredDealEntities.get(0).getVerticalEntities().size() > 0) {
                            verticalEntities = featuredDealEntities.get(0).getVerticalEntities();
                        }

                        /** Add Featured, AllDeals and Remaining Data in Arraylist and set the data in adapter */
                        VerticalEntity featuredVertical = new VerticalEntity();
                        // getResources needs an attached fragment, so a detached fragment skips
                        // the rebuild.
                        if (isAdded()) {
                            featuredVertical.setName(getResources().getString(R.string.featured_deals));
                            featuredVertical.setSlug("feature_deal");
                            featuredVertical.setParentCategoriesEntities(new ArrayList<>());
                            // Featured goes first and All Deals last. Example: server verticals X,
                            // Y become [Featured, X, Y, All Deals].
                            verticalEntities.add(0, featuredVertical);
                            VerticalEntity allDealsVertical = new VerticalEntity();
                            allDealsVertical.setName(activity.getResources().getString(R.string.all_deals));
                            allDealsVertical.setSlug("alldeals");
                            allDealsVertical.setParentCategoriesEntities(new ArrayList<>());
                            verticalEntities.add(allDealsVertical);
                            // One empty DealResponseEntity is shared by every tab slot except the
                            // first.
                            ArrayList<DealEntity> dealEntities1 = new ArrayList<>();
                            dealEntities1.clear();
                            DealResponseEntity dealResponseEntity11 = new DealResponseEntity();
                            dealResponseEntity11.setAlAllDeals(dealEntities1);
                            // On the first load the list gets one slot per tab, with the
                            // deduplicated featured deals in slot 0. Later loads replace only slot
                            // 0, so the other slots and the list's length stay as they were.
                            if (MainActivity.dealResponseEntities == null || MainActivity.dealResponseEntities.size() == 0) {
                                MainActivity.dealResponseEntities = new ArrayList<>();
                                for (int i = 0; i < verticalEntities.size(); i++) {
                                    if (i == 0) {
                                        MainActivity.dealResponseEntities.add(dealResponseEntity1);
                                    } else {
                                        MainActivity.dealResponseEntities.add(dealResponseEntity11);
                                    }
                                }
                            } else {
                                MainActivity.dealResponseEntities.set(0, dealResponseEntity1);
                            }
                            mappingDataAfterParsing();
                        }
                    }
                } else {
                    // A null result means the parse threw: the indicators are cleared and a
                    // generic failure dialog offers retry or exit.
                    if (MainActivity.pdCitiesParsing != null &&
                            MainActivity.pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                        MainActivity.pdCitiesParsing.dismiss();
                    }
                    if (swipeLayout != null && swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (isAdded() && activity != null) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.exit))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    FeatureDealsTask featureDealsTask = new FeatureDealsTask();
                                    featureDealsTask.execute();
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(sweetAlertDialog -> {
                                    activity.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                })
                                .show();
                    }
                }
            }
            // The rating prompt runs after every load, whether it succeeded, failed or was offline;
            // the upgrade check runs only when online. Both are repeated on each refresh and retry.
            setUpRating();

            // Check the app config for available upgrades
            if (flagIsOnline) {
                InitialAppConfig();
            }
        }
    }
}
