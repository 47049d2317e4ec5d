/*
 * Shows the user's saved deals as a single-column list read from the local saved-deal database,
 * where tapping a row opens its detail and tapping the saved icon removes it. On each onResume the
 * rows are reloaded through SavedDealHelper, a fresh inner adapter is built, and the empty-state
 * text is toggled. The adapter binds each DealEntity into a row, formatting the image, expiry
 * date, discount badge and prices. Row clicks pass from the ViewHolder through an
 * ItemClickListener set at bind time back into the adapter, which either launches
 * DealDetailActivity or deletes the deal, sets the shared static isDataChanged flag, updates
 * DealListingFragment.savedDealIds and refreshes the list. Screen tracking and timer events use an
 * English or Arabic screen name chosen by the stored language preference.
 */
package com.talnelio.coboneapp.drawerfragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.customfonts.CustomFontTextView;
import com.talnelio.coboneapp.databasehelper.SavedDealHelper;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealLocationEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.fragments.DealListingFragment;
import com.talnelio.coboneapp.fragments.ItemClickListener;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SavedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public static flag that other code can read: cleared in onCreate and set to true only after
     * a saved deal is successfully deleted here.
     */
    public static boolean isDataChanged;

    Activity activity;
    RecyclerView rvCategoryDetail;
    RecyclerViewAdapter mAdapter;
    StaggeredGridLayoutManager mGridLayoutManager;
    Toolbar toolbar;
    ImageView ivBack;
    TextView toolbar_title, tvNoDeals;
    public ImageLoader imageLoader;
    DecimalFormat df;

    DisplayImageOptions options;
    /**
     * Holds the price-to-old-price percentage; every bind overwrites it, so only the value from
     * the current bind means anything.
     */
    Double offer;

    LinearLayout llSavedDeal;
    /**
     * Backs the adapter; mappingWidgets replaces it with a fresh database read on every resume,
     * and row removal edits this same list in place.
     */
    ArrayList<DealEntity> dealEntities = new ArrayList<DealEntity>();
    VerticalEntity verticalEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_saved);
        // Reset on each creation, so a true value means a deletion happened in this instance.
        isDataChanged = false;
        activity = this;

        // The language preference defaults to "en" when unset; any other stored value selects the
        // Arabic screen name.
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.SAVED_DEAL_LIST_SCREEN_EN,activity);
        }else{
            UDF.trackScreenName(Tags.trackScreen.SAVED_DEAL_LIST_SCREEN_AR,activity);
        }
        // The image loader must be ready before any row is bound, and binding only starts from
        // onResume, which runs after onCreate.
        initImageLoader();
        setToolBar();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton with default settings.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        // Rows show a gray placeholder while loading and the detail placeholder for empty URIs or
        // failures; images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.gray) //	Resource Id or Drawable set during loading
                .showImageForEmptyUri(R.drawable.detailplaceholder)//	Resource Id or Drawable set if empty Uri
                .showImageOnFail(R.drawable.detailplaceholder)// Resource Id or Drawable set if some error while loading image
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).build();
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.saved).toUpperCase());
        ivBack.setOnClickListener(this);
    }

    private void mappingWidgets() {
        // Formats prices with no decimals and English digits whatever the device locale, e.g.
        // 149.75 is shown as 150.
        df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        rvCategoryDetail = (RecyclerView) findViewById(R.id.rvCategoryDetail);
        llSavedDeal = (LinearLayout) (findViewById(R.id.llSavedDeal));
        tvNoDeals = (TextView) findViewById(R.id.tvNoDeals);
        // One span, vertical orientation (1), so rows stack in a single column.
        mGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
        rvCategoryDetail.setItemAnimator(new DefaultItemAnimator());
        rvCategoryDetail.setLayoutManager(mGridLayoutManager);
        SavedDealHelper helper = new SavedDealHelper(activity);
        // Re-read on each resume so deletions or saves made in DealDetailActivity show up when the
        // user returns.
        dealEntities = helper.getAllSavedItems();
        mAdapter = new RecyclerViewAdapter(dealEntities);
        rvCategoryDetail.setAdapter(mAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")){
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.SAVED_DEAL_LIST_SCREEN_EN);
        }else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.SAVED_DEAL_LIST_SCREEN_AR);
        }
        // mappingWidgets must run before mappingData, because it looks up tvNoDeals and loads the
        // dealEntities that mappingData checks.
        mappingWidgets();
        mappingData();
    }

    private void mappingData() {
        // A null or empty list shows the empty-state text; the RecyclerView stays visible either
        // way.
        if (dealEntities != null && dealEntities.size() != 0) {
            tvNoDeals.setVisibility(View.GONE);

        } else {
            tvNoDeals.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dummy_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers a back press, and the event then still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        ArrayList<DealEntity> dealEntitiesresponse;

        /**
         * Keeps a reference to the list passed in; getItemCount reads it, so removing items from
         * dealEntities in place also changes the count.
         */
        public RecyclerViewAdapter(ArrayList<DealEntity> dealEntitiesresponse) {
            this.dealEntitiesresponse = dealEntitiesresponse;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.deal_listing_row, viewGroup, false);
            return new RecyclerViewAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            // The device locale, not the stored language preference, decides the date layout
            // below.
            final String language = Locale.getDefault().getLanguage();
            String ImagePath = "";
            if (dealEntities.get(position).getImage().trim().contains("http")) {
                ImagePath = dealEntities.get(position).getImage().trim();
            } else {
                ImagePath = dealEntities.get(position).getImage().trim().replace("//", "http://");
            }

            // The listener only toggles the row's progress bar: it is shown on start and hidden on
            // success, failure or cancel.
            imageLoader.displayImage(ImagePath, holder.ivImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.pbLoder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.pbLoder.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.pbLoder.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                    holder.pbLoder.setVisibility(View.GONE);
                }
            });
            holder.tvShortTitle.setText(dealEntities.get(position).getShortTitle());
            holder.tvTagLine.setText(dealEntities.get(position).getTagLine());
            //End date format: yyyy-MM-dd'T'HH:mm:ss.SSS
            if (dealEntities.get(position).getEndDate() != null && !dealEntities.get(position).getEndDate().equalsIgnoreCase("")) {
                holder.tvEndDate.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf;
                // An Arabic device locale shows the year first (yyyy/MM/dd) and all others show
                // the day first (dd/MM/yyyy); both use English digits.
                if(language.equals("ar")) {
                    sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                } else {
                    sdf =  new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                }
                // Parses the stored end date using the device's default locale and time zone.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                Date d1 = null;
                try {
                    d1 = sdf2.parse(dealEntities.get(position).getEndDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Italic is applied on every bind, on top of the current typeface.
                holder.tvEndDate.setTypeface(holder.tvEndDate.getTypeface(), Typeface.ITALIC);
                if (d1 != null) {
                    holder.tvEndDate.setVisibility(View.VISIBLE);
                    holder.tvEndDate.setText(activity.getResources().getString(R.string.voucher_expires_on) + " " + sdf.format(d1));
                } else {
                    holder.tvEndDate.setVisibility(View.GONE);
                }
            } else {
                holder.tvEndDate.setVisibility(View.GONE);
            }

            holder.tvCurrency.setText(dealEntities.get(position).getCurrency());
            if (dealEntities.get(position).isDiscountVisible()) {
                //Show Percentage when price differs from old price
                if (dealEntities.get(position).getPrice() != null && dealEntities.get(position).getOldPrice() != null && !dealEntities.get(position).getPrice().equalsIgnoreCase(dealEntities.get(position).getOldPrice())) {
                    holder.btnOffer.setVisibility(View.VISIBLE);
                    offer = (Double.parseDouble(dealEntities.get(position).getPrice()) * 100.0) / (Double.parseDouble(dealEntities.get(position).getOldPrice()));
                    if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")) {
                        // English puts the number first, as in "25% off"; any other language puts
                        // the off label before the number.
                        holder.btnOffer.setText(100 - ((int) Math.round((offer))) + "% " + getResources().getString(R.string.off));
                    }else{
                        holder.btnOffer.setText(getResources().getString(R.string.off) + " " + (100 - ((int) Math.round((offer)))) + "%");
                    }
                } else {
                    holder.btnOffer.setVisibility(View.GONE);
                }

            } else {
                //Hide percentage
                holder.btnOffer.setVisibility(View.GONE);

            }
            // Every row here is a saved deal, so the saved icon is always the filled one.
            holder.ivSaved.setImageResource(R.drawable.favorite);

            if (dealEntities.get(position).getDeallocationentity() != null && dealEntities.get(position).getDeallocationentity().size() > 0) {
                holder.tvLocation.setVisibility(View.VISIBLE);
                // A single location shows its title, or hides the line if that title is blank; two
                // or more locations show the multiple-locations label.
                if (dealEntities.get(position).getDeallocationentity().size() == 1) {
                    if (!((DealLocationEntity) dealEntities.get(position).getDeallocationentity().get(0)).getTitle().trim().equals("")) {
                        holder.tvLocation.setText(((DealLocationEntity) dealEntities.get(position).getDeallocationentity().get(0)).getTitle());
                    } else {
                        holder.tvLocation.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvLocation.setText(getResources().getString(R.string.multiple_locations));
                }

            } else {
                holder.tvLocation.setVisibility(View.GONE);
            }

            if (dealEntities.get(position).isDiscountVisible()) {
                //Show Old Price
                //Hide if oldPrice and new Price is same
                if (dealEntities.get(position).getOldPrice() != null && !dealEntities.get(position).getOldPrice().trim().equalsIgnoreCase(dealEntities.get(position).getPrice().trim())) {
                    holder.tvOldPrice.setVisibility(View.VISIBLE);
                    holder.tvOldPrice.setText(df.format(Double.parseDouble(dealEntities.get(position).getOldPrice())));
                    // The strike flag is OR-ed into the existing paint flags, so it stays set when
                    // a row view is recycled.
                    holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.tvOldPrice.setVisibility(View.GONE);
                }
            } else {
                holder.tvOldPrice.setVisibility(View.GONE);
            }
            // The price is always shown, parsed as a double and formatted with df.
            holder.tvPrice.setText(df.format(Double.parseDouble(dealEntities.get(position).getPrice())));

            // A new listener is installed on each bind, replacing the holder's previous one;
            // clickedPosition is read from the holder at click time, not taken from the bound
            // position.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int clickedPosition, boolean isLongClick) {
                    if (!isLongClick) {
                        // A tap on the row body opens the detail screen and passes the deal under
                        // the "SavedDealEntity" extra.
                        if (view == holder.llCustomCategoryMain) {
                            DealEntity dealEntity = dealEntities.get(clickedPosition);
                            Intent intent = new Intent(activity, DealDetailActivity.class);
                            intent.putExtra("SavedDealEntity", dealEntity);
                            startActivity(intent);
                        } else if (view == holder.ivSaved) {
                            //Remove from saved and refresh the things
                            SavedDealHelper savedDealHelper = new SavedDealHelper(activity);
                            // A deal without an id is not deleted and gets the same snackbar as a
                            // failed delete.
                            if (dealEntities.get(clickedPosition).getId() != null) {
                                if (savedDealHelper.deleteOne(dealEntities.get(clickedPosition).getId())) {
                                    // On success the change is recorded in the shared flag and in
                                    // DealListingFragment's id collection before the local list is
                                    // edited.
                                    SavedActivity.isDataChanged = true;
                                    if(DealListingFragment.savedDealIds!=null && DealListingFragment.savedDealIds.size()>0){
                                        DealListingFragment.savedDealIds.remove(dealEntities.get(clickedPosition).getId());
                                    }
                                    // The removal is followed by a full refresh and then
                                    // mappingData, so the empty-state text appears once the last
                                    // deal is gone.
                                    dealEntities.remove(clickedPosition);
                                    mAdapter.notifyDataSetChanged();
                                    mappingData();

                                } else {
                                    UDF.displaymySnackBar(getString(R.string.unable_to_remove_save), llSavedDeal, activity);
                                }
                            } else {
                                UDF.displaymySnackBar(getString(R.string.unable_to_remove_save), llSavedDeal, activity);
                            }
                        }
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            if (dealEntitiesresponse != null) {
                return dealEntitiesresponse.size();
            }
            return 0;
        }

        /**
         * Clicks on the saved icon and on the row body are forwarded to the listener that
         * onBindViewHolder sets.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            private TextView tvViewdeal, tvShortTitle, tvTagLine, tvEndDate, tvLocation, tvCurrency, tvOldPrice, tvPrice;
            private ImageView ivImage, ivSaved;
            private LinearLayout llCustomCategoryMain;
            private CustomFontTextView btnOffer;
            ProgressBar pbLoder;

            private ItemClickListener clickListener;

            public ViewHolder(View view) {
                super(view);
                llCustomCategoryMain = (LinearLayout) view.findViewById(R.id.llCustomCategoryMain);
                ivImage = (ImageView) view.findViewById(R.id.ivImage);
                ivSaved = (ImageView) view.findViewById(R.id.ivSaved);
                pbLoder = (ProgressBar) view.findViewById(R.id.pbLoder);
                tvShortTitle = (TextView) view.findViewById(R.id.tvShortTitle);
                tvTagLine = (TextView) view.findViewById(R.id.tvTagLine);
                tvEndDate = (TextView) view.findViewById(R.id.tvEndDate);
                tvLocation = (TextView) view.findViewById(R.id.tvLocation);
                btnOffer = (CustomFontTextView) view.findViewById(R.id.btnOffer);
                tvCurrency = (TextView) view.findViewById(R.id.tvCurrency);
                tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                view.setTag(view);
                ivSaved.setOnClickListener(this);
                llCustomCategoryMain.setOnClickListener(this);
            }

            public void setClickListener(ItemClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(View view) {
                // setClickListener must have been called before any click arrives;
                // onBindViewHolder does this on every bind.
                clickListener.onClick(view, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View view) {
                // Reports the event as a long click and consumes it.
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The back arrow closes the screen directly with finish rather than going through
        // onBackPressed.
        if (view == ivBack) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the HIT_TIMER event sent in onResume and sends the average-time event under
        // the same language-specific screen name.
        if(ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")){
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.SAVED_DEAL_LIST_SCREEN_EN);
        }else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.SAVED_DEAL_LIST_SCREEN_AR);
        }
    }
}
