/*
 * Shows one vertical's deals as a paged RecyclerView, with a toggleable expandable category
 * browser that narrows the list to one subcategory. Initial data comes from the fragment arguments
 * and from static lists shared through MainActivity and HomeTabsFragment. RemainingDealsTask
 * fetches through DealByCityParser. Its onPostExecute treats the result as a category page when
 * catSlug is set, as a fresh first page when offset is 0, and otherwise as a further page to
 * append. Scrolling to the last row requests the next page. Saved-deal markers come from a static
 * id list loaded from SavedDealHelper, and a pending push category is applied after a successful
 * load.
 */
package com.talnelio.coboneapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.customfonts.CustomFontTextView;
import com.talnelio.coboneapp.databasehelper.SavedDealHelper;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.drawerfragments.HomeTabsFragment;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealLocationEntity;
import com.talnelio.coboneapp.entityclass.DealMetaEntity;
import com.talnelio.coboneapp.entityclass.DealResponseEntity;
import com.talnelio.coboneapp.entityclass.MenuCategoriesEntity;
import com.talnelio.coboneapp.entityclass.ParentCategoriesEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.parser.DealByCityParser;
import com.talnelio.coboneapp.utilities.AnimatedExpandableListView;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.FirebaseAlalytics;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also acts as the click listener for the "browse by category" and "all deals" header views; see
 * onClick below for the two display modes they switch between.
 */
public class DealListingFragment extends Fragment implements View.OnClickListener {
  View rootView;
  RecyclerView rvCategoryDetail;
  RelativeLayout llDealList;
  TextView tvNoDeals;
  AnimatedExpandableListView expandableCatagory;
  ImageView ivArrow;
  CustomFontTextView tvBrowseCat;
  CustomFontTextView tvAllDeals;
  RelativeLayout rlAllDeals;
  Animation arrow_right;
  Animation arrow_down;
  Activity activity;
  public ImageLoader imageLoader;
  DisplayImageOptions options;
  DealMetaEntity dealMetaEntity;
  /**
   * Static, so it is shared by every instance of this fragment. It is reloaded from the database
   * in each onCreateView, and the save toggle in DealAdapter adds or removes ids so row bindings
   * stay consistent without another query.
   */
  public static ArrayList<String> savedDealIds;
  DecimalFormat df;
  Bundle bundle;
  VerticalEntity verticalEntity;
  VerticalEntity pushVerticalEntity;
  ArrayList<VerticalEntity> verticalEntities;
  int position;
  ProgressDialog progressDialog;
  LinearLayoutManager lm;
  
  /**
   * Response for the unfiltered list of this vertical; its meta entity supplies the next and
   * currentOffset values that drive paging, and the All Deals button rebinds from its list.
   */
  DealResponseEntity dealResponseEntity = new DealResponseEntity();
  /**
   * Result of the most recent RemainingDealsTask; reset to an empty entity in onPreExecute and set
   * to null when parsing throws.
   */
  DealResponseEntity remainingDealsEntity = new DealResponseEntity();
  CategoryAdapter categoryAdapter;
  Double offer;
  /**
   * Holds an adapter position index, not a count; compared with the last index of the unfiltered
   * list to detect the end of scrolling.
   */
  int lastVisibleItemCount;
  ProgressBar dealLoader;
  private DealAdapter dealAdapter;
  ArrayList<ParentCategoriesEntity> parentCategoriesEntities;
  /**
   * The list the deal rows are bound from; replaced wholesale for a first page, a category result,
   * a tab switch or All Deals, and appended to for further pages.
   */
  ArrayList<DealEntity> tempDealEntities = new ArrayList<>();
  /**
   * A non-null catSlug marks the next RemainingDealsTask as a category request; it is cleared once
   * that category result is applied.
   */
  String parCatSlug, catSlug, verticalSlug;
  /**
   * Page offset sent to the parser: 0 for category requests, otherwise the response's current
   * offset plus one.
   */
  int offset = 0;
  /**
   * Set while a next-page task is running, so further scroll events at the bottom do not start
   * duplicate requests.
   */
  boolean nextCalled = false;
  /**
   * True while a category-filtered list is shown; the scroll listener does not page in that state,
   * since paging follows the unfiltered response's meta.
   */
  boolean categoryShown = false;
  ViewPager.OnPageChangeListener pageChangeListener;
  
  /**
   * Chooses the "vertical" or "filter" label for deal-list analytics; true after creation, false
   * once a category is chosen by tap or push.
   */
  boolean checkVerticalOrFilterForFirebaseAalytics;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Order matters below: the image loader and savedDealIds must exist before any row binds, and
    // mappingWidgets must run before mappingData because mappingData and the CategoryAdapter
    // constructor touch the views it looks up.
    rootView = inflater.inflate(R.layout.deal_listing_fragment, container, false);
    activity = getActivity();
    bundle = this.getArguments();
    this.setRetainInstance(true);
    initImageLoader();
    // Snapshot of saved deal ids used by every row binding to pick the filled or outline favourite
    // icon.
    savedDealIds = new SavedDealHelper(activity).getAllSavedItemsIds();
    setRetainInstance(false);
    mappingWidgets(rootView);
    mappingData();
    checkVerticalOrFilterForFirebaseAalytics = true;
    
    return rootView;
  }
  
  /**
   * Configures the global ImageLoader singleton and the row display options: a gray colour while
   * loading, the detail placeholder for empty or failed URLs, no memory or disc caching, exact
   * scaling to the view size, and RGB_565 bitmaps, which use two bytes per pixel instead of four.
   */
  private void initImageLoader() {
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.color.gray)
        .showImageForEmptyUri(R.drawable.detailplaceholder)
        .showImageOnFail(R.drawable.detailplaceholder)
        .cacheInMemory(false)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc(false)
        .displayer(new FadeInBitmapDisplayer(1500, true, false, false))
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
  }
  
  /**
   * Looks up the views and sets the starting state: deal list visible, category browser and the
   * All Deals bar hidden, and the page loader spinner hidden.
   */
  private void mappingWidgets(View rootView) {
    rvCategoryDetail = (RecyclerView) rootView.findViewById(R.id.rvCategoryDetail);
    llDealList = (RelativeLayout) rootView.findViewById(R.id.llDealList);
    tvNoDeals = (TextView) rootView.findViewById(R.id.tvNoDeals);
    expandableCatagory = (AnimatedExpandableListView) rootView.findViewById(R.id.expandableCatagory);
    expandableCatagory.setGroupIndicator(null);
    expandableCatagory.setChildIndicator(null);
    expandableCatagory.setChildDivider(ContextCompat.getDrawable(activity, R.color.bgabout));
    expandableCatagory.setDivider(null);
    ivArrow = (ImageView) rootView.findViewById(R.id.ivArrow);
    tvBrowseCat = (CustomFontTextView) rootView.findViewById(R.id.tvBrowseCat);
    tvAllDeals = (CustomFontTextView) rootView.findViewById(R.id.tvAllDeals);
    rlAllDeals = (RelativeLayout) rootView.findViewById(R.id.rlAllDeals);
    tvBrowseCat.setOnClickListener(this);
    tvAllDeals.setOnClickListener(this);
    rlAllDeals.setVisibility(View.GONE);
    expandableCatagory.setVisibility(View.GONE);
    rvCategoryDetail.setVisibility(View.VISIBLE);
    tvBrowseCat.setText(getResources().getString(R.string.browse_by_category));
    progressDialog = new ProgressDialog(activity);
    dealLoader = (ProgressBar) rootView.findViewById(R.id.dealLoader);
    dealLoader.setVisibility(View.GONE);
    dealLoader.setIndeterminate(true);
    dealLoader.setProgress(0);
    // Pattern "0" formats prices with no decimal places and Latin digits whatever the device
    // locale, so "99.99" is shown as "100".
    df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    lm = new LinearLayoutManager(getActivity());
    rvCategoryDetail.setItemAnimator(new DefaultItemAnimator());
    rvCategoryDetail.setLayoutManager(lm);
    arrow_right = AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_right);
    arrow_down = AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_down);
    
    // Accordion behaviour: the clicked group toggles and every other group collapses, so at most
    // one stays open. Returning true consumes the click so the list's own expand or collapse
    // handling does not toggle the group a second time.
    expandableCatagory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        for (int i = parentCategoriesEntities.size() - 1; i >= 0; i--) {
          // The arrow direction depends on the app language: right for "en", left for others,
          // matching the reading direction.
          String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
          if (i == groupPosition) {
            if (expandableCatagory.isGroupExpanded(groupPosition)) {
              expandableCatagory.collapseGroup(i);
              ImageView iv = (ImageView) view.findViewById(R.id.ivGroupArrow);
              if (lang.equalsIgnoreCase("en")) {
                iv.setImageResource(R.drawable.grey_arrow_right);
              } else {
                iv.setImageResource(R.drawable.grey_arrow_left);
              }
            } else {
              expandableCatagory.expandGroup(i);
              ImageView iv = (ImageView) view.findViewById(R.id.ivGroupArrow);
              if (iv != null) {
                iv.setImageResource(R.drawable.grey_arrow_down);
              }
            }
          } else {
            // Converts the group index to a flat list position and subtracts the first visible
            // position to get the on-screen child index; for example, a group at flat position 5
            // with first visible position 2 is child 3. Off-screen groups give a null view, so
            // only the arrow reset is skipped and the group is still collapsed.
            View groupView = expandableCatagory.getChildAt(expandableCatagory.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(i)) - expandableCatagory.getFirstVisiblePosition());
            ImageView iv = groupView != null ? (ImageView) groupView.findViewById(R.id.ivGroupArrow) : null;
            if (iv != null) {
              if (lang.equalsIgnoreCase("en")) {
                iv.setImageResource(R.drawable.grey_arrow_right);
              } else {
                iv.setImageResource(R.drawable.grey_arrow_left);
              }
            }
            expandableCatagory.collapseGroup(i);
          }
        }
        return true;
      }
    });
  }
  
  
  /**
   * Reads the arguments, then binds both adapters and decides whether a first fetch is needed.
   * verticalEntities, dealResponseEntity and parentCategoriesEntities are used below without null
   * checks, so the bundle must carry VerticalEntities, DealResponseEntity and position.
   */
  private void mappingData() {
    if (bundle != null) {
      verticalEntities = (ArrayList<VerticalEntity>) bundle.getSerializable("VerticalEntities");
      dealResponseEntity = (DealResponseEntity) bundle.getSerializable("DealResponseEntity");
      pushVerticalEntity = (VerticalEntity) bundle.getSerializable("PushVerticalEntity");
      position = bundle.getInt("position");
      parentCategoriesEntities = verticalEntities.get(position).getParentCategoriesEntities();
      tempDealEntities = new ArrayList<>();
      tempDealEntities = dealResponseEntity.getAlAllDeals();
      verticalSlug = verticalEntities.get(position).getSlug();
    }
    
    categoryAdapter = new CategoryAdapter(activity);
    expandableCatagory.setAdapter(categoryAdapter);
    
    dealAdapter = new DealAdapter(tempDealEntities);
    rvCategoryDetail.setAdapter(dealAdapter);
    
    // A non-featured vertical whose initial response has no deals gets a network fetch; otherwise
    // the existing deals are bound through the All Deals click path, which also puts the screen in
    // list mode.
    if (!verticalEntities.get(position).getSlug().equalsIgnoreCase("feature_deal")
        && (dealResponseEntity.getAlAllDeals().size() == 0)) {
      new RemainingDealsTask().execute();
    } else {
      tvAllDeals.performClick();
    }
    
    if (parentCategoriesEntities.size() > 0) {
      tvBrowseCat.setVisibility(View.VISIBLE);
    } else {
      tvBrowseCat.setVisibility(View.GONE);
    }
    
    // Drives both pull-to-refresh enabling and infinite scrolling for the deal list.
    rvCategoryDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }
      
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Top of the first visible row; pull-to-refresh on the shared swipe layout is enabled only
        // when that top is at or below the list top, so swiping down mid-list scrolls instead of
        // refreshing. An empty list counts as at the top.
        int topRowVerticalPosition =
            (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
        HomeTabsFragment.swipeLayout.setEnabled(topRowVerticalPosition >= 0);
        // Load the next page once the last item becomes visible
        lastVisibleItemCount = lm.findLastVisibleItemPosition();
        // With 20 unfiltered deals, reaching visible index 19 triggers a check for the next page;
        // while a category list is shown nothing is requested.
        if (lastVisibleItemCount == dealResponseEntity.getAlAllDeals().size() - 1 && !categoryShown) {
          dealMetaEntity = dealResponseEntity.getDealMetaEntity();
          // A further page exists only when the meta entity carries a non-null, non-empty next
          // value. nextCalled is cleared again when onPostExecute runs.
          if (dealMetaEntity != null && dealMetaEntity.getNext() != null && !dealMetaEntity.getNext().equalsIgnoreCase("") && !nextCalled) {
            nextCalled = true;
            dealLoader.setVisibility(View.VISIBLE);
            new RemainingDealsTask().execute();
          }
        }
      }
    });
    // Rebinds the rows whenever the shared home pager changes page, so they re-read savedDealIds
    // when the user switches tabs. The listener is kept in a field so onDestroyView can remove it
    // from the static pager.
    if (HomeTabsFragment.HomeDirectoryPager != null) {
      HomeTabsFragment.HomeDirectoryPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    
        @Override
        public void onPageSelected(int position) {
          dealAdapter.notifyDataSetChanged();
        }
    
        @Override
        public void onPageScrollStateChanged(int state) {
    
        }
      });
    }
  }
  
  /**
   * Runs when the pager reports this page as shown or hidden, which can happen before
   * onCreateView; the rootView check below skips view work in that case.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    bundle = this.getArguments();
    if (isVisibleToUser) {
      if (bundle != null) {
        verticalEntities = (ArrayList<VerticalEntity>) bundle.getSerializable("VerticalEntities");
        position = bundle.getInt("position");
        verticalSlug = verticalEntities.get(position).getSlug();
      }
      
      // Logs the vertical selection each time the page becomes visible, not only on first
      // creation.
      String vSlug = verticalSlug;
      if (vSlug != null) {
        FirebaseAlalytics.callFirebaseForVerticalSelection(vSlug, MainActivity.mainActivity);
      }
      
      // Drops any category filter and rebinds both adapters from the shared static lists at this
      // tab's position, so the tab shows the response last stored for it, including pages loaded
      // earlier.
      if (rootView != null) {
        categoryShown = false;
        parentCategoriesEntities = HomeTabsFragment.verticalEntities.get(position).getParentCategoriesEntities();
        tempDealEntities = new ArrayList<>();
        tempDealEntities = MainActivity.dealResponseEntities.get(position).getAlAllDeals();
        categoryAdapter = new CategoryAdapter(activity);
        expandableCatagory.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        dealAdapter = new DealAdapter(tempDealEntities);
        rvCategoryDetail.setAdapter(dealAdapter);
        dealAdapter.notifyDataSetChanged();
      }
    }
  }
  
  /**
   * Fetches deals off the main thread in one of three modes chosen by catSlug and offset;
   * flagIsOnline records whether a request was attempted so onPostExecute can tell offline apart
   * from a failed parse.
   */
  public class RemainingDealsTask extends AsyncTask<Void, Void, Void> {
    public boolean flagIsOnline = false;
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Starting from an empty entity means a run that skips the request, such as when offline,
      // never reuses the previous task's result.
      remainingDealsEntity = new DealResponseEntity();
      // Category request: always starts at offset 0 and shows a blocking, non-cancelable dialog
      // unless one is already showing.
      if (catSlug != null) {
        offset = 0;
        if (progressDialog != null) {
          if (!progressDialog.isShowing()) {
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
          }
        }
      } else {
        // For tabs after the first, the blocking dialog is shown only when a neighbouring tab's
        // stored response has no deals. The neighbour is position + 1 for "ar" and position - 1
        // otherwise; at position 2 in English it checks entry 1. Any exception from the lookup is
        // printed and only skips the dialog.
        if (position != 0) {
          if (MainActivity.dealResponseEntities != null && MainActivity.dealResponseEntities.size() > 0) {
            if (position < MainActivity.dealResponseEntities.size()) {
              try {
                String lang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
                if (lang.equalsIgnoreCase("ar")) {
                  DealResponseEntity dealResponseEntity = MainActivity.dealResponseEntities.get(position + 1);
                  if (dealResponseEntity.getAlAllDeals().size() == 0) {
                    if (progressDialog != null) {
                      if (!progressDialog.isShowing()) {
                        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                      }
                    }
                  }
                } else {
                  DealResponseEntity dealResponseEntity = MainActivity.dealResponseEntities.get(position - 1);
                  if (dealResponseEntity.getAlAllDeals().size() == 0) {
                    if (progressDialog != null) {
                      if (!progressDialog.isShowing()) {
                        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                      }
                    }
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
        
        // Next-page offset is the current offset plus one, so a currentOffset of "3" requests
        // offset 4. With no deals shown, or no meta or currentOffset, offset keeps its current
        // value, which is 0 in a new fragment.
        if (tempDealEntities.size() != 0) {
          if (dealResponseEntity.getDealMetaEntity() != null) {
            if (dealResponseEntity.getDealMetaEntity().getCurrentOffset() != null) {
              offset = Integer.parseInt(dealResponseEntity.getDealMetaEntity().getCurrentOffset()) + 1;
            }
          }
        }
      }
    }
    
    @Override
    protected Void doInBackground(Void... voids) {
      // Offline means no request is made; a parser exception sets the result to null, which
      // onPostExecute reports with the generic error dialog.
      if (UDF.isOnline(activity)) {
        flagIsOnline = true;
        try {
          remainingDealsEntity = DealByCityParser.parseFeatureDeals(activity, offset, null, verticalEntities.get(position).getSlug(), parCatSlug, catSlug);
        } catch (Exception e) {
          remainingDealsEntity = null;
          e.printStackTrace();
        }
      } else {
        flagIsOnline = false;
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // The page loader, the nextCalled guard and the blocking dialog are cleared before the
      // result is examined, so they reset on success and on every failure path.
      dealLoader.setVisibility(View.GONE);
      nextCalled = false;
      if (progressDialog != null) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }
      // Alerts are shown only while the fragment is attached and the activity is alive, since
      // getResources and the dialog need both. Retry starts a new task because an AsyncTask
      // instance can run only once.
      if (!flagIsOnline && isAdded() && activity != null && !activity.isFinishing()) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
            .setTitleText(getResources().getString(R.string.oops))
            .setContentText(getResources().getString(R.string.internet_not_available))
            .setCancelText(getResources().getString(R.string.cancel))
            .setConfirmText(getResources().getString(R.string.retry))
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                new RemainingDealsTask().execute();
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
      } else if (remainingDealsEntity != null) {
        // A successful response whose getAlDeals list is empty or null changes nothing on screen.
        if (remainingDealsEntity.getAlDeals() != null && remainingDealsEntity.getAlDeals().size() > 0) {

          if (checkVerticalOrFilterForFirebaseAalytics) {
            FirebaseAlalytics.callFirebaseDealList(remainingDealsEntity.getAlDeals(), activity,"vertical");
          } else {
            FirebaseAlalytics.callFirebaseDealList(remainingDealsEntity.getAlDeals(), activity,"filter");
          }

          // Category result: clearing catSlug makes later tasks page again, and categoryShown
          // stops the scroll listener from appending unfiltered pages to the filtered list.
          if (catSlug != null) {
            catSlug = null;
            categoryShown = true;
            tempDealEntities = new ArrayList<>();
            tempDealEntities = remainingDealsEntity.getAlAllDeals();
            dealAdapter = new DealAdapter(tempDealEntities);
            rvCategoryDetail.setAdapter(dealAdapter);
          } else if (offset == 0) {
            dealResponseEntity = new DealResponseEntity();
            dealResponseEntity = remainingDealsEntity;
            categoryShown = false;
            if (position < MainActivity.dealResponseEntities.size()) {
              MainActivity.dealResponseEntities.set(position, dealResponseEntity);
            }
            tempDealEntities = new ArrayList<>();
            tempDealEntities = dealResponseEntity.getAlAllDeals();
            dealAdapter = new DealAdapter(tempDealEntities);
            rvCategoryDetail.setAdapter(dealAdapter);
          } else {
            nextCalled = false;
            tempDealEntities.addAll(remainingDealsEntity.getAlAllDeals());
            dealResponseEntity.setDealMetaEntity(remainingDealsEntity.getDealMetaEntity());
            dealAdapter.notifyDataSetChanged();
          }

          // A pending push category is matched only after a load succeeds, so its category request
          // follows this result.
          if (pushVerticalEntity != null) {
            checkForValidCatogory();
          }
        }
      } else {
        // A null result means the parser threw; the user can retry with a fresh task or dismiss.
        if (isAdded() && activity != null && !activity.isFinishing()) {
          new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
              .setTitleText(getResources().getString(R.string.oops))
              .setContentText(getResources().getString(R.string.common_unsuccess))
              .setCancelText(getResources().getString(R.string.cancel))
              .setConfirmText(getResources().getString(R.string.retry))
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                  sweetAlertDialog.dismiss();
                  new RemainingDealsTask().execute();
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
      }
    }
  }
  
  /**
   * Rebinds rows when returning to the fragment, so favourite icons reflect the current
   * savedDealIds.
   */
  @Override
  public void onResume() {
    super.onResume();
    dealAdapter.notifyDataSetChanged();
  }
  
  @Override
  public void onPause() {
    super.onPause();
  }
  
  /**
   * getItemCount uses the list passed to the constructor while onBindViewHolder reads the
   * fragment's tempDealEntities field. Each place that replaces tempDealEntities also creates a
   * new adapter with that same list, which keeps the count and the bound rows in step.
   */
  public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {
    
    Bitmap placeholder;
    ArrayList<DealEntity> tempDealEntitiesresponse;
    
    public DealAdapter(ArrayList<DealEntity> tempDealEntities) {
      this.tempDealEntitiesresponse = tempDealEntities;
    }
    
    @Override
    public DealViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_listing_row, parent, false);
      return new DealViewHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(final DealViewHolder holder, final int position) {
      final String imgUrl;
      if (tempDealEntities.get(position).getImage().trim().contains("http")) {
        imgUrl = tempDealEntities.get(position).getImage().trim();
      } else {
        imgUrl = tempDealEntities.get(position).getImage().trim().replace("//", "http://");
      }
      // The load waits for the first layout pass so the exact-scale option can use the image
      // view's measured size; the listener removes itself so it fires only once for that layout.
      holder.ivImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          holder.ivImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          imageLoader.displayImage(imgUrl, holder.ivImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
              holder.pbLoder.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              holder.pbLoder.setVisibility(View.GONE);
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              holder.pbLoder.setVisibility(View.GONE);
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
              holder.pbLoder.setVisibility(View.GONE);
            }
          });
        }
      });
      holder.tvShortTitle.setText(tempDealEntities.get(position).getShortTitle());
      holder.tvTagLine.setText(tempDealEntities.get(position).getTagLine());
      holder.tvCurrency.setText(tempDealEntities.get(position).getCurrency());
      // The discount badge is hidden first so a recycled row never keeps a previous deal's badge;
      // it is shown only when the discount is visible and both prices are present and differ.
      holder.btnOffer.setVisibility(View.GONE);
      if (tempDealEntities.get(position).isDiscountVisible()) {
        if (tempDealEntities.get(position).getPrice() != null && tempDealEntities.get(position).getOldPrice() != null) {
          if (!tempDealEntities.get(position).getPrice().equalsIgnoreCase(tempDealEntities.get(position).getOldPrice())) {
            holder.btnOffer.setVisibility(View.VISIBLE);
            // Price as a percentage of the old price; with price 60 and old price 80, offer is 75
            // and the badge reads "25% off" in English, or the localized word, a space and "25%"
            // otherwise.
            offer = (Double.parseDouble(tempDealEntities.get(position).getPrice()) * 100) / (Double.parseDouble(tempDealEntities.get(position).getOldPrice()));
            String lang = Locale.getDefault().getLanguage();
            String applicationLang = ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity);
            if (applicationLang.equalsIgnoreCase("en")) {
              holder.btnOffer.setText(100 - (int) Math.round(offer) + "% " + getResources().getString(R.string.off));
            } else {
              holder.btnOffer.setText(getResources().getString(R.string.off) + " " + (100 - (int) Math.round(offer)) + "%");
            }
          }
        }
      } else {
        holder.btnOffer.setVisibility(View.GONE);
      }
      // Syncs the entity's isSaved flag from savedDealIds on every bind, because the click handler
      // below uses that flag to choose between removing and saving.
      if (savedDealIds.contains(tempDealEntities.get(position).getId())) {
        holder.ivSaved.setImageResource(R.drawable.favorite);
        tempDealEntities.get(position).setIsSaved(true);
      } else {
        holder.ivSaved.setImageResource(R.drawable.favorite_hover);
        tempDealEntities.get(position).setIsSaved(false);
      }
      // One location shows its title; two or more show the generic multiple-locations text; none
      // hides the field.
      if (tempDealEntities.get(position).getDeallocationentity() != null && tempDealEntities.get(position).getDeallocationentity().size() > 0) {
        holder.tvLocation.setVisibility(View.VISIBLE);
        if (tempDealEntities.get(position).getDeallocationentity().size() == 1) {
          holder.tvLocation.setText(((DealLocationEntity) tempDealEntities.get(position).getDeallocationentity().get(0)).getTitle());
        } else {
          holder.tvLocation.setText(getResources().getString(R.string.multiple_locations));
        }
      } else {
        holder.tvLocation.setVisibility(View.GONE);
      }
      // The struck-through old price shows only for a visible discount whose trimmed old price
      // differs from the trimmed price.
      if (tempDealEntities.get(position).isDiscountVisible()) {
        
        if (tempDealEntities.get(position).getOldPrice() != null
            && !tempDealEntities.get(position).getOldPrice().trim().equalsIgnoreCase(tempDealEntities.get(position).getPrice().trim())) {
          holder.tvOldPrice.setVisibility(View.VISIBLE);
          holder.tvOldPrice.setText(df.format(Double.parseDouble(tempDealEntities.get(position).getOldPrice())));
          holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
          holder.tvOldPrice.setVisibility(View.GONE);
        }
      } else {
        holder.tvOldPrice.setVisibility(View.GONE);
      }
      // The displayed price is parsed and rounded to a whole number by df, so the price string
      // must be numeric.
      holder.tvPrice.setText(df.format(Double.parseDouble(tempDealEntities.get(position).getPrice())));
      // A new listener is set on every bind. The position it receives is the holder's position at
      // click time, supplied by DealViewHolder, rather than the position captured at bind.
      holder.setClickListener(new ItemClickListener() {
        @Override
        public void onClick(View view, int position, boolean isLongClick) {
          if (!isLongClick) {
            if (view == holder.ivSaved) {
              if (tempDealEntities.get(position).isSaved()) {
                // The database change runs first, and savedDealIds, the icon and the entity flag
                // change only when it reports success; otherwise just an error snackbar is shown.
                if (new SavedDealHelper(activity).deleteOne(tempDealEntities.get(position).getId())) {
                  savedDealIds.remove(tempDealEntities.get(position).getId());
                  holder.ivSaved.setImageResource(R.drawable.favorite_hover);
                  tempDealEntities.get(position).setIsSaved(false);
                  UDF.displaymySnackBar(getResources().getString(R.string.save_removed), llDealList, activity);
                  if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.SAVED_REMOVED, Tags.appAction.SAVED_REMOVED_EN, activity);
                  } else {
                    UDF.trackEvent(Tags.appCatagory.SAVED_REMOVED, Tags.appAction.SAVED_REMOVED_AR, activity);
                  }
                } else {
                  UDF.displaymySnackBar(getResources().getString(R.string.unable_to_remove_save), llDealList, activity);
                }
              } else {
                // An insert result of -1 is treated as failure and leaves the in-memory state
                // unchanged.
                if (new SavedDealHelper(activity).insertSavedDeal(tempDealEntities.get(position)) != -1) {
                  savedDealIds.add(tempDealEntities.get(position).getId());
                  UDF.displaymySnackBar(getResources().getString(R.string.save_marked), llDealList, activity);
                  holder.ivSaved.setImageResource(R.drawable.favorite);
                  tempDealEntities.get(position).setIsSaved(true);
                  if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
                    UDF.trackEvent(Tags.appCatagory.DEAL_SAVED, Tags.appAction.DEAL_SAVED_EN, activity);
                  } else {
                    UDF.trackEvent(Tags.appCatagory.DEAL_SAVED, Tags.appAction.DEAL_SAVED_AR, activity);
                  }
                  FirebaseAlalytics.callFirebaseForWishList(tempDealEntities.get(position),activity);
                } else {
                  UDF.displaymySnackBar(getResources().getString(R.string.unable_to_save_marked), llDealList, activity);
                }
              }
            } else if (view == holder.llCustomCategoryMain) {
              DealEntity dealEntity = tempDealEntities.get(position);
              // The detail screen opens only while no pull-to-refresh is running. It uses request
              // code 1, which onActivityResult matches.
              if (HomeTabsFragment.swipeLayout != null && !HomeTabsFragment.swipeLayout.isRefreshing()) {
                FirebaseAlalytics.callFirebaseForDealSelection(dealEntity, activity);
                Intent detailIntent = new Intent(activity, DealDetailActivity.class);
                detailIntent.putExtra("DealEntity", dealEntity);
                detailIntent.putExtra("DetailCityName", MainActivity.toolbar_title.getText().toString());
                startActivityForResult(detailIntent, 1);
              }
            }
          }
        }
      });
    }
    
    @Override
    public int getItemCount() {
      return tempDealEntitiesresponse.size();
    }
    
    /**
     * Routes clicks on the card body and on the favourite icon to the ItemClickListener set during
     * binding, passing the clicked view so the handler can tell the two apart.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
      
      LinearLayout llCustomCategoryMain;
      private TextView tvPrice;
      private TextView tvOldPrice;
      private TextView tvCurrency;
      private CustomFontTextView btnOffer;
      private ImageView ivSaved;
      private ImageView ivImage;
      private TextView tvTagLine;
      private TextView tvShortTitle;
      private TextView tvLocation;
      ProgressBar pbLoder;
      private ItemClickListener clickListener;
      private TextView tvViewdeal;
      
      public DealViewHolder(View itemView) {
        super(itemView);
        llCustomCategoryMain = (LinearLayout) itemView.findViewById(R.id.llCustomCategoryMain);
        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        pbLoder = (ProgressBar) itemView.findViewById(R.id.pbLoder);
        ivSaved = (ImageView) itemView.findViewById(R.id.ivSaved);
        tvShortTitle = (TextView) itemView.findViewById(R.id.tvShortTitle);
        tvTagLine = (TextView) itemView.findViewById(R.id.tvTagLine);
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        btnOffer = (CustomFontTextView) itemView.findViewById(R.id.btnOffer);
        tvCurrency = (TextView) itemView.findViewById(R.id.tvCurrency);
        tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
        tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        itemView.setTag(itemView);
        
        llCustomCategoryMain.setOnClickListener(this);
        ivSaved.setOnClickListener(this);
      }
      
      public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
      }
      
      @Override
      public void onClick(View v) {
        // clickListener must already be set; onBindViewHolder sets it on every bind, before the
        // row can be clicked.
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
   * Builds the two-level category browser from parentCategoriesEntities as it was when the adapter
   * was created, so a new adapter is made whenever that field changes. The constructor also resets
   * the header views to list mode.
   */
  private class CategoryAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;
    private ArrayList<ParentCategoriesEntity> parCatEntities;
    
    public CategoryAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      parCatEntities = parentCategoriesEntities;
      if (parCatEntities.size() > 0) {
        tvBrowseCat.setVisibility(View.VISIBLE);
      } else {
        tvBrowseCat.setVisibility(View.GONE);
      }
      rlAllDeals.setVisibility(View.GONE);
      expandableCatagory.setVisibility(View.GONE);
      rvCategoryDetail.setVisibility(View.VISIBLE);
      tvBrowseCat.setText(getResources().getString(R.string.browse_by_category));
    }
    
    @Override
    public MenuCategoriesEntity getChild(int groupPosition, int childPosition) {
      return parCatEntities.get(groupPosition).getMenuCategoriesEntities().get(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }
    
    /**
     * Child rows are the subcategories. Tapping one stores the parent and child slugs and switches
     * back to list mode titled with that subcategory. The task it starts sees catSlug set, so it
     * runs as a category request.
     */
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      ChildHolder holder;
      final MenuCategoriesEntity mMenuCategories = getChild(groupPosition, childPosition);
      if (convertView == null) {
        holder = new ChildHolder();
        convertView = inflater.inflate(R.layout.expandable_child_list, parent, false);
        holder.title = (TextView) convertView.findViewById(R.id.childTitle);
        convertView.setTag(holder);
      } else {
        holder = (ChildHolder) convertView.getTag();
      }
      
      holder.title.setText(mMenuCategories.getTitle());
      holder.title.setTextColor(ContextCompat.getColor(activity, R.color.sub_cat_text));
      holder.title.setTag(childPosition);
      holder.title.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          catSlug = mMenuCategories.getSlug();
          parCatSlug = parCatEntities.get(groupPosition).getSlug();
          expandableCatagory.setVisibility(View.GONE);
          rvCategoryDetail.setVisibility(View.VISIBLE);
          tvBrowseCat.setVisibility(View.VISIBLE);
          tvBrowseCat.setText(mMenuCategories.getTitle());
          rlAllDeals.setVisibility(View.GONE);

          // The filter is reported as the vertical slug and category slug joined with "/".
          FirebaseAlalytics.callFirebaseForFilterSelection(verticalSlug+"/"+catSlug,activity);

          IxleraAnalytics.setFilterViewedEvent(catSlug,parCatSlug,verticalSlug,activity);

          checkVerticalOrFilterForFirebaseAalytics = false;

          new RemainingDealsTask().execute();
        }
      });
      return convertView;
    }
    
    @Override
    public int getRealChildrenCount(int groupPosition) {
      return parCatEntities.get(groupPosition).getMenuCategoriesEntities().size();
    }
    
    @Override
    public ParentCategoriesEntity getGroup(int groupPosition) {
      return parCatEntities.get(groupPosition);
    }
    
    @Override
    public int getGroupCount() {
      return parCatEntities.size();
    }
    
    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }
    
    /**
     * Group rows are the parent categories, with holders reused through the view tag.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
      GroupHolder holder;
      ParentCategoriesEntity parentCategoriesEntity = getGroup(groupPosition);
      
      if (convertView == null) {
        holder = new GroupHolder();
        convertView = inflater.inflate(R.layout.expandable_parent_list, parent, false);
        holder.title = (TextView) convertView.findViewById(R.id.parentTitle);
        holder.ivGroupArrow = (ImageView) convertView.findViewById(R.id.ivGroupArrow);
        convertView.setTag(holder);
      } else {
        holder = (GroupHolder) convertView.getTag();
      }
      holder.title.setText(parentCategoriesEntity.getTitle());
      holder.title.setTextColor(ContextCompat.getColor(activity, R.color.blue));
      // A single category group is always shown expanded
      if (parCatEntities.size() == 1) {
        // Called on each group view build, so with one group it stays expanded and its arrow
        // points down.
        expandableCatagory.expandGroup(groupPosition);
        holder.ivGroupArrow.setImageResource(R.drawable.grey_arrow_down);
      }
      return convertView;
    }
    
    /**
     * Ids are the group and child positions, which stay stable while the adapter's list is
     * unchanged.
     */
    @Override
    public boolean hasStableIds() {
      return true;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }
    
    
  }
  
  private static class GroupHolder {
    TextView title;
    ImageView ivGroupArrow;
  }
  
  private static class ChildHolder {
    TextView title;
    TextView hint;
  }
  
  
  /**
   * Switches between two modes: browse shows the category list and the All Deals bar and hides the
   * deals; All Deals hides the categories and rebinds the unfiltered response.
   */
  @Override
  public void onClick(View view) {
    if (view == tvBrowseCat) {
      tvBrowseCat.setVisibility(View.GONE);
      rlAllDeals.setVisibility(View.VISIBLE);
      expandableCatagory.setVisibility(View.VISIBLE);
      rvCategoryDetail.setVisibility(View.GONE);
      tvAllDeals.setText(getResources().getString(R.string.all_deal));
    }
    if (view == tvAllDeals) {
      categoryShown = false;
      tvBrowseCat.setVisibility(View.VISIBLE);
      rlAllDeals.setVisibility(View.GONE);
      expandableCatagory.setVisibility(View.GONE);
      rvCategoryDetail.setVisibility(View.VISIBLE);
      tvBrowseCat.setText(getResources().getString(R.string.browse_by_category));
      // Restores the unfiltered deals, including pages already appended, and clearing
      // categoryShown lets scrolling page them again.
      tempDealEntities = new ArrayList<>();
      tempDealEntities = dealResponseEntity.getAlAllDeals();
      dealAdapter = new DealAdapter(tempDealEntities);
      rvCategoryDetail.setAdapter(dealAdapter);
    }
    if (view == rlAllDeals) {
      tvAllDeals.performClick();
    }
  }
  
  /**
   * The detail screen can return a Detailposition extra; this selects that index in the shared
   * country spinner.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      if (data != null) {
        if (data.hasExtra("Detailposition")) {
          int detailposition = Integer.valueOf(data.getIntExtra("Detailposition", 0));
          MainActivity.spCountry.setSelection(detailposition);
        }
      }
    }
  }
  
  /**
   * Applies a category carried by a push. It looks for a parent category in this vertical with the
   * push's parent slug, then for a child with the push's category slug. On a match it behaves like
   * a tap on that child, and clearing pushVerticalEntity means it is applied only once.
   */
  private void checkForValidCatogory() {
    if (pushVerticalEntity != null) {
      String parentSlugPush = "";
      for (int i = 0; i < parentCategoriesEntities.size(); i++) {
        String slugPar = parentCategoriesEntities.get(i).getSlug();
        if (pushVerticalEntity != null && pushVerticalEntity.getParentCategoriesEntity() != null) {
          parentSlugPush = pushVerticalEntity.getParentCategoriesEntity().getSlug();
          
        }
        if (slugPar.equalsIgnoreCase(parentSlugPush)) {
          ArrayList<MenuCategoriesEntity> menuCategoriesEntities = parentCategoriesEntities.get(i).getMenuCategoriesEntities();
          for (int j = 0; j < menuCategoriesEntities.size(); j++) {
            MenuCategoriesEntity menuCategoriesEntity = pushVerticalEntity.getParentCategoriesEntity().getMenuCategoriesEntity();
            if (menuCategoriesEntities.get(j).getSlug().equalsIgnoreCase(menuCategoriesEntity.getSlug())) {
              parCatSlug = parentSlugPush;
              catSlug = menuCategoriesEntity.getSlug();
              pushVerticalEntity = null;
              expandableCatagory.setVisibility(View.GONE);
              rvCategoryDetail.setVisibility(View.VISIBLE);
              tvBrowseCat.setVisibility(View.VISIBLE);
              tvBrowseCat.setText(menuCategoriesEntities.get(j).getTitle());
              rlAllDeals.setVisibility(View.GONE);
              checkVerticalOrFilterForFirebaseAalytics = false;
              new RemainingDealsTask().execute();
              break;
            }
          }
        }
        
      }
    }
    
  }
  
  /**
   * The pager is static and outlives this view, so the listener is removed here; otherwise the
   * pager would keep calling notifyDataSetChanged on this fragment's adapter after its views are
   * gone.
   */
  @Override
  public void onDestroyView() {
    if (HomeTabsFragment.HomeDirectoryPager != null && pageChangeListener != null) {
      HomeTabsFragment.HomeDirectoryPager.removeOnPageChangeListener(pageChangeListener);
    }
    pageChangeListener = null;
    super.onDestroyView();
  }
  
  @Override
  public void onDestroy() {
    // Dismisses a blocking dialog that is still showing when the fragment is destroyed mid-load,
    // so it does not stay attached to the activity window.
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
    super.onDestroy();
  }
  
}
