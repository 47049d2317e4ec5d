/*
 * Shows the orders whose vouchers are ready to use, each card listing its vouchers with actions to
 * download and open the voucher PDF, show a QR code, or redeem the voucher with a merchant
 * verification code. The order list comes from the fragment arguments under "ReadyToUse" and is
 * read directly by RecyclerViewAdapter, which inflates one voucher row per voucher and wires its
 * buttons. Viewing a voucher stores the tapped voucher in a shared field, goes through the storage
 * permission check and then runs PDFDownloadTask, which saves the file and opens it in a viewer.
 * Redeeming goes through showReedemDialog, which builds a RedeemRequestEntity that RedeemTask
 * sends in the background before showing the result in an alert. Both tasks share one progress
 * dialog and read fields set by click handlers, so those fields must be filled before each task is
 * started.
 */
package com.talnelio.coboneapp.myvouchers;

import android.Manifest;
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

import androidx.annotation.Nullable;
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
import com.talnelio.coboneapp.databasehelper.SavedDealHelper;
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
import java.io.OutputStream;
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

public class ReadyToUseFragment extends Fragment {

    /**
     * Host activity, cached in onCreateView; the adapter, the dialogs and both background tasks
     * use it as their context.
     */
    Activity activity;
    RecyclerView rvCategoryDetail;
    RelativeLayout llDealList;
    /**
     * One progress dialog shared by RedeemTask and PDFDownloadTask; each task shows it only if it
     * is not already showing and dismisses it in onPostExecute.
     */
    ProgressDialog progressdialog;
    TextView tvNoDeals;
    /**
     * Price formatter with pattern "0" and English symbols, so prices show as whole numbers in
     * Western digits whatever the device locale; for example "149.99" is formatted as "150".
     */
    DecimalFormat df;
    /**
     * Scratch value overwritten on every bind, so it only ever holds the image URL of the most
     * recently bound row.
     */
    String imgUrl = "";
    /**
     * Orders taken from the arguments; it stays null when the key is absent, in which case
     * getItemCount returns 0 and the no-deals text is shown.
     */
    ArrayList<OrderEntity> readyOrderEntities;
    /**
     * Set by PDFDownloadTask when the device is offline, the server answers with anything but 200,
     * or an I/O step fails; reset at the start of each download.
     */
    boolean IS_ONLINE_ERROR = false;

    /**
     * Voucher most recently tapped, taken from the row view's tag; PDFDownloadTask reads its ID
     * and encrypted code, so it must be set before that task starts.
     */
    VoucherEntity voucherEntity;
    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    public static final int EXTERNAL_STORAGE = 53;
    /**
     * Set by PDFDownloadTask when the download fails with an exception outside the IOException
     * family; when set, its snackbar message wins over IS_ONLINE_ERROR.
     */
    boolean IS_NETWORK_ERROR = false;

    /**
     * IDs of saved deals, read from the local database each time the view is created.
     */
    ArrayList<String> savedDealIds;
    /**
     * Request built by the redeem dialog's OK handler and read by RedeemTask; it is reset to null
     * before each build.
     */
    RedeemRequestEntity redeemRequestEntity;
    /**
     * Server answer of the last redeem call; null when the parser throws, which onPostExecute
     * shows as a generic failure.
     */
    PersonalDetailUpdateEntity redeemEntity;
    /**
     * Static, so it is shared by all instances of this fragment; onDestroyView dismisses it and
     * clears it together with the dialog views below.
     */
    public static Dialog redeemDialog;

    LinearLayoutManager lm;
    /**
     * Views of the redeem dialog, reassigned each time showReedemDialog inflates its layout and
     * cleared in onDestroyView.
     */
    public static LinearLayout llReedemMain;
    public static Button btnOk;
    public static Button btnCancel;
    public static EditText etReedemVoucher;
    /**
     * A staggered grid with a single vertical span, so the cards are laid out as a plain vertical
     * list.
     */
    private StaggeredGridLayoutManager mGridLayoutManager;
    private RecyclerViewAdapter mAdapter;
    /**
     * Both storage permissions are checked and requested together; the download starts only when
     * both are granted.
     */
    private static String[] PERMISSIONS_STORAGE_GROUP = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Reads the order list before mappingWidgets runs, because mappingWidgets decides from that
     * list whether the no-deals text is shown.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.voucher_fragment, container, false);
        activity = getActivity();

        final Bundle bundleExtra = getArguments();
        if (bundleExtra != null) {
            // The key is checked first so a missing entry leaves the list null instead of
            // assigning null over it.
            if (bundleExtra.getSerializable("ReadyToUse") != null) {
                // Only the ArrayList type is checked by this cast; the element type is not, so a
                // list of other objects would fail later, inside the adapter.
                readyOrderEntities = (ArrayList<OrderEntity>) bundleExtra.getSerializable("ReadyToUse");
            }
        }
        /**
         * *** Setup the views. ***
         */
        setRetainInstance(true);
        // Saved deal IDs are reloaded from the database on every view creation, not only on the
        // first.
        SavedDealHelper savedDealHelper = new SavedDealHelper(activity);

        savedDealIds = savedDealHelper.getAllSavedItemsIds();

        mappingWidgets(rootView);
        return rootView;
    }

    /**
     * Dismisses an open redeem dialog before the view goes, and clears the static dialog fields so
     * they do not keep the destroyed dialog and its views.
     */
    @Override
    public void onDestroyView() {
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

    /**
     * Method to mappingWidgets Xml Layout Views.
     */

    private void mappingWidgets(View rootView) {

        // English symbols keep the decimal output in Western digits under any default locale.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        df = new DecimalFormat("0", symbols);
        rvCategoryDetail = (RecyclerView) rootView.findViewById(R.id.rvCategoryDetail);
        tvNoDeals = (TextView) rootView.findViewById(R.id.tvNoDeals);
        llDealList = (RelativeLayout) rootView.findViewById(R.id.llDealList);
        lm = new LinearLayoutManager(getActivity());
        progressdialog = new ProgressDialog(activity);
        // One span with vertical orientation makes the grid behave like a linear list.
        mGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        rvCategoryDetail.setItemAnimator(new DefaultItemAnimator());
        rvCategoryDetail.setLayoutManager(mGridLayoutManager);
        mAdapter = new RecyclerViewAdapter();
        rvCategoryDetail.setAdapter(mAdapter);


        // The empty message is chosen only here, when the view is created, from whether the list
        // is null or empty.
        if (readyOrderEntities == null || readyOrderEntities.size() == 0) {
            tvNoDeals.setVisibility(View.VISIBLE);
        } else {
            tvNoDeals.setVisibility(View.GONE);
        }

    }

    /**
     * Binds each OrderEntity in readyOrderEntities to a card, inflating a row per voucher inside
     * it; the item count and the rows both come straight from that fragment field.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false leaves attaching the card to the RecyclerView itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_myvoucher, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        /**
         * Fills the card image, date, title, currency and price, then rebuilds the voucher rows
         * and sets the view-deal click handler for this position.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            if (readyOrderEntities != null && readyOrderEntities.size() > 0) {

                if (readyOrderEntities.get(position).getOrderDealEntity().getImage() != null && !readyOrderEntities.get(position).getOrderDealEntity().getImage().equalsIgnoreCase("")) {
                    if (readyOrderEntities.get(position).getOrderDealEntity().getImage().trim().contains("http")) {
                        imgUrl = readyOrderEntities.get(position).getOrderDealEntity().getImage().trim();
                    } else {
                        imgUrl = readyOrderEntities.get(position).getOrderDealEntity().getImage().trim().replace("//", "http://");
                    }
                } else {
                    imgUrl = "";
                }

                // The cached placeholder bitmap serves as the preset shown until the image loads;
                // memory and file caching are both turned on.
                AQuery aQuery = new AQuery(activity);
                Bitmap preset = aQuery.getCachedImage(R.drawable.shopping_paceholder);
                aQuery.id(holder.ivVoucher).image(imgUrl, true, true, 0, 0, preset, 0, Float.MAX_VALUE);

                // The creation date is parsed in the default time zone; if parsing fails the error
                // is logged and the date text is left as it was.
                if (readyOrderEntities.get(position).getDateCreated() != null) {
                    String lang = Locale.getDefault().getLanguage();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    Date date = null;
                    try {
                        date = sdf.parse(readyOrderEntities.get(position).getDateCreated());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
                        String dateNum = dateFormat.format(date);
                        // The day number picks the ordinal suffix, which is then quoted as literal
                        // text in the pattern; day 3 gives "rd", so the date reads like "Mar,
                        // 03rd" followed by the year, because "dd" pads the day to two digits.
                        String dayNumberSuffix = getDayNumberSuffix(Integer.parseInt(dateNum));
                        // The English locale keeps month names in English.
                        final SimpleDateFormat simpleDateFormat_En = new SimpleDateFormat("MMM" + ", " + "dd'" + dayNumberSuffix + "' yyyy", Locale.ENGLISH);
                        if (lang.equals("ar")) {
                            holder.tvDate.setText(simpleDateFormat_En.format(date));
                        } else {
                            holder.tvDate.setText(simpleDateFormat_En.format(date));
                        }
                    }

                }
            }
            if (readyOrderEntities.get(position).getOrderDealEntity().getTitle() != null) {
                holder.tvShortTitle.setText(Html.fromHtml(readyOrderEntities.get(position).getOrderDealEntity().getTitle()));
            }
            if (readyOrderEntities.get(position).getCurrency() != null) {
                holder.tvCurrency.setText(readyOrderEntities.get(position).getCurrency());
            }
            if (readyOrderEntities.get(position).getPrice() != null) {
                // The price string is parsed as a double first; a value that is not numeric throws
                // NumberFormatException here.
                holder.tvPrice.setText(df.format(Double.parseDouble(readyOrderEntities.get(position).getPrice())));
            }
            {
                final OrderEntity orderEntity = readyOrderEntities.get(position);
                final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                // A recycled card still holds the rows of the order it showed before, so they are
                // removed before this order's rows are added.
                holder.llinflateVoucher.removeAllViews();
                // The voucher list must not be null; an empty list leaves the card with no voucher
                // rows.
                if (readyOrderEntities.get(position).getVoucherEntities().size() > 0) {
                    for (int i = 0; i < readyOrderEntities.get(position).getVoucherEntities().size(); i++) {
                        // Inflated without a parent; the row is attached only by addView at the
                        // end of the loop.
                        View view = layoutInflater.inflate(R.layout.voucher_item, null, false);
                        TextView tvVoucherCode = (TextView) view.findViewById(R.id.tvVoucherCode);
                        TextView btnViewVoucher = (TextView) view.findViewById(R.id.btnViewVoucher);
                        final TextView tvReedemVoucher = (CustomFontTextView) view.findViewById(R.id.tvReedemVoucher);
                        TextView btnViewQrCode = (TextView) view.findViewById(R.id.btnViewQrCode);
                        LinearLayout llVoucherButton = (LinearLayout) view.findViewById(R.id.llVoucherButton);
                        TextView tvNoVoucher = (TextView) view.findViewById(R.id.tvNoVoucher);
                        // A voucher with a code shows that code and its buttons; one without a
                        // code is greyed out, its button row hidden and its status text shown
                        // instead.
                        if (readyOrderEntities.get(position).getVoucherEntities().get(i).getVoucherCode() != null) {
                            tvVoucherCode.setTextColor(getResources().getColor(R.color.black));
                            llVoucherButton.setVisibility(View.VISIBLE);

                            // The external code, when present, is shown in place of the internal
                            // voucher code.
                            if (orderEntity.getVoucherEntities().get(i).getExternalVoucherCode() != null) {
                                tvVoucherCode.setText(orderEntity.getVoucherEntities().get(i).getExternalVoucherCode());
                            } else {
                                tvVoucherCode.setText(orderEntity.getVoucherEntities().get(i).getVoucherCode().trim());
                            }

                            // For deals that need a printed voucher, the QR button becomes a
                            // disabled red "paper required" label; the negative padding goes on
                            // the left when the language preference is English and on the right
                            // otherwise.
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

                            // A status, when present, is shown under the code even for vouchers
                            // that have one.
                            if (orderEntity.getVoucherEntities().get(i).getVoucherStatus() != null) {
                                tvNoVoucher.setVisibility(View.VISIBLE);
                                tvNoVoucher.setText(orderEntity.getVoucherEntities().get(i).getVoucherStatus());
                                tvNoVoucher.setTextSize(16);
                            }

                            // The redeem link shows only when requirePaper is "false", the voucher
                            // has no used date and today lies in its claim window; any other
                            // requirePaper value, "true" included, hides it.
                            boolean voucherValidation = voucherDateValidation(orderEntity.getVoucherEntities().get(i));
                            if (orderEntity.getOrderDealEntity().getRequirePaper().equalsIgnoreCase("false")) {
                                if (orderEntity.getVoucherEntities().get(i).getDateUsed() == null && voucherValidation) {
                                    tvReedemVoucher.setVisibility(View.VISIBLE);
                                } else {
                                    tvReedemVoucher.setVisibility(View.GONE);
                                }
                            } else {
                                tvReedemVoucher.setVisibility(View.GONE);
                            }
                            // The voucher is read from the view's tag when clicked; the tag is set
                            // further down for every row, so each click sees the voucher of its
                            // own row.
                            tvReedemVoucher.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    voucherEntity = (VoucherEntity) tvReedemVoucher.getTag();
                                    String dealID = orderEntity.getOrderDealEntity().getId().trim();
                                    showReedemDialog(activity, voucherEntity, dealID);
                                }
                            });

                            // Logs an analytics event for the current language, then stores the
                            // tapped voucher in the shared field before the permission check,
                            // since PDFDownloadTask reads it later, possibly after a permission
                            // prompt.
                            btnViewVoucher.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                                        UDF.trackEvent(Tags.appCatagory.VIEW_VOUCHER, Tags.appAction.VOUCHER_VIEWED_EN, activity);
                                    } else {
                                        UDF.trackEvent(Tags.appCatagory.VIEW_VOUCHER, Tags.appAction.VOUCHER_VIEWED_AR, activity);
                                    }
                                    voucherEntity = (VoucherEntity) btnViewVoucher.getTag();
                                    if (voucherEntity != null) {
                                        checkForStoragePermission();

                                    }
                                }
                            });

                            // The loop index is copied into a final local so the anonymous
                            // listener can capture it and look up this voucher's ID for the QR
                            // dialog.
                            final int finalI = i;
                            btnViewQrCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                                        UDF.trackEvent(Tags.appCatagory.VIEW_QR_CODE, Tags.appAction.QR_CODE_VIEWED_EN, activity);
                                    } else {
                                        UDF.trackEvent(Tags.appCatagory.VIEW_QR_CODE, Tags.appAction.QR_CODE_VIEWED_AR, activity);
                                    }
                                    voucherEntity = (VoucherEntity) btnViewVoucher.getTag();
                                    UDF.showQrCodeDialog(orderEntity.getId(), orderEntity.getVoucherEntities().get(finalI).getId(), activity);
                                }
                            });
                        } else {
                            // Vouchers without a code: the view button is dimmed and made
                            // unclickable, and the code text shows a fixed status label.
                            btnViewVoucher.setAlpha((float) 0.5);
                            btnViewVoucher.setClickable(false);
                            tvVoucherCode.setTextColor(getResources().getColor(R.color.tag_line_color));
                            tvVoucherCode.setText(getResources().getString(R.string.voucher_status));
                            llVoucherButton.setVisibility(View.GONE);
                            tvNoVoucher.setVisibility(View.VISIBLE);
                            tvNoVoucher.setText(orderEntity.getVoucherEntities().get(i).getVoucherStatus());
                            tvNoVoucher.setTextSize(16);
                        }
                        // Tags are set on both branches, so every row's buttons carry their own
                        // VoucherEntity for the click handlers above.
                        btnViewVoucher.setTag(readyOrderEntities.get(position).getVoucherEntities().get(i));
                        tvReedemVoucher.setTag(readyOrderEntities.get(position).getVoucherEntities().get(i));
                        holder.llinflateVoucher.addView(view);
                    }
                }
            }

            // The listener is set again on every bind; the position it receives is the holder's
            // position at click time, which picks the order sent to DealDetailActivity with
            // request code 1.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    if (!isLongClick) {
                        if (view == holder.tvViewdeal) {
                            OrderEntity orderEntity = readyOrderEntities.get(position);
                            Intent dealDetailIntent = new Intent(activity, DealDetailActivity.class);
                            dealDetailIntent.putExtra("OrderEntity", orderEntity);
                            startActivityForResult(dealDetailIntent, 1);
                        }
                    }
                }
            });
        }

        /**
         * Returns 0 while the list is null, so the RecyclerView never asks to bind a row without
         * data.
         */
        @Override
        public int getItemCount() {
            if (readyOrderEntities == null) {
                return 0;
            } else {
                return readyOrderEntities.size();
            }

        }

        /**
         * Only the view-deal text is registered as a click target; a click is forwarded to the
         * ItemClickListener set during binding, together with the holder's current position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            LinearLayout llinflateVoucher;

            ImageView ivVoucher;
            TextView tvDate, tvShortTitle, tvCurrency, tvPrice, tvViewdeal;


            private ItemClickListener clickListener;

            public ViewHolder(View itemView) {
                super(itemView);
                llinflateVoucher = (LinearLayout) itemView.findViewById(R.id.llinflateVoucher);
                ivVoucher = (ImageView) itemView.findViewById(R.id.ivVoucher);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                tvShortTitle = (TextView) itemView.findViewById(R.id.tvShortTitle);
                tvCurrency = (TextView) itemView.findViewById(R.id.tvCurrency);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvViewdeal = (TextView) itemView.findViewById(R.id.tvViewdeal);

                // The card view is tagged with itself.
                itemView.setTag(itemView);
                tvViewdeal.setOnClickListener(this);
            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                // The listener is set in onBindViewHolder, which always runs before the card is
                // shown and can be clicked.
                clickListener.onClick(view, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View view) {
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }
    }


    /**
     * this method return suffix for given day
     *
     * @param day
     * @return suffix e.g. "st" ,"nd","rd" ,"th"
     */
    String getDayNumberSuffix(int day) {

        // 11 to 13 are checked before the last digit because they end in 1 to 3 yet take "th": 12
        // gives "th", 22 gives "nd", 31 gives "st".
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
     * Checks whether today falls within the claim window, comparing whole days with both ends
     * included; a null start or end, or a date that fails to parse, yields false.
     */
    private boolean voucherDateValidation(VoucherEntity voucherEntity) {
        boolean isVoucherApply = false;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted and parsed back so it becomes midnight, the same time of day as the
        // parsed claim dates.
        String formattedDate = df.format(c.getTime());
        String claimStartTemp = voucherEntity.getClaimStart();
        String claimEndTemp = voucherEntity.getClaimEnd();

        if (claimStartTemp != null && claimEndTemp != null) {
            // Splitting on "T" drops the time part, so a window that starts later today already
            // counts as open today.
            String[] claimStartTempArray = claimStartTemp.split("T");
            String claimStart = claimStartTempArray[0];
            String[] claimEndTempArray = claimEndTemp.split("T");
            String claimEnd = claimEndTempArray[0];
            Date DateTodayFormate, ClaimStartFormate, ClaimEndFormate;
            try {
                DateTodayFormate = df.parse(formattedDate);
                ClaimStartFormate = df.parse(claimStart);
                ClaimEndFormate = df.parse(claimEnd);
                if (DateTodayFormate.compareTo(ClaimStartFormate) >= 0) {
                    if (DateTodayFormate.compareTo(ClaimEndFormate) <= 0) {
                        isVoucherApply = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isVoucherApply;
    }

    /**
     * Checks the storage permissions and starts the PDF download when both are granted.
     * Otherwise the permissions are requested, after an explanation dialog if a rationale
     * should be shown.
     */
    private void checkForStoragePermission() {
        // Fragment.requestPermissions is used, so the result comes back to this fragment's
        // onRequestPermissionsResult rather than to the activity.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted yet.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {

                // The request is made only when the user confirms the explanation dialog.
                DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialognterface, int arg) {
                        requestPermissions(PERMISSIONS_STORAGE_GROUP, EXTERNAL_STORAGE);
                    }

                };
                UDF.showAlertDialog(activity.getResources().getString(R.string.EXTERNAL_STORAGE_WARNING), okButtonListener, activity);
            } else {
                requestPermissions(PERMISSIONS_STORAGE_GROUP, EXTERNAL_STORAGE);
            }
        } else {
            // Both permissions are granted already, so the download starts at once.
            new PDFDownloadTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored; when PermissionUtil.verifyPermissions rejects the
        // results, nothing is shown and no download starts.
        if (requestCode == EXTERNAL_STORAGE) {
            // Received permission result for storage permission.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                new PDFDownloadTask().execute();
            }
        }
    }

    /**
     * Sends redeemRequestEntity through RedeemVoucherParser off the main thread, then shows a
     * success or error alert; flagIsOnline tells an offline device apart from a call that failed.
     */
    class RedeemTask extends AsyncTask<Void, Void, Void> {

        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The isAdded and isFinishing checks stop the dialog from being shown for a fragment
            // that is no longer attached or an activity that is closing.
            if (progressdialog != null && !progressdialog.isShowing() && isAdded() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Any exception from the call is logged and turned into a null response, which
                    // onPostExecute reports as a generic failure.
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
            if (progressdialog != null && progressdialog.isShowing() && isAdded() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

            // Offline gets its own alert; otherwise the result is split into success, failure with
            // server errors, failure without errors, and no response at all.
            if (!flagIsOnline) {
                if (activity != null && isAdded() && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.internet_not_available)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).show();
                }

            } else {

                if (redeemEntity != null) {

                    if (redeemEntity.getSuccess() != null && redeemEntity.getSuccess().equalsIgnoreCase("true")) {

                        if (activity != null && isAdded() && !activity.isFinishing()) {
                            // The second setContentText replaces the first, so the alert shows the
                            // server's user message; confirming closes this activity and starts
                            // MyVouchersActivity again.
                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getResources().getString(R.string.success))
                                    .setContentText(getResources().getString(R.string.ok))
                                    .setContentText(redeemEntity.getUserMessage())
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    activity.finish();
                                    startActivity(new Intent(activity, MyVouchersActivity.class));
                                }
                            }).show();
                        }

                    } else {

                        // Only the first server error's message is shown, even when there are
                        // several.
                        if (redeemEntity.getErrorEntities() != null && redeemEntity.getErrorEntities().size() > 0) {

                            if (activity != null && isAdded() && !activity.isFinishing()) {
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getResources().getString(R.string.oops))
                                        .setContentText(redeemEntity.getErrorEntities().get(0).getUserMessage())
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                            }
                        } else {
                            // A failure without error details shows a generic message, and
                            // confirming closes the host activity.
                            if (activity != null && isAdded() && !activity.isFinishing()) {
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText(getResources().getString(R.string.oops)).setContentText(getResources().getString(R.string.common_unsuccess)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        activity.finish();

                                    }
                                }).show();
                            }
                        }
                    }
                } else {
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
     * Builds the redeem dialog, stores its views in the static fields and wires OK and Cancel; the
     * passed voucher and deal ID are captured by the OK handler.
     */
    public void showReedemDialog(final Activity activity, final VoucherEntity voucherEntity, final String dealId) {
        redeemDialog = new Dialog(activity);
        redeemDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window features must be requested before the window's content is created, so the title
        // is removed before show() and before setContentView at the end.
        redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        redeemDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        redeemDialog.show();
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_layout = factory.inflate(R.layout.redeemvoucher_dialog, null, false);
        llReedemMain = (LinearLayout) dialog_layout.findViewById(R.id.llReedemMain);
        btnOk = (Button) dialog_layout.findViewById(R.id.btnOk);
        btnCancel = (Button) dialog_layout.findViewById(R.id.btnCancel);
        etReedemVoucher = (EditText) dialog_layout.findViewById(R.id.etReedemVoucher);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UDF.hideSoftKeyboard(activity);
                // An empty or blank verification code keeps the dialog open and shows an error on
                // the field instead.
                if (etReedemVoucher.getText().toString().trim() != null && !etReedemVoucher.getText().toString().trim().equalsIgnoreCase("")) {
                    // The dialog is closed before RedeemTask starts, so only the progress dialog
                    // stays on screen.
                    if (!activity.isFinishing() && redeemDialog != null && redeemDialog.isShowing()) {
                        redeemDialog.dismiss();
                    }
                    UDF.hideSoftKeyboard(activity);
                    redeemRequestEntity = null;
                    // A voucher with an external code sends that code, the deal ID and the typed
                    // verification code.
                    if (voucherEntity.getExternalVoucherCode() != null) {

                        redeemRequestEntity = new RedeemRequestEntity();
                        redeemRequestEntity.setDealId(dealId);
                        redeemRequestEntity.setExternalVoucherCode(voucherEntity.getExternalVoucherCode());
                        redeemRequestEntity.setMerchantVerificationCode(etReedemVoucher.getText().toString());

                    } else {
                        String voucherCode = voucherEntity.getVoucherCode();
                        if (voucherCode != null) {
                            // Internal codes have the form "counter#code-ccv": "12#ABCD-345"
                            // yields counter "12", code "ABCD" and ccv "345"; a code lacking "#"
                            // or "-" leaves the request null, and the task is started anyway.
                            if (voucherCode.contains("#") && voucherCode.contains("-")) {
                                String[] voucherCodeArray = voucherCode.split("#");
                                String counter = voucherCodeArray[0];
                                String[] voucherCodeArray1 = voucherCodeArray[1].split("-");
                                String code = voucherCodeArray1[0];
                                String ccv = voucherCodeArray1[1];


                                redeemRequestEntity = new RedeemRequestEntity();
                                redeemRequestEntity.setDealId(dealId);
                                redeemRequestEntity.setCounter(counter.trim());
                                redeemRequestEntity.setCode(code.trim());
                                redeemRequestEntity.setCcv(ccv.trim());
                                redeemRequestEntity.setMerchantVerificationCode(etReedemVoucher.getText().toString());

                            }
                        }
                    }

                    new RedeemTask().execute();

                } else {
                    etReedemVoucher.setError(activity.getResources().getString(R.string.pls_enter_redeem_voucher));
                }
            }
        });

        // Cancel only hides the keyboard and closes the dialog; the request fields stay as they
        // were.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UDF.hideSoftKeyboard(activity);
                if (!activity.isFinishing() && redeemDialog != null && redeemDialog.isShowing()) {
                    redeemDialog.dismiss();
                }
            }
        });

        // Neither the back key nor a touch outside closes the dialog, so only its two buttons can
        // do so.
        redeemDialog.setCancelable(false);
        redeemDialog.setCanceledOnTouchOutside(false);
        redeemDialog.setContentView(dialog_layout);
    }

    /**
     * Downloads the voucher PDF in the background and opens it.
     **/
    public class PDFDownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressdialog != null && !progressdialog.isShowing() && isAdded() && !activity.isFinishing()) {
                // The same progress dialog as RedeemTask, here with a loading message.
                progressdialog.setMessage(getResources().getString(R.string.loading));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flags are fragment fields reused by every download, so they are cleared before
            // each run.
            IS_ONLINE_ERROR = false;
            IS_NETWORK_ERROR = false;
            if (UDF.isOnline(activity)) {
                int count;
                HttpURLConnection urlConnection = null;
                OutputStream output = null;
                InputStream input = null;
                try {
                    // The query is built by appending the voucher ID and encrypted code to
                    // VIEW_VOUCHER_URL.
                    URL url = new URL(URLS.VIEW_VOUCHER_URL + "voucherId=" + voucherEntity.getId() + "&voucherCode=" + voucherEntity.getEncryptedVoucherCode());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    // Any status other than 200 marks an online error; the early return still
                    // passes through finally, which closes the streams and disconnects.
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        IS_ONLINE_ERROR = true;
                        return null;
                    }
                    urlConnection.getContentLength();
                    // download the file
                    input = urlConnection.getInputStream();
                    // The folder is created on first use; the file name uses the voucher ID, so
                    // downloading the same voucher again overwrites the earlier file.
                    File file = new File(Environment.getExternalStorageDirectory() + "/Cobonepdf/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Cobonepdf/voucher_" + voucherEntity.getId() + ".pdf");

                    // The body is copied in 4096-byte chunks, and cancellation is checked before
                    // each write; a cancelled task gets onCancelled instead of onPostExecute, so
                    // no viewer is opened.
                    byte data[] = new byte[4096];

                    while ((count = input.read(data)) != -1) {
                        // stop when the task is cancelled
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        output.write(data, 0, count);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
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
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }

                    } catch (IOException ignored) {
                        // A failure while closing also marks an online error, even after the body
                        // was fully written.
                        IS_ONLINE_ERROR = true;

                    }

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } else {
                // Offline counts as an online error, which shows the internet-not-available
                // snackbar.
                IS_ONLINE_ERROR = true;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressdialog != null && progressdialog.isShowing() && isAdded() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

            // Success only when neither flag is set; the toast shows the full path of the saved
            // file.
            if (!IS_ONLINE_ERROR && !IS_NETWORK_ERROR) {
                Toast.makeText(activity, "Downloaded PDF to " + Environment.getExternalStorageDirectory() + "/Cobonepdf/voucher_" + voucherEntity.getId() + ".pdf", Toast.LENGTH_LONG).show();

                File file = new File(Environment.getExternalStorageDirectory() + "/Cobonepdf/voucher_" + voucherEntity.getId() + ".pdf");
                // The authority must match a FileProvider declared by the app, and the file must
                // lie in its configured paths, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                String type = activity.getContentResolver().getType(uri);
                Intent target = new Intent();
                target.setAction(Intent.ACTION_VIEW);
                target.setDataAndType(uri, type);
                // The read grant lets the viewer open the content URI; NO_HISTORY keeps the viewer
                // out of the back stack once the user leaves it.
                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // Checking for a handler first shows a message instead of failing; the catch
                    // covers a handler that disappears between the check and the start.
                    boolean isResolvable = activity.getPackageManager().queryIntentActivities(target, 0).size() > 0;
                    if (isResolvable) {
                        startActivity(target);
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.not_install_app), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, getResources().getString(R.string.not_install_app), Toast.LENGTH_LONG).show();

                }
            }

            // A network error is reported before an online error, so only one snackbar is shown,
            // in the list layout.
            if (IS_NETWORK_ERROR) {
                UDF.displaymySnackBar(activity.getResources().getString(R.string.cheack_internet_connection), llDealList, activity);
            } else if (IS_ONLINE_ERROR) {
                UDF.displaymySnackBar(activity.getResources().getString(R.string.internet_not_available), llDealList, activity);
            }
        }
    }

}
