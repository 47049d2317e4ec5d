/*
 * Lists the expired orders handed to this fragment in its arguments. Each order has its own
 * vouchers, and each voucher can be redeemed, opened as a downloaded PDF or shown as a QR code.
 * onCreateView reads the list, then mappingWidgets sets up the RecyclerView and adapter. The
 * adapter builds one voucher row per voucher and attaches the click handlers. Those handlers store
 * the tapped voucher in the shared voucherEntity field. The redeem dialog and PDFDownloadTask read
 * that field later, so it must be set before either runs. Viewing a PDF first passes the storage
 * permission check, then downloads to external storage and opens the file through FileProvider.
 * Redeeming builds a RedeemRequestEntity in the dialog, which RedeemTask sends before showing an
 * alert with the result.
 */
package com.talnelio.coboneapp.myvouchers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.customfonts.CustomFontTextView;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.OrderEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
import com.talnelio.coboneapp.entityclass.RedeemRequestEntity;
import com.talnelio.coboneapp.entityclass.VoucherEntity;
import com.talnelio.coboneapp.fragments.ItemClickListener;
import com.talnelio.coboneapp.parser.RedeemVoucherParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.PermissionUtil;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExpiredFragment extends Fragment {

    /**
     * Request code passed to requestPermissions in checkForStoragePermission.
     * onRequestPermissionsResult matches on it to start the download once permission is granted.
     */
    public static final int EXTERNAL_STORAGE = 53;
    /**
     * Read and write storage permissions are requested together, so the download runs only when
     * both are granted.
     */
    private static String[] PERMISSIONS_STORAGE_GROUP = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Activity activity;
    LinearLayoutManager lm;
    ProgressDialog progressdialog;
    /**
     * Set by PDFDownloadTask.doInBackground and read in its onPostExecute. Both are reset at the
     * start of each download, so one download's result never carries over into the next.
     */
    boolean IS_ONLINE_ERROR = false, IS_NETWORK_ERROR = false;
    /**
     * Overwritten on every row bind, so it only ever holds the image URL of the row bound most
     * recently.
     */
    String imgUrl = "";
    SimpleDateFormat sdfDate;
    DecimalFormat df;
    /**
     * Comes from the "Expired" argument and stays null when that argument is missing. In that case
     * the adapter reports zero items and the empty-state text is shown.
     */
    ArrayList<OrderEntity> expiredOrderEntities;

    RelativeLayout llDealList;
    RecyclerView rvCategoryDetail;
    private StaggeredGridLayoutManager mGridLayoutManager;
    private RecyclerViewAdapter mAdapter;

    /**
     * The voucher the user tapped most recently. Row click listeners set it from the view tag just
     * before opening the redeem dialog or starting the PDF download, and PDFDownloadTask reads its
     * id and encrypted code.
     */
    VoucherEntity voucherEntity;
    String sDefSystemLanguage;
    /**
     * These dialog widgets are static, so they are shared by every instance of this fragment.
     * onDestroyView clears them so they do not keep a destroyed activity's views alive.
     */
    public static Dialog redeemDialog;
    public static LinearLayout llReedemMain;
    public static Button btnOk, btnCancel;
    public static EditText etReedemVoucher;
    /**
     * Built by the redeem dialog's OK button and read by RedeemTask.doInBackground. The button
     * resets it to null before each attempt.
     */
    RedeemRequestEntity redeemRequestEntity;
    /**
     * Response of the last redeem call. It is null when the parser throws, which onPostExecute
     * reports as a generic failure.
     */
    PersonalDetailUpdateEntity redeemEntity;
    TextView tvNoDeals;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_fragment, container, false);
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast is unchecked, so the "Expired" argument must really hold an ArrayList of
            // OrderEntity, or a ClassCastException comes later when rows are read.
            if(bundle.getSerializable("Expired")!=null) {
                expiredOrderEntities =  (ArrayList<OrderEntity>) bundle.getSerializable("Expired");
            }
        }
        // A retained instance keeps these fields, including the order list and the selected
        // voucher, across configuration changes instead of rebuilding the fragment.
        setRetainInstance(true);
        mappingWidgets(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before its reference is dropped, so its window is not leaked
        // when the view goes away.
        if (redeemDialog != null && redeemDialog.isShowing()) {
            redeemDialog.dismiss();
        }
        redeemDialog = null;
        llReedemMain = null;
        btnOk = null;
        btnCancel = null;
        etReedemVoucher = null;
        super.onDestroyView();
    }


    private void mappingWidgets(View view) {
        // The "0" pattern prints prices with no decimal places, and English symbols keep the
        // digits Western whatever the device locale is. For example, 149.99 is printed as "150".
        df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        rvCategoryDetail = (RecyclerView) view.findViewById(R.id.rvCategoryDetail);
        tvNoDeals = (TextView)view.findViewById(R.id.tvNoDeals);
        llDealList = (RelativeLayout) view.findViewById(R.id.llDealList);
        lm = new LinearLayoutManager(getActivity());
        progressdialog = new ProgressDialog(activity);
        // One span in the vertical orientation, which gives a single-column list.
        mGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
        rvCategoryDetail.setItemAnimator(new DefaultItemAnimator());
        rvCategoryDetail.setLayoutManager(mGridLayoutManager);
        mAdapter = new RecyclerViewAdapter();
        rvCategoryDetail.setAdapter(mAdapter);
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        // The "no deals" text appears when the list is null or empty and is hidden otherwise.
        if(expiredOrderEntities!=null && expiredOrderEntities.size()!=0){
            tvNoDeals.setVisibility(View.GONE);
        } else {
            tvNoDeals.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Picks the English ordinal suffix for a day of the month. Days 11 to 13 always take "th";
     * otherwise the last digit decides. For example, 1 and 31 give "st", 22 gives "nd", 23 gives
     * "rd" and 12 gives "th".
     */
    String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Checks whether today falls within the voucher's claim period. Only the date part before "T"
     * is compared, so the time of day is ignored and both ends count as inside. Any value that
     * fails to parse makes the result false.
     */
    private boolean voucherDateValidation(VoucherEntity voucherEntity){

        boolean isvalid=false;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        String claimEnd = voucherEntity.getClaimStart().split("T")[0];
        String claimStart = voucherEntity.getClaimEnd().split("T")[0];

        try {
            Date strDate = df.parse(formattedDate);
            Date endDate = df.parse(claimEnd);
            Date startDate = df.parse(claimStart);
            // The first test requires today to be on or after the getClaimStart day, and the
            // second requires it to be on or before the getClaimEnd day.
            if (strDate.compareTo(endDate) >= 0 && strDate.compareTo(startDate) <= 0) {
                isvalid = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            isvalid = false;
        }

        return isvalid;
    }

    /**
     * With both permissions already granted, the download starts at once. Otherwise permission is
     * requested through the fragment's requestPermissions, so the answer comes back to
     * onRequestPermissionsResult, which starts the download. When the system asks for a rationale,
     * a warning dialog is shown first and the request is made from its button.
     */
    private void checkForStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new PDFDownloadTask().execute();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(
                                PERMISSIONS_STORAGE_GROUP, EXTERNAL_STORAGE);
                    }
                };
                String title = activity.getResources().getString(R.string.EXTERNAL_STORAGE_WARNING);
                UDF.showAlertDialog(title, listener, activity);
            } else
                requestPermissions(
                        PERMISSIONS_STORAGE_GROUP, EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        switch (requestCode) {
            case EXTERNAL_STORAGE:
                // The download starts only when PermissionUtil.verifyPermissions accepts the grant
                // results. A refusal silently does nothing.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    new PDFDownloadTask().execute();
                }
                break;
        }
    }

    /**
     * Builds and shows the redeem dialog for one voucher of the deal identified by strdealId. The
     * layout is attached only at the end, after the listeners are set. Because the dialog cannot
     * be cancelled and ignores outside touches, only OK and Cancel close it.
     */
    public void showReedemDialog(final Activity activity, final VoucherEntity voucherEntity, final String strdealId) {
        redeemDialog = new Dialog(activity);
        redeemDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        redeemDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; //style id
        redeemDialog.show();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.redeemvoucher_dialog, null, false);
        llReedemMain = (LinearLayout) view.findViewById(R.id.llReedemMain);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        etReedemVoucher = (EditText) view.findViewById(R.id.etReedemVoucher);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input leaves the dialog open and shows an error on the
                // field instead.
                if(etReedemVoucher.getText().toString().trim()!=null && !etReedemVoucher.getText().toString().trim().equalsIgnoreCase("")) {
                    if (!activity.isFinishing()) {
                        if (redeemDialog != null && redeemDialog.isShowing()) {
                            redeemDialog.dismiss();
                        }
                    }
                    UDF.hideSoftKeyboard(activity);


                    // The previous request is cleared first, so a voucher that fits neither branch
                    // below ends in the failure toast rather than resending an old request.
                    redeemRequestEntity = null;
                    // A voucher with an external code is sent as that code plus the merchant
                    // verification code.
                    if(voucherEntity.getExternalVoucherCode()!=null) {
                        redeemRequestEntity = new RedeemRequestEntity();
                        redeemRequestEntity.setDealId(strdealId);
                        redeemRequestEntity.setExternalVoucherCode(ExpiredFragment.this.voucherEntity.getExternalVoucherCode());
                        redeemRequestEntity.setMerchantVerificationCode(etReedemVoucher.getText().toString());
                    } else {
                        String voucherCode = voucherEntity.getVoucherCode();
                        // Without an external code, the voucher code is split as counter#code-ccv.
                        // For example, "12#ABC-789" gives counter "12", code "ABC" and ccv "789",
                        // each trimmed. A code lacking either '#' or '-' builds no request at all.
                        if(voucherCode!=null && voucherCode.contains("#") && voucherCode.contains("-")) {
                            String[] codeCounterSplit = voucherCode.split("#");
                            String counter = codeCounterSplit[0];
                            String[] codeCCV_Split = codeCounterSplit[1].split("-");
                            String code = codeCCV_Split[0];
                            String CCV = codeCCV_Split[1];
                            redeemRequestEntity = new RedeemRequestEntity();
                            redeemRequestEntity.setDealId(strdealId);
                            redeemRequestEntity.setCounter(counter.trim());
                            redeemRequestEntity.setCode(code.trim());
                            redeemRequestEntity.setCcv(CCV.trim());
                            redeemRequestEntity.setMerchantVerificationCode(etReedemVoucher.getText().toString());
                        }
                    }
                    // The dialog is already dismissed at this point. The task sends the request
                    // built above.
                    if (redeemRequestEntity != null) {
                        new RedeemTask().execute();
                    } else {
                        // Reached when the voucher had no code usable for a request.
                        Toast.makeText(activity, activity.getResources().getString(R.string.common_unsuccess), Toast.LENGTH_LONG).show();
                    }
                } else {
                    etReedemVoucher.setError(activity.getResources().getString(R.string.pls_enter_redeem_voucher));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    if (redeemDialog != null && redeemDialog.isShowing()) {
                        redeemDialog.dismiss();
                    }
                }
            }
        });

        redeemDialog.setCancelable(false);
        redeemDialog.setCanceledOnTouchOutside(false);
        redeemDialog.setContentView(view);
    }

    /**
     * Runs the redeem call off the main thread using redeemRequestEntity and stores the reply in
     * redeemEntity. flagIsOnline tells onPostExecute whether the network call was tried at all.
     */
    class RedeemTask extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown only while the activity is alive, and only if it is not
            // already showing.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The connection is checked before calling the parser, and no request is sent while
            // offline.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    redeemEntity = RedeemVoucherParser.redeemVoucherParser(activity, redeemRequestEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    redeemEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is dismissed only while the fragment is still attached and its
            // activity is not finishing.
            if (progressdialog != null && progressdialog.isShowing() && ExpiredFragment.this.isAdded()) {
                if (!activity.isFinishing()) {
                    progressdialog.dismiss();
                }
            }
            // Offline: shows an error alert saying the internet is not available.
            if (!flagIsOnline) {
                if (activity != null && ExpiredFragment.this.isAdded()) {
                    if(!activity.isFinishing()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.internet_not_available)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        pDialog.show();
                    }
                }
            } else {
                if (redeemEntity!=null) {
                    // Success means getSuccess equals "true", ignoring case. Confirming the alert
                    // finishes the current activity and starts MyVouchersActivity again.
                    if (redeemEntity.getSuccess()!=null && redeemEntity.getSuccess().equalsIgnoreCase("true")) {
                        if (activity != null && ExpiredFragment.this.isAdded()) {
                            if(!activity.isFinishing()) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity,SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText(getResources().getString(R.string.success)).setContentText(getResources().getString(R.string.ok)).setContentText(redeemEntity.getUserMessage()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        activity.finish();
                                        startActivity(new Intent(activity, MyVouchersActivity.class));
                                    }
                                });
                                sweetAlertDialog.show();
                            }
                        }
                    } else if(redeemEntity.getErrorEntities()!=null && redeemEntity.getErrorEntities().size()>0) {
                            if (activity != null && ExpiredFragment.this.isAdded()) {
                                if(!activity.isFinishing()) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity,SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText(getResources().getString(R.string.oops)).setContentText(redeemEntity.getErrorEntities().get(0).getUserMessage()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                     });
                                    sweetAlertDialog.show();
                                }
                            }
                       }else {
                            if (activity != null && ExpiredFragment.this.isAdded()) {
                                if(!activity.isFinishing()) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.common_unsuccess)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            activity.finish();
                                        }
                                    });
                                    sweetAlertDialog.show();
                                }
                            }
                        }
                    } else {
                        // A null reply, caused by an exception in the parser, gets a generic
                        // failure alert that only closes itself.
                        if (activity != null && isAdded() && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.common_unsuccess)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                        }
                    }
            }

        }
    }

    /**
     * Binds one card per expired order. Each card holds the deal image, purchase date, title,
     * currency and price, followed by one inflated row per voucher.
     */
    public class RecyclerViewAdapter extends
            RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_myvoucher, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if (expiredOrderEntities != null && expiredOrderEntities.size() > 0) {

                imgUrl = "";
                if (expiredOrderEntities.get(position).getOrderDealEntity().getImage() != null && !expiredOrderEntities.get(position).getOrderDealEntity().getImage().equalsIgnoreCase("")) {
                    if (expiredOrderEntities.get(position).getOrderDealEntity().getImage().trim().contains("http")) {
                        imgUrl = expiredOrderEntities.get(position).getOrderDealEntity().getImage().trim();
                    } else {
                        imgUrl = expiredOrderEntities.get(position).getOrderDealEntity().getImage().trim().replace("//", "http://");
                    }
                }
                AQuery aQuery = new AQuery(activity);
                Bitmap placeholder = aQuery.getCachedImage(R.drawable.shopping_paceholder);

                // Loads the image with AQuery's memory and file caches turned on, showing the
                // cached placeholder bitmap while it loads.
                aQuery.id(holder.ivVoucher).image(imgUrl, true, true, 0, 0, placeholder, 0, Float.MAX_VALUE);

                if (expiredOrderEntities.get(position).getDateCreated() != null) {
                    Date startDate = null;
                    String sCurrentAppLang = Locale.getDefault().getLanguage();
                    // The creation date must carry milliseconds to parse. On failure startDate
                    // stays null and this bind sets no date.
                    SimpleDateFormat calendarFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    try {
                        startDate = calendarFormat.parse(expiredOrderEntities.get(position).getDateCreated());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (startDate != null) {
                        // The day number only chooses the suffix, which is then quoted as literal
                        // text in the pattern. For example, day 3 gives "rd", and the date prints
                        // as "Mar, 03rd" followed by the year.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
                        String formattedDate = dateFormat.format(startDate);
                        int dateasno = Integer.parseInt(formattedDate);
                        String end = getDayNumberSuffix(dateasno);
                        if (sCurrentAppLang.equals("ar")) {
                            dateFormat = new SimpleDateFormat("MMM, dd'" + end + "' yyyy", Locale.ENGLISH);
                            holder.tvDate.setText(dateFormat.format(startDate));
                        } else {
                            dateFormat = new SimpleDateFormat("MMM, dd'" + end + "' yyyy", Locale.ENGLISH);
                            holder.tvDate.setText(dateFormat.format(startDate));
                        }
                    }
                }
            }

            if (expiredOrderEntities.get(position).getOrderDealEntity().getTitle() != null) {
                holder.tvShortTitle.setText(Html.fromHtml(expiredOrderEntities.get(position).getOrderDealEntity().getTitle()));
            }

            if (expiredOrderEntities.get(position).getCurrency() != null) {
                holder.tvCurrency.setText(expiredOrderEntities.get(position).getCurrency());
            }

            if (expiredOrderEntities.get(position).getPrice() != null) {
                // The price string is parsed as a double, so a non-numeric price throws
                // NumberFormatException here.
                holder.tvPrice.setText(df.format(Double.parseDouble(expiredOrderEntities.get(position).getPrice())));
            }

            // A recycled holder still has the previous order's voucher rows, so they are removed
            // before adding this order's rows.
            holder.llinflateVoucher.removeAllViews();

            if (expiredOrderEntities.get(position).getVoucherEntities().size() > 0) {
                for (int i = 0; i < expiredOrderEntities.get(position).getVoucherEntities().size(); i++) {
                    // Final copies are needed so the anonymous listeners below can use the order
                    // and the voucher index.
                    final OrderEntity orderEntity = expiredOrderEntities.get(position);
                    final int index1 = i;
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View inflate = inflater.inflate(R.layout.voucher_item, null, false);

                    final CustomFontTextView tvVoucherCode = (CustomFontTextView) inflate.findViewById(R.id.tvVoucherCode);
                    final CustomFontTextView btnViewVoucher = (CustomFontTextView) inflate.findViewById(R.id.btnViewVoucher);
                    final CustomFontTextView tvReedemVoucher = (CustomFontTextView) inflate.findViewById(R.id.tvReedemVoucher);
                    final CustomFontTextView btnViewQrCode = (CustomFontTextView) inflate.findViewById(R.id.btnViewQrCode);
                    final LinearLayout llVoucherButton = (LinearLayout) inflate.findViewById(R.id.llVoucherButton);
                    final CustomFontTextView tvNoVoucher = (CustomFontTextView) inflate.findViewById(R.id.tvNoVoucher);

                    // A voucher with a code gets the action buttons. A voucher without one shows
                    // only its status text, and its view button is dimmed.
                    if (expiredOrderEntities.get(position).getVoucherEntities().get(i).getVoucherCode() != null) {
                        tvVoucherCode.setTextColor(getResources().getColor(R.color.black));
                        llVoucherButton.setVisibility(View.VISIBLE);
                        // The external code, when present, is displayed instead of the internal
                        // voucher code.
                        if (orderEntity.getVoucherEntities().get(i).getExternalVoucherCode() != null) {
                            tvVoucherCode.setText(orderEntity.getVoucherEntities().get(i).getExternalVoucherCode().trim());
                        } else {
                            tvVoucherCode.setText(orderEntity.getVoucherEntities().get(i).getVoucherCode().trim());
                        }


                        // When the deal requires paper, as getRequirePaper "true", the QR button
                        // becomes a disabled red "paper required" label. Its padding depends on
                        // the language preference.
                        if (orderEntity.getOrderDealEntity().getRequirePaper().equalsIgnoreCase("true")) {
                            if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                                btnViewQrCode.setPadding(-25, 5, 5, 5);
                            } else {
                                btnViewQrCode.setPadding(5, 5, -25, 5);
                            }
                            btnViewQrCode.setSingleLine(true);
                            btnViewQrCode.setBackgroundResource(0);
                            btnViewQrCode.setText(activity.getResources().getString(R.string.paper_required));
                            btnViewQrCode.setTextColor(ContextCompat.getColor(activity, R.color.redButton));
                            btnViewQrCode.setClickable(false);
                            btnViewQrCode.setEnabled(false);
                        }

                        if (orderEntity.getVoucherEntities().get(i).getVoucherStatus() != null) {
                            tvNoVoucher.setVisibility(View.VISIBLE);
                            tvNoVoucher.setText(orderEntity.getVoucherEntities().get(i).getVoucherStatus());
                            tvNoVoucher.setTextSize(16.0f);
                        }
                        boolean isInClaimPeriod = voucherDateValidation(orderEntity.getVoucherEntities().get(i));
                        // Redeem is offered only when no paper is required, the voucher has no
                        // used date and today is within its claim period.
                        if (orderEntity.getOrderDealEntity().getRequirePaper().equalsIgnoreCase("false") && orderEntity.getVoucherEntities().get(i).getDateUsed() == null && isInClaimPeriod) {
                            tvReedemVoucher.setVisibility(View.VISIBLE);
                        } else {
                            tvReedemVoucher.setVisibility(View.GONE);
                        }
                        tvReedemVoucher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the voucher from the view tag set further down in this
                                // loop. The tag is always in place before any tap can happen.
                                voucherEntity = (VoucherEntity) tvReedemVoucher.getTag();
                                String strdealId = orderEntity.getOrderDealEntity().getId().trim();
                                showReedemDialog(activity, voucherEntity, strdealId);
                            }
                        });
                        btnViewVoucher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                                    UDF.trackEvent(Tags.appCatagory.VIEW_VOUCHER, Tags.appAction.VOUCHER_VIEWED_EN, activity);
                                } else {
                                    UDF.trackEvent(Tags.appCatagory.VIEW_VOUCHER, Tags.appAction.VOUCHER_VIEWED_AR, activity);
                                }
                                voucherEntity = (VoucherEntity) btnViewVoucher.getTag();
                                // The download starts only when the tag holds a voucher.
                                if (voucherEntity != null) {
                                    checkForStoragePermission();
                                }
                            }
                        });
                        btnViewQrCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                                    UDF.trackEvent(Tags.appCatagory.VIEW_QR_CODE, Tags.appAction.QR_CODE_VIEWED_EN, activity);
                                } else {
                                    UDF.trackEvent(Tags.appCatagory.VIEW_QR_CODE, Tags.appAction.QR_CODE_VIEWED_AR, activity);
                                }
                                // The QR dialog is opened with the order id and the voucher id at
                                // this row's index.
                                voucherEntity = (VoucherEntity) btnViewVoucher.getTag();
                                String orderId = orderEntity.getId();
                                String voucherId = orderEntity.getVoucherEntities().get(index1).getId();
                                UDF.showQrCodeDialog(orderId, voucherId, activity);
                            }
                        });
                    } else {
                        // Half transparency plus setClickable(false) makes the view button look
                        // inactive for a voucher that has no code.
                        btnViewVoucher.setAlpha(0.5f);
                        btnViewVoucher.setClickable(false);
                        tvVoucherCode.setTextColor(getResources().getColor(R.color.tag_line_color));
                        tvVoucherCode.setText(getResources().getString(R.string.voucher_status));
                        llVoucherButton.setVisibility(View.GONE);
                        tvNoVoucher.setVisibility(View.VISIBLE);
                        tvNoVoucher.setText(orderEntity.getVoucherEntities().get(i).getVoucherStatus());
                        tvNoVoucher.setTextSize(16.0f);
                    }
                    // Both tags hold this row's VoucherEntity, which the click listeners read back
                    // at tap time.
                    btnViewVoucher.setTag(expiredOrderEntities.get(position).getVoucherEntities().get(i));
                    tvReedemVoucher.setTag(expiredOrderEntities.get(position).getVoucherEntities().get(i));
                    holder.llinflateVoucher.addView(inflate);
                }
            }
            // Set again on every bind, so the listener always reads the list as it is now. Only
            // tvViewdeal is wired to it, and a short click opens DealDetailActivity for the tapped
            // order with request code 1.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    if (!isLongClick) {
                        if (view == holder.tvViewdeal) {
                            OrderEntity deal = expiredOrderEntities.get(position);
                            Intent intent = new Intent(activity, DealDetailActivity.class);
                            intent.putExtra("OrderEntity", deal);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // With no argument list the adapter shows no rows.
            if (expiredOrderEntities == null) {
                return 0;
            }
            return expiredOrderEntities.size();
        }

        /**
         * Forwards taps on tvViewdeal to the ItemClickListener, together with the holder's current
         * position. The listener must be set before any tap, and onBindViewHolder sets it every
         * time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            LinearLayout llinflateVoucher;
            ImageView ivVoucher;
            TextView tvDate, tvShortTitle, tvCurrency, tvPrice, tvViewdeal;

            public ViewHolder(View view) {
                super(view);
                llinflateVoucher = (LinearLayout) view.findViewById(R.id.llinflateVoucher);
                ivVoucher = (ImageView) view.findViewById(R.id.ivVoucher);
                tvDate = (TextView) view.findViewById(R.id.tvDate);
                tvShortTitle = (TextView) view.findViewById(R.id.tvShortTitle);
                tvCurrency = (TextView) view.findViewById(R.id.tvCurrency);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvViewdeal = (TextView) view.findViewById(R.id.tvViewdeal);
                // The row view is tagged with itself.
                view.setTag(view);
                tvViewdeal.setOnClickListener(this);
            }

            private ItemClickListener clickListener;

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View v) {
                clickListener.onClick(v, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View v) {
                clickListener.onClick(v, getPosition(), true);
                return true;
            }
        }
    }


    /**
     * AsyncTask to download pdf file
     */
    public class PDFDownloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the loading dialog only while the fragment is attached and the activity is alive.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isAdded() && progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loading dialog is dismissed under the same conditions it was shown.
            if (isAdded() && progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }
            // On success, the file path is rebuilt as external storage
            // /Cobonepdf/voucher_<id>.pdf, the same path doInBackground writes to. The
            // FileProvider authority is the package name plus ".fileprovider". The view intent
            // grants read access and is kept out of the back stack.
            if (!IS_ONLINE_ERROR && !IS_NETWORK_ERROR) {
                Toast.makeText(activity, "Downloaded PDF to " + Environment.getExternalStorageDirectory() + "/Cobonepdf/voucher_" + voucherEntity.getId() + ".pdf", Toast.LENGTH_LONG).show();
                File file = new File(Environment.getExternalStorageDirectory() + "/Cobonepdf/voucher_" + voucherEntity.getId() + ".pdf");
                Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                String mime = activity.getContentResolver().getType(outputFileUri);
                Intent openFile = new Intent();
                openFile.setAction(Intent.ACTION_VIEW);
                openFile.setDataAndType(outputFileUri, mime);
                openFile.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // Checks that some app can handle the intent before starting it.
                    // ActivityNotFoundException is also caught, and either case shows the "no app
                    // installed" toast.
                    boolean isIntentSafe = activity.getPackageManager().queryIntentActivities(openFile, 0).size() > 0;
                    if (isIntentSafe) {
                        startActivity(openFile);
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.not_install_app), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, getResources().getString(R.string.not_install_app), Toast.LENGTH_LONG).show();
                }

            }
            // The network error wins over the online error when both flags are set, and each shows
            // its own snackbar on llDealList.
            if (IS_NETWORK_ERROR) {
                UDF.displaymySnackBar(activity.getResources().getString(R.string.cheack_internet_connection), llDealList, activity);
            } else if (IS_ONLINE_ERROR) {
                UDF.displaymySnackBar(activity.getResources().getString(R.string.internet_not_available), llDealList, activity);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both flags are cleared first, so the result seen by onPostExecute comes only from
            // this run.
            IS_ONLINE_ERROR = false;
            IS_NETWORK_ERROR = false;
            if (UDF.isOnline(activity)) {
                InputStream input = null;
                FileOutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    // The voucher id and encrypted voucher code are appended as query parameters
                    // to URLS.VIEW_VOUCHER_URL.
                    URL url = new URL(URLS.VIEW_VOUCHER_URL + "voucherId=" + voucherEntity.getId() + "&voucherCode=" + voucherEntity.getEncryptedVoucherCode());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // only an HTTP 200 response is saved as the voucher file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        IS_ONLINE_ERROR = true;
                        return null;
                    }
                    connection.getContentLength();
                    // download the file
                    input = connection.getInputStream();
                    // The target folder is created on first use.
                    File f = new File(Environment.getExternalStorageDirectory() + "/Cobonepdf/");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // Writing to the same path replaces any earlier download of this voucher.
                    output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Cobonepdf/voucher_" + voucherEntity.getId() + ".pdf");

                    // Copies the body in chunks of 4 KB until read returns -1.
                    byte data[] = new byte[1024 * 4];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // stop when the task is cancelled
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        output.write(data, 0, count);
                    }


                } catch (FileNotFoundException f) {
                    f.printStackTrace();
                    IS_ONLINE_ERROR = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    IS_ONLINE_ERROR = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    IS_ONLINE_ERROR = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    IS_NETWORK_ERROR = true;
                } finally {
                    // Streams are closed and the connection is released on every path. A failure
                    // while closing marks the download as failed.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();

                    } catch (IOException ignored) {
                        IS_ONLINE_ERROR = true;
                    }
                    if (connection != null)
                        connection.disconnect();
                }

            } else {
                // Offline is reported through the online flag, which shows the "internet not
                // available" snackbar.
                IS_ONLINE_ERROR = true;
            }
            return null;
        }
    }

}
