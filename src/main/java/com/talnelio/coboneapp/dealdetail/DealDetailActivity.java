/*
 * Shows one deal in full and lets the buyer send chosen quantities to the shopping cart. onCreate
 * runs setToolBar, getIntentData and mappingWidget in that order, and mappingWidget starts
 * DealByIdTask. When that task succeeds, its onPostExecute fills the image pager, the highlight,
 * condition and long-description web views, the venue cards and the countdown timer, and then
 * either one quantity row per bundle option or a single-offer picker. The toolbar city spinner is
 * backed by a city list cached as JSON in ApplicationPreferences, which CitiesParsingTask
 * refreshes when the screen came from a dynamic link. City, saved-deal and cart state are shared
 * with other screens through preferences, SavedDealHelper, ShoppingCartHelper and static fields.
 */
package com.talnelio.coboneapp.dealdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.SplashScreenActivity;
import com.talnelio.coboneapp.adapters.MainCityAdapter;
import com.talnelio.coboneapp.databasehelper.SavedDealHelper;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DetailBundleWithEntity;
import com.talnelio.coboneapp.entityclass.DetailVenuesEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.MenuCategoriesEntity;
import com.talnelio.coboneapp.entityclass.OrderEntity;
import com.talnelio.coboneapp.entityclass.ParentCategoriesEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.fragments.DealListingFragment;
import com.talnelio.coboneapp.infinitepageindicator.InfiniteCirclePageIndicator;
import com.talnelio.coboneapp.infiniteviewpager.InfinitePagerAdapter;
import com.talnelio.coboneapp.infiniteviewpager.InfiniteViewPager;
import com.talnelio.coboneapp.parser.CityListParser;
import com.talnelio.coboneapp.parser.DealByIDParser;
import com.talnelio.coboneapp.shoppingcart.ChooseOptionActivity;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Implements View.OnClickListener so that one onClick handles taps on the toolbar, save, share,
 * basket, buy and section headers. It tells them apart by comparing the tapped view against the
 * fields below.
 */
public class DealDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBack;
    ImageView ivFlag;
    ImageView ivBasket;
    ImageView ivShare;
    TextView tvItemCount;
    /**
     * City list behind the spinner. setToolBar fills it from the cached JSON; CitiesParsingTask
     * replaces it with a fresh download and sets it to null when that download fails.
     */
    ArrayList<CityEntity> cityEntities = new ArrayList<>();
    ArrayList<String> city = new ArrayList<>();
    public Spinner spCountry;
    private InfiniteCirclePageIndicator mPageIndicator;
    TextView toolbar_title;
    RelativeLayout flDetail;
    Toolbar toolbar_detail;
    RelativeLayout rlMain;
    RelativeLayout rlBackGround;
    ProgressDialog progressdialog;
    Activity activity;
    RelativeLayout rlAddToCart;
    LinearLayout rlDealDetailBottom;

    /**
     * Cart item count shown on the basket badge; a count of zero also switches the basket to its
     * grey icon.
     */
    int itemCount = 0;
    Gson gson;
    AQuery aQuery;
    Bitmap placeholder;
    /**
     * Index into cityEntities used for the flag image and title; wherever it is read from
     * preferences it is clamped to at least 0.
     */
    int CityPos;
    /**
     * Static so that onDestroy can dismiss the dialog CitiesParsingTask shows; each run of that
     * task replaces it with a new dialog.
     */
    public static ProgressDialog pdCitiesParsing;
    MainCityAdapter countryadapter;
    private InfinitePagerAdapter mPagerAdapter;
    private InfiniteViewPager mViewPager;
    public TextView tvName, tvPrice, tvCurrency, tvOldPrice, tvMerchantName, tvCompany, tvnumber, tvStreet, tvpostCode, tvCity, tvShortDesc;
    public VerticalEntity verticalEntity;
    TextView wvTitle;
    ShoppingCartItemEntity shoppingCartItemEntity;

    GridLayoutManager layoutManager;
    int rows;
    DecimalFormat df;
    TextView tvDays, tvHrs, tvMin, tvSec, tvhidden, tvTimerMessage, tvdeal_end_in;
    TextView tvBuyNow;
    Animation arrow_right, arrow_down;
    LinearLayout llHighLight, llLongDesc, llHiddenHighlight, llCondition, llHiddenCondition, llMap, llDirection, llHiddenDirection, llChooseOption,
            llTimer, llTotalBought, llOfferOptions, llOrderEntityPrice, llAddSingleOffer, llChooseYourOptionText;
    ImageView ivHighLightArrow, ivConditionArrow, ivDirectionArrow;
    /**
     * Full deal details from DealByIDParser. It stays null until DealByIdTask completes and is set
     * to null when a fetch fails. Most set-up methods read it without a null check, so they are
     * called only from that task's success path.
     */
    DealDetailEntity dealDetailEntity;
    CardView cardView;
    WebView wvLongDesc, wvCondtion, wvHighLight;
    ViewPagerAdapter mAdapter;
    ImageView ivMapClick;
    ScrollView svMain;
    List<Address> listAddress;
    OrderEntity orderEntity;
    ViewPager pager;
    Location location;
    CityEntity cityEntity;
    String cityName;
    /**
     * Deal identity built by getIntentData. It is usually only an id, but a full entity when a
     * listing or the saved list passed one. It also carries the saved flag and, for orders, the
     * prices that were paid.
     */
    DealEntity dealEntity;
    TextView tvTotalBought;
    /**
     * Starting length of the countdown in milliseconds, computed once in displayDealDetail; the
     * timer's ticks never change it.
     */
    long millisToGo;
    /**
     * Kept so that onDestroy can cancel the running countdown.
     */
    CountDownTimer countDownTimer;
    ImageView ivSaved;
    /**
     * Prepended only to the highlights page, so that page renders at scale 1 with user zoom turned
     * off.
     */
    String viewportMeta = "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />";

    /**
     * Preference values saved just before setToolBar switches the city to an order's deal city. An
     * empty oldCitySlug means no switch happened, and the back handler restores the four values
     * only when it is non-empty.
     */
    String oldCitySlug = "", oldCityName = "", oldCityId = "";
    int oldCityPos = 0;
    /**
     * quntity is the quantity for a deal without bundle options. It starts at 1,
     * goToSingleSelection can raise it to the minimum voucher count, and addDealsToCart writes it
     * into dealDetailEntity. quantityForMultipleProduct is the starting quantity given to each
     * option row.
     */
    int quntity = 1, quantityForMultipleProduct = 0;
    LinearLayout llPlusMinus;
    /**
     * Formatted price text of the single offer. It is captured at the end of goToSingleSelection
     * and copied into dealDetailEntity before the deal goes to the cart.
     */
    String priceForSingleProduct = "";
    /**
     * True while the next plus tap should jump straight to the minimum voucher count instead of
     * adding one; a minus tap at that minimum sets it back to true. This one field serves every
     * option row and the single offer alike.
     */
    boolean flagFirstTimeClick = true;
    RelativeLayout rlDetailItembought;

    private List<String> listQuantity = new ArrayList<String>();
    private List<String> listPrice = new ArrayList<String>();

    ShoppingCartHelper cartHelper;
    /**
     * Passed as text to CityListParser when CitiesParsingTask downloads the city list.
     */
    String includeVerticals = "true";
    /**
     * Set by CitiesParsingTask when the geocoded device location matched a city in the list.
     */
    boolean isMatch = false;


    /**
     * Never null, since it is created here. CitiesParsingTask selects the spinner entry whose slug
     * equals this entity's slug whenever that slug is set.
     */
    CityEntity pushCityEntity = new CityEntity();
    /**
     * These two category entities are reused by setFirebaseDeeplinking to carry the parent and
     * menu category slugs from a dynamic link on to MainActivity.
     */
    ParentCategoriesEntity parentCategoriesEntity = new ParentCategoriesEntity();
    MenuCategoriesEntity menuCategoriesEntity = new MenuCategoriesEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WebView myWebView = new WebView(this);
        myWebView.destroy();

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail_);
        // Used as the Context everywhere below, so it must be assigned before the three set-up
        // calls.
        activity = DealDetailActivity.this;
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.DETAIL_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.DETAIL_SCREEN_AR, activity);
        }

        // setToolBar needs gson to decode the cached city list, so it is created first.
        gson = new Gson();
        // The order matters. setToolBar runs before the intent is read, so orderEntity is still
        // null on this call. getIntentData then fills dealEntity, which mappingWidget needs for
        // the saved icon and DealByIdTask needs for its request.
        setToolBar();
        getIntentData();
        mappingWidget();


    }

    //***************************************************toolbar Data*************************************************
    private void setToolBar() {
        if (getIntent().hasExtra("DetailCityName")) {
            cityName = getIntent().getStringExtra("DetailCityName");
        }
        flDetail = (RelativeLayout) findViewById(R.id.flDetail);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        rlBackGround = (RelativeLayout) findViewById(R.id.rlBackGround);
        toolbar_detail = (Toolbar) findViewById(R.id.toolbar);
        spCountry = (Spinner) findViewById(R.id.spCountry);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ivShare = (ImageView) findViewById(R.id.ivShare);

        tvItemCount = (TextView) findViewById(R.id.tvItemCount);

        // AQuery loads flag images from the network and shows the cached white flag as a
        // placeholder while they download.
        aQuery = new AQuery(activity);
        placeholder = aQuery.getCachedImage(R.drawable.white_flag);


        String cityList = ApplicationPreferences.getValue(Tags.preferences.CITYLIST, activity);
        // The flag is first drawn from the stored city slug; it is drawn again below once the list
        // position is known.
        aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) + ".png", true, true, 0, 0, placeholder, 0);

        cartHelper = new ShoppingCartHelper(activity);
        // The badge count comes from the local cart database; onResume recounts it every time the
        // screen returns.
        itemCount = cartHelper.getItemCount();
        tvItemCount.setText("" + itemCount);
        if (itemCount == 0) {
            ivBasket.setImageResource(R.drawable.basket_grey);
        } else {
            ivBasket.setImageResource(R.drawable.basket);
        }

        // The cached list is Gson JSON, which CitiesParsingTask writes in this class. With nothing
        // cached, cityEntities stays an empty list and the spinner gets no adapter.
        if (cityList != null) {
            Type type = new TypeToken<ArrayList<CityEntity>>() {
            }.getType();
            cityEntities = gson.fromJson(cityList, type);
        }
        if (cityEntities != null && cityEntities.size() > 0) {
            for (int i = 0; i < cityEntities.size(); i++) {
                city.add(cityEntities.get(i).getName());

            }
        }
        if (cityEntities != null && cityEntities.size() > 0) {
            countryadapter = new MainCityAdapter(activity, cityEntities);
            spCountry.setAdapter(countryadapter);
            // orderEntity is null on the first call from onCreate, so this block does work only on
            // the second call, which getIntentData makes for an OrderEntity extra. It saves the
            // current city preferences for the back handler, then stores the city whose slug
            // appears in the order deal's city slug. Order slugs containing "dest" are skipped.
            if (orderEntity != null) {
                if (orderEntity.getOrderDealEntity() != null) {
                    if (cityEntities != null) {
                        if (cityEntities.size() > 0) {
                            for (int i = 0; i < cityEntities.size(); i++) {
                                // This is a substring test, so a cached slug that is part of a
                                // longer order slug also matches. Each match in the loop rewrites
                                // the preferences, so the last match in list order is the city
                                // that stays stored.
                                if (orderEntity.getOrderDealEntity().getCitySlug().contains(cityEntities.get(i).getSlug()) && !orderEntity.getOrderDealEntity().getCitySlug().contains("dest")) {
                                    oldCityPos = ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity);
                                    oldCityName = ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity);
                                    oldCitySlug = ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity);
                                    oldCityId = ApplicationPreferences.getValue(Tags.profile.CITY_ID, activity);

                                    ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                    ApplicationPreferences.setIntValue(Tags.profile.cityPOS, i, activity);
                                    ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                    ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);

                                    IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
                                }

                            }
                        }
                    }
                }
            }


            // setFirebaseDeeplinking sets this flag when a link carried a different city slug. The
            // flag is cleared on the first pass. The stored slug is then looked up, and its list
            // position and name are stored, so the spinner and title below show the linked city.
            if (Constants.slugFromDeepLinking) {
                for (int i = 0; i < cityEntities.size(); i++) {

                    Constants.slugFromDeepLinking = false;
                    if (cityEntities.get(i).getSlug().equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))) {
                        ApplicationPreferences.setIntValue(Tags.profile.cityPOS, i, activity);
                        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);

                        break;
                    }
                }
            }


            // After a dynamic link the list is downloaded again, and CitiesParsingTask sets the
            // flag, spinner and title. On any other entry the cached list drives them directly.
            if (SplashScreenActivity.fromFirebaseDymnamicLink) {
                Log.d("DynamicLink", "3");

                new CitiesParsingTask().execute();

            } else {
                // The stored cityPOS indexes the cached list directly; -1 (no city chosen yet)
                // shows the first city.
                CityPos = Math.max(0, ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity));
                aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(CityPos).getSlug() + ".png", true, true, 0, 0, placeholder, 0);
                // Any onItemSelected this selection triggers is ignored, because
                // isCitySelectedByClick is still false at this point.
                spCountry.setSelection(ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity));
                toolbar_title.setText(ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity));
            }

        }

        // A spinner change acts only after a tap on the title, which sets isCitySelectedByClick.
        // Programmatic setSelection calls, the first selection event and a choice made after
        // tapping the flag icon all pass through without effect.
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isCitySelectedByClick) {
                    // Cleared first so that only this one selection is handled.
                    isCitySelectedByClick = false;
                    Log.d("STEP", "step 2");
                    // Stores the chosen city in all four city preferences and reports the visit.
                    // It then opens MainActivity with the chosen index in Detailposition and
                    // closes this screen.
                    ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(position).getSlug(), activity);
                    ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(position).getName(), activity);
                    ApplicationPreferences.setIntValue(Tags.profile.cityPOS, position, activity);
                    ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(position).getId(), activity);
                    IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                    Intent intent = new Intent(activity, MainActivity.class).putExtra("Detailposition", position).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ivFlag.setOnClickListener(this);
        toolbar_title.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBasket.setOnClickListener(this);

        // ivShare gets its listener only when the toolbar view was found in the layout.
        if (toolbar_detail != null) {
            ivShare.setOnClickListener(this);
        }

    }

    /**
     * Set by a tap on toolbar_title and consumed by the next spinner selection.
     */
    boolean isCitySelectedByClick = false;

    //*******************************get Intent Data***********************************
    public void getIntentData() {
        dealEntity = new DealEntity();
        if (getIntent().hasExtra("DealEntity")) {
            dealEntity = (DealEntity) getIntent().getSerializableExtra("DealEntity");
        } else if (getIntent().hasExtra("UrbanNotification")) {
            dealEntity.setId(getIntent().getStringExtra("UrbanNotification"));
        } else if (getIntent().hasExtra("dealid")) {
            dealEntity.setId(getIntent().getStringExtra("dealid"));
        } else if (getIntent().hasExtra("Notification data")) {
            // A Notification data extra carries the deal id inside the city entity's vertical.
            cityEntity = (CityEntity) getIntent().getSerializableExtra("Notification data");
            dealEntity.setId(cityEntity.getVerticalEntity().getDealId());
        } else if (getIntent().hasExtra("OrderEntity")) {
            orderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
            dealEntity.setId(orderEntity.getOrderDealEntity().getId());
            dealEntity.setPrice(orderEntity.getPrice());
            dealEntity.setOldPrice(orderEntity.getOldPrice());
            dealEntity.setCurrency(orderEntity.getCurrency());
            // Second setToolBar call, made now that orderEntity is set, so its city-switch block
            // can run.
            setToolBar();
        } else if (getIntent().hasExtra("ShoppingCartItemEntity")) {
            shoppingCartItemEntity = (ShoppingCartItemEntity) getIntent().getSerializableExtra("ShoppingCartItemEntity");
            // For a cart item, the id comes from the first bundle option of the passed deal
            // details when any exist, otherwise from the cart item's product id. Without a
            // DealDetailEntity extra the id stays unset.
            if (getIntent().hasExtra("DealDetailEntity")) {
                DealDetailEntity dealDetailEntity = (DealDetailEntity) getIntent().getSerializableExtra("DealDetailEntity");
                if (dealDetailEntity != null && dealDetailEntity.getDetailBundleWithEntity() != null
                        && dealDetailEntity.getDetailBundleWithEntity().size() > 0) {
                    dealEntity.setId(((DetailBundleWithEntity) dealDetailEntity.getDetailBundleWithEntity().get(0)).getId());
                } else {
                    dealEntity.setId(shoppingCartItemEntity.getpId());
                }
            }
        } else if (getIntent().hasExtra("SavedDealEntity")) {
            dealEntity = (DealEntity) getIntent().getSerializableExtra("SavedDealEntity");
        }


        // Saved state comes from the local saved-deal table. mappingWidget uses it to pick the
        // heart icon, and onResume repeats the check.
        ArrayList<String> allSavedItemsIds = new SavedDealHelper(activity).getAllSavedItemsIds();
        if (allSavedItemsIds.contains(dealEntity.getId())) {
            dealEntity.setIsSaved(true);
        } else {
            dealEntity.setIsSaved(false);
        }
    }

    //***********************************Set image Data in ViewPager*******************************************
    private void setImageAdapter() {

        // With zero or one image the plain adapter is used and the indicator is hidden. Two or
        // more images are wrapped in InfinitePagerAdapter, and the indicator is attached to the
        // pager.
        mAdapter = new ViewPagerAdapter(activity, dealDetailEntity.getImageslist());

        if (dealDetailEntity.getImageslist().size() <= 1) {
            mViewPager.setAdapter(mAdapter);
        } else {
            mPagerAdapter = new InfinitePagerAdapter(mAdapter);
            mPagerAdapter.setOneItemMode();
            mViewPager.setAdapter(mPagerAdapter);
        }
        mViewPager.setCurrentItem(0);
        mPageIndicator.setSnap(true);
        if (dealDetailEntity.getImageslist().size() <= 1) {
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setViewPager(mViewPager);
        }
        // The buy button gets its click listener only here, after the deal has loaded, so taps
        // before then do nothing.
        tvBuyNow.setOnClickListener(this);
    }


    /**
     * Sends dealDetailEntity to ShoppingCartActivity when a quantity is set. Otherwise it shows
     * the select-quantity message, scrolls to the picker and outlines it in red. Bundle deals
     * check the sum of their option quantities; single deals first copy priceForSingleProduct and
     * quntity into the entity.
     */
    private void addDealsToCart() {
        // Scroll base above the quantity area: the title, image pager and bought-row heights plus
        // 60 px. The picker's top is added to it. Example: 80 + 400 + 40 + 60 = 580, and a picker
        // top of 300 scrolls to 880.
        int height = wvTitle.getHeight() + mViewPager.getHeight() + rlDetailItembought.getHeight() + 60;
        Log.e("height", "" + height);
        if (dealDetailEntity.getDetailBundleWithEntity() != null && dealDetailEntity.getDetailBundleWithEntity().size() > 0) {
            if (checkQunittyForBundleEntity(dealDetailEntity.getDetailBundleWithEntity())) {
                FirebaseAlalytics.callFirebaseForAddToCartDealBundle(dealDetailEntity, dealDetailEntity.getDetailBundleWithEntity(), activity);
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                intent.putExtra("DealDetailEntity", dealDetailEntity);
                startActivity(intent);
            } else {
                // Posted to the scroll view, so the message, scroll and red borders run on the
                // main thread's next pass.
                svMain.post(() -> {
                    UDF.displaymySnackBar(getResources().getString(R.string.select_quntity), flDetail, activity);
                    svMain.scrollTo(0, height + llChooseOption.getTop());
                    for (int i = 0; i < llChooseOption.getChildCount(); i++) {
                        // Each inflated option row has its own llPlusMinus, so every row gets the
                        // red outline.
                        LinearLayout parentLayout = llChooseOption.getChildAt(i).findViewById(R.id.llPlusMinus);
                        parentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.red_border_for_quantity));
                    }

                });
            }

        } else {
            // Written before the quantity check, so the entity carries the current price and
            // quantity even when nothing is sent.
            dealDetailEntity.setPrice(priceForSingleProduct);
            dealDetailEntity.setQuantity("" + quntity);
            if (quntity == 0) {
                svMain.post(() -> {
                    UDF.displaymySnackBar(getResources().getString(R.string.select_quntity), flDetail, activity);
                    svMain.scrollTo(0, height + llAddSingleOffer.getTop());
                    llPlusMinus.setBackground(ContextCompat.getDrawable(activity, R.drawable.red_border_for_quantity));
                });

            } else {
                FirebaseAlalytics.callFirebaseForAddToCart(dealDetailEntity, activity);
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                intent.putExtra("DealDetailEntity", dealDetailEntity);

                startActivity(intent);
            }


        }
    }

    /**
     * Sums the option quantities, parsing each from its string, and returns true when the sum is
     * non-zero. Example: "0" and "2" give 2, so true; all "0" gives false. goToOptionSelection
     * stores a numeric string in every option first.
     */
    private boolean checkQunittyForBundleEntity(ArrayList<DetailBundleWithEntity> detailBundleWithEntity) {
        int numberOfQUntity = 0;
        for (int i = 0; i < detailBundleWithEntity.size(); i++) {
            numberOfQUntity += Integer.parseInt(detailBundleWithEntity.get(i).getQuantity());
        }
        if (numberOfQUntity == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Rebuilds llChooseOption with one inflated row per bundle option. Each row shows a title,
     * price, currency, an optional discount and struck-through old price, and either a plus/minus
     * picker or a sold-out label. Each row writes its quantity, running total and shown price back
     * into its DetailBundleWithEntity, which addDealsToCart later sums and hands to the cart.
     */
    private void goToOptionSelection() {
        // Cleared first so that a second call does not duplicate rows.
        llChooseOption.removeAllViews();
        final ArrayList<DetailBundleWithEntity> alDetailBundleWithArray = dealDetailEntity.getDetailBundleWithEntity();
        for (int i = 0; i < alDetailBundleWithArray.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.custom_offer_list, null, false);

            TextView tvOptionTitle = (TextView) view.findViewById(R.id.tvOptionTitle);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
            TextView tvCurrencyOption = (TextView) view.findViewById(R.id.tvCurrency);
            ImageView ivMinus = (ImageView) view.findViewById(R.id.ivMinus);
            ImageView ivPlus = (ImageView) view.findViewById(R.id.ivPlus);
            TextView tvDiscountText = (TextView) view.findViewById(R.id.tvDiscountText);
            TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPriceForSingleOption);
            TextView tvSoldOut = (TextView) view.findViewById(R.id.tvSoldOut);
            LinearLayout llDiscountOffer = (LinearLayout) view.findViewById(R.id.llDiscountOffer);
            LinearLayout llQuantity = (LinearLayout) view.findViewById(R.id.llQuantity);

            // A sold-out row hides its picker. Any row that is not sold out shows the buy
            // controls, so they appear when at least one option is available.
            if (alDetailBundleWithArray.get(i).isSoldOut()) {
                llQuantity.setVisibility(View.GONE);
                tvSoldOut.setVisibility(View.VISIBLE);
            } else {
                llQuantity.setVisibility(View.VISIBLE);
                tvSoldOut.setVisibility(View.GONE);
                tvBuyNow.setVisibility(View.VISIBLE);
                rlAddToCart.setVisibility(View.VISIBLE);
                rlDealDetailBottom.setVisibility(View.VISIBLE);
            }

            tvOptionTitle.setText(Html.fromHtml(alDetailBundleWithArray.get(i).getSideTitle()));
            tvCurrencyOption.setText(alDetailBundleWithArray.get(i).getCurrency());
            // The price is parsed as a double and formatted with UDF.getDecimal. The formatted
            // text is also stored back as the option's price below.
            tvProductPrice.setText(UDF.getDecimal(Double.parseDouble(alDetailBundleWithArray.get(i).getPrice())));
            // The discount block shows when the option has a discount or an old price and allows
            // discounts to show. With both fields empty, or with the flag off, it is hidden.
            if (!(TextUtils.isEmpty(alDetailBundleWithArray.get(i).getDiscount()) && TextUtils.isEmpty(alDetailBundleWithArray.get(i).getOldPrice())) && alDetailBundleWithArray.get(i).isDiscountVisible()) {
                llDiscountOffer.setVisibility(View.VISIBLE);
            } else {
                llDiscountOffer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(alDetailBundleWithArray.get(i).getDiscount())) {
                tvDiscountText.setVisibility(View.VISIBLE);
                tvDiscountText.setText(alDetailBundleWithArray.get(i).getDiscount() + "% " + activity.getResources().getString(R.string.off));
            } else {
                tvDiscountText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(alDetailBundleWithArray.get(i).getOldPrice())) {
                tvOldPrice.setVisibility(View.VISIBLE);
                double oldPrice = Double.parseDouble(alDetailBundleWithArray.get(i).getOldPrice());
                tvOldPrice.setText(alDetailBundleWithArray.get(i).getCurrency() + " " + UDF.getDecimal(oldPrice));
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvOldPrice.setVisibility(View.GONE);
            }


            // With a single option the row starts at 1, so Buy works without touching the picker.
            // With several options each row starts at 0 and the buyer must choose.
            if (alDetailBundleWithArray.size() == 1) {
                quantityForMultipleProduct = 1;
            } else {

                quantityForMultipleProduct = 0;
            }

            tvQuantity.setText("" + quantityForMultipleProduct);
            alDetailBundleWithArray.get(i).setQuantity("" + quantityForMultipleProduct);

            alDetailBundleWithArray.get(i).setPrice(tvProductPrice.getText().toString());


            // Copied to a final local so the listeners below act on this row's option.
            final int optionIndex = i;
            ivPlus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int sValue;
                    // The limit check uses the option's stored running total, not the text on
                    // screen.
                    int totalSelected = alDetailBundleWithArray.get(optionIndex).getTotalSelectedQuantity();

                    // Clears the red outline that addDealsToCart puts on every row.
                    for (int i = 0; i < llChooseOption.getChildCount(); i++) {
                        LinearLayout parentLayout = (LinearLayout) llChooseOption.getChildAt(i).findViewById(R.id.llPlusMinus);
                        parentLayout.setBackground(null);
                    }

                    // Without a per-customer maximum the plus button does nothing. Otherwise it
                    // adds while the total is below the maximum, and with the first-tap jump armed
                    // the first tap goes straight to the minimum voucher count. Example: min 3,
                    // max 5 on a row at 0 gives 3, 4, 5 and then no change.
                    if (!TextUtils.isEmpty(
                            alDetailBundleWithArray.get(optionIndex).
                                    getMaxVoucherCustomer())) {

                        if (totalSelected <
                                Integer.parseInt(
                                        alDetailBundleWithArray.get(optionIndex).getMaxVoucherCustomer())) {
                            if (flagFirstTimeClick && !TextUtils.isEmpty(
                                    alDetailBundleWithArray.get(optionIndex).getMinVoucher())) {

                                sValue = Integer.parseInt(alDetailBundleWithArray.get(optionIndex).getMinVoucher());
                                // The flag is an activity field shared by every row, so clearing
                                // it here also changes the next tap on the other rows.
                                flagFirstTimeClick = false;
                            } else {
                                sValue = Integer.parseInt(tvQuantity.getText().toString());
                                sValue++;
                            }
                            tvQuantity.setText("" + sValue);

                            alDetailBundleWithArray.get(optionIndex).setQuantity("" + sValue);
                            alDetailBundleWithArray.get(optionIndex).setTotalSelectedQuantity(sValue);
                            alDetailBundleWithArray.get(optionIndex).setPrice(tvProductPrice.getText().toString());
                        }
                    }


                }
            });

            ivMinus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Minus acts only while the stored total is above 0. If the first-tap jump is
                    // not armed and a minimum is set, a row showing exactly that minimum drops
                    // straight to 0 and re-arms the jump; otherwise it subtracts one. Example: min
                    // 3 at 3 gives 0, and at 4 gives 3.
                    if (alDetailBundleWithArray.get(optionIndex).getTotalSelectedQuantity() > 0) {

                        int sValue;
                        if (!flagFirstTimeClick &&
                                !TextUtils.isEmpty(
                                        alDetailBundleWithArray.get(optionIndex).getMinVoucher())) {
                            if (tvQuantity.getText().toString().equalsIgnoreCase(
                                    alDetailBundleWithArray.get(optionIndex).getMinVoucher())) {
                                sValue = 0;
                                flagFirstTimeClick = true;
                            } else {
                                sValue = Integer.parseInt(tvQuantity.getText().toString());
                                sValue--;
                            }

                        } else {
                            sValue = Integer.parseInt(tvQuantity.getText().toString());
                            sValue--;
                        }

                        tvQuantity.setText("" + sValue);


                        alDetailBundleWithArray.get(optionIndex).setTotalSelectedQuantity(sValue);
                        alDetailBundleWithArray.get(optionIndex).setQuantity("" + sValue);
                        alDetailBundleWithArray.get(optionIndex).setPrice(tvProductPrice.getText().toString());
                    }
                }
            });


            llChooseOption.addView(view);
        }
    }

    /**
     * Returns the container's child at pos; ViewGroup.getChildAt gives null for an index outside
     * the children.
     */
    public View getViewByPosition(int pos, LinearLayout containerView) {
        final View v = containerView.getChildAt(pos);
        return v;
    }


    @Override
    public void onClick(View v) {
        if (v == ivBack) {

            // Undoes the city switch setToolBar made for an order by restoring the four saved
            // preference values.
            if (!oldCitySlug.equalsIgnoreCase("")) {
                ApplicationPreferences.setValue(Tags.profile.CITY_NAME, oldCityName, activity);
                ApplicationPreferences.setIntValue(Tags.profile.cityPOS, oldCityPos, activity);
                ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, oldCitySlug, activity);
                ApplicationPreferences.setValue(Tags.profile.CITY_ID, oldCityId, activity);
                IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
            }
            // Screens reached from a listing, an order, the saved list or an in-app link go back
            // by finishing. Other entry points, such as notifications, open MainActivity instead.
            if (getIntent().hasExtra("DealEntity") || getIntent().hasExtra("OrderEntity") || getIntent().hasExtra("SavedDealEntity") || getIntent().hasExtra("fromWebviewDeepLinking")) {
                activity.finish();
            } else {
                startActivity(new Intent(activity, MainActivity.class));
            }


        } else if (v == ivSaved) {


            // Toggles the saved state. Removal deletes by dealEntity's id, while adding stores the
            // whole dealDetailEntity. Both paths keep the static DealListingFragment.savedDealIds
            // in step, loading it from the table first when it is still null.
            if (dealEntity.isSaved()) {
                SavedDealHelper helper = new SavedDealHelper(activity);
                if (helper.deleteOne(dealEntity.getId())) {
                    ivSaved.setImageResource(R.drawable.favorite_hover);
                    dealEntity.setIsSaved(false);
                    if (DealListingFragment.savedDealIds != null) {
                        DealListingFragment.savedDealIds.remove(dealEntity.getId());
                    } else {
                        DealListingFragment.savedDealIds = new ArrayList<>();
                        DealListingFragment.savedDealIds = helper.getAllSavedItemsIds();
                        DealListingFragment.savedDealIds.remove(dealEntity.getId());
                    }


                    UDF.displaymySnackBar(getResources().getString(R.string.save_removed), flDetail, activity);

                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                        UDF.trackEvent(Tags.appCatagory.SAVED_REMOVED, Tags.appAction.SAVED_REMOVED_EN, activity);
                    } else {
                        UDF.trackEvent(Tags.appCatagory.SAVED_REMOVED, Tags.appAction.SAVED_REMOVED_AR, activity);
                    }

                } else {
                    UDF.displaymySnackBar(getResources().getString(R.string.unable_to_remove_save), flDetail, activity);
                }
            } else {
                SavedDealHelper helper = new SavedDealHelper(activity);
                // insertSavedDeal returns -1 on failure; the could-not-save message then shows and
                // the icon stays unchanged.
                if (helper.insertSavedDeal(dealDetailEntity) != -1) {
                    UDF.displaymySnackBar(getResources().getString(R.string.save_marked), flDetail, activity);
                    ivSaved.setImageResource(R.drawable.favorite);
                    if (DealListingFragment.savedDealIds != null) {
                        DealListingFragment.savedDealIds.add(dealDetailEntity.getId());
                    } else {
                        DealListingFragment.savedDealIds = new ArrayList<>();
                        DealListingFragment.savedDealIds = helper.getAllSavedItemsIds();
                        DealListingFragment.savedDealIds.add(dealDetailEntity.getId());
                    }
                    dealEntity.setIsSaved(true);
                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                        UDF.trackEvent(Tags.appCatagory.DEAL_SAVED, Tags.appAction.DEAL_SAVED_EN, activity);
                    } else {
                        UDF.trackEvent(Tags.appCatagory.DEAL_SAVED, Tags.appAction.DEAL_SAVED_AR, activity);
                    }

                    FirebaseAlalytics.callFirebaseForWishListToDealdetail(dealDetailEntity, activity);

                } else {
                    UDF.displaymySnackBar(getResources().getString(R.string.unable_to_save_marked), flDetail, activity);
                }
            }
        }

        if (v == tvBuyNow) {

            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                UDF.trackEvent(Tags.appCatagory.ADD_TO_CART, Tags.appAction.DEAL_ADD_TO_CART_EN, activity);
            } else {
                UDF.trackEvent(Tags.appCatagory.ADD_TO_CART, Tags.appAction.DEAL_ADD_TO_CART_AR, activity);
            }

            // Clears any stored purchase order id and hash before a new add-to-cart flow starts.
            ApplicationPreferences.setValue(Tags.profile.PURCHASEORDERID, "", activity);
            ApplicationPreferences.setValue(Tags.profile.ORDERSHA, "", activity);

            // Cart mixing rule. With Dubai as the current city, or a deal with no city slug, the
            // deal goes straight to the cart. Otherwise, if the cart holds items and either this
            // deal or the first cart item is a destinations-dubai deal, deals with different city
            // slugs are not combined, and a warning shows instead.
            if (ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity).equalsIgnoreCase("dubai") || (dealDetailEntity.getCitySlug().equalsIgnoreCase(""))) {
                addDealsToCart();
            } else {
                cartHelper = new ShoppingCartHelper(activity);
                ArrayList<ShoppingCartItemEntity> dealEntities = cartHelper.getAllItems();
                if (dealEntities.size() > 0) {
                    if (dealEntities.size() > 0) {
                        if (dealDetailEntity.getCitySlug().equalsIgnoreCase("destinations-dubai") || dealEntities.get(0).getItemCitySlug().equalsIgnoreCase("destinations-dubai")) {
                            // The message depends on which side is the destination deal. The
                            // English and Arabic forms put the same parts in opposite order, and
                            // any other language leaves the message empty.
                            String message = "";

                            if (dealDetailEntity.getCitySlug().equalsIgnoreCase("destinations-dubai")) {
                                message = activity.getResources().getString(R.string.remove_destination);
                            } else {
                                if (ApplicationPreferences.getValue(Tags.profile.LANG, activity).equalsIgnoreCase("en")) {

                                    message = activity.getResources().getString(R.string.pls_purchase) + " " + ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity) + " " + activity.getResources().getString(R.string.deals_saperately);
                                } else if (ApplicationPreferences.getValue(Tags.profile.LANG, activity).equalsIgnoreCase("ar")) {
                                    message = activity.getResources().getString(R.string.deals_saperately) + " " + ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity) + " " + activity.getResources().getString(R.string.pls_purchase);
                                }
                            }
                            // Only the first cart item's slug is compared. On confirm, the dialog
                            // records the add-to-cart event and opens the cart without passing
                            // this deal.
                            if (!dealDetailEntity.getCitySlug().equalsIgnoreCase(dealEntities.get(0).getItemCitySlug())) {
                                if (activity != null && !activity.isFinishing()) {
                                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText(getResources().getString(R.string.app_name)).
                                            setContentText(message)
                                            .setConfirmText(getResources().getString(R.string.ok))
                                            .setConfirmClickListener((sDialog) -> {
                                                sDialog.dismiss();
                                                FirebaseAlalytics.callFirebaseForAddToCart(dealDetailEntity, activity);
                                                startActivity(new Intent(this, ShoppingCartActivity.class));


                                            }).show();
                                }
                            } else {
                                addDealsToCart();
                            }
                        } else {
                            addDealsToCart();
                        }
                    }
                } else {
                    addDealsToCart();
                }

            }
        }

        // Tapping the flag opens the spinner without setting isCitySelectedByClick.
        if (v == ivFlag) {
            spCountry.performClick();
        }

        if (v == toolbar_title) {
            // Set before the spinner opens, so the next selection navigates.
            isCitySelectedByClick = true;
            spCountry.setVisibility(View.VISIBLE);
            spCountry.performClick();
        }

        if (v == ivShare) {
            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                UDF.trackEvent(Tags.appCatagory.SHARED, Tags.appAction.DEAL_SHARED_EN, activity);
            } else {
                UDF.trackEvent(Tags.appCatagory.SHARED, Tags.appAction.DEAL_SHARED_AR, activity);
            }
            FirebaseAlalytics.callFirebaseForShareEvent(dealDetailEntity, activity);
            // Plain-text share. The subject is the short title; the text is the share URL built
            // from the language code, current city slug, deal slug and deal id.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, dealDetailEntity.getShortTitle());
            i.putExtra(Intent.EXTRA_TEXT, URLS.SHAREDEALURL + UDF.getAppLanguageCode(activity) + "/deals/" + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) + "/" + dealDetailEntity.getSlug() + "/" + dealDetailEntity.getId());
            activity.startActivity(Intent.createChooser(i, getResources().getText(R.string.send_to)));

        }

        if (v == ivBasket) {
            Intent intent = new Intent(this, ShoppingCartActivity.class);
            startActivity(intent);
        }

        // The three collapsible sections follow one pattern. Opening one first closes whichever is
        // open through colapseAll, rotates its arrow down, expands it with UDF.expand1 using the
        // measured height, and tints the header grey. Tapping an open section collapses it and
        // restores the white header.
        if (v == llHighLight) {

            if (llHiddenHighlight.getVisibility() == View.GONE) {
                colapseAll();
                ivHighLightArrow.startAnimation(arrow_down);
                llHiddenHighlight.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
                UDF.expand1(llHiddenHighlight, llHiddenHighlight.getMeasuredHeight());
                llHighLight.setBackgroundColor(getResources().getColor(R.color.lighter_grey));

            } else if (llHiddenHighlight.getVisibility() == View.VISIBLE) {
                ivHighLightArrow.startAnimation(arrow_right);
                UDF.collapse1(llHiddenHighlight);
                llHighLight.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        if (v == llCondition) {

            if (llHiddenCondition.getVisibility() == View.GONE) {
                colapseAll();
                ivConditionArrow.startAnimation(arrow_down);
                llHiddenCondition.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
                UDF.expand1(llHiddenCondition, llHiddenCondition.getMeasuredHeight());
                llCondition.setBackgroundColor(getResources().getColor(R.color.lighter_grey));

            } else if (llHiddenCondition.getVisibility() == View.VISIBLE) {
                ivConditionArrow.startAnimation(arrow_right);
                UDF.collapse1(llHiddenCondition);
                llCondition.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        if (v == llDirection) {

            if (llHiddenDirection.getVisibility() == View.GONE) {
                colapseAll();
                ivDirectionArrow.startAnimation(arrow_down);
                llHiddenDirection.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
                UDF.expand1(llHiddenDirection, llHiddenDirection.getMeasuredHeight());
                llDirection.setBackgroundColor(getResources().getColor(R.color.lighter_grey));

                // The scroll waits 150 ms after the directions section starts expanding, then
                // brings tvhidden into view with UDF.scrollToView.
                Handler mHandler = new Handler();
                mHandler.postDelayed(() -> UDF.scrollToView(svMain, tvhidden), 150);

            } else if (llHiddenDirection.getVisibility() == View.VISIBLE) {
                ivDirectionArrow.startAnimation(arrow_right);
                UDF.collapse1(llHiddenDirection);
                llDirection.setBackgroundColor(getResources().getColor(R.color.white));

            }
        }


    }

    /**
     * Binds the detail views, loads the arrow animations, sets up the web views and number format,
     * and shows the saved icon from dealEntity. It then starts DealByIdTask, which needs
     * dealEntity from getIntentData, so this must run after it.
     */
    private void mappingWidget() {
        progressdialog = new ProgressDialog(activity);
        cityEntity = new CityEntity();

        arrow_right = AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_right);
        arrow_down = AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_down);

        llHighLight = (LinearLayout) findViewById(R.id.llHighLight);
        llLongDesc = (LinearLayout) findViewById(R.id.llLongDesc);
        llHiddenHighlight = (LinearLayout) findViewById(R.id.llHiddenHighlight);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        llHiddenCondition = (LinearLayout) findViewById(R.id.llHiddenCondition);
        llMap = (LinearLayout) findViewById(R.id.llMap);
        llDirection = (LinearLayout) findViewById(R.id.llDirection);
        llHiddenDirection = (LinearLayout) findViewById(R.id.llHiddenDirection);

        ivHighLightArrow = (ImageView) findViewById(R.id.ivHighLightArrow);
        ivConditionArrow = (ImageView) findViewById(R.id.ivConditionArrow);
        ivDirectionArrow = (ImageView) findViewById(R.id.ivDirectionArrow);

        tvTimerMessage = (TextView) findViewById(R.id.tvTimerMessage);
        tvdeal_end_in = (TextView) findViewById(R.id.tvdeal_end_in);

        tvDays = (TextView) findViewById(R.id.tvDays);

        tvShortDesc = (TextView) findViewById(R.id.tvShortDesc);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvOldPrice = (TextView) findViewById(R.id.tvOldPrice);

        llChooseOption = (LinearLayout) findViewById(R.id.llChooseOption);
        llAddSingleOffer = (LinearLayout) findViewById(R.id.llAddSingleOffer);
        llChooseYourOptionText = (LinearLayout) findViewById(R.id.llChooseYourOptionText);

        tvhidden = (TextView) findViewById(R.id.tvhidden);

        // The column count comes from a resource integer, so it can differ by screen
        // configuration.
        rows = getResources().getInteger(R.integer.map_grid_cols);
        layoutManager = new GridLayoutManager(activity, rows, GridLayoutManager.VERTICAL, false);


        mViewPager = (InfiniteViewPager) findViewById(R.id.sample_infinite_pager);

        mPageIndicator = (InfiniteCirclePageIndicator) findViewById(R.id.sample_infinite_page_indicator);

        wvHighLight = (WebView) findViewById(R.id.wvHighLight);

        wvHighLight.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvHighLight.setScrollContainer(false);

        wvCondtion = (WebView) findViewById(R.id.wvCondtion);
        wvCondtion.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvCondtion.setScrollContainer(false);

        wvLongDesc = (WebView) findViewById(R.id.wvLongDesc);

        wvLongDesc.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvLongDesc.setScrollContainer(false);
        llTimer = (LinearLayout) findViewById(R.id.llTimer);
        tvTotalBought = (TextView) findViewById(R.id.tvTotalBought);
        llTotalBought = (LinearLayout) findViewById(R.id.llTotalBought);
        llOfferOptions = (LinearLayout) findViewById(R.id.llOfferOptions);
        llOrderEntityPrice = (LinearLayout) findViewById(R.id.llOrderEntityPrice);
        tvHrs = (TextView) findViewById(R.id.tvHrs);
        tvMin = (TextView) findViewById(R.id.tvMin);
        tvSec = (TextView) findViewById(R.id.tvSec);
        tvBuyNow = (TextView) findViewById(R.id.tvBuyNow);
        rlAddToCart = (RelativeLayout) findViewById(R.id.rlAddToCart);
        rlDealDetailBottom = (LinearLayout) findViewById(R.id.rlDealDetailBottom);
        rlDetailItembought = (RelativeLayout) findViewById(R.id.rlDetailItembought);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvMerchantName = (TextView) findViewById(R.id.tvMerchantName);
        wvTitle = (TextView) findViewById(R.id.wvTitle);
        // Whole-number format with English digits, used for single-offer and order prices. For
        // example, 129.99 becomes "130", with Western digits even under an Arabic locale.
        df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

        pager = (ViewPager) findViewById(R.id.pager);
        ivSaved = (ImageView) findViewById(R.id.ivSaved);
        svMain = (ScrollView) findViewById(R.id.svMain);
        ivSaved.setOnClickListener(this);

        // getIntentData set dealEntity.isSaved() from the saved-deal table.
        if (dealEntity.isSaved()) {
            ivSaved.setImageResource(R.drawable.favorite);
        } else {
            ivSaved.setImageResource(R.drawable.favorite_hover);
        }

        new DealByIdTask().execute();
    }

    /**
     * Reports a product click for analytics: the id, the slug as the name, the parsed price and
     * the category slug when present. The current city slug is used as the product action list,
     * and the event is sent under the detail screen name for the app language. It reads
     * dealDetailEntity, so it runs only after the deal loads.
     */
    private void measureProductAction() {
        Product product = new Product().setId(dealDetailEntity.getId()).setName(dealDetailEntity.getSlug()).setPrice(Double.parseDouble(dealDetailEntity.getPrice()));
        if (product != null && dealDetailEntity.getDealCategoryEntity() != null && dealDetailEntity.getDealCategoryEntity().getSlug() != null) {
            product.setCategory(dealDetailEntity.getDealCategoryEntity().getSlug());
        }

        String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
        if (lang.equalsIgnoreCase("en")) {
            if (product != null && productAction != null)
                UDF.measuringActionsWithImpression(activity, product, productAction, Tags.trackScreen.DETAIL_SCREEN_EN);
        } else {
            if (product != null && productAction != null)
                UDF.measuringActionsWithImpression(activity, product, productAction, Tags.trackScreen.DETAIL_SCREEN_AR);
        }
    }

    /**
     * Fills the bought count, merchant, title and countdown from dealDetailEntity, then applies
     * bundle-option saved state through saveSubDeal.
     */
    private void displayDealDetail() {

        if (dealDetailEntity != null) {

            // Destination deals hide the bought line below 10 purchases. Other deals always show
            // it, using the be-the-first text at 0. A missing count hides the text.
            if (dealDetailEntity.getTotalBought() != null && !dealDetailEntity.getTotalBought().equals("")) {
                if (dealDetailEntity.getCitySlug().equalsIgnoreCase("destinations-dubai")) {
                    if (Integer.parseInt(dealDetailEntity.getTotalBought()) < 10) {
                        llTotalBought.setVisibility(View.GONE);
                    } else {
                        llTotalBought.setVisibility(View.VISIBLE);
                        tvTotalBought.setVisibility(View.VISIBLE);
                        tvTotalBought.setText(dealDetailEntity.getTotalBought() + "  " + activity.getResources().getString(R.string.bought));
                    }
                } else {
                    tvTotalBought.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(dealDetailEntity.getTotalBought()) == 0) {
                        tvTotalBought.setText(activity.getResources().getString(R.string.be_to_first_buy));
                    } else {
                        tvTotalBought.setText(dealDetailEntity.getTotalBought() + "  " + activity.getResources().getString(R.string.bought));
                    }
                }

            } else {
                tvTotalBought.setVisibility(View.GONE);
                tvTotalBought.setText("0");
            }

            if (dealDetailEntity.getDetailMerchantEntity().getName() != null) {

                tvMerchantName.setText(Html.fromHtml(dealDetailEntity.getDetailMerchantEntity().getName()));
                tvCompany.setVisibility(View.VISIBLE);

            }
            wvTitle.setText(Html.fromHtml(dealDetailEntity.getTitle()));

            if (dealDetailEntity.getDealTimeLeftEntity() != null) {
                // The timer starts only when the seconds, minutes and hours strings are all
                // non-empty.
                if (!dealDetailEntity.getDealTimeLeftEntity().getSeconds().equalsIgnoreCase("") &&
                        !dealDetailEntity.getDealTimeLeftEntity().getMinutes().equalsIgnoreCase("") &&
                        !dealDetailEntity.getDealTimeLeftEntity().getHours().equalsIgnoreCase("")
                        ) {
                    // Example: 50 h, 30 min and 10 s give 180,000,000 + 1,800,000 + 10,000 =
                    // 181,810,000 ms.
                    millisToGo = (Long.parseLong(dealDetailEntity.getDealTimeLeftEntity().getSeconds()) * 1000) +
                            (Long.parseLong(dealDetailEntity.getDealTimeLeftEntity().getMinutes()) * 1000 * 60) +
                            (Long.parseLong(dealDetailEntity.getDealTimeLeftEntity().getHours()) * 1000 * 60 * 60);
                    // Ticks every second. Each tick sets every label and visibility again from the
                    // remaining time, so during the countdown its choices override the earlier
                    // set-up.
                    countDownTimer = new CountDownTimer(millisToGo, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Total hours, minutes within the hour and seconds within the minute.
                            // For 181,810,000 ms these are 50, 30 and 10.
                            int totalhour = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                            int totalminutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                            int totalseconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                            // Arabic word order and the layout branch below follow the device
                            // locale, not the app language preference.
                            String language = Locale.getDefault().getLanguage();
                            // Splits total hours into days and leftover hours: 50 h gives 2 days
                            // and 2 h.
                            int days = totalhour / 24;
                            int lasthours = totalhour % 24;
                            // a partial day counts as a full one, except in the last three days
                            if (lasthours == 0 || days == 0 || days == 1 || days == 2) {
                            } else {
                                // Examples: 73 h is 3 days and 1 h, shown as 4 days; 50 h stays 2
                                // days; exactly 72 h stays 3 days.
                                days = days + 1;
                            }
                            // Default for more than 7 days: only the limited-time message, with no
                            // clock.
                            llTimer.setVisibility(View.GONE);
                            tvDays.setVisibility(View.GONE);
                            tvTimerMessage.setVisibility(View.VISIBLE);
                            tvTimerMessage.setText(getString(R.string.for_limited_time).toUpperCase());

                            // From 4 to 7 days there is still no clock. The message reads limited
                            // quantity when the deal allows at most 200 vouchers, and
                            // deal-ends-soon otherwise.
                            if (days <= 7 && days > 3) {

                                if (Integer.parseInt(dealDetailEntity.getMaxVouchers()) <= 200) {
                                    llTimer.setVisibility(View.GONE);
                                    tvDays.setVisibility(View.GONE);
                                    tvTimerMessage.setVisibility(View.VISIBLE);
                                    tvTimerMessage.setText(getString(R.string.limited_quantity).toUpperCase());
                                } else {
                                    llTimer.setVisibility(View.GONE);
                                    tvDays.setVisibility(View.GONE);
                                    tvTimerMessage.setVisibility(View.VISIBLE);
                                    tvTimerMessage.setText(getString(R.string.deal_end_soon).toUpperCase());
                                }

                            } else if (days <= 3 && days > 0) {

                                llTimer.setVisibility(View.VISIBLE);
                                tvDays.setVisibility(View.VISIBLE);
                                tvTimerMessage.setVisibility(View.GONE);
                                String dayString;
                                if (days == 1) {
                                    dayString = getString(R.string.day);
                                } else {
                                    dayString = getString(R.string.days);
                                }
                                if (language.equals("ar")) {
                                    tvDays.setText(dayString + " " + days);
                                } else {
                                    tvDays.setText(days + " " + dayString);

                                }

                                tvdeal_end_in.setText(getString(R.string.hurry_deal_end_soon));

                            } else if (days == 0) {
                                llTimer.setVisibility(View.VISIBLE);
                                tvTimerMessage.setVisibility(View.GONE);
                                tvDays.setVisibility(View.GONE);
                                tvDays.setText(days + getString(R.string.days));
                                tvdeal_end_in.setText(getString(R.string.last_few_hours));
                            }

                            // The clock digits update only when hideTimer is "false"; otherwise
                            // they keep their previous text. Example: 50 h 30 min 10 s shows 02 :
                            // 30 : 10, since the hours shown are the leftover hours of the last
                            // day.
                            if (dealDetailEntity.getHideTimer().trim().equalsIgnoreCase("false")) {

                                tvHrs.setText(String.format(Locale.ENGLISH, "%02d", (int) lasthours) + " : ");
                                tvMin.setText(String.format(Locale.ENGLISH, "%02d", (int) totalminutes) + " : ");
                                tvSec.setText(String.format(Locale.ENGLISH, "%02d", (int) totalseconds));

                            }
                            // Sold-out deals hide the clock and the message on every tick.
                            if (dealDetailEntity.isSoldOut()) {
                                llTimer.setVisibility(View.GONE);
                                tvTimerMessage.setVisibility(View.GONE);
                            }

                            // When opened from an order the page becomes read-only: the buy
                            // controls are hidden, and the order's own price, old price and
                            // currency from dealEntity are shown instead. This runs on every tick,
                            // and it turns the bottom bar back on for the order price.
                            if (getIntent().hasExtra("OrderEntity")) {
                                ivSaved.setVisibility(View.INVISIBLE);
                                tvBuyNow.setVisibility(View.GONE);
                                rlAddToCart.setVisibility(View.GONE);
                                rlDealDetailBottom.setVisibility(View.VISIBLE);

                                llTimer.setVisibility(View.GONE);
                                llOfferOptions.setVisibility(View.GONE);
                                llOrderEntityPrice.setVisibility(View.VISIBLE);
                                tvTimerMessage.setVisibility(View.GONE);
                                tvDays.setVisibility(View.INVISIBLE);
                                if (dealEntity != null) {
                                    if (!TextUtils.isEmpty(dealEntity.getPrice())) {
                                        tvPrice.setText(df.format(Double.parseDouble(dealEntity.getPrice())));
                                    }
                                    if (!TextUtils.isEmpty(dealEntity.getOldPrice())) {
                                        tvOldPrice.setText(df.format(Double.parseDouble(dealEntity.getOldPrice())));
                                        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                    if (!TextUtils.isEmpty(dealEntity.getCurrency())) {
                                        tvCurrency.setText(dealEntity.getCurrency());
                                    }
                                }

                            }
                            // This compares the starting length, not the remaining time. onFinish
                            // handles a deal that ends while the screen is open.
                            if (millisToGo <= 0) {
                                tvBuyNow.setVisibility(View.GONE);
                                rlAddToCart.setVisibility(View.GONE);
                                rlDealDetailBottom.setVisibility(View.GONE);
                                tvTimerMessage.setVisibility(View.VISIBLE);
                                tvTimerMessage.setText("This deal has ended ".toUpperCase());
                            }

                        }

                        // Once the countdown reaches zero, hides every buy control and shows the
                        // ended message.
                        public void onFinish() {
                            tvBuyNow.setVisibility(View.GONE);
                            rlAddToCart.setVisibility(View.GONE);
                            rlDealDetailBottom.setVisibility(View.GONE);
                            tvTimerMessage.setVisibility(View.VISIBLE);
                            tvTimerMessage.setText("This deal has ended ".toUpperCase());
                        }
                    };
                    countDownTimer.start();
                }
            }
            // Runs whether or not a timer was started.
            saveSubDeal();
        }
    }


    /**
     * Marks the deal as saved when any saved id equals one of its bundle option ids, and stops
     * there. Otherwise the saved state decided by the deal's own id stays.
     */
    public void saveSubDeal() {
        ArrayList<String> allSavedItemsIds = new SavedDealHelper(activity).getAllSavedItemsIds();
        for (int i = 0; i < allSavedItemsIds.size(); i++) {
            for (int j = 0; j < dealDetailEntity.getDetailBundleWithEntity().size(); j++) {
                // The comparison ignores letter case, so ids that differ only in case count as
                // equal.
                if (allSavedItemsIds.get(i).equalsIgnoreCase(((DetailBundleWithEntity) dealDetailEntity.getDetailBundleWithEntity().get(j)).getId())) {
                    dealEntity.setIsSaved(true);
                    ivSaved.setImageResource(R.drawable.favorite);
                    return;
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button behaves like the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the back-arrow logic also runs. It restores a city that
        // was switched for an order, then either finishes or opens MainActivity.
        super.onBackPressed();
        ivBack.performClick();
    }

    /**
     * Wraps the highlights HTML in a styled page that uses the bundled Open Sans font from the app
     * assets. An Arabic device locale adds right-to-left direction and moves the list indent to
     * the right. The page loads with a null base URL through WebClientClass, which takes over link
     * taps; nothing loads when highlights are null.
     */
    public void setUpHighLightData() {
        if (dealDetailEntity.getHighlights() != null) {
            wvHighLight.getSettings().setJavaScriptEnabled(true);
            wvHighLight.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wvHighLight.getSettings().setDomStorageEnabled(true);
            wvHighLight.setWebViewClient(new WebClientClass());
            wvHighLight.getSettings().setAppCacheEnabled(true);
            wvHighLight.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            wvHighLight.getSettings().setDefaultFontSize(12);
            String languagePair = Locale.getDefault().getLanguage();
            if (languagePair.equals("ar")) {

                wvHighLight.loadDataWithBaseURL(null, viewportMeta + "<html><head><style type=\"text/css\">a, b {color: #000;}a {color: #39ABF3;}@font-face {font-family: \"OpenSans-Regular\"; " +
                        "src: url('file:///android_asset/fonts/OpenSans-Regular.ttf')}body{font-family: \"OpenSans-Regular\"; color: #666; background-color: #FFF; direction: rtl;} li{margin-right:-15px !important; padding-left:0px !important;}</style></head><body>"
                        + dealDetailEntity.getHighlights() + "</body></html>", "text/html", "UTF-8", null);

            } else {
                wvHighLight.loadDataWithBaseURL(null, viewportMeta + "<html><head><style type=\"text/css\">a, b {color: #000;}a {color: #39ABF3;}@font-face {font-family: \"OpenSans-Regular\"; " +
                        "src: url('file:///android_asset/fonts/OpenSans-Regular.ttf')}body{font-family: \"OpenSans-Regular\"; color: #666; background-color: #FFF;} li{margin-left:-15px !important; padding-left:0px !important;}</style></head><body>"
                        + dealDetailEntity.getHighlights() + "</body></html>", "text/html", "UTF-8", null);

            }

        }
    }

    /**
     * Uses the same page template as the highlights, without the viewport meta, for the deal's
     * conditions.
     */
    public void setUpConditionData() {
        if (dealDetailEntity.getConditions() != null) {
            wvCondtion.getSettings().setJavaScriptEnabled(true);
            wvCondtion.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wvCondtion.getSettings().setDomStorageEnabled(true);
            wvCondtion.setWebViewClient(new WebClientClass());
            wvCondtion.getSettings().setAppCacheEnabled(true);
            wvCondtion.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            wvCondtion.getSettings().setDefaultFontSize(12);
            String languagePair = Locale.getDefault().getLanguage();
            if (languagePair.equals("ar")) {

                wvCondtion.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">a, b {color: #000;}a {color: #39ABF3;}@font-face {font-family: \"OpenSans-Regular\"; " +
                        "src: url('file:///android_asset/fonts/OpenSans-Regular.ttf')}body{font-family: \"OpenSans-Regular\"; color: #666; background-color: #FFF; direction: rtl;} li{margin-right:-15px !important; padding-left:0px !important;}</style></head><body>"
                        + dealDetailEntity.getConditions() + "</body></html>", "text/html", "UTF-8", null);

            } else {
                wvCondtion.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">a, b {color: #000;}a {color: #39ABF3;}@font-face {font-family: \"OpenSans-Regular\"; " +
                        "src: url('file:///android_asset/fonts/OpenSans-Regular.ttf')}body{font-family: \"OpenSans-Regular\"; color: #666; background-color: #FFF;} li{margin-left:-15px !important; padding-left:0px !important;}</style></head><body>"
                        + dealDetailEntity.getConditions() + "</body></html>", "text/html", "UTF-8", null);
            }
            wvCondtion.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * Shows the short description as HTML text. It then loads the long description into its web
     * view, with rules that stretch images and iframes to full width. A null long description
     * hides the whole section.
     */
    public void setLongDescData() {
        if (dealDetailEntity.getShortDescription() != null) {
            tvShortDesc.setText(Html.fromHtml(dealDetailEntity.getShortDescription()));
        }
        if (dealDetailEntity.getLongDescription() != null) {
            wvLongDesc.getSettings().setJavaScriptEnabled(true);
            wvLongDesc.setWebViewClient(new WebClientClass());
            wvLongDesc.getSettings().setDefaultFontSize(12);
            String languagePair = Locale.getDefault().getLanguage();
            // Every data-src attribute becomes src, so the WebView fetches images whose address is
            // given only in data-src.
            String longDesc = dealDetailEntity.getLongDescription().replaceAll("data-src", "src");

            if (languagePair.equals("ar")) {
                String mimeType = "text/html";
                String encoding = "UTF-8";
                // Arabic template: right margin and right-to-left text, with images and iframes
                // pulled to the right. The other template mirrors this using left margins.
                String htmlText = "<html><head><style type=\"text/css\">a, b {color: #000;}a {color: #39ABF3;}@font-face {font-family: \"OpenSans-Regular\"; " + "src: url('file:///android_asset/fonts/OpenSans-Regular.ttf')}body{font-family: \"OpenSans-Regular\"; color: #666; background-color: #FFF; margin-right:15px;  line-height:18px; direction:rtl;}img{\n" +
                        "display: block;\n" +
                        " margin-left: auto;\n" +
                        " margin-right: -9px;" +
                        "margin-bottom: 5px; width:100%  ! important;\n" +
                        "    height:auto;\n" +
                        "}iframe {width:100% ! important;height:auto;\n" +
                        "display: block;\n" +
                        " margin-left: auto;\n" +
                        " margin-right: -9px;\n" +
                        "margin-bottom: 5px;} li{list-style-position: inside;\n" +
                        "    text-indent: -1em;\n" +
                        "    padding-right: 1em; !important;}</style></head><body>"
                        + longDesc + "</body></html>";
                wvLongDesc.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);

            } else {
                String mimeType = "text/html";
                String encoding = "UTF-8";
                String htmlText = "<html><head><style type=\"text/css\">a, b {color: #000;}a {color: #39ABF3;}@font-face {font-family: \"OpenSans-Regular\"; " +
                        "src: url('file:///android_asset/fonts/OpenSans-Regular.ttf')}body{font-family: \"OpenSans-Regular\"; color: #666; background-color: #FFF; margin-left:15px; line-height:18px;}img{\n" +
                        "display: block;\n" +
                        " margin-left: -9px;\n" +
                        " margin-right: auto;" +
                        "margin-bottom: 5px; width:100%  ! important;\n" +
                        "    height:auto;\n" +
                        "}iframe {width:100% ! important;height: auto;\n" +
                        "display: block;\n" +
                        " margin-left: -9px;\n" +
                        " margin-right: auto;\n" +
                        "margin-bottom: 5px;} li{list-style-position: inside;\n" +
                        "    text-indent: -1em;\n" +
                        "    padding-left: 1em;margin-left:15px !important; padding-left:0px !important;}</style></head><body>"
                        + longDesc + "</body></html>";
                wvLongDesc.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
            }

        } else {
            llLongDesc.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds llMap with one inflated card per sorted venue. Each text line shows only when its
     * value is non-blank, and the map pin only when the venue has a name and both coordinates.
     * Tapping the number opens the dialer; tapping the pin opens the coordinates in Google Maps.
     */
    public void setUpDirectionData() {
        llMap.removeAllViews();
        final ArrayList<DetailVenuesEntity> detailSortedVenuesEntities = dealDetailEntity.getDetailSortedVenuesEntities();
        if (detailSortedVenuesEntities.size() > 0) {
            for (int i = 0; i < detailSortedVenuesEntities.size(); i++) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.custom_direction_layout, null, false);
                // These fields are overwritten on every pass and end up pointing at the last card.
                // That is why the click handlers read their venue from view tags instead.
                cardView = (CardView) view.findViewById(R.id.card_view);
                tvCity = (TextView) view.findViewById(R.id.tvCity);
                tvpostCode = (TextView) view.findViewById(R.id.tvpostCode);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvStreet = (TextView) view.findViewById(R.id.tvStreet);
                tvnumber = (TextView) view.findViewById(R.id.tvnumber);
                ivMapClick = (ImageView) view.findViewById(R.id.ivMapClick);

                DetailVenuesEntity detailVenuesEntity = detailSortedVenuesEntities.get(i);
                view.setTag(detailVenuesEntity);
                if (detailVenuesEntity.getName() != null && !detailVenuesEntity.getName().trim().equalsIgnoreCase("")) {
                    tvName.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(detailVenuesEntity.getLatitude()) && !TextUtils.isEmpty(detailVenuesEntity.getLongitude())) {
                        ivMapClick.setVisibility(View.VISIBLE);
                    }
                    tvName.setText(Html.fromHtml(detailVenuesEntity.getName()));

                }
                if (detailVenuesEntity.getCity() != null && !detailVenuesEntity.getCity().trim().equalsIgnoreCase("")) {
                    tvCity.setVisibility(View.VISIBLE);
                    tvCity.setText(Html.fromHtml(detailVenuesEntity.getCity()));
                }

                if (detailVenuesEntity.getNumber() != null && !detailVenuesEntity.getNumber().trim().equalsIgnoreCase("")) {
                    tvnumber.setVisibility(View.VISIBLE);
                    tvnumber.setText(Html.fromHtml(detailVenuesEntity.getNumber()));

                }

                if (detailVenuesEntity.getPostCode() != null && !detailVenuesEntity.getPostCode().trim().equalsIgnoreCase("")) {
                    tvpostCode.setVisibility(View.VISIBLE);
                    tvpostCode.setText(Html.fromHtml(detailVenuesEntity.getPostCode()));
                }
                if (detailVenuesEntity.getStreet() != null && !detailVenuesEntity.getStreet().trim().equalsIgnoreCase("")) {
                    tvStreet.setVisibility(View.VISIBLE);
                    tvStreet.setText(Html.fromHtml(detailVenuesEntity.getStreet()));

                }

                // The index tag lets the dial handler find its own venue in the final list.
                tvnumber.setTag(i);
                tvnumber.setOnClickListener(view1 -> {
                    DetailVenuesEntity upderDetailVenuesEntity = detailSortedVenuesEntities.get((Integer) view1.getTag());
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + upderDetailVenuesEntity.getNumber()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles this intent.
                    }

                });
                ivMapClick.setTag(detailVenuesEntity);
                ivMapClick.setOnClickListener(view12 -> {
                    DetailVenuesEntity upderDetailVenuesEntity = (DetailVenuesEntity) view12.getTag();
                    // Coordinates plus zoom level 10, with the venue name as the search label.
                    Uri gmmIntentUri = Uri.parse("geo:" + upderDetailVenuesEntity.getLatitude() + "," + upderDetailVenuesEntity.getLongitude() + "?z=10 &q=" + upderDetailVenuesEntity.getName());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricted to the Google Maps app. The intent is sent only when
                    // resolveActivity finds that app, so without it the tap does nothing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }

                });
                llMap.addView(view);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            // Pairs with the AVERAGE_ACTIVITY_TIME event that onPause sends.
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.DETAIL_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.DETAIL_SCREEN_AR);
        }


        ArrayList<String> allSavedItemsIds = new SavedDealHelper(activity).getAllSavedItemsIds();

        if (allSavedItemsIds.contains(dealEntity.getId())) {
            dealEntity.setIsSaved(true);
            ivSaved.setImageResource(R.drawable.favorite);
        } else {
            dealEntity.setIsSaved(false);
            ivSaved.setImageResource(R.drawable.favorite_hover);
        }
        if (dealDetailEntity != null && dealDetailEntity.getDetailBundleWithEntity() != null) {
            saveSubDeal();
        }

        itemCount = cartHelper.getItemCount();
        tvItemCount.setText("" + itemCount);
        if (itemCount == 0) {
            tvItemCount.setVisibility(View.GONE);
            ivBasket.setImageResource(R.drawable.basket_grey);
        } else {
            tvItemCount.setVisibility(View.VISIBLE);
            ivBasket.setImageResource(R.drawable.basket);
        }
    }

    /**
     * Collapses the first open section it finds, checking highlights, then conditions, then
     * directions. The section handlers keep at most one open, so closing one is enough.
     */
    public void colapseAll() {
        if (llHiddenHighlight.getVisibility() == View.VISIBLE) {
            UDF.collapse1(llHiddenHighlight);
            ivHighLightArrow.startAnimation(arrow_right);
            llHighLight.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (llHiddenCondition.getVisibility() == View.VISIBLE) {
            UDF.collapse1(llHiddenCondition);
            ivConditionArrow.startAnimation(arrow_right);
            llCondition.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (llHiddenDirection.getVisibility() == View.VISIBLE) {
            UDF.collapse1(llHiddenDirection);
            ivDirectionArrow.startAnimation(arrow_right);
            llDirection.setBackgroundColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Fetches the deal details for dealEntity off the main thread behind a non-cancelable loading
     * dialog, then fills the screen or offers a retry. doInBackground writes dealDetailEntity, and
     * onPostExecute reads it afterwards on the main thread.
     */
    class DealByIdTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute, to tell an offline device apart from a
         * failed fetch.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Offline, the request is skipped and flagIsOnline stays false. A parse or network
            // failure sets dealDetailEntity to null instead. The two cases lead to different
            // dialogs.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;

                try {
                    dealDetailEntity = DealByIDParser.parseDetailResponse(activity, dealEntity);
                } catch (JSONException e) {
                    dealDetailEntity = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    dealDetailEntity = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    dealDetailEntity = null;
                }
            } else {
                flagIsOnline = false;
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The content is shown as soon as the dialog is dismissed; the failure branches below
            // hide it again.
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
                rlBackGround.setVisibility(View.GONE);
                rlMain.setVisibility(View.VISIBLE);

            }

            // Offline: the content is hidden, and the buyer can retry or cancel, which closes the
            // screen.
            if (!flagIsOnline) {

                rlBackGround.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.GONE);
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // Each retry uses a fresh task, since an AsyncTask instance
                                    // can be executed only once.
                                    new DealByIdTask().execute();

                                }
                            }).showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    activity.finish();
                                }
                            })
                            .show();
                }
            } else if (dealDetailEntity != null) {
                // A response carrying error entities shows the first one's user message and closes
                // the screen on confirm.
                if (dealDetailEntity.getErrorEntities() == null || dealDetailEntity.getErrorEntities().size() <= 0) {

                    rlBackGround.setVisibility(View.GONE);
                    rlMain.setVisibility(View.VISIBLE);
                    // Set-up order: web views, venue cards, images (which also arm the buy
                    // button), texts and timer, analytics, then the quantity picker.
                    setUpHighLightData();
                    setUpConditionData();
                    setLongDescData();
                    setUpDirectionData();
                    setImageAdapter();
                    displayDealDetail();

                    measureProductAction();
                    FirebaseAlalytics.callFirebaseCallToViewDeal(dealDetailEntity, activity);
                    // Bundle deals use the option rows, and the link to ChooseOptionActivity
                    // appears only with two or more options. Deals without options use the
                    // single-offer picker.
                    if (dealDetailEntity.getDetailBundleWithEntity().size() > 0) {
                        llChooseOption.setVisibility(View.VISIBLE);
                        llAddSingleOffer.setVisibility(View.GONE);
                        if (dealDetailEntity.getDetailBundleWithEntity().size() > 1) {
                            llChooseYourOptionText.setVisibility(View.VISIBLE);
                            llChooseYourOptionText.setOnClickListener(view -> startActivity(new Intent(activity, ChooseOptionActivity.class).putExtra("DealDetailEntity", dealDetailEntity)));
                        } else {
                            llChooseYourOptionText.setVisibility(View.GONE);
                        }
                        goToOptionSelection();

                    } else {
                        llAddSingleOffer.setVisibility(View.VISIBLE);
                        llChooseYourOptionText.setVisibility(View.GONE);
                        llChooseOption.setVisibility(View.GONE);
                        goToSingleSelection();
                    }
                    // Runs last, so the order's read-only view overrides the buy controls the
                    // pickers just made visible.
                    if (getIntent().hasExtra("OrderEntity")) {
                        ivSaved.setVisibility(View.INVISIBLE);
                        tvBuyNow.setVisibility(View.GONE);
                        rlAddToCart.setVisibility(View.GONE);
                        rlDealDetailBottom.setVisibility(View.GONE);
                        llTimer.setVisibility(View.GONE);
                        tvTimerMessage.setVisibility(View.GONE);
                        tvDays.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(((ErrorEntity) dealDetailEntity.getErrorEntities().get(0)).getUserMessage())
                                .setConfirmClickListener((sDialog) -> {
                                    sDialog.dismiss();
                                    activity.finish();
                                }).show();
                    }
                }

            } else {
                // The fetch failed while online: the same retry or cancel choice, with the generic
                // failure text.
                rlBackGround.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.GONE);
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener((sDialog) -> {
                                sDialog.dismiss();
                                new DealByIdTask().execute();
                            }).showCancelButton(true).setCancelClickListener((sDialog -> {
                        sDialog.dismiss();
                        activity.finish();
                    })).show();
                }
            }
        }

    }

    /**
     * Takes over every link tap in the description web views. shouldOverrideUrlLoading always
     * returns true, so the web view never navigates by itself.
     */
    public class WebClientClass extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && !url.equalsIgnoreCase("")) {
                if (UDF.isOnline(activity)) {
                    // Site static pages are switched to their plain variant with a language
                    // segment. Example in English: host/static/terms becomes
                    // host/en/static/plain/terms, and host/en/static/terms becomes
                    // host/en/static/plain/terms.
                    if (url.contains("/static/") && !url.contains("/static/plain/")) {
                        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", DealDetailActivity.this.activity).equalsIgnoreCase("en")) {
                            if (url.contains("/en/")) {
                                url = url.replace("/static/", "/static/plain/");
                            } else {
                                url = url.replace("/static/", "/en/static/plain/");
                            }
                        } else {
                            if (url.contains("/ar/")) {
                                url = url.replace("/static/", "/static/plain/");
                            } else {
                                url = url.replace("/static/", "/ar/static/plain/");
                            }

                        }
                    }

                    // Any URL containing .pdf opens through the Google Docs viewer inside
                    // UDF.showWebviewDialog. The URL is encoded except for ':' and '/'.
                    if (url.contains(".pdf")) {
                        UDF.showWebviewDialog("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url, ":/"), DealDetailActivity.this.activity);
                    } else {
                        // App dynamic links are unpacked by getQueryString and routed inside the
                        // app; any other URL opens in UDF.showWebviewDialog.
                        if (url.startsWith("https://app.deals.example/?link=")) {
                            getQueryString(url);
                            return true;
                        } else {
                            UDF.showWebviewDialog(url, DealDetailActivity.this.activity);
                        }

                    }
                } else if (activity != null && !activity.isFinishing()) {
                    // Offline: only an error dialog shows, and the link is dropped.
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setConfirmClickListener((sDialog) -> {
                                sDialog.dismiss();
                            })
                            .show();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed when the activity is destroyed, along with the city-list dialog; the deal
        // timer is cancelled as well.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        if (pdCitiesParsing != null && pdCitiesParsing.isShowing()) {
            pdCitiesParsing.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Fills the single-offer block already present in the activity layout, for deals without
     * bundle options, and wires its plus/minus buttons to quntity. Sold-out deals hide the picker
     * and every buy control. It ends by capturing the shown price for addDealsToCart.
     */
    private void goToSingleSelection() {
        TextView tvOptionTitle = (TextView) findViewById(R.id.tvOptionTitle);
        TextView tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        TextView tvCurrencyForOffer = (TextView) findViewById(R.id.tvCurrencyForOffer);
        TextView tvDiscountText = (TextView) findViewById(R.id.tvDiscountText);
        TextView tvOldPriceForSingleOption = (TextView) findViewById(R.id.tvOldPriceForSingleOption);
        ImageView ivPlus = (ImageView) findViewById(R.id.ivPlus);
        ImageView ivMinus = (ImageView) findViewById(R.id.ivMinus);
        TextView tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        TextView tvSoldOut = (TextView) findViewById(R.id.tvSoldOut);
        LinearLayout llDiscountOffer = (LinearLayout) findViewById(R.id.llDiscountOffer);
        LinearLayout llQuantity = (LinearLayout) findViewById(R.id.llQuantity);
        llPlusMinus = (LinearLayout) findViewById(R.id.llPlusMinus);

        if (dealDetailEntity.isSoldOut()) {
            llQuantity.setVisibility(View.GONE);
            tvSoldOut.setVisibility(View.VISIBLE);
            tvBuyNow.setVisibility(View.GONE);
            rlAddToCart.setVisibility(View.GONE);
            rlDealDetailBottom.setVisibility(View.GONE);
        } else {
            llQuantity.setVisibility(View.VISIBLE);
            tvSoldOut.setVisibility(View.GONE);
            tvBuyNow.setVisibility(View.VISIBLE);
            rlAddToCart.setVisibility(View.VISIBLE);
            rlDealDetailBottom.setVisibility(View.VISIBLE);
        }

        tvOptionTitle.setText(Html.fromHtml(dealDetailEntity.getSideDealTitle()));
        // Formatted with df, so 129.99 shows as 130; the same text becomes priceForSingleProduct
        // at the end.
        tvProductPrice.setText(df.format(Double.parseDouble(dealDetailEntity.getPrice())));
        tvCurrencyForOffer.setText(dealDetailEntity.getCurrency());
        if (!(TextUtils.isEmpty(dealDetailEntity.getDiscount()) && TextUtils.isEmpty(dealDetailEntity.getOldPrice())) && dealDetailEntity.isDiscountVisible()) {
            llDiscountOffer.setVisibility(View.VISIBLE);
        } else {
            llDiscountOffer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dealDetailEntity.getDiscount())) {
            tvDiscountText.setVisibility(View.VISIBLE);
            tvDiscountText.setText(dealDetailEntity.getDiscount() + "% " + activity.getResources().getString(R.string.off));
        } else {
            tvDiscountText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dealDetailEntity.getOldPrice())) {
            tvOldPriceForSingleOption.setVisibility(View.VISIBLE);
            tvOldPriceForSingleOption.setText(dealDetailEntity.getCurrency() + " " + df.format(Double.parseDouble(dealDetailEntity.getOldPrice())));
            tvOldPriceForSingleOption.setPaintFlags(tvOldPriceForSingleOption.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvOldPriceForSingleOption.setVisibility(View.GONE);
        }
        // A minimum voucher count raises the starting quantity to that minimum and disarms the
        // first-tap jump, so plus then simply adds one. Example: min 2 starts at 2, and a max of 4
        // lets taps reach 3 and then 4.
        if (!TextUtils.isEmpty(dealDetailEntity.getMinVouchers())) {
            if (quntity < Integer.parseInt(dealDetailEntity.getMinVouchers())) {
                quntity = Integer.parseInt(dealDetailEntity.getMinVouchers());
                tvQuantity.setText("" + quntity);
            }
            flagFirstTimeClick = false;
        }

        ivPlus.setOnClickListener(v -> {
            int sValue;
            llPlusMinus.setBackground(null);
            // Without a maximum the plus button does nothing; otherwise quntity grows while it is
            // below the maximum.
            if (!TextUtils.isEmpty(dealDetailEntity.getMaxVouchers())) {
                if (quntity < Integer.parseInt(dealDetailEntity.getMaxVouchers())) {
                    if (flagFirstTimeClick && !TextUtils.isEmpty(dealDetailEntity.getMinVouchers())) {
                        sValue = Integer.parseInt(dealDetailEntity.getMinVouchers());
                        flagFirstTimeClick = false;
                    } else {
                        sValue = Integer.parseInt(tvQuantity.getText().toString());
                        sValue++;
                    }

                    quntity = sValue;
                    tvQuantity.setText("" + quntity);
                }
            }
        });

        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the minimum the quantity drops to 0 and the first-tap jump is re-armed, so
                // the next plus goes back to the minimum. Elsewhere quntity loses one. Example:
                // min 2 at 2 gives 0, and then plus gives 2.
                if (quntity > 0) {
                    int sValue;
                    if (!flagFirstTimeClick && !TextUtils.isEmpty(dealDetailEntity.getMinVouchers())) {
                        if (tvQuantity.getText().toString().equalsIgnoreCase(dealDetailEntity.getMinVouchers())) {
                            sValue = 0;
                            quntity = sValue;
                            flagFirstTimeClick = true;
                        } else {

                            sValue = Integer.parseInt(tvQuantity.getText().toString());
                            quntity--;
                        }
                    } else {
                        sValue = Integer.parseInt(tvQuantity.getText().toString());
                        quntity--;
                    }
                    tvQuantity.setText("" + quntity);
                }
            }
        });

        priceForSingleProduct = tvProductPrice.getText().toString();
    }

    /**
     * Routes an app dynamic link opened from a description link. A city slug that differs from the
     * stored one is stored and marked with Constants.slugFromDeepLinking. Then, in priority order:
     * a parent category together with a vertical slug opens MainActivity with a built notification
     * entity; a vertical slug alone opens MainActivity with that slug; a deal id opens a new
     * DealDetailActivity. The first two close this screen.
     */
    private void setFirebaseDeeplinking(String s) {
        Uri myUri = Uri.parse(s);
        String verticalSlug = myUri.getQueryParameter("verticalslug");
        String dealId = myUri.getQueryParameter("dealid");
        String parentCategory = myUri.getQueryParameter("parentCategory");
        String menuCategory = myUri.getQueryParameter("menuCategory");
        String utm_source = myUri.getQueryParameter("utm_source");
        String utm_campaign = myUri.getQueryParameter("utm_campaign");
        String utm_medium = myUri.getQueryParameter("utm_medium");
        String lang = myUri.getQueryParameter("lang");
        String citySlug = myUri.getQueryParameter("cityslug");

        if (citySlug != null && !TextUtils.isEmpty(citySlug)) {
            if (!citySlug.equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))) {
                ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, citySlug, activity);
                Constants.slugFromDeepLinking = true ;

            }
        }
        if (!TextUtils.isEmpty(parentCategory)) {
            parentCategoriesEntity.setSlug(parentCategory);
            if (!TextUtils.isEmpty(menuCategory)) {
                menuCategoriesEntity.setSlug(menuCategory);
            }
            parentCategoriesEntity.setMenuCategoriesEntity(menuCategoriesEntity);

            if (!TextUtils.isEmpty(verticalSlug)) {
                verticalEntity = new VerticalEntity();
                verticalEntity.setSlug(verticalSlug);
                verticalEntity.setName("");
                verticalEntity.setDealId("");
                verticalEntity.setParentCategoriesEntity(parentCategoriesEntity);

                // Fills the cityEntity field that mappingWidget created with the link's slug and
                // blank values, then sends it to MainActivity under Notification data.
                cityEntity.setName("");
                if (citySlug != null && !TextUtils.isEmpty(citySlug)) {
                    cityEntity.setSlug(citySlug);
                } else {
                    cityEntity.setSlug("");
                }


                cityEntity.setId("");
                cityEntity.setPushMessage("");
                cityEntity.setVerticalEntity(verticalEntity);
                Intent intent = new Intent(activity, MainActivity.class).putExtra("Notification data", cityEntity);
                startActivity(intent);

                activity.finish();
            }
        } else if (!TextUtils.isEmpty(verticalSlug)) {
            Intent intent = new Intent(activity, MainActivity.class).putExtra("verticalSlug", verticalSlug);
            startActivity(intent);
            Log.d("SplashActivity", "Step11");
            activity.finish();

        } else if (!TextUtils.isEmpty(dealId)) {
            // Makes the new detail screen reload the city list in its setToolBar, as long as it
            // has a cached list. fromWebviewDeepLinking makes its back arrow finish instead of
            // opening MainActivity, and this screen stays on the back stack.
            SplashScreenActivity.fromFirebaseDymnamicLink = true ;

            Intent intent = new Intent(activity, DealDetailActivity.class).putExtra("dealid", dealId).putExtra("fromWebviewDeepLinking", true);
            startActivity(intent);
            Log.d("SplashActivity", "Step12");


        }
    }


    /**
     * Collects the URL's non-null query parameters into a map. It passes the nested link
     * parameter, itself a URL, to setFirebaseDeeplinking. getQueryParameter returns the decoded
     * value, and the first value when a key repeats.
     */
    public void getQueryString(String url) {
        Uri myUri = Uri.parse(url);
        HashMap<String, String> map = new HashMap<String, String>();
        String mValue;
        for (String key : myUri.getQueryParameterNames()) {

            if (key != null) {

                String value = myUri.getQueryParameter(key);

                if (value != null) {

                    map.put(key, value);

                }

            }

        }

        mValue = map.get("link");
        setFirebaseDeeplinking(mValue);
    }

    @Override

    protected void onPause() {
        // Sends the AVERAGE_ACTIVITY_TIME event under the screen name for the app language,
        // closing the timing that onResume opened.
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.DETAIL_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.DETAIL_SCREEN_AR);
        }

    }

    /**
     * Reverse-geocodes one address for the coordinates using the device locale. It returns null
     * both when nothing is found and when the lookup throws IOException, so callers check for null
     * before reading the first element.
     */
    public static List<Address> getCountryName(Context mContext, double lattitude, double longitude) {
        List<Address> addresses = null;
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        try {
            addresses = gcd.getFromLocation(lattitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                addresses = null;
            }

        } catch (IOException e) {
            addresses = null;
        }
        return addresses;
    }

    /**
     * Downloads the city list again, caches it as JSON, and resets the spinner, flag and title.
     * setToolBar starts it when the screen was opened through a dynamic link.
     */
    class CitiesParsingTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdCitiesParsing = new ProgressDialog(activity);
            if (pdCitiesParsing != null && !pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                pdCitiesParsing.setCancelable(false);
                pdCitiesParsing.setMessage(getResources().getString(R.string.loading));
                pdCitiesParsing.show();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;

                try {
                    // Any exception leaves cityEntities null, which onPostExecute treats as a
                    // failure.
                    cityEntities = CityListParser.cityListParser(activity, includeVerticals);
                } catch (Exception e) {
                    cityEntities = null;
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


            // SplashScreenActivity.fromFirebaseDymnamicLink is cleared 1.5 s later, so later
            // setToolBar calls use the cached list instead of downloading again.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashScreenActivity.fromFirebaseDymnamicLink = false;
                }
            }, 1500);
            if (pdCitiesParsing != null && pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                pdCitiesParsing.dismiss();
            }

            // Offline: retry starts a new task, and exit finishes the screen and ends the whole
            // process.
            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.exit))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    new CitiesParsingTask().execute();

                                }
                            }).showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    activity.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            })
                            .show();
                }
            } else if (cityEntities != null && cityEntities.size() > 0) {
                Log.d("DynamicLink", "4");

                // The fresh list replaces the cached JSON, so the next setToolBar reads it.
                String jsonCitylist = gson.toJson(cityEntities);
                ApplicationPreferences.setValue(Tags.preferences.CITYLIST, jsonCitylist, activity);
                // Same clamp as in setToolBar: a stored -1 shows the first city.
                CityPos = Math.max(0, ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity));
                aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(CityPos).getSlug() + ".png", true, true, 0, 0, placeholder, 0);
                spCountry.setSelection(ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity));
                toolbar_title.setText(cityEntities.get(CityPos).getName());

                // No city has been chosen yet (-1), so one is picked from the device location when
                // available. A locality matching a city name or slug wins. Without a locality,
                // country code AE picks the Dubai entry and SA the Jeddah entry; with neither, the
                // first city is used. Each pick is stored in all four city preferences and drawn
                // in the title and flag.
                if (ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity) == -1) {
                    if (location != null) {
                        listAddress = null;
                        listAddress = getCountryName(activity, location.getLatitude(), location.getLongitude());
                        if (listAddress != null) {

                            isMatch = false;
                            String city = listAddress.get(0).getLocality();
                            String countryCode = listAddress.get(0).getCountryCode();
                            if (city != null && !city.equalsIgnoreCase("") && (cityEntities != null && cityEntities.size() > 0)) {
                                for (int i = 0; i < cityEntities.size(); i++) {
                                    if (cityEntities.get(i).getName().trim().equalsIgnoreCase(city.trim()) ||
                                            cityEntities.get(i).getSlug().trim().equalsIgnoreCase(city.trim())) {
                                        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);
                                        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                        ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                        IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                                        ApplicationPreferences.setIntValue(Tags.profile.cityPOS, i, activity);
                                        toolbar_title.setText(cityEntities.get(i).getName());
                                        aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(i).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                                        city = "";
                                        isMatch = true;
                                        // Setting i to the size ends the loop after the first
                                        // match.
                                        i = cityEntities.size();
                                    }
                                }
                            } else if (countryCode != null && !countryCode.equalsIgnoreCase("") && (cityEntities != null && cityEntities.size() > 0)) {
                                for (int i = 0; i < cityEntities.size(); i++) {

                                    if (countryCode.equalsIgnoreCase("AE") &&
                                            (cityEntities.get(i).getSlug().toLowerCase().equalsIgnoreCase("dubai") ||
                                                    cityEntities.get(i).getName().toLowerCase().equalsIgnoreCase("dubai"))) {

                                        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);
                                        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                        ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                        IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                                        ApplicationPreferences.setIntValue(Tags.profile.cityPOS, i, activity);
                                        toolbar_title.setText(cityEntities.get(i).getName());
                                        aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(i).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                                        // Blanked so that the Saudi check in this same pass fails
                                        // at its first test and never indexes past the end of the
                                        // list.
                                        countryCode = "";
                                        isMatch = true;
                                        i = cityEntities.size();
                                    }
                                    if (countryCode.equalsIgnoreCase("SA") &&
                                            (cityEntities.get(i).getSlug().toLowerCase().equalsIgnoreCase("jeddah") ||
                                                    cityEntities.get(i).getName().toLowerCase().equalsIgnoreCase("jeddah"))) {

                                        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(i).getSlug(), activity);
                                        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(i).getName(), activity);
                                        ApplicationPreferences.setIntValue(Tags.profile.cityPOS, i, activity);
                                        ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(i).getId(), activity);
                                        IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                                        toolbar_title.setText(cityEntities.get(i).getName());
                                        aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(i).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                                        countryCode = "";
                                        isMatch = true;

                                        i = cityEntities.size();
                                    }
                                }

                            } else {
                                ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(0).getSlug(), activity);
                                ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(0).getName(), activity);
                                ApplicationPreferences.setIntValue(Tags.profile.cityPOS, 0, activity);
                                ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(0).getId(), activity);
                                IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                                toolbar_title.setText(cityEntities.get(0).getName());
                                aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(0).getSlug() + ".png", false, true, 0, 0, placeholder, 0);
                            }
                        }


                    } else {
                        // No location: the first city is stored unless a match was already
                        // recorded.
                        if (!isMatch) {
                            Log.d("DynamicLink", "5");

                            ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, cityEntities.get(0).getSlug(), activity);
                            ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cityEntities.get(0).getName(), activity);
                            ApplicationPreferences.setIntValue(Tags.profile.cityPOS, 0, activity);
                            ApplicationPreferences.setValue(Tags.profile.CITY_ID, cityEntities.get(0).getId(), activity);
                            IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));

                            toolbar_title.setText(cityEntities.get(0).getName());
                            aQuery.id(ivFlag).image(URLS.FLAG_IMAGE_URL + cityEntities.get(0).getSlug() + ".png", false, true, 0, 0, placeholder, 0);

                        }
                    }

                }
                Log.d("DynamicLink", "6");

                // Read after the possible location pick, so it reflects any position stored above.
                int posPreference = ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity);

                if (cityEntities != null && cityEntities.size() > 0) {
                    countryadapter = new MainCityAdapter(activity, cityEntities);
                    spCountry.setAdapter(countryadapter);
                }

                // Spinner position priority: the pushCityEntity slug when set, then the
                // deep-linked slug (clearing its flag), then the stored position when it lies
                // inside the list, else the first city. These selections navigate only if a title
                // tap has set isCitySelectedByClick.
                if (pushCityEntity != null && pushCityEntity.getSlug() != null) {
                    for (int i = 0; i < cityEntities.size(); i++) {
                        if (cityEntities.get(i).getSlug().equalsIgnoreCase(pushCityEntity.getSlug())) {

                            spCountry.setSelection(i);
                            break;
                        }
                    }

                } else if (Constants.slugFromDeepLinking && ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) != null
                        && cityEntities != null && cityEntities.size() > 0) {
                    Constants.slugFromDeepLinking = false ;
                    Log.d("DynamicLink", "7");
                    for (int i = 0; i < cityEntities.size(); i++) {
                        if (cityEntities.get(i).getSlug().equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))) {
                            spCountry.setSelection(i);
                            break;
                        }
                    }
                } else if (posPreference < cityEntities.size()) {
                    spCountry.setSelection(posPreference);
                } else {
                    spCountry.setSelection(0);
                }
                toolbar_title.setVisibility(View.VISIBLE);
            } else {
                if (pdCitiesParsing != null && pdCitiesParsing.isShowing() && !activity.isFinishing()) {
                    pdCitiesParsing.dismiss();
                }
                // The download failed or returned no cities: the same retry or exit choice, with
                // the generic failure text.
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setCancelText(getResources().getString(R.string.exit))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    new CitiesParsingTask().execute();

                                }
                            }).showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    activity.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            })
                            .show();
                }
            }

        }
    }
}
