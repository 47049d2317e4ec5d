/*
 * Shows the payment methods for a purchase order passed in through the launching Intent, and opens
 * the screen a PaymentMethodFactory returns for the method the user taps. onCreate reads the order
 * and cart extras and sends begin-checkout and checkout-step analytics once. Each onResume rebinds
 * the widgets, resets the row lists and runs PaymentMethodTask. On success that task calls
 * mappingData, which builds the rows, sets the adapter and then starts PersonalDetail to fetch and
 * store the user's name. Both tasks share one progress dialog and write fields that the list click
 * listener later reads. Each failure dialog offers a retry that re-runs the same task, or a cancel
 * that finishes the activity.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MyApplication;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PurchaseDealEntity;
import com.talnelio.coboneapp.entityclass.PurchaseEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.parser.PaymentMethodParser;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;

public class PaymentMethodActivity extends AppCompatActivity {

    LinearLayout llPaymentMain;
    ListView lvPaymentMethod;
    Activity activity;
    Intent intent;
    /**
     * Read from the "PURCHASEORDERENTITY" extra in onCreate and sent to the payment-method parser
     * and to analytics; it is null when the extra is absent, which measuringChekout allows for.
     */
    PurchaseOrderEntity purchaseOrderEntity;
    ShoppingCartEntity shoppingCartEntity;
    ProgressDialog progressdialog;
    /**
     * PaymentMethodTask.onPreExecute sets this to an empty entity, and the parser result or null
     * replaces it. The click listener passes it on to the chosen payment screen.
     */
    PaymentEntity paymentEntity;
    ArrayList<String> payment_sub_title;
    ArrayList<String> payment_title;
    /**
     * Drawable resource ids in the same order as the rows in alPaymentMethodEntities; the adapter
     * indexes this list by row position, so the two lists must stay the same length and order.
     */
    ArrayList<Integer> payment_drawable;
    /**
     * Backing list for both the adapter and the click listener, so a tapped row position picks the
     * same entity that the row shows.
     */
    ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
    PaymentMethodEntity paymentMethodEntity;
    /**
     * Filled by PersonalDetail and handed to the payment screen on click; it keeps its earlier
     * value when that task finds the device offline.
     */
    PersonalDetailResponseEntity personalDetailResponseEntity;

    //**Actionbar**//
    Toolbar toolbar;
    TextView tvTBtitle;
    ImageView ivBack, ivBasket;

    PaymentMethodAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        activity = this;
        // The language preference defaults to "en"; any other stored value is tracked under the
        // Arabic screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.PAYMENT_SCREEN_EN, activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.PAYMENT_SCREEN_AR, activity);
        }
        llPaymentMain = findViewById(R.id.llPaymentMain);
        // A missing extra casts to null rather than throwing.
        purchaseOrderEntity = (PurchaseOrderEntity) getIntent().getSerializableExtra("PURCHASEORDERENTITY");
        shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
        // The checkout analytics run only here, not on every resume, so returning to this screen
        // does not repeat them.
        FirebaseAlalytics.callFirebaseForBeginCheckout(purchaseOrderEntity,activity);
        measuringChekout();
    }

    /**
     * Called on every onResume. Recreating the three lists here keeps a repeated fetch from
     * appending rows to the previous ones.
     */
    public void mappingWidgets() {
        activity = this;
        lvPaymentMethod = findViewById(R.id.lvPaymentMethod);
        payment_title = new ArrayList<>();
        payment_sub_title = new ArrayList<>();
        payment_drawable = new ArrayList<>();
        setToolBar();
    }

    private void setToolBar() {

        toolbar = findViewById(R.id.toolbar1);
        tvTBtitle = findViewById(R.id.tvTBtitle);
        ivBack = findViewById(R.id.ivBack_one);
        ivBasket = findViewById(R.id.ivBasket);
        // INVISIBLE rather than GONE, so the icon keeps its place in the toolbar layout.
        ivBasket.setVisibility(View.INVISIBLE);
        ivBack.setOnClickListener(view -> activity.finish());
        // toUpperCase() with no argument uses the device's default locale.
        tvTBtitle.setText(getString(R.string.payment_method).toUpperCase());

        ivBasket.setOnClickListener(view -> startActivity(new Intent(PaymentMethodActivity.this, ShoppingCartActivity.class)));
    }

    /**
     * Does nothing when the list is null or empty, so then no adapter is set and PersonalDetail
     * does not start. PaymentMethodTask calls this only after that same check.
     */
    private void mappingData(PaymentEntity paymentEntity) {
        if (paymentEntity != null && paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {
            alPaymentMethodEntities = new ArrayList<>();
            alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
            PaymentMethodFactory paymentMethodFactory = new PaymentMethodFactory();
            for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
                paymentMethodEntity = new PaymentMethodEntity();
                //Apple Pay methods are left out of the list
                if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("nicyberae.applepay")
                        || alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("nicybersa.applepay")) {
                    // After the removal, the following element shifts into slot i, and the
                    // decrement makes the loop look at it next. For example, with [A, applepay,
                    // B], i=1 removes applepay, drops back to 0, and the increment then checks B
                    // at index 1.
                    alPaymentMethodEntities.remove(i);
                    i--;
                    continue;
                }
                paymentMethodEntity = alPaymentMethodEntities.get(i);
                payment_title.add(paymentMethodEntity.getTitle());
                payment_sub_title.add(paymentEntity.getPaymentMethodEntities().get(i).getDescription());
                payment_drawable.add(paymentMethodFactory.getDrawable(paymentMethodEntity.getKey()));
            }
            // Order matters here. The adapter is set first, then PersonalDetail starts while
            // PaymentMethodTask's dialog is still showing. PersonalDetail's onPreExecute sees it
            // showing and leaves it alone, and its onPostExecute dismisses it.
            setPaymentMethodAdapter();
            new PersonalDetail().execute();
        }
    }

    /**
     * Fetches the user's personal details and stores the first and last name in preferences. Any
     * failure offers a retry that runs a fresh instance, because an AsyncTask instance can execute
     * only once.
     */
    class PersonalDetail extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only if it is not already up; when started from mappingData it is
            // already showing.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // When offline the network call is skipped and personalDetailResponseEntity keeps
            // whatever it held before.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    personalDetailResponseEntity = PersonalDetailParser.personalDetailParserResponse(activity);
                } catch (Exception e) {
                    personalDetailResponseEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shared dialog is dismissed before any branch runs, so every outcome here ends
            // the loading state.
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
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                new PersonalDetail().execute();
                            }).showCancelButton(true)
                            .setCancelClickListener(sDialog -> {
                                sDialog.dismiss();
                                activity.finish();
                            }).show();
                }
            } else {
                if (personalDetailResponseEntity != null) {
                    // Success requires a non-empty first name. The last name is stored as it is,
                    // even if null or empty.
                    if (personalDetailResponseEntity.getFirstName() != null
                            && !personalDetailResponseEntity.getFirstName().equalsIgnoreCase("")) {
                        ApplicationPreferences.setValue(Tags.profile.NAME, personalDetailResponseEntity.getFirstName(), activity);
                        ApplicationPreferences.setValue(Tags.profile.SURNAME, personalDetailResponseEntity.getLastName(), activity);
                    } else {
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(getResources().getString(R.string.common_unsuccess))
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setConfirmText(getResources().getString(R.string.retry))
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismiss();
                                        new PersonalDetail().execute();
                                    }).showCancelButton(true)
                                    .setCancelClickListener(sDialog -> {
                                        sDialog.dismiss();
                                        activity.finish();
                                    }).show();
                        }
                    }
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    new PersonalDetail().execute();
                                }).showCancelButton(true)
                                .setCancelClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    activity.finish();
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Fetches the payment methods for purchaseOrderEntity. On success it hands them to mappingData
     * and leaves the dialog open for PersonalDetail; every other outcome dismisses the dialog and
     * shows an error.
     */
    private class PaymentMethodTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
            // Reset before every fetch. When offline, doInBackground leaves this empty entity in
            // place instead of null.
            paymentEntity = new PaymentEntity();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    paymentEntity = PaymentMethodParser.parsePaymentMethodResponse(activity, purchaseOrderEntity);
                } catch (Exception e) {
                    paymentEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Offline: the retry starts a new task instance, and the cancel leaves this screen.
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
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                new PaymentMethodTask().execute();
                            }).showCancelButton(true)
                            .setCancelClickListener(sDialog -> {
                                sDialog.dismiss();
                                activity.finish();
                            }).show();
                }
            } else {
                if (paymentEntity != null) {
                    // A null or empty error list counts as no errors; otherwise only the first
                    // error's user message is shown.
                    if (paymentEntity.getErrorEntities() == null || paymentEntity.getErrorEntities().size() <= 0) {
                        if (paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {
                            // The progress dialog is deliberately not dismissed on this path;
                            // PersonalDetail.onPostExecute closes it.
                            mappingData(paymentEntity);
                        } else {
                            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                                progressdialog.dismiss();
                            }
                            if (activity != null && !activity.isFinishing()) {
                                // A response with no methods gets a plain error dialog without
                                // retry or finish, and the activity stays open with an empty list.
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getResources().getString(R.string.oops))
                                        .setContentText(getResources().getString(R.string.common_unsuccess))
                                        .show();
                            }
                        }
                    } else {
                        if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                            progressdialog.dismiss();
                        }
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(paymentEntity.getErrorEntities().get(0).getUserMessage())
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setConfirmText(getResources().getString(R.string.retry))
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismiss();
                                        new PaymentMethodTask().execute();
                                    }).showCancelButton(true)
                                    .setCancelClickListener(sDialog -> {
                                        sDialog.dismiss();
                                        activity.finish();
                                    }).show();
                        }
                    }
                } else {
                    if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                        progressdialog.dismiss();
                    }
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    new PaymentMethodTask().execute();
                                }).showCancelButton(true)
                                .setCancelClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    activity.finish();
                                }).show();
                    }
                }
            }
        }
    }


    /**
     * Rebinds the list from alPaymentMethodEntities. Setting the adapter to null first drops the
     * old adapter before the new one is attached.
     */
    private void setPaymentMethodAdapter() {

        if (alPaymentMethodEntities != null && alPaymentMethodEntities.size() > 0) {
            lvPaymentMethod.setAdapter(null);
            for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
                // Runs the same Apple Pay filter as mappingData, with the same decrement step.
                // After mappingData has run, it finds nothing left to remove.
                if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("nicyberae.applepay")
                        || alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("nicybersa.applepay")) {
                    alPaymentMethodEntities.remove(i);
                    i--;
                }
            }
            // The entity list and the drawable list are passed together because getView reads both
            // at the same position.
            adapter = new PaymentMethodAdapter(alPaymentMethodEntities, payment_drawable);
            lvPaymentMethod.setAdapter(adapter);
        }
    }

    /**
     * Shows one row per entity with title, description and icon. paymentDrawable must have at
     * least getCount() entries in matching order, or getView fails at the missing index.
     */
    private class PaymentMethodAdapter extends BaseAdapter {

        ArrayList<PaymentMethodEntity> alTempPaymentMethodEntities;
        ArrayList<Integer> paymentDrawable;

        PaymentMethodAdapter(ArrayList<PaymentMethodEntity> paymentMethodEntities, ArrayList<Integer> drawables) {
            this.alTempPaymentMethodEntities = paymentMethodEntities;
            this.paymentDrawable = drawables;
        }

        @Override
        public int getCount() {
            return alTempPaymentMethodEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return alTempPaymentMethodEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; rows have no separate stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a missing view is inflated. Recycled rows are reused, and all three row widgets
            // are set on every call, so nothing stale from a previous row shows.
            if (convertView == null) {
                convertView = new View(activity);
                convertView = inflater.inflate(R.layout.custom_payment_mehod, null);
            }
            TextView tvPaymentMethodTitle = convertView.findViewById(R.id.tvPaymentTitle);
            TextView tvPaymentMethodSubTitle = convertView.findViewById(R.id.tvPaymentSubTitle);
            ImageView ivPaymentMethodDrawable = convertView.findViewById(R.id.ivPaymentDrawable);
            tvPaymentMethodTitle.setText(alTempPaymentMethodEntities.get(position).getTitle());
            tvPaymentMethodSubTitle.setText(alTempPaymentMethodEntities.get(position).getDescription());
            // Resource id chosen by PaymentMethodFactory.getDrawable for this row's key in
            // mappingData.
            ivPaymentMethodDrawable.setImageResource(paymentDrawable.get(position));
            return convertView;
        }
    }

    /**
     * Every resume, including a return from a payment screen, rebuilds the lists and fetches the
     * methods again, so the list reflects the latest server response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PAYMENT_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PAYMENT_SCREEN_AR);
        }
        mappingWidgets();
        // One dialog is reused across resumes; the tasks check for null and isShowing before use.
        if (progressdialog == null) {
            progressdialog = new ProgressDialog(activity);
        }
        // Runs asynchronously. The listener below is attached right away, but rows appear only
        // after the task succeeds.
        new PaymentMethodTask().execute();
        PaymentMethodFactory paymentMethodFactory = new PaymentMethodFactory();
        // The non-cancelable progress dialog covers the screen until PersonalDetail finishes, so a
        // tap normally comes after personalDetailResponseEntity has been filled.
        lvPaymentMethod.setOnItemClickListener((parent, view, position, id) -> {

            // Passes the chosen method's key and its allowed and not-allowed BIN lists, plus the
            // payment response, cart and personal details, to the factory that builds the Intent.
            Intent paymentIntent = paymentMethodFactory.getPaymentIntent(activity, alPaymentMethodEntities.get(position).getKey(),
                    alPaymentMethodEntities.get(position).getLlAllowBin(), alPaymentMethodEntities.get(position).getLlNotAllowBin(),
                    paymentEntity,
                    shoppingCartEntity, personalDetailResponseEntity);

            // A null Intent, which the factory may return for a key it does not handle, makes the
            // tap do nothing.
            if (paymentIntent != null) {
                startActivity(paymentIntent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the shared dialog's window from staying attached to an activity
        // that is being destroyed.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends an enhanced-ecommerce screen view marking checkout step 1, with one Product per
     * purchase entity and the stored city slug as the product action list.
     */
    private void measuringChekout() {

        HitBuilders.ScreenViewBuilder b = new HitBuilders.ScreenViewBuilder();

        // A null order gives no products, but the hit with the checkout action is still sent.
        ArrayList<PurchaseEntity> purchaseEntities = purchaseOrderEntity != null ? purchaseOrderEntity.getPurchaseEntities() : null;

        if (purchaseOrderEntity != null && purchaseEntities != null && purchaseEntities.size() > 0) {

            for (int i = 0; i < purchaseEntities.size(); i++) {
                Product product = new Product();
                PurchaseDealEntity purchaseDealEntity = purchaseEntities.get(i).getPurchaseDealEntity();

                // The id is set whenever present, but name, category, price and quantity are set
                // only when the deal has a slug.
                if (purchaseDealEntity != null && purchaseDealEntity.getId() != null) {
                    product.setId(purchaseDealEntity.getId());
                }

                if (purchaseDealEntity != null && purchaseDealEntity.getSlug() != null) {
                    product.setName(purchaseDealEntity.getSlug());
                    if (purchaseDealEntity.getDealCategoryEntity() != null && purchaseDealEntity.getDealCategoryEntity().getSlug() != null) {
                        product.setCategory(purchaseDealEntity.getDealCategoryEntity().getSlug());
                    }
                    // Price and amount arrive as strings and are parsed: "49.5" becomes 49.5 and
                    // "2" becomes 2. A null or non-numeric value throws here, inside onCreate.
                    product.setPrice(Double.parseDouble(purchaseEntities.get(i).getPrice()));
                    product.setQuantity(Integer.parseInt(purchaseEntities.get(i).getAmount()));
                }
                // A Product is added even when none of its fields were set, so the product count
                // always equals the number of purchase entities.
                b.addProduct(product);
            }
        }

        b.setProductAction(new ProductAction(ProductAction.ACTION_CHECKOUT).setCheckoutStep(1)
                .setProductActionList(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity)));

        // The tracker comes from the application object, which must be a MyApplication for this
        // cast to succeed.
        Tracker t = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

        t.setScreenName("Chekout_Step_1");
        t.send(b.build());
    }

    /**
     * Pairs with the HIT_TIMER event in onResume and sends the average-activity-time event under
     * the same language-specific screen name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PAYMENT_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PAYMENT_SCREEN_AR);
        }
    }
}
