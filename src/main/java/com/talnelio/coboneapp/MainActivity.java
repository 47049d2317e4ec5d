/*
 * Runs the app's home screen with a navigation drawer and a search overlay. Each creation or
 * CLEAR_TOP delivery goes through start, which loads the city list, chooses a spinner position and
 * calls selectCity. selectCity stores the city in preferences and runs CityDetailsTask, and when
 * that task ends, loadHome replaces every fragment with a fresh HomeTabsFragment. Search keeps its
 * state in fields shared with SearchTask and SearchAdapter: the keyword, the page counter, the
 * gathered deals, the last meta and a busy flag.
 */
package com.talnelio.coboneapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnelio.coboneapp.accountfragments.SignInActivity;
import com.talnelio.coboneapp.accountfragments.SignUpActivity;
import com.talnelio.coboneapp.adapters.MainCityAdapter;
import com.talnelio.coboneapp.databasehelper.SearchHistoryHelper;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.drawerfragments.HomeTabsFragment;
import com.talnelio.coboneapp.drawerfragments.ManageCardActivity;
import com.talnelio.coboneapp.drawerfragments.MyCreditActivity;
import com.talnelio.coboneapp.drawerfragments.MyProfileActivity;
import com.talnelio.coboneapp.drawerfragments.SavedActivity;
import com.talnelio.coboneapp.entityclass.CityBySlugEntity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealMetaEntity;
import com.talnelio.coboneapp.entityclass.DealResponseEntity;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;
import com.talnelio.coboneapp.notificationutils.PushIOUtils;
import com.talnelio.coboneapp.parser.AppLablesParser;
import com.talnelio.coboneapp.parser.CityBySlugParser;
import com.talnelio.coboneapp.parser.DealByCityParser;
import com.talnelio.coboneapp.settings.SettingsActivity;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The home screen. Its toolbar holds the drawer button, the city (flag, name and the city spinner),
 * search and the cart with its count; below it HomeTabsFragment shows the deals of the stored city.
 * Every start first makes sure a city is stored (the one asked for by the starting intent, else
 * the stored one, else the first city), fetches that city's details and VAT text, then loads the
 * home. Several fields are static because other screens read them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** Per-tab deal data, index-parallel to HomeTabsFragment.verticalEntities. */
    public static ArrayList<DealResponseEntity> dealResponseEntities = new ArrayList<>();
    /** The blocking loader HomeTabsFragment shows while it loads. */
    public static ProgressDialog pdCitiesParsing;
    /**
     * Set to the newest instance in onCreate; nothing in this class clears it.
     */
    public static Activity mainActivity;
    /**
     * Holds the city name shown in the toolbar; a search result click passes its text on as the
     * deal's city name.
     */
    public static TextView toolbar_title;
    /**
     * selectCity keeps its selection equal to the stored cityPOS, which lets the selection
     * listener tell a user's pick from the screen's own.
     */
    public static Spinner spCountry;

    /**
     * The same object as this, used as the Context inside the listener lambdas and the inner task
     * classes.
     */
    Activity activity;
    DrawerLayout drawerLayout;
    ImageView ivMenu, ivFlag, ivBasket, ivSearch;
    TextView tvItemCount, tvUserName, tvHome, tvSaved, tvMyVouchers, tvMyCredit, tvManageCards, tvMyProfile,
            tvSettings, tvHelp, tvSignIn, tvRegister, tvSignOut, tvNoResults;
    EditText etSearch;
    View flSearch;
    ListView lvSearchHistory, lvSearchResults;
    /**
     * Backs the city spinner; spinner positions and the stored cityPOS are indexes into this list,
     * so it must be the list the adapter was built from.
     */
    ArrayList<CityEntity> cityEntities = new ArrayList<>();
    /**
     * Index-parallel to the titles shown in lvSearchHistory, so a row's position finds its deal.
     */
    ArrayList<DealEntity> searchHistory = new ArrayList<>();
    /**
     * Grows by one page per SearchTask reply and is emptied only when a new keyword is searched.
     */
    ArrayList<DealEntity> searchDeals = new ArrayList<>();
    SearchAdapter searchAdapter;
    /**
     * The paging info of the latest reply; a non-empty next value means another page can be asked
     * for.
     */
    DealMetaEntity searchMeta;
    /**
     * The trimmed text of the latest search; a SearchTask whose captured word differs from it
     * drops its reply.
     */
    String keyword;
    /**
     * Zero for the first page, raised by one for each further page and lowered again when a page
     * fails.
     */
    int searchPage;
    /**
     * True while a SearchTask runs, so scrolling cannot start a second one alongside it.
     */
    boolean searching;
    AQuery aQuery;
    Bitmap placeholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        mainActivity = this;
        // Created before any fragment is added, since HomeTabsFragment uses it while loading.
        pdCitiesParsing = new ProgressDialog(activity);
        aQuery = new AQuery(activity);
        // A cached flag bitmap shown while a city flag downloads.
        placeholder = aQuery.getCachedImage(R.drawable.white_flag);
        mappingWidgets();
        // The language preference defaults to "en"; any other value is tracked under the AR screen
        // name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.DEAL_LIST_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.DEAL_LIST_SCREEN_AR, activity);
        }
        // The first start takes the launching intent; later intents arrive through onNewIntent.
        start(getIntent());
    }

    /**
     * CLEAR_TOP starts (sign-in, language change, city picked on a deal, ...) come here while the
     * screen exists; they are handled like a fresh start.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the first.
        setIntent(intent);
        // Search and drawer are closed so the freshly loaded home is what shows.
        hideSearch();
        drawerLayout.closeDrawer(GravityCompat.START);
        start(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume because other screens change the cart; for example a count of 0
        // shows "0" with the grey basket, and 2 shows the other basket.
        int itemCount = new ShoppingCartHelper(activity).getItemCount();
        tvItemCount.setText("" + itemCount);
        ivBasket.setImageResource(itemCount == 0 ? R.drawable.basket_grey : R.drawable.basket);
        // A sign-in or sign-out on another screen shows up here once the user returns.
        updateDrawer();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the search overlay, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (flSearch.getVisibility() == View.VISIBLE) {
            hideSearch();
        } else {
            super.onBackPressed();
        }
    }

    private void mappingWidgets() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        tvItemCount = (TextView) findViewById(R.id.tvItemCount);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        spCountry = (Spinner) findViewById(R.id.spCountry);
        etSearch = (EditText) findViewById(R.id.etSearch);
        flSearch = findViewById(R.id.flSearch);
        lvSearchHistory = (ListView) findViewById(R.id.lvSearchHistory);
        lvSearchResults = (ListView) findViewById(R.id.lvSearchResults);
        tvNoResults = (TextView) findViewById(R.id.tvNoResults);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvHome = (TextView) findViewById(R.id.tvHome);
        tvSaved = (TextView) findViewById(R.id.tvSaved);
        tvMyVouchers = (TextView) findViewById(R.id.tvMyVouchers);
        tvMyCredit = (TextView) findViewById(R.id.tvMyCredit);
        tvManageCards = (TextView) findViewById(R.id.tvManageCards);
        tvMyProfile = (TextView) findViewById(R.id.tvMyProfile);
        tvSettings = (TextView) findViewById(R.id.tvSettings);
        tvHelp = (TextView) findViewById(R.id.tvHelp);
        tvSignIn = (TextView) findViewById(R.id.tvSignIn);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvSignOut = (TextView) findViewById(R.id.tvSignOut);
        // Every view listed here reports to onClick, which tells them apart by identity; a view
        // added to the layout needs adding both to this array and to onClick.
        for (View view : new View[]{ivMenu, ivFlag, toolbar_title, ivBasket, ivSearch, tvHome, tvSaved, tvMyVouchers,
                tvMyCredit, tvManageCards, tvMyProfile, tvSettings, tvHelp, tvSignIn, tvRegister, tvSignOut}) {
            view.setOnClickListener(this);
        }

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the stored city (as the screen does itself) changes nothing.
                if (position != ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity)) {
                    // A user's pick starts from an empty intent, so no extras of the launching
                    // intent are replayed.
                    selectCity(position, new Intent());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        searchAdapter = new SearchAdapter();
        lvSearchResults.setAdapter(searchAdapter);
        lvSearchResults.setOnItemClickListener((parent, view, position, id) -> {
            // Records the deal in the search history before opening it, so it appears the next
            // time search opens.
            DealEntity dealEntity = searchDeals.get(position);
            new SearchHistoryHelper(activity).insertSearchItem(dealEntity);
            startActivity(new Intent(activity, DealDetailActivity.class).putExtra("DealEntity", dealEntity)
                    .putExtra("DetailCityName", toolbar_title.getText().toString()));
        });
        lvSearchResults.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for once the last row shows and the reply named a next page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !searching
                        && searchMeta != null && searchMeta.getNext() != null && !searchMeta.getNext().equals("")) {
                    // Raised before the task is built, because SearchTask copies searchPage into
                    // its own field at construction.
                    searchPage++;
                    new SearchTask().execute();
                }
            }
        });
        // History rows open the deal by id alone, without the city name that result rows pass.
        lvSearchHistory.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(activity, DealDetailActivity.class).putExtra("dealid", searchHistory.get(position).getId())));
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers the Enter key of a hardware keyboard, which sends no IME action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                search();
                return true;
            }
            return false;
        });
    }

    /**
     * Fills the city spinner, stores the city the intent asks for and loads the home for it.
     */
    private void start(Intent intent) {
        // Three sources, in order: the list the walkthrough passed, the list stored as JSON, else
        // the list already held.
        if (intent.hasExtra("fromWalkthrough")) {
            cityEntities = (ArrayList<CityEntity>) intent.getSerializableExtra("fromWalkthrough");
        } else if (ApplicationPreferences.getValue(Tags.preferences.CITYLIST, activity) != null) {
            cityEntities = new Gson().fromJson(ApplicationPreferences.getValue(Tags.preferences.CITYLIST, activity),
                    new TypeToken<ArrayList<CityEntity>>() {
                    }.getType());
        }
        // Rebuilt on every start, since the list may have changed.
        spCountry.setAdapter(new MainCityAdapter(activity, cityEntities));
        // With no cities nothing can be selected, so the stored name and flag are shown and the
        // details task still loads the home.
        if (cityEntities.size() == 0) {
            showCity();
            new CityDetailsTask(intent).execute();
            return;
        }
        // A city picked on a deal's page ("Detailposition") is already stored, so the stored slug
        // gives it. A push or link may ask for another city by slug.
        int position = cityIndex(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
        // A city asked for by "cityAdded" takes precedence over "Notification data", and it is
        // used only when its slug is in the list. Example: stored slug at index 2 and asked slug
        // at index 5 gives 5; an asked slug not in the list keeps 2.
        CityEntity asked = (CityEntity) intent.getSerializableExtra(intent.hasExtra("cityAdded") ? "cityAdded" : "Notification data");
        if (asked != null && cityIndex(asked.getSlug()) != -1) {
            position = cityIndex(asked.getSlug());
        }
        // No city chosen yet (the tour's Start with "select your location"): the first city, as
        // the deal page does.
        selectCity(position == -1 ? 0 : position, intent);
    }

    /**
     * Compares slugs case-insensitively and returns the first match, or -1; a null slug never
     * matches, so it also gives -1.
     */
    private int cityIndex(String slug) {
        for (int i = 0; i < cityEntities.size(); i++) {
            if (cityEntities.get(i).getSlug().equalsIgnoreCase(slug)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the city at this spinner position; a change of city also moves the push tags and
     * registration to it, and the first home after the tour sets them. Then fetches the city's
     * details and loads its home.
     */
    private void selectCity(int position, Intent homeIntent) {
        // The position must be a valid index of cityEntities; both callers pass one.
        CityEntity city = cityEntities.get(position);
        // A change is either a new position or a new slug at the same position. Example: stored
        // position 1 with slug "x"; picking position 1, whose slug is "y" after the list was
        // reloaded, counts as a change.
        boolean changed = position != ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity)
                || !city.getSlug().equals(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
        if (changed) {
            // The remove runs while the previous city is still stored; the add below runs after
            // the new one is stored.
            PushIOUtils.urbanAirshipTagUpdate(activity, "remove");
        }
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, city.getSlug(), activity);
        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, city.getName(), activity);
        ApplicationPreferences.setValue(Tags.profile.CITY_ID, city.getId(), activity);
        ApplicationPreferences.setIntValue(Tags.profile.cityPOS, position, activity);
        if (changed) {
            String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
            // Visit and city-change events go out only when the city really changed, not on every
            // start.
            IxleraAnalytics.setIxleraAppVisitEvent(city.getSlug(), lang);
            UDF.trackEvent(lang.equalsIgnoreCase("en") ? Tags.appCatagory.CITY_CHANGED_EN : Tags.appCatagory.CITY_CHANGED_AR,
                    city.getSlug(), activity);
        }
        // Push tags and the push registration are sent again on a change, and also on the first
        // home after the walkthrough even if the city matches.
        if (changed || homeIntent.hasExtra("fromWalkthrough")) {
            PushIOUtils.urbanAirshipTagUpdate(activity, "add");
            CommonAsync.pushNotificationReg(activity);
        }
        // This fires the spinner listener, which ignores it because cityPOS already holds this
        // position.
        spCountry.setSelection(position);
        showCity();
        // The home is loaded only when the details task ends, after the country and labels for the
        // new city are stored.
        new CityDetailsTask(homeIntent).execute();
    }

    private void showCity() {
        toolbar_title.setText(ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity));
        // The flag URL is the base URL, the stored slug and ".png"; the placeholder shows until it
        // loads.
        aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) + ".png",
                true, true, 0, 0, placeholder, 0);
    }

    /**
     * A new HomeTabsFragment for the stored city, handed what the intent asks the home to open.
     */
    private void loadHome(Intent intent) {
        Bundle arguments = new Bundle();
        // Each string extra is copied only when the intent has it, so an absent one stays absent
        // in the arguments.
        if (intent.hasExtra("fromSplash")) {
            arguments.putString("fromSplash", intent.getStringExtra("fromSplash"));
        }
        if (intent.hasExtra("UrbanNotification")) {
            arguments.putString("UrbanNotification", intent.getStringExtra("UrbanNotification"));
        }
        if (intent.hasExtra("verticalSlug")) {
            arguments.putString("verticalSlug", intent.getStringExtra("verticalSlug"));
        }
        // The starters send "Notification data"; the fragment reads "Notification Data".
        if (intent.hasExtra("Notification data")) {
            arguments.putSerializable("Notification Data", intent.getSerializableExtra("Notification data"));
        }
        // Always set, with 0 when the intent lacks it.
        arguments.putInt("DefaultSelect", intent.getIntExtra("DefaultSelect", 0));
        // A fresh list, so the new tabs do not see deal data of the previous city.
        dealResponseEntities = new ArrayList<>();
        HomeTabsFragment homeTabsFragment = new HomeTabsFragment();
        homeTabsFragment.setArguments(arguments);
        // The tabs' pages live in this fragment manager too, so the old home goes with all of them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // commitAllowingStateLoss lets this run from a task callback even after the activity saved
        // its state, where a plain commit would throw.
        transaction.add(R.id.flContainer, homeTabsFragment).commitAllowingStateLoss();
    }

    private void updateDrawer() {
        // Signed out shows the app name; signed in shows the stored name, or the e-mail when no
        // name is stored.
        boolean signedIn = ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity);
        String name = ApplicationPreferences.getValue(Tags.profile.NAME, activity);
        tvUserName.setText(!signedIn ? getResources().getString(R.string.app_name)
                : name != null ? name : ApplicationPreferences.getValue(Tags.profile.EMAIL, activity));
        tvSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        tvRegister.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        tvSignOut.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        boolean signedIn = ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity);
        if (v == ivMenu) {
            drawerLayout.openDrawer(GravityCompat.START);
            // Returns early because the closeDrawer call at the end would shut the drawer again at
            // once.
            return;
        } else if (v == ivFlag || v == toolbar_title) {
            // Tapping the flag or the city name opens the city spinner's list.
            spCountry.performClick();
        } else if (v == ivBasket) {
            startActivity(new Intent(activity, ShoppingCartActivity.class));
        } else if (v == ivSearch) {
            if (flSearch.getVisibility() == View.VISIBLE) {
                hideSearch();
            } else {
                showSearch();
            }
        } else if (v == tvHome) {
            hideSearch();
        } else if (v == tvSaved) {
            startActivity(new Intent(activity, SavedActivity.class));
        } else if (v == tvMyVouchers) {
            // A signed-out user goes to sign-in instead, with an extra telling it which screen was
            // wanted; credit, cards and profile follow the same pattern.
            startActivity(signedIn ? new Intent(activity, MyVouchersActivity.class)
                    : new Intent(activity, SignInActivity.class).putExtra("fromMyVoucher", true));
        } else if (v == tvMyCredit) {
            startActivity(signedIn ? new Intent(activity, MyCreditActivity.class)
                    : new Intent(activity, SignInActivity.class).putExtra("fromCredit", true));
        } else if (v == tvManageCards) {
            startActivity(signedIn ? new Intent(activity, ManageCardActivity.class)
                    : new Intent(activity, SignInActivity.class).putExtra("fromManageCard", true));
        } else if (v == tvMyProfile) {
            startActivity(signedIn ? new Intent(activity, MyProfileActivity.class)
                    : new Intent(activity, SignInActivity.class).putExtra("fromMyprofile", true));
        } else if (v == tvSettings) {
            startActivity(new Intent(activity, SettingsActivity.class));
        } else if (v == tvHelp) {
            startActivity(new Intent(activity, HTMLContentActivity.class).putExtra("intentData", "HELP"));
        } else if (v == tvSignIn) {
            startActivity(new Intent(activity, SignInActivity.class));
        } else if (v == tvRegister) {
            startActivity(new Intent(activity, SignUpActivity.class).putExtra("RegisterfromHome", true));
        } else if (v == tvSignOut) {
            signOut();
        }
        // Every other click, including ones outside the drawer, also closes it.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Sends the logged-out event while the e-mail is still stored, then forgets the account.
     */
    private void signOut() {
        IxleraAnalytics.setLoggedOutEvent(activity);
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, false, activity);
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUSFACEBOOK, false, activity);
        for (String key : new String[]{Tags.profile.ACCESS_TOKEN, Tags.profile.USER_ID, Tags.profile.EMAIL,
                Tags.profile.PASSWORD, Tags.profile.NAME, Tags.profile.SURNAME}) {
            // Writing null for each key clears the account data; the language and city stay
            // stored.
            ApplicationPreferences.setValue(key, null, activity);
        }
        // Shows sign-in and register again at once, without waiting for a resume.
        updateDrawer();
    }

    /**
     * Shows the search field over the home, with the deals lately opened from a search.
     */
    private void showSearch() {
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.SEARCH_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.SEARCH_SCREEN_AR, activity);
        }
        // Reloaded each time search opens, so deals opened since last time appear.
        searchHistory = new SearchHistoryHelper(activity).selectData();
        ArrayList<String> titles = new ArrayList<>();
        for (DealEntity dealEntity : searchHistory) {
            titles.add(dealEntity.getShortTitle());
        }
        lvSearchHistory.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        lvSearchHistory.setVisibility(View.VISIBLE);
        lvSearchResults.setVisibility(View.GONE);
        tvNoResults.setVisibility(View.GONE);
        etSearch.setVisibility(View.VISIBLE);
        flSearch.setVisibility(View.VISIBLE);
        // Focus comes first, so the keyboard opens for this field.
        etSearch.requestFocus();
        UDF.showSoftKeyboard(activity);
    }

    private void hideSearch() {
        // Hides the keyboard before the field goes away.
        UDF.hideSoftKeyboard(activity);
        etSearch.setVisibility(View.GONE);
        flSearch.setVisibility(View.GONE);
    }

    private void search() {
        // Whitespace is trimmed; empty text starts no search and leaves the list as it was.
        keyword = etSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            return;
        }
        UDF.hideSoftKeyboard(activity);
        FirebaseAlalytics.callFirebaseSearchKeyword(keyword, activity);
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackEvent(Tags.appCatagory.SEARCH_DEAL, Tags.appAction.SEARCH_DEAL_EN, activity);
        } else {
            UDF.trackEvent(Tags.appCatagory.SEARCH_DEAL, Tags.appAction.SEARCH_DEAL_AR, activity);
        }
        // A new keyword resets paging to page 0 with no results and no meta, so the scroll
        // listener cannot ask for a next page before the first reply.
        searchPage = 0;
        searchDeals.clear();
        searchMeta = null;
        searchAdapter.notifyDataSetChanged();
        lvSearchHistory.setVisibility(View.GONE);
        lvSearchResults.setVisibility(View.VISIBLE);
        tvNoResults.setVisibility(View.GONE);
        new SearchTask().execute();
    }

    /**
     * One page of the deals of the stored city that match the keyword; the first page replaces
     * the list, later ones are added to it.
     */
    class SearchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Tells offline, which gets the no-internet message, apart from a failed fetch.
         */
        boolean flagIsOnline = false;
        DealResponseEntity result;
        /**
         * The keyword and page are copied when the task is built, so later changes to the fields
         * do not affect this request.
         */
        final String word = keyword;
        final int page = searchPage;

        @Override
        protected void onPreExecute() {
            searching = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // The keyword is URL-encoded as UTF-8, so "pizza hut" becomes "pizza+hut";
                    // each request asks for at most 25 deals, with offset set to the page counter.
                    String url = URLS.DEAL_SEARCH_URL1 + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity)
                            + URLS.DEAL_SEARCH_URL2 + "keyword=" + URLEncoder.encode(word, "UTF-8") + "&max=25&offset=" + page;
                    result = DealByCityParser.parseFeatureDeals(activity, page, url, null, null, null);
                } catch (Exception e) {
                    // Any failure while fetching or parsing leaves result null, which
                    // onPostExecute shows as the unsuccessful message.
                    result = null;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Cleared before the checks below, so a dropped or failed reply still lets scrolling
            // ask again.
            searching = false;
            // A reply for an older keyword is dropped, so results of two searches never mix.
            if (activity.isFinishing() || !word.equals(keyword)) {
                return;
            }
            if (!flagIsOnline || result == null) {
                // Undoes the scroll listener's increment without going below 0: a failed page 3
                // sets 2, and a failed page 0 stays 0.
                searchPage = Math.max(page - 1, 0);
                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.oops))
                        .setContentText(getResources().getString(flagIsOnline ? R.string.common_unsuccess : R.string.internet_not_available))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .show();
                return;
            }
            // A reply without a deal list counts as an empty page.
            ArrayList<DealEntity> deals = result.getAlAllDeals() == null ? new ArrayList<>() : result.getAlAllDeals();
            searchDeals.addAll(deals);
            // Replaced by each reply, so the next page always comes from the latest meta.
            searchMeta = result.getDealMetaEntity();
            FirebaseAlalytics.callFirebaseSearchProductList(deals, activity);
            searchAdapter.notifyDataSetChanged();
            // The no-results text shows only when nothing has been found on any page.
            tvNoResults.setVisibility(searchDeals.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The found deals in the deal list's row: picture, title, tag line and price.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchDeals.size();
        }

        @Override
        public Object getItem(int position) {
            return searchDeals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views hidden here stay hidden when the row is reused, since only new rows are
                // inflated.
                convertView = getLayoutInflater().inflate(R.layout.deal_listing_row, parent, false);
                convertView.findViewById(R.id.ivSaved).setVisibility(View.GONE);
                convertView.findViewById(R.id.pbLoder).setVisibility(View.GONE);
            }
            DealEntity dealEntity = searchDeals.get(position);
            String image = dealEntity.getImage() == null || dealEntity.getImage().contains("http") ? dealEntity.getImage()
                    : dealEntity.getImage().replace("//", "http://");
            // Loads the picture through AQuery with memory and file caching.
            aQuery.id(convertView.findViewById(R.id.ivImage)).image(image, true, true, 0, R.drawable.detailplaceholder);
            ((TextView) convertView.findViewById(R.id.tvShortTitle)).setText(dealEntity.getShortTitle());
            ((TextView) convertView.findViewById(R.id.tvTagLine)).setText(dealEntity.getTagLine());
            ((TextView) convertView.findViewById(R.id.tvCurrency)).setText(dealEntity.getCurrency());
            ((TextView) convertView.findViewById(R.id.tvPrice)).setText(dealEntity.getPrice());
            return convertView;
        }
    }

    /**
     * Stores the stored city's country (slug and currency) and the VAT text for the app language,
     * then loads the home. A failed fetch keeps the values stored before.
     */
    class CityDetailsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Carried to loadHome, so the home still gets what the starting intent asked for.
         */
        final Intent homeIntent;

        CityDetailsTask(Intent homeIntent) {
            this.homeIntent = homeIntent;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Offline or without a stored city the fetch is skipped, but onPostExecute still loads
            // the home.
            if (UDF.isOnline(activity) && ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) != null) {
                try {
                    CityBySlugEntity city = CityBySlugParser.cityBySlugParser(activity);
                    // Country slug and currency are stored only when the reply has a country;
                    // otherwise the old values stay.
                    if (city != null && city.getCityByCountryEntity() != null) {
                        ApplicationPreferences.setValue(Tags.profile.COUNTRYSLUG, city.getCityByCountryEntity().getSlug(), activity);
                        ApplicationPreferences.setValue(Tags.profile.CURRENCY, city.getCityByCountryEntity().getCurrency(), activity);
                    }
                    // Runs even when the country is missing, but not after an exception in the
                    // city fetch.
                    AppLablesParser.getAppLables(activity);
                } catch (Exception e) {
                    // Errors are only logged, so the home is loaded after a failure too.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A finishing activity gets no new fragments.
            if (!activity.isFinishing()) {
                loadHome(homeIntent);
            }
        }
    }
}
