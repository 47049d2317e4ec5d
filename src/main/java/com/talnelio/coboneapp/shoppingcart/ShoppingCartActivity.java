/*
 * Shows the cart kept in the local ShoppingCartHelper database, checks it against the server and
 * turns it into a purchase order. Each onResume reads the stored rows and appends any deal passed
 * in the intent. eligibleForPurchaseTask then drops rows the server no longer accepts and inserts
 * the new deal, and GetCartDetailTask fetches per-item data, credit and promo discount. The
 * response is written back to the database before setUpShoppingCart rebuilds one inflated row per
 * item and generateBillingDetails splits the subtotal into discount, credit used and amount due.
 * Row listeners, the three AsyncTask subclasses and the billing code all share alProduct,
 * final_total, discountValue, total_credit and cartResponseEntity. The Next button hands the cart
 * to PurchaseParserTask, which stores the order id and hash and opens PaymentMethodActivity.
 */
package com.talnelio.coboneapp.shoppingcart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.accountfragments.SignInActivity;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.CartDealEntity;
import com.talnelio.coboneapp.entityclass.CartResponseEntity;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DetailBundleWithEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.VenueEntity;
import com.talnelio.coboneapp.parser.CartDetailParser;
import com.talnelio.coboneapp.parser.EligibleForPurchaseParser;
import com.talnelio.coboneapp.parser.PurchaseParser;
import com.talnelio.coboneapp.paymentmethods.PaymentMethodActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Implements View.OnClickListener for btNext and tvApply only. Every cart row gets its own
 * anonymous listeners in setUpShoppingCart, and those listeners find their row through a view tag
 * that holds the row's index.
 */
public class ShoppingCartActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlShoppingCart;
    LinearLayout llCreditDetail;
    LinearLayout llSpinner;
    ImageView ivBack;
    TextView tvTBtitle, tvOption;
    Button btNext;
    View dividerCredit;

    LinearLayout llProductList, llBottom;
    /**
     * Request body for the cart detail and purchase calls. It is replaced with a fresh instance
     * when a code is applied, when billing rechecks the discount, when Next is pressed and when a
     * cart error comes back, so it only carries the discount code most recently set on it.
     */
    ShoppingCartEntity shoppingCartEntity;
    PurchaseOrderEntity purchaseOrderEntity;
    ShoppingCartHelper cartHelper;
    ShoppingCartItemEntity shoppingCartItemEntity;

    /**
     * Replaced in onCreate by the "isDestination" intent extra, which is null when the extra is
     * absent. It is passed unchanged to CartDetailParser.
     */
    String isDestination = "N";
    TextView tvPtitle, tvTotalCrrency, tvCreditCurrency, tvDiscountCurrency, tvApply;
    TextView tvPcurrency, tvCredit, tvQuantity1, tvTotal;
    TextView tvQuantity, tvProductPrice, tvProductPrice1, tvCreditUsed, tvCreditUsedLabel;
    TextView tvDiscountValue, tvVATPercent;
    TextView tvNodeals;
    Toolbar toolbar;
    LinearLayout llTitle;
    LinearLayout llDiscount;
    SweetAlertDialog sweetAlertDialog;
    /**
     * Last cart detail response. It is null until the first GetCartDetailTask finishes and is set
     * to null again when that request fails. generateBillingDetails, manageCredit, manageDiscount
     * and the delete listener read it.
     */
    CartResponseEntity cartResponseEntity;
    /**
     * Sum of item subtotals before discount and credit. setUpShoppingCart rebuilds it from the
     * rows, the plus and minus listeners recompute it from alProduct, and the delete listener
     * subtracts from it.
     */
    double final_total = 0.0;
    /**
     * total_credit is recomputed from cartResponseEntity on every billing pass and then reduced by
     * the amount it covers. tempCredit keeps the last nonzero credit from a cart response, and
     * manageCredit writes it back into later responses.
     */
    double total_credit = 0.0, tempCredit = 0.0;
    /**
     * Promo discount from the last cart response. It stays 0.0 until a response carries a promo
     * discount, and is set back to 0.0 when a cart or purchase error is confirmed.
     */
    double discountValue = 0.0;
    /**
     * Index within venueEntities whose id matches the location stored in the database for the
     * item, written while a row's venue list is built.
     */
    int selected_position = 0;

    /**
     * These fields point at the views of the last row inflated, because setUpShoppingCart
     * overwrites them on each pass. The listeners therefore look up their own row's views again
     * through getViewByPosition, using their tag, and store them in the *1 fields.
     */
    ImageView ivDelete, ivShoppingCart, ivMinus, ivMinus1, ivPlus, ivPlus1, ivBasket;

    /**
     * tempDealDetailEntity keeps the deal from the intent after dealDetailEntity is cleared. That
     * lets title and image clicks still pass it to DealDetailActivity.
     */
    DealDetailEntity dealDetailEntity, tempDealDetailEntity;

    EditText etDiscountCode;

    Activity activity;
    /**
     * One progress dialog used by all three tasks and the back button. Each onPreExecute shows it
     * only if it is not already showing, so a task started while another task's dialog is up
     * reuses that dialog.
     */
    public static ProgressDialog progressdialog;

    /**
     * In-memory copy of the cart rows. Index i here matches child i of llProductList and the tag
     * set on that row's views, and the row listeners depend on this.
     */
    ArrayList<ShoppingCartItemEntity> alProduct;
    ArrayList<Integer> alPositions = new ArrayList<>();

    //**********************DROPDOWN*******************
    ArrayList<ArrayList<VenueEntity>> venueArrayList = new ArrayList<>();
    /**
     * Venue list for the row being built: a placeholder followed by the item's venues. A new list
     * is made per row and stored back on the item.
     */
    ArrayList<VenueEntity> venueEntities;
    ArrayAdapter<VenueEntity> venueAdapter;
    RelativeLayout rt_location;

    /**
     * Ids the server reports as still purchasable. The list is empty when none are eligible and
     * null after a timeout, I/O or JSON failure.
     */
    ArrayList<Integer> eligibleIDs;
    ScrollView scvMain;


    /**
     * Views, helpers and the progress dialog must exist before anything else runs, so
     * mappingWidget comes first. The cart itself is loaded later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        activity = ShoppingCartActivity.this;

        // The language preference defaults to "en"; any other value is treated as Arabic for the
        // screen-name tracking.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.SHOPPING_CART_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.SHOPPING_CART_SCREEN_AR, activity);
        }

        mappingWidget();
        // Null when the screen is opened without a deal. A non-null value is turned into cart
        // items on the next onResume and inserted by insertNewItemToDB after the eligibility
        // check.
        dealDetailEntity = (DealDetailEntity) getIntent().getSerializableExtra("DealDetailEntity");
        isDestination = getIntent().getStringExtra("isDestination");

        tempDealDetailEntity = dealDetailEntity;
        setToolBar();
        setVATStatement();
    }

    /**
     * Fills the VAT line from UDF.getVATStatement. When there is no statement the view is made
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setVATStatement() {
        // Selecting the TextView lets its text scroll if the layout sets marquee ellipsizing.
        tvVATPercent.setSelected(true);
        String vatStmt = UDF.getVATStatement(activity);
        if (vatStmt != null) {
            tvVATPercent.setText(vatStmt);
        } else {
            tvVATPercent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the toolbar views, hides the basket icon on this screen and sets an upper-cased title.
     */
    public void setToolBar() {
        toolbar = findViewById(R.id.toolbar1);
        tvTBtitle = findViewById(R.id.tvTBtitle);
        ivBack = findViewById(R.id.ivBack_one);
        ivBasket = findViewById(R.id.ivBasket);
        ivBasket.setVisibility(View.INVISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static progress dialog is dismissed before finishing, so it does not stay
                // attached to a window that is closing.
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.dismiss();
                }
                activity.finish();
            }
        });

        String chckin = getResources().getText(R.string.shop_cart).toString();
        tvTBtitle.setText(chckin.toUpperCase());
    }


    /**
     * Binds the layout views and creates the shared dialog, the progress dialog, the database
     * helper and the working lists. It must run before setToolBar, setVATStatement and any task,
     * because they all use these fields.
     */
    public void mappingWidget() {
        rlShoppingCart = findViewById(R.id.rlShoppingCart);
        btNext = findViewById(R.id.btNext);
        tvCreditUsed = findViewById(R.id.tvCreditUsed);
        tvCredit = findViewById(R.id.tvCredit);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotalCrrency = findViewById(R.id.tvTotalCrrency);
        tvCreditCurrency = findViewById(R.id.tvCreditCrrency);
        tvCreditUsedLabel = findViewById(R.id.tvCreditUsedLabel);
        tvDiscountCurrency = findViewById(R.id.tvDiscountCurrency);
        tvDiscountValue = findViewById(R.id.tvDiscountValue);
        tvApply = findViewById(R.id.tvApply);
        llDiscount = findViewById(R.id.llDiscount);
        llProductList = findViewById(R.id.llProductList);
        llBottom = findViewById(R.id.llBottom);
        llTitle = findViewById(R.id.llTitle);
        llCreditDetail = findViewById(R.id.llCreditDetail);
        dividerCredit = findViewById(R.id.dividerCredit);

        // One warning dialog is shared by the sign-in prompt and the delete confirmation. Each use
        // sets its texts and listeners again before showing it.
        sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);

        scvMain = findViewById(R.id.scvMain);
        tvNodeals = findViewById(R.id.tvNoDeals);
        etDiscountCode = findViewById(R.id.etDiscountCode);
        tvVATPercent = findViewById(R.id.tvVATPercent);
        // A new dialog is created for each activity instance and replaces the static field, so the
        // tasks always use this activity's dialog.
        progressdialog = new ProgressDialog(activity);
        cartHelper = new ShoppingCartHelper(activity);
        alProduct = new ArrayList<>();
        shoppingCartItemEntity = new ShoppingCartItemEntity();
        purchaseOrderEntity = new PurchaseOrderEntity();

        btNext.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        // The Done action only hides the keyboard. Returning false in both cases leaves the
        // default editor handling in place, so pressing Done does not apply the code.
        etDiscountCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UDF.hideSoftKeyboard(activity);
                    return false;
                }
                return false;
            }
        });
        etDiscountCode.addTextChangedListener(new viewDisable());
    }

    /**
     * Switches the Apply button background between the active and grey drawables depending on
     * whether the field holds any text. The button stays clickable either way; applyDicountCode
     * ignores a blank code.
     */
    private class viewDisable implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                tvApply.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundedbordervoucher_viewdeal));
            } else {
                tvApply.setBackground(ContextCompat.getDrawable(activity, R.drawable.apply_grey));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Sends the typed promo code with the current cart through GetCartDetailTask. The discount
     * itself arrives later through manageDiscount and the rebuild. Returns true when a non-blank
     * code was handled for a signed-in user. A blank code returns false with no action, and a
     * signed-out user gets the sign-in prompt and false. onClick ignores the return value.
     */
    private boolean applyDicountCode() {
        if (!etDiscountCode.getText().toString().trim().equalsIgnoreCase("")) {
            if (ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity)) {
                shoppingCartEntity = new ShoppingCartEntity();
                // Clearing the pending deal keeps the intent's deal from being inserted again on a
                // later eligibility pass.
                dealDetailEntity = null;

                alProduct.clear();
                alProduct = cartHelper.getAllItems();
                shoppingCartEntity.setDiscountCode(etDiscountCode.getText().toString());
                // With no stored items no request is made, but the keyboard is still hidden, the
                // promo event is still tracked and true is returned.
                if (alProduct.size() > 0) {
                    final GetCartDetailTask getCartDetailTask = new GetCartDetailTask();
                    getCartDetailTask.execute();
                }
                UDF.hideSoftKeyboard(activity);
                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.PROMO_CODE, Tags.appAction.PROMO_CODE_EN, activity);
                } else {
                    UDF.trackEvent(Tags.appCatagory.PROMO_CODE, Tags.appAction.PROMO_CODE_AR, activity);
                }
                return true;
            } else {
                UDF.hideSoftKeyboard(activity);
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                    // Uses the shared warning dialog. Confirming opens SignInActivity with
                    // fromCart set to true; when the user returns, onResume reloads the cart.
                    sweetAlertDialog.setTitleText(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.you_need_signin))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent signinIntent = new Intent(activity, SignInActivity.class).putExtra("fromCart", true);
                                    startActivity(signinIntent);
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
        return false;
    }

    /**
     * Returns the row view at that child index of the given layout, or null when the index is out
     * of range. Listeners pass their tag here because the row fields always point at the last row
     * built.
     */
    public View getViewByPosition(int pos, LinearLayout listView) {
        return listView.getChildAt(pos);
    }

    /**
     * Rebuilds every row from the database. For each item it inflates a row, raises the quantity
     * to the minimum if needed, fills the venue spinner, recomputes subtotal as quantity times
     * price and writes both to the database. It then adds the subtotal to final_total and wires
     * the row listeners through position tags. generateBillingDetails runs at the end even when
     * the cart is empty.
     */
    public void setUpShoppingCart() {
        llProductList.removeAllViews();
        final_total = 0.0;
        // Resets the shown total before the rows are summed again. An empty cart keeps this value
        // until billing overwrites it.
        tvTotal.setText(String.valueOf(final_total));
        alProduct.clear();
        alProduct = cartHelper.getAllItems();

        if (alProduct != null && alProduct.size() > 0) {
            scvMain.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            tvNodeals.setVisibility(View.GONE);
            alPositions = new ArrayList<>();
            for (int i = 0; i < alProduct.size(); i++) {
                String sub_total;
                // pos is the index shared by alProduct, by this row's view tags and by the row's
                // child position in llProductList.
                int pos = i;
                alProduct.get(pos).getpId();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.custom_shopping_cart, null, false);
                // Looks up the views inside the newly inflated row, overwriting the fields set for
                // the previous row.
                tvPtitle = view.findViewById(R.id.tvItemName);
                tvOption = view.findViewById(R.id.tvOption);
                tvPcurrency = view.findViewById(R.id.tvCurrency);
                ivMinus = view.findViewById(R.id.ivMinus);
                ivPlus = view.findViewById(R.id.ivPlus);
                ivDelete = view.findViewById(R.id.ivDelete);
                ivShoppingCart = view.findViewById(R.id.ivShoppingCart);
                tvQuantity = view.findViewById(R.id.tvQuantity);
                tvProductPrice = view.findViewById(R.id.tvProductPrice);
                tvPtitle.setText(alProduct.get(pos).getItemTitle());

                try {
                    // Raises quantity to the minimum, e.g. stored quantity 1 with minimum 2
                    // becomes 2. If either string is not an integer the exception is only logged
                    // and the quantity is left as stored.
                    if (Integer.parseInt(alProduct.get(pos).getItemQuantity()) <= Integer.parseInt(alProduct.get(pos).getMinQuantity())) {
                        alProduct.get(pos).setItemQuantity(alProduct.get(pos).getMinQuantity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvQuantity.setText(alProduct.get(pos).getItemQuantity());


                llSpinner = view.findViewById(R.id.llSpinner);
                rt_location = view.findViewById(R.id.rt_location);
                final Spinner spLocation = view.findViewById(R.id.spLocation);
                final TextView etLocation = view.findViewById(R.id.etLocation);
                // The tag carries the row index into the click and selection listeners, which read
                // it back instead of capturing pos.
                etLocation.setTag(pos);
                spLocation.setTag(pos);


                //**********************Spinner Flow STARTS****************************
                venueEntities = new ArrayList<>();

                if (alProduct.get(pos).getVenueEntities() != null && alProduct.get(pos).getVenueEntities().size() > 0) {
                    // the first entry is a "select location" placeholder
                    for (int m = 0; m < (alProduct.get(pos).getVenueEntities().size() + 1); m++) {
                        if (m == 0) {
                            VenueEntity venueEntity = new VenueEntity();

                            // The placeholder uses id "0000". Choosing it stores that id as the
                            // item's location, and getIndexOfLocatinFromVenues parses it as 0.
                            venueEntity.setId("0000");
                            venueEntity.setName(getResources().getString(R.string.sel_loc));
                            venueEntities.add(m, venueEntity);
                        } else {
                            venueEntities.add(alProduct.get(pos).getVenueEntities().get(m - 1));
                        }
                        // Compares each entry with the location saved in the database for this
                        // item, recording the matching index in selected_position.
                        if (venueEntities.get(m).getId() != null && venueEntities.get(m).getId().equalsIgnoreCase(cartHelper.getLocation(alProduct.get(pos).getpId()))) {
                            selected_position = m;
                        }
                    }
                    // The list stored on the item now includes the placeholder, so the listener
                    // below can index it with the spinner position directly.
                    alProduct.get(pos).setVenueEntities(venueEntities);

                    venueAdapter = new ArrayAdapter<VenueEntity>(activity, R.layout.spinner_layout_payment, venueEntities);
                    venueAdapter.setDropDownViewResource(R.layout.spinner_item_layout_payment);

                    rt_location.setVisibility(View.VISIBLE);
                    spLocation.setAdapter(venueAdapter);

                    // Starts at the placeholder. A stored location id moves the selection to the
                    // matching venue, and an id that is not an integer makes parseInt throw here.
                    int moveTo = 0;
                    if (alProduct.get(pos).getLocationId() != null) {
                        moveTo = getIndexOfLocatinFromVenues(venueEntities, Integer.parseInt(alProduct.get(pos).getLocationId()));
                    }
                    int count = spLocation.getAdapter().getCount();
                    // Selects the entry only when the adapter has items and the index lies inside
                    // it.
                    if (count > 0 && moveTo < count) {
                        spLocation.setSelection(moveTo);
                    }
                    spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                            // Finds the row through the spinner's tag, shows the chosen name in
                            // the row's etLocation text, and saves the venue id both in the
                            // database and on the item. Choosing position 0 saves the placeholder
                            // id and shows the label in the hint colour.
                            if (alProduct.get((int) spLocation.getTag()).getVenueEntities() != null && alProduct.get((int) spLocation.getTag()).getVenueEntities().size() > 0) {
                                ArrayList<VenueEntity> temp = alProduct.get((int) spLocation.getTag()).getVenueEntities();
                                // Guards against a selection index beyond the item's venue list.
                                if (parent.getSelectedItemPosition() < temp.size()) {
                                    TextView text = getViewByPosition((Integer) parent.getTag(), llProductList).findViewById(R.id.etLocation);
                                    if (parent.getSelectedItemPosition() != 0) {
                                        text.setText(temp.get(parent.getSelectedItemPosition()).getName());
                                        text.setTextColor(getResources().getColor(R.color.black));
                                        cartHelper.updateLocation(alProduct.get((int) parent.getTag()).getpId(), temp.get(parent.getSelectedItemPosition()).getId());
                                        alProduct.get((int) parent.getTag()).setLocationId(temp.get(parent.getSelectedItemPosition()).getId());
                                    } else {
                                        text.setText(parent.getSelectedItem().toString().trim());
                                        text.setTextColor(getResources().getColor(R.color.hint_color));
                                        cartHelper.updateLocation(alProduct.get((int) parent.getTag()).getpId(), temp.get(parent.getSelectedItemPosition()).getId());
                                        alProduct.get((int) parent.getTag()).setLocationId(temp.get(parent.getSelectedItemPosition()).getId());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The text field opens the dropdown by clicking the spinner of the same row,
                    // found through the field's tag.
                    etLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View cu_view = getViewByPosition((Integer) v.getTag(), llProductList);
                            Spinner spLocation = cu_view.findViewById(R.id.spLocation);
                            spLocation.performClick();
                        }
                    });


                } else {
                    // Items without venues hide the location area entirely, and no spinner
                    // listener is set for them.
                    rt_location.setVisibility(View.GONE);
                }
                //**********************Spinner Flow ENDS****************************

                double qty = Float.parseFloat(alProduct.get(pos).getItemQuantity());
                double total = qty * (Double.parseDouble(alProduct.get(pos).getItemPrice()));
                sub_total = "" + UDF.getDecimal(total);
                alProduct.get(pos).setItemSubTotal("" + sub_total);
                cartHelper.updateQuantity(alProduct.get(pos).getpId(), alProduct.get(pos).getItemQuantity(), alProduct.get(pos).getItemSubTotal());
                tvProductPrice.setText(sub_total);
                tvPcurrency.setText(alProduct.get(pos).getItemCurrency());
                // The footer currency labels take each row's currency in turn, so after the loop
                // they show the last row's currency.
                tvTotalCrrency.setText(alProduct.get(pos).getItemCurrency());
                tvCreditCurrency.setText(alProduct.get(pos).getItemCurrency());
                tvDiscountCurrency.setText(alProduct.get(pos).getItemCurrency());
                if (alProduct.get(pos).getItemOptionTitle() != null && !alProduct.get(pos).getItemOptionTitle().equalsIgnoreCase("")) {
                    tvOption.setVisibility(View.VISIBLE);
                    tvOption.setText(alProduct.get(pos).getItemOptionTitle());
                } else {
                    tvOption.setVisibility(View.GONE);
                }


                // Loads the item image through AQuery with memory and file caching, showing the
                // cached placeholder drawable until the download finishes.
                AQuery aquery = new AQuery(activity);
                Bitmap defAQ = aquery.getCachedImage(R.drawable.shopping_paceholder);
                aquery.id(ivShoppingCart).image(alProduct.get(pos).getpImage(), true, true, 0, 0, defAQ, 0);
                // Adds the subtotal as displayed, so the sum uses the formatted value. tvTotal set
                // here is overwritten by generateBillingDetails at the end.
                final_total = final_total + Float.parseFloat(tvProductPrice.getText().toString());
                tvTotal.setText(UDF.getDecimal(Double.valueOf(final_total)));
                // Dims the buttons at the limits: quantity equal to the minimum gives a light
                // minus, and quantity at or above the maximum gives a light plus. Empty quantity
                // or minimum strings skip both checks.
                if (!alProduct.get(pos).getItemQuantity().equalsIgnoreCase("") && !alProduct.get(pos).getMinQuantity().equalsIgnoreCase("")) {
                    if (Integer.parseInt(alProduct.get(pos).getItemQuantity()) == Integer.parseInt(alProduct.get(pos).getMinQuantity())) {
                        ivMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_light));

                    }

                    if (Integer.parseInt(alProduct.get(pos).getItemQuantity()) >= Integer.parseInt(alProduct.get(pos).getMaxQuantity())) {
                        ivPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_light));

                    }
                }

                // Title and image both reopen DealDetailActivity with the original deal and this
                // row's item. The cart is reloaded by onResume when the user comes back.
                tvPtitle.setTag(pos);
                tvPtitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, DealDetailActivity.class);
                        intent.putExtra("DealDetailEntity", tempDealDetailEntity);
                        intent.putExtra("ShoppingCartItemEntity", alProduct.get((Integer) v.getTag()));
                        startActivityForResult(intent, 1);
                    }
                });

                ivShoppingCart.setTag(pos);
                ivShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, DealDetailActivity.class);
                        intent.putExtra("DealDetailEntity", tempDealDetailEntity);
                        intent.putExtra("ShoppingCartItemEntity", alProduct.get((Integer) v.getTag()));
                        startActivityForResult(intent, 1);
                    }
                });

                //MINUS IMAGEVIEW CLICK
                ivMinus.setTag(pos);
                // Lowers the quantity by one, but only if the new value stays within minimum and
                // maximum. For example, 3 with minimum 2 becomes 2 and the minus icon dims. At 2
                // the new value 1 fails the range check and nothing changes except the icon. Empty
                // quantity or minimum strings count as 0.
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int temp_quantity = 0, minValue = 0;
                        ivPlus1 = (ImageView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.ivPlus);
                        ivMinus1 = (ImageView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.ivMinus);

                        tvQuantity1 = (TextView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.tvQuantity);
                        tvProductPrice1 = (TextView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.tvProductPrice);

                        if (!TextUtils.isEmpty(alProduct.get((Integer) v.getTag()).getItemQuantity())) {
                            temp_quantity = Integer.parseInt(alProduct.get((Integer) v.getTag()).getItemQuantity());
                        }
                        if (!TextUtils.isEmpty(alProduct.get((Integer) v.getTag()).getMinQuantity())) {
                            minValue = Integer.parseInt(alProduct.get((Integer) v.getTag()).getMinQuantity());
                        }
                        temp_quantity--;

                        if (temp_quantity >= minValue && temp_quantity <= Integer.parseInt(alProduct.get((Integer) v.getTag()).getMaxQuantity())) {
                            if (temp_quantity > minValue) {
                                ivPlus1.setImageDrawable(getResources().getDrawable(R.drawable.plus));
                                ivMinus1.setImageDrawable(getResources().getDrawable(R.drawable.minus));
                            } else if (temp_quantity == minValue) {
                                ivMinus1.setImageDrawable(getResources().getDrawable(R.drawable.minus_light));
                            }

                            tvQuantity1.setText(String.valueOf(temp_quantity));
                            // The stored subtotal keeps the raw product, e.g. "37.5", while the
                            // row shows the UDF.getDecimal text.
                            double setsubtotal = (double) temp_quantity * Float.parseFloat(alProduct.get((Integer) v.getTag()).getItemPrice());
                            String subTotal = UDF.getDecimal(setsubtotal);
                            tvProductPrice1.setText(String.valueOf(subTotal));
                            alProduct.get((Integer) v.getTag()).setItemSubTotal("" + setsubtotal);

                            // Quantity and subtotal are written to the database at once, so the
                            // change survives even if the activity is killed before onPause.
                            alProduct.get((Integer) v.getTag()).setItemQuantity(tvQuantity1.getText().toString());
                            cartHelper.updateQuantity(alProduct.get((Integer) v.getTag()).getpId(),
                                    alProduct.get((Integer) v.getTag()).getItemQuantity(),
                                    alProduct.get((Integer) v.getTag()).getItemSubTotal());

                            // Sums the subtotals of all items again. The condition tests the
                            // changed row's quantity, not row i, so it has the same result on
                            // every pass.
                            final_total = 0;

                            for (int i = 0; i < alProduct.size(); i++) {
                                if (Integer.parseInt(tvQuantity1.getText().toString()) >= 1) {

                                    final_total = Math.abs(final_total) + Float.parseFloat(alProduct.get(i).getItemSubTotal());

                                }
                            }
                            // Recomputes discount, credit and amount due from the new final_total.
                            generateBillingDetails();
                        } else {
                            if (temp_quantity <= 1) {
                                ivMinus1.setImageDrawable(getResources().getDrawable(R.drawable.minus_light));

                            }
                        }

                    }
                });
                //PLUS IMAGEVIEW CLICK
                ivPlus.setTag(pos);
                // Raises the quantity by one when a maximum is set and the new value does not pass
                // it. For example, 4 with maximum 5 becomes 5 and the plus icon dims; the next tap
                // gives 6, which is rejected. An empty quantity counts as 0, so the first tap
                // gives 1.
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int temp_quantity = 0;
                        ivPlus1 = (ImageView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.ivPlus);
                        ivMinus1 = (ImageView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.ivMinus);

                        tvQuantity1 = (TextView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.tvQuantity);
                        tvProductPrice1 = (TextView) getViewByPosition((Integer) v.getTag(), llProductList).findViewById(R.id.tvProductPrice);
                        if (!TextUtils.isEmpty(alProduct.get((Integer) v.getTag()).getItemQuantity())) {
                            temp_quantity = Integer.parseInt(alProduct.get((Integer) v.getTag()).getItemQuantity());
                        }

                        temp_quantity++;

                        if (temp_quantity > 0 && !TextUtils.isEmpty(alProduct.get((Integer) v.getTag()).getMaxQuantity()) && temp_quantity <= Integer.parseInt(alProduct.get((Integer) v.getTag()).getMaxQuantity())) {
                            ivPlus1.setImageDrawable(getResources().getDrawable(R.drawable.plus));
                            ivMinus1.setImageDrawable(getResources().getDrawable(R.drawable.minus));
                            if (temp_quantity >= Integer.parseInt(alProduct.get((Integer) v.getTag()).getMaxQuantity())) {
                                ivPlus1.setImageDrawable(getResources().getDrawable(R.drawable.plus_light));

                            }

                            tvQuantity1.setText(String.valueOf(temp_quantity));
                            double setsubtotal = (double) temp_quantity * Float.parseFloat(alProduct.get((Integer) v.getTag()).getItemPrice());
                            String subTotal = UDF.getDecimal(setsubtotal);
                            tvProductPrice1.setText(String.valueOf(subTotal));
                            alProduct.get((Integer) v.getTag()).setItemSubTotal("" + setsubtotal);
                            alProduct.get((Integer) v.getTag()).setItemQuantity(tvQuantity1.getText().toString());
                            cartHelper.updateQuantity(alProduct.get((Integer) v.getTag()).getpId(),
                                    alProduct.get((Integer) v.getTag()).getItemQuantity(),
                                    alProduct.get((Integer) v.getTag()).getItemSubTotal());

                            // Sums all stored subtotals again. The condition again tests only the
                            // changed row against its maximum, so every pass gives the same
                            // result.
                            final_total = 0;
                            for (int i = 0; i < alProduct.size(); i++) {
                                if (Integer.parseInt(tvQuantity1.getText().toString()) <= Integer.parseInt(alProduct.get((Integer) v.getTag()).getMaxQuantity())) {
                                    final_total = final_total + Float.parseFloat(alProduct.get(i).getItemSubTotal());
                                }
                            }
                            generateBillingDetails();
                        } else {
                            // A rejected step dims the plus icon when the attempted value is at or
                            // above the maximum.
                            if (temp_quantity >= Integer.parseInt(alProduct.get((Integer) v.getTag()).getMaxQuantity())) {
                                ivPlus1.setImageDrawable(getResources().getDrawable(R.drawable.plus_light));
                            }
                        }

                    }
                });
                //IVDELETE CLICK
                ivDelete.setTag(pos);
                // Asks for confirmation, then removes the item. The stored order id and hash are
                // cleared so Next builds a new order. The row is deleted from the database and the
                // removal is tracked, and the whole list is rebuilt so tags and child indexes line
                // up again.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sweetAlertDialog.setTitleText(getResources().getString(R.string.app_name))
                                .setContentText(getResources().getString(R.string.sure_remove_deal))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.remove).toUpperCase())
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        ApplicationPreferences.setValue(Tags.profile.PURCHASEORDERID, "", activity);
                                        ApplicationPreferences.setValue(Tags.profile.ORDERSHA, "", activity);
                                        // Subtracts the item's subtotal for the immediate display.
                                        // setUpShoppingCart then recomputes the total from the
                                        // remaining rows.
                                        final_total = final_total - Float.parseFloat(alProduct.get((Integer) v.getTag()).getItemSubTotal());

                                        tvTotal.setText(UDF.getDecimal(Double.valueOf(final_total)));
                                        // Removing the view shifts the later children down one
                                        // place. The rebuild below restores the match between tags
                                        // and child positions.
                                        llProductList.removeView(llProductList.getChildAt((Integer) v.getTag()));
                                        boolean result = cartHelper.deleteOne(alProduct.get((Integer) v.getTag()).getpId());
                                        if (result) {
                                            // The pending deal is cleared only when the database
                                            // delete succeeds, so it is not inserted again on the
                                            // next pass.
                                            dealDetailEntity = null;
                                        }

                                        shoppingCartItemEntity = alProduct.get((Integer) v.getTag());
                                        // The cart response entry is taken at the same index as
                                        // the item, before the item leaves alProduct. A response
                                        // without deals (an error) gives none, and the event is
                                        // then built from the item alone.
                                        CartDealEntity cartDealEntity = cartResponseEntity != null && cartResponseEntity.getCartDealEntities().size() > (Integer) v.getTag() ? cartResponseEntity.getCartDealEntities().get((Integer) v.getTag()) : null;
                                        Log.d("cartDetailEnt", "" + cartDealEntity);

                                        IxleraAnalytics.setRemoveCartEvent(shoppingCartItemEntity, cartDealEntity, activity);
                                        // Removes the item by identity; the rebuild reloads the
                                        // list from the database anyway.
                                        alProduct.remove(shoppingCartItemEntity);
                                        measureProductAction(shoppingCartItemEntity, "remove");
                                        setUpShoppingCart();
                                        sDialog.dismiss();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();


                    }
                });
                llProductList.addView(view);
            }

        } else {
            // An empty cart hides the list and the footer and shows the no-deals message.
            scvMain.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            tvNodeals.setVisibility(View.VISIBLE);
        }
        // Runs for both the filled and the empty cart.
        generateBillingDetails();
    }

    /**
     * Linear search comparing each venue id, parsed as an integer, with the given id. For example,
     * ids "0000", "12", "15" searched for 15 return 2. Returns 0, the placeholder, when nothing
     * matches. Any venue id that is not an integer makes parseInt throw.
     */
    public int getIndexOfLocatinFromVenues(ArrayList<VenueEntity> venueEntities, int name) {
        for (int m = 0; m < venueEntities.size() && m < venueEntities.size(); m++) {
            if (Integer.parseInt(venueEntities.get(m).getId()) == (name)) {
                return m;
            }
        }
        return 0;
    }


    /**
     * Formats with the English number format and strips grouping commas. That format keeps at most
     * three fraction digits and drops trailing zeros, e.g. 1234.5678 becomes "1234.568" and 0.0
     * becomes "0".
     */
    public String applyCustomFormat(Double val) {
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        return format.format(val).replace(",", "");
    }

    /**
     * Inserts the deal passed in the intent once it is known to be eligible. Items come from
     * getNewlyAddedProduct and are inserted one by one. An "add" action is tracked for each insert
     * that returns nonzero, and alProduct is then reloaded from the database. Does nothing when no
     * deal is pending.
     */
    public void insertNewItemToDB() {
        if (dealDetailEntity != null) {
            // getNewlyAddedProduct appends to alProduct and returns that same list. Clearing it
            // first means only the new items are inserted, not the rows already stored.
            alProduct.clear();
            ArrayList<ShoppingCartItemEntity> getTempProduct = getNewlyAddedProduct();

            if (getTempProduct != null && getTempProduct.size() > 0) {
                long result;
                for (int b = 0; b < getTempProduct.size(); b++) {
                    result = cartHelper.insertItem(getTempProduct.get(b));
                    if (result != 0) {
                        measureProductAction(getTempProduct.get(b), "add");
                    }


                }
                // The pending deal is cleared only when it produced at least one item, so a deal
                // with no quantities stays pending.
                dealDetailEntity = null;
            }
            alProduct.clear();
            alProduct = cartHelper.getAllItems();
        }
    }

    /**
     * Turns the pending deal into cart items, appends them to alProduct and returns alProduct
     * itself, or null when no deal is pending. A deal with bundle options gives one item per
     * option with a positive quantity, using the option's id, price and side title. Otherwise the
     * deal gives one item. The subtotal starts as the unit price whatever the quantity;
     * setUpShoppingCart recomputes it.
     */
    public ArrayList<ShoppingCartItemEntity> getNewlyAddedProduct() {
        if (dealDetailEntity != null) {
            if (dealDetailEntity.getDetailBundleWithEntity().size() > 0) {
                ArrayList<DetailBundleWithEntity> detailBundleWithEntity = dealDetailEntity.getDetailBundleWithEntity();
                for (int b = 0; b < detailBundleWithEntity.size(); b++) {
                    ShoppingCartItemEntity shoppingCartItemEntity = new ShoppingCartItemEntity();
                    // Options with an empty or zero quantity are skipped, e.g. quantities "2", "0"
                    // and "" produce one item.
                    if (!TextUtils.isEmpty(detailBundleWithEntity.get(b).getQuantity()) && Integer.parseInt(detailBundleWithEntity.get(b).getQuantity()) > 0) {
                        shoppingCartItemEntity.setpId(detailBundleWithEntity.get(b).getId());
                        shoppingCartItemEntity.setItemQuantity(detailBundleWithEntity.get(b).getQuantity());
                        shoppingCartItemEntity.setItemTitle("" + dealDetailEntity.getShortTitle());
                        shoppingCartItemEntity.setItemPrice(detailBundleWithEntity.get(b).getPrice());
                        shoppingCartItemEntity.setItemCurrency(detailBundleWithEntity.get(b).getCurrency());
                        shoppingCartItemEntity.setItemSubTotal(detailBundleWithEntity.get(b).getPrice());
                        if (dealDetailEntity.getImageslist().size() > 0) {
                            shoppingCartItemEntity.setpImage(dealDetailEntity.getImageslist().get(0));
                        }
                        if (dealDetailEntity.getDealCategoryEntity() != null) {
                            shoppingCartItemEntity.setItemCatSlug(dealDetailEntity.getDealCategoryEntity().getSlug());
                        }
                        shoppingCartItemEntity.setItemCitySlug(dealDetailEntity.getCitySlug());
                        shoppingCartItemEntity.setItemNameSlug(dealDetailEntity.getSlug());
                        shoppingCartItemEntity.setItemOptionTitle(detailBundleWithEntity.get(b).getSideTitle());
                        // The item's city comes from the stored city preference, not from the
                        // deal.
                        shoppingCartItemEntity.setItemCity(ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity));
                        alProduct.add(shoppingCartItemEntity);
                    }
                }
            } else {
                ShoppingCartItemEntity shoppingCartItemEntity = new ShoppingCartItemEntity();
                shoppingCartItemEntity.setItemQuantity(dealDetailEntity.getQuantity());
                shoppingCartItemEntity.setpId(dealDetailEntity.getId());
                shoppingCartItemEntity.setItemTitle("" + dealDetailEntity.getShortTitle());
                shoppingCartItemEntity.setItemPrice(dealDetailEntity.getPrice());
                shoppingCartItemEntity.setItemCurrency(dealDetailEntity.getCurrency());
                shoppingCartItemEntity.setItemSubTotal(dealDetailEntity.getPrice());
                if (dealDetailEntity.getImageslist().size() > 0) {
                    shoppingCartItemEntity.setpImage(dealDetailEntity.getImageslist().get(0));
                }

                if (dealDetailEntity.getDealCategoryEntity() != null) {
                    shoppingCartItemEntity.setItemCatSlug(dealDetailEntity.getDealCategoryEntity().getSlug());
                }
                shoppingCartItemEntity.setItemCitySlug(dealDetailEntity.getCitySlug());
                shoppingCartItemEntity.setItemNameSlug(dealDetailEntity.getSlug());
                shoppingCartItemEntity.setItemOptionTitle(dealDetailEntity.getOptionTitle());
                shoppingCartItemEntity.setItemCity(ApplicationPreferences.getValue(Tags.profile.CITY_NAME, activity));
                alProduct.add(shoppingCartItemEntity);

            }
            return alProduct;
        }
        return null;
    }

    /**
     * Next builds the order from the current items and code, but only for a signed-in user; others
     * get the sign-in prompt. Apply passes the code to applyDicountCode.
     */
    @Override
    public void onClick(View view) {
        if (view == btNext) {
            // Clears the pending deal so the intent's deal is not inserted again after returning
            // from payment.
            dealDetailEntity = null;
            UDF.hideSoftKeyboard(activity);
            if (ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, activity)) {
                shoppingCartEntity = new ShoppingCartEntity();
                shoppingCartEntity.setCartItemEntities(alProduct);
                // Sends the sum of subtotals before discount and credit, not the amount due shown
                // in tvTotal.
                shoppingCartEntity.setFinal_total(String.valueOf(Math.abs(final_total)));
                shoppingCartEntity.setDiscountCode(etDiscountCode.getText().toString());

                PurchaseParserTask purchaseParserTask = new PurchaseParserTask();
                purchaseParserTask.execute();

            } else {
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.you_need_signin))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                Intent signinIntent = new Intent(activity, SignInActivity.class).putExtra("fromCart", true);
                                startActivity(signinIntent);
                                sweetAlertDialog.dismiss();

                            })
                            .showCancelButton(true)
                            .setCancelClickListener(SweetAlertDialog::dismiss)
                            .show();
                }
            }
        }
        if (view == tvApply) {

            applyDicountCode();
        }

    }

    /**
     * Reloads the stored rows, then appends the pending deal's items through getNewlyAddedProduct,
     * whose return value is the same list. The eligibility request therefore covers both. The deal
     * is written to the database only after the server accepts it. This runs after onCreate and
     * again each time the user returns from sign-in, deal detail or payment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SHOPPING_CART_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SHOPPING_CART_SCREEN_AR);
        }
        alProduct.clear();
        alProduct = cartHelper.getAllItems();
        alProduct.size();
        getNewlyAddedProduct();
        // An empty result, after the pending deal is appended, shows the no-deals state and makes
        // no request.
        if (alProduct != null && alProduct.size() > 0) {
            scvMain.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            tvNodeals.setVisibility(View.GONE);
            eligibleForPurchaseTask mTask = new eligibleForPurchaseTask();
            mTask.execute();
        } else {
            scvMain.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            tvNodeals.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes each item's quantity and subtotal back to the database. The quantity buttons already
     * save on every change, so this repeats their last write.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SHOPPING_CART_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SHOPPING_CART_SCREEN_AR);
        }
        for (int i = 0; i < alProduct.size(); i++) {
            String pid = alProduct.get(i).getpId();
            String quantity = alProduct.get(i).getItemQuantity();
            String subTotal = alProduct.get(i).getItemSubTotal();

            cartHelper.updateItem(pid, quantity, subTotal);
        }

    }

    /**
     * Reads the promo discount from the last response and shows the discount row only when it is
     * nonzero. A null value hides the row but leaves discountValue as it was. A value that is not
     * a number throws. cartResponseEntity must be non-null.
     */
    public void manageDiscount() {
        if (cartResponseEntity.getPromoDiscount() != null) {
            discountValue = Double.parseDouble(cartResponseEntity.getPromoDiscount());
            if (discountValue == 0) {
                llDiscount.setVisibility(View.GONE);
            } else {
                llDiscount.setVisibility(View.VISIBLE);
            }

        } else {
            llDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the credit rows only when the credit is nonzero. A nonzero tempCredit is written into
     * the response first. For example, a response with credit 50 sets tempCredit to 50; a later
     * response with credit "0" is changed back to "50" here. Requires a non-null
     * cartResponseEntity.
     */
    public void manageCredit() {
        if (tempCredit != 0) {
            cartResponseEntity.setTotalCredit("" + tempCredit);
        }
        if (cartResponseEntity.getTotalCredit() != null) {
            total_credit = Double.parseDouble(cartResponseEntity.getTotalCredit());
            if (total_credit == 0) {
                llTitle.setVisibility(View.GONE);
                llCreditDetail.setVisibility(View.GONE);

            } else {
                llTitle.setVisibility(View.VISIBLE);
                llCreditDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Splits the subtotal into discount, credit used and amount due. When the subtotal covers the
     * discount, the remainder is paid from credit first. Subtotal 100, discount 10, credit 30:
     * remainder 90 exceeds 30, so 60 is due, 30 used, 0 left. Subtotal 20, no discount, credit 30:
     * "00" due, 20 used, 10 left. A discount larger than the subtotal leaves tvTotal as it is and
     * asks the server for the cart again with the current code.
     */
    public void generateBillingDetails() {

        // Credit is read again from the response on every pass, so the reductions below do not
        // build up over repeated calls.
        if (cartResponseEntity != null && cartResponseEntity.getTotalCredit() != null)
            total_credit = Double.parseDouble(cartResponseEntity.getTotalCredit());
        else
            total_credit = 0.00;

        if ((Math.abs(final_total) >= discountValue)) {

            double finalAmount = Math.abs(final_total) - discountValue;

            if (Math.abs(finalAmount) > total_credit) {
                double creditUsed = Math.abs(finalAmount) - total_credit;
                tvTotal.setText(applyCustomFormat(creditUsed));
                // The displayed due amount is set first; creditUsed is then reused to hold the
                // full credit, which is used up in this case.
                creditUsed = total_credit;
                total_credit = 0.00;
                tvCredit.setText(applyCustomFormat(total_credit));
                tvCreditUsed.setText(applyCustomFormat(creditUsed));
                tvDiscountValue.setText(applyCustomFormat(discountValue));
            } else {
                tvTotal.setText("00");
                total_credit = total_credit - Math.abs(finalAmount);
                double creditUtoFInalAmt = Math.abs(finalAmount);
                tvCredit.setText(applyCustomFormat(total_credit));
                tvCreditUsed.setText(applyCustomFormat(creditUtoFInalAmt));
                tvDiscountValue.setText(applyCustomFormat(discountValue));
            }
        } else {
            // Reached when a lower quantity or a removed item brings the subtotal under the
            // discount. The request sent below lets the server recalculate the discount for the
            // new cart.
            tvCredit.setText(applyCustomFormat(total_credit));
            tvCreditUsed.setText(applyCustomFormat(0.00));
            tvDiscountValue.setText(applyCustomFormat(discountValue));

            shoppingCartEntity = new ShoppingCartEntity();
            alProduct.clear();
            alProduct = cartHelper.getAllItems();
            shoppingCartEntity.setDiscountCode(etDiscountCode.getText().toString());
            if (alProduct.size() > 0) {
                final GetCartDetailTask getCartDetailTask = new GetCartDetailTask();
                getCartDetailTask.execute();
            }
            UDF.hideSoftKeyboard(activity);
        }

    }

    /**
     * Dismisses the static progress dialog so it does not stay attached to the destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
    }

    /**
     * Asks the server which cart items can still be bought and acts on the answer. Offline gives a
     * retry or close dialog. A non-empty list deletes rows whose id is missing, inserts the
     * pending deal and fetches cart details, and the progress dialog stays up for that request. An
     * empty list deletes every row and closes the screen. A failed request gives a retry or close
     * dialog.
     */
    private class eligibleForPurchaseTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Starts each run with an empty list, so only flagIsOnline decides the offline branch.
            eligibleIDs = new ArrayList<>();
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            boolean isOnline = UDF.isOnline(activity);
            if (isOnline) {
                flagIsOnline = true;
                try {
                    // alProduct here includes any pending deal items appended in onResume.
                    eligibleIDs = EligibleForPurchaseParser.eligibleForPurchaseParser(activity, alProduct);
                } catch (SocketTimeoutException | ConnectTimeoutException connectTimeoutException) {
                    eligibleIDs = null;
                } catch (IOException e) {
                    eligibleIDs = null;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    eligibleIDs = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!flagIsOnline) {
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                eligibleForPurchaseTask mTask = new eligibleForPurchaseTask();
                                mTask.execute();

                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                activity.finish();
                            })
                            .show();
                }
            } else {
                if (eligibleIDs != null && eligibleIDs.size() > 0) {
                    // delimited on both sides so an id only matches as a whole entry
                    String resultIDs = "," + TextUtils.join(",", eligibleIDs) + ",";
                    for (int a = 0; a < alProduct.size(); a++) {
                        // For example, ids 12 and 7 give ",12,7,"; item 2 looks for ",2,", finds
                        // nothing and is deleted, while items 12 and 7 are kept.
                        if (!resultIDs.contains("," + alProduct.get(a).getpId() + ",")) {
                            // Deletes only from the database; alProduct is reloaded from the
                            // database right after.
                            cartHelper.deleteOne(alProduct.get(a).getpId());
                        }
                    }
                    // Reloaded before insertNewItemToDB, which clears the list, adds the deal's
                    // rows and reloads again.
                    alProduct = cartHelper.getAllItems();
                    insertNewItemToDB();

                    if (alProduct.size() > 0) {

                        final GetCartDetailTask mCartDetailTask = new GetCartDetailTask();
                        mCartDetailTask.execute();
                    }
                } else if (eligibleIDs != null && eligibleIDs.size() == 0) {
                    if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                        progressdialog.dismiss();
                    }

                    if (activity != null && !activity.isFinishing()) {
                        // No item is eligible, so every stored row is deleted before the expiry
                        // message, and confirming it closes the screen.
                        for (int i = 0; i < alProduct.size(); i++) {
                            cartHelper.deleteOne(alProduct.get(i).getpId());
                        }

                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("").setContentText(getResources().getString(R.string.expire_deal))
                                .setConfirmText(getResources().getString(R.string.ok))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    activity.finish();
                                })
                                .show();
                    }
                } else {
                    // A null list means the request failed; Retry runs the check again and Cancel
                    // closes the screen.
                    if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                        progressdialog.dismiss();
                    }

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    eligibleForPurchaseTask mTask = new eligibleForPurchaseTask();
                                    mTask.execute();
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    activity.finish();
                                })
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Fetches server-side cart details for alProduct with the discount code and destination flag.
     * On success, available quantities and venues go to the database, credit and discount are
     * updated, and the rows are rebuilt. Error entities show the first message; confirming either
     * removes the newest item or drops the promo code. Offline and failed requests offer a retry,
     * which runs only while the cart has items.
     */
    class GetCartDetailTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Showing a dialog can throw when the activity's window is no longer valid; here the
            // exception is only logged.
            try {
                if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public Void doInBackground(Void... voids) {
            boolean isOnline = UDF.isOnline(activity);
            if (isOnline) {
                flagIsOnline = true;
                try {
                    // The request uses whatever shoppingCartEntity was last set, so the discount
                    // code sent is the one on that instance.
                    cartResponseEntity = CartDetailParser.cartDetailParser(activity, alProduct, shoppingCartEntity, isDestination);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cartResponseEntity = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    cartResponseEntity = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    cartResponseEntity = null;
                }

            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before any branch, including the one this task inherited
            // from eligibleForPurchaseTask.
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            if (!flagIsOnline) {
                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                if (alProduct.size() > 0) {
                                    final GetCartDetailTask mCartDetailTask = new GetCartDetailTask();
                                    mCartDetailTask.execute();
                                }

                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                activity.finish();
                            })
                            .show();
                }

            } else {
                if (cartResponseEntity != null) {
                    if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                        progressdialog.dismiss();
                    }
                    if (cartResponseEntity.getCartDealEntities() != null && cartResponseEntity.getCartDealEntities().size() > 0) {
                        // Pairs item i with deal entry i, so the response must list at least as
                        // many deals as alProduct holds, in the same order.
                        for (int i = 0; i < alProduct.size(); i++) {
                            String item_id = cartResponseEntity.getCartDealEntities().get(i).getId();
                            cartHelper.updateAvailableQuantity(item_id, cartResponseEntity, cartResponseEntity.getCartDealEntities().get(i));
                            if (cartResponseEntity.getCartDealEntities().get(i).getVenueEntities() != null && cartResponseEntity.getCartDealEntities().get(i).getVenueEntities().size() > 0) {
                                cartHelper.setLocationValuesToDb(item_id, cartResponseEntity.getCartDealEntities().get(i).getVenueEntities());
                            }

                        }
                        // Only a nonzero credit replaces tempCredit, so a later zero or missing
                        // credit keeps the earlier value.
                        if (cartResponseEntity.getTotalCredit() != null && Double.parseDouble(cartResponseEntity.getTotalCredit()) != 0) {
                            tempCredit = Double.parseDouble(cartResponseEntity.getTotalCredit());
                        }

                        // Credit and discount must be set before setUpShoppingCart, whose final
                        // generateBillingDetails reads total_credit and discountValue.
                        manageCredit();
                        manageDiscount();
                        setUpShoppingCart();


                    } else if (cartResponseEntity.getErrorEntities() != null && cartResponseEntity.getErrorEntities().size() > 0) {
                        if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                            progressdialog.dismiss();
                        }
                        // The new request body has no code, so a retry or a later billing recheck
                        // does not send the rejected code again.
                        shoppingCartEntity = new ShoppingCartEntity();
                        shoppingCartEntity.setDiscountCode(null);
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(cartResponseEntity.getErrorEntities().get(0).getUserMessage())
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        // For error code 2011, the newest entry of alProduct
                                        // (the first: rows come newest first) is removed from
                                        // the database and from the list, and MainActivity is
                                        // started. This dialog is not dismissed on that path.
                                        if (cartResponseEntity != null && cartResponseEntity.getErrorEntities() != null && cartResponseEntity.getErrorEntities().size() > 0 && !TextUtils.isEmpty(cartResponseEntity.getErrorEntities().get(0).getErrorCode()) && cartResponseEntity.getErrorEntities().get(0).getErrorCode().equalsIgnoreCase("2011")) {
                                            cartHelper.deleteOne(alProduct.get(0).getpId());
                                            alProduct.remove(0);
                                            Intent i = new Intent(ShoppingCartActivity.this, MainActivity.class);
                                            startActivity(i);
                                        } else {
                                            // Drops the promo code and the discount, then rebuilds
                                            // the rows. The error response stays in
                                            // cartResponseEntity, and manageCredit writes
                                            // tempCredit into it when that is nonzero.
                                            cartResponseEntity.setPromoDiscount("0");
                                            discountValue = 0.0;
                                            etDiscountCode.setText("");
                                            sweetAlertDialog.dismiss();
                                            manageCredit();
                                            manageDiscount();
                                            setUpShoppingCart();
                                            UDF.hideSoftKeyboard(activity);
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    // A null response means the request threw. Retry repeats it while items
                    // remain; Cancel closes the screen.
                    if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                        progressdialog.dismiss();
                    }

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    if (alProduct.size() > 0) {
                                        final GetCartDetailTask mCartDetailTask = new GetCartDetailTask();
                                        mCartDetailTask.execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    activity.finish();
                                })
                                .show();
                    }

                }
            }
        }
    }

    /**
     * Sends the cart to PurchaseParser to create an order. Errors show the first message, and
     * confirming drops the promo code and rebuilds the cart. Success tracks the order, stores its
     * id and hash, and opens PaymentMethodActivity with the order and the cart. Offline and failed
     * requests offer a retry or close dialog.
     */
    class PurchaseParserTask extends AsyncTask<Void, Void, Void> {

        /**
         * The task's own result field, separate from the activity field of the same name.
         */
        PurchaseOrderEntity purchaseOrderEntity;

        public boolean flagIsOnline = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            boolean isOnline = UDF.isOnline(activity);
            if (isOnline) {
                flagIsOnline = true;
                try {
                    // The parser's result replaces the new instance; a JSON or I/O failure leaves
                    // null.
                    purchaseOrderEntity = new PurchaseOrderEntity();
                    purchaseOrderEntity = PurchaseParser.purchaseParser(activity, shoppingCartEntity);
                } catch (JSONException | IOException e) {
                    purchaseOrderEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

            if (!flagIsOnline) {

                if (activity != null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.internet_not_available))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                PurchaseParserTask task = new PurchaseParserTask();
                                task.execute();

                            })
                            .showCancelButton(true)
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                activity.finish();
                            })
                            .show();
                }

            } else {
                if (purchaseOrderEntity != null) {
                    if (purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0) {
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(purchaseOrderEntity.getErrorEntities().get(0).getUserMessage())
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        // Same recovery as the non-2011 cart error: no promo
                                        // discount, empty code field, rows rebuilt.
                                        cartResponseEntity.setPromoDiscount("0");
                                        discountValue = 0.0;
                                        etDiscountCode.setText("");
                                        sweetAlertDialog.dismiss();
                                        manageCredit();
                                        manageDiscount();
                                        setUpShoppingCart();
                                        UDF.hideSoftKeyboard(activity);
                                    })
                                    .show();
                        }
                    } else {
                        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                            UDF.trackEvent(Tags.appCatagory.ORDER_PLACED, Tags.appAction.ORDER_PLACED_EN, activity);
                        } else {
                            UDF.trackEvent(Tags.appCatagory.ORDER_PLACED, Tags.appAction.ORDER_PLACED_AR, activity);
                        }
                        // Id and hash are stored only when both are present. The delete listener
                        // clears them again.
                        if (purchaseOrderEntity.getId() != null && purchaseOrderEntity.getOrderSHA() != null) {
                            ApplicationPreferences.setValue(Tags.profile.PURCHASEORDERID, purchaseOrderEntity.getId(), activity);
                            ApplicationPreferences.setValue(Tags.profile.ORDERSHA, purchaseOrderEntity.getOrderSHA(), activity);
                        }
                        // The payment screen receives the order and the cart as intent extras.
                        Intent intent = new Intent(ShoppingCartActivity.this, PaymentMethodActivity.class);
                        intent.putExtra("PURCHASEORDERENTITY", purchaseOrderEntity);
                        intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
                        startActivity(intent);
                    }
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    PurchaseParserTask task = new PurchaseParserTask();
                                    task.execute();
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    activity.finish();
                                })
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Builds an analytics ecommerce Product from the item's id, name slug, category slug and unit
     * price. The ProductAction is "add", or "remove" for any other action string, with the stored
     * city slug as its list. It is sent through UDF.measuringActions under the detail screen name
     * for the current language. A price that is not a number makes parseDouble throw.
     */
    private void measureProductAction(ShoppingCartItemEntity shoppingCartItemEntity,
                                      String action) {
        Product product = new Product()
                .setId(shoppingCartItemEntity.getpId())
                .setName(shoppingCartItemEntity.getItemNameSlug())
                .setCategory(shoppingCartItemEntity.getItemCatSlug())
                .setPrice(Double.parseDouble(shoppingCartItemEntity.getItemPrice()));


        String language = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
        ProductAction productAction = null;
        if (action.equalsIgnoreCase("add")) {
            // The city slug from preferences names the product list for both actions.
            productAction = new ProductAction("add").setProductActionList(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
        } else {
            productAction = new ProductAction("remove").setProductActionList(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
        }

        if (language.equalsIgnoreCase("en")) {
            if (product != null && productAction != null) {
                UDF.measuringActions(activity, product, productAction, Tags.trackScreen.DETAIL_SCREEN_EN);
            }
        } else {
            if (product != null && productAction != null) {
                UDF.measuringActions(activity, product, productAction, Tags.trackScreen.DETAIL_SCREEN_AR);
            }
        }
    }
}
