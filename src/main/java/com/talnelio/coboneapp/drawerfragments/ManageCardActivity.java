/*
 * Shows the user's saved payment cards and lets them remove one. onCreate sets up the toolbar and
 * list, then starts PersonalDetailTask. That task fetches personal details off the main thread and
 * either fills ManageCardAdapter with the card aliases or shows an empty-state label. Tapping a
 * row's remove button asks for confirmation, stores that card's alias id in strAliesId and runs
 * RemoveManageCardAsync. On success, RemoveManageCardAsync starts PersonalDetailTask again, so the
 * list is reloaded from the server. Both tasks share one progress-dialog field and report offline
 * or failed calls through SweetAlertDialog popups, and some of those popups close the screen.
 */
package com.talnelio.coboneapp.drawerfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PersonAliasesEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
import com.talnelio.coboneapp.fragments.ItemClickListener;
import com.talnelio.coboneapp.parser.PersonalDetailParser;
import com.talnelio.coboneapp.parser.PersonalDetailUpdateParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.util.ArrayList;

/**
 * The activity's own click listener is registered only on the toolbar back icon; remove buttons in
 * the list get their listeners from the adapter.
 */
public class ManageCardActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    Toolbar toolbar;
    ImageView ivBack;
    TextView toolbar_title;
    RecyclerView rvManageCard;
    /**
     * Shared by both tasks: mappingwidget creates it, and RemoveManageCardAsync replaces it with a
     * new instance each time it starts.
     */
    ProgressDialog progressdialog;
    /**
     * Holds the latest fetch result. It starts as an empty entity from mappingwidget, is replaced
     * by the parser's result, or is set to null when the fetch throws.
     */
    PersonalDetailResponseEntity personalDetailResponseEntity;
    LinearLayoutManager lm;
    ManageCardAdapter managecardAdapter;
    TextView tvNoSavedCard;
    /**
     * Alias id of the card the user confirmed for removal. The confirm click writes it on the main
     * thread before RemoveManageCardAsync starts, and that task's background step reads it. A
     * retry of the same task reuses the value unchanged.
     */
    String strAliesId;
    /**
     * Result of the latest removal call, or null when the call threw.
     */
    PersonalDetailUpdateEntity personalDetailUpdateEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_card);
        activity = ManageCardActivity.this;

        // The preference defaults to "en" when unset, and the comparison ignores case; every other
        // stored value is tracked under the _AR screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            UDF.trackScreenName(Tags.trackScreen.MANAGE_CARD_SCREEN_EN,activity);
        } else {
            UDF.trackScreenName(Tags.trackScreen.MANAGE_CARD_SCREEN_AR,activity);
        }

        setToolBar();

        mappingwidget();

    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // toUpperCase() with no argument uses the device's default locale.
        toolbar_title.setText(getResources().getString(R.string.manage_saved_card).toUpperCase());
        ivBack.setOnClickListener(this);
    }

    private void mappingwidget() {
        progressdialog = new ProgressDialog(activity);
        rvManageCard = (RecyclerView) findViewById(R.id.rvManageCard);
        tvNoSavedCard = (TextView) findViewById(R.id.tvNoSavedCard);
        personalDetailResponseEntity = new PersonalDetailResponseEntity();
        lm = new LinearLayoutManager(activity);
        rvManageCard.setItemAnimator(new DefaultItemAnimator());
        rvManageCard.setLayoutManager(lm);
        // The fetch starts only after the RecyclerView has its layout manager, because
        // onPostExecute may attach an adapter to it.
        new PersonalDetailTask().execute();
    }

    /**
     * Loads the user's personal details and shows their saved cards. It runs when the screen opens
     * and again after each successful removal.
     */
    class PersonalDetailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * write visible to the main-thread callback.
         */
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // After a removal, RemoveManageCardAsync's dialog is still showing, so this check
            // skips showing it again. The same dialog then stays up until onPostExecute dismisses
            // it.
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.setMessage(getResources().getString(R.string.please_wait));
                progressdialog.setCancelable(false);
                progressdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // On an offline device no request is made, and personalDetailResponseEntity keeps its
            // previous value.
            if (UDF.isOnline(activity)) {
                flagIsOnline = true;
                try {
                    // Any exception from the parser nulls the result, which sends onPostExecute to
                    // the generic-failure branch.
                    personalDetailResponseEntity = PersonalDetailParser.personalDetailParserResponse(activity);
                } catch (Exception e) {
                    personalDetailResponseEntity = null;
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
            // Offline here closes the activity once the user confirms, since there is no card list
            // to show.
            if (!flagIsOnline) {
                if (activity!= null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources()
                                    .getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            })
                            .show();
                }
            } else if (personalDetailResponseEntity != null) {
                // The alias list's size is read directly, so a non-null response must carry a
                // non-null list. With zero aliases the list is hidden and the "no saved card"
                // label is shown instead.
                if (personalDetailResponseEntity.getAlpersonAliasesEntities().size() == 0) {
                    rvManageCard.setVisibility(View.GONE);
                    tvNoSavedCard.setVisibility(View.VISIBLE);
                } else {
                    tvNoSavedCard.setVisibility(View.GONE);
                    rvManageCard.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load, so after a removal the rows reflect
                    // the server's fresh alias list.
                    managecardAdapter = new ManageCardAdapter(personalDetailResponseEntity.getAlpersonAliasesEntities());
                    rvManageCard.setAdapter(managecardAdapter);
                }


            } else {
                // The progress dialog is dismissed first so the error popup is not left beneath
                // it.
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.dismiss();
                }
                if (activity!= null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources().getString(R.string.common_unsuccess))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            }
            // This final dismiss covers the offline and success branches, which do not dismiss the
            // dialog themselves. After the failure branch, isShowing is already false, so nothing
            // more happens.
            if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                progressdialog.dismiss();
            }

        }
    }

    /**
     * Binds one row per person alias, using the list reference passed to the constructor.
     */
    public class ManageCardAdapter extends RecyclerView.Adapter<ManageCardViewHolder> {
        public ArrayList<PersonAliasesEntity> alpersonAliasesEntitiesList;

        public ManageCardAdapter(ArrayList<PersonAliasesEntity> personAliasesEntitiesList) {
            this.alpersonAliasesEntitiesList = personAliasesEntitiesList;
        }


        @Override
        public ManageCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.managecard, parent, false);

            return new ManageCardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ManageCardViewHolder holder, final int position) {

            // Null or empty values clear the text, so a recycled row shows nothing from an earlier card.
            if (alpersonAliasesEntitiesList.get(position).getMaskedCardNo() != null && !alpersonAliasesEntitiesList.get(position).getMaskedCardNo().equalsIgnoreCase("")) {
                holder.tvCardNumberManageCard.setText(alpersonAliasesEntitiesList.get(position).getMaskedCardNo());
            } else {
                holder.tvCardNumberManageCard.setText("");
            }
            if (alpersonAliasesEntitiesList.get(position).getNameOnCard() != null && !alpersonAliasesEntitiesList.get(position).getNameOnCard().equalsIgnoreCase("")) {
                holder.tvCardHolderNameManageCard.setText(alpersonAliasesEntitiesList.get(position).getNameOnCard());
            } else {
                holder.tvCardHolderNameManageCard.setText("");
            }
            // The expiry is shown only when both month and year are non-empty. For example, month
            // "07" and year "26" give "07 / 26"; if either is missing, the field is cleared.
            if (alpersonAliasesEntitiesList.get(position).getExpiryMonth()!= null && !alpersonAliasesEntitiesList.get(position).getExpiryMonth().equalsIgnoreCase("") && alpersonAliasesEntitiesList.get(position).getExpiryYear() != null && !alpersonAliasesEntitiesList.get(position).getExpiryYear().equalsIgnoreCase("")) {
                holder.tvValidUntillManageCard.setText(alpersonAliasesEntitiesList.get(position).getExpiryMonth() + " / " + alpersonAliasesEntitiesList.get(position).getExpiryYear());
            } else {
                holder.tvValidUntillManageCard.setText("");
            }

            // This listener replaces the one the view holder's constructor put on the same button,
            // so taps on remove run this code. It uses the position captured at bind time.
            holder.btnRemoveCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows whose alias is null or empty ignore the tap. Note that the id later
                    // sent is getPersonAliasId(), not the alias checked here.
                    if (alpersonAliasesEntitiesList.get(position).getAlias() != null && !alpersonAliasesEntitiesList.get(position).getAlias().equalsIgnoreCase("")) {
                        if (activity != null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(getResources().getString(R.string.app_name))
                                    .setContentText(getResources().getString(R.string.sure_remove_card))
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setConfirmText(getResources().getString(R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // The id is stored in the field before execute because
                                            // RemoveManageCardAsync reads it from the field rather
                                            // than taking a parameter.
                                            strAliesId = alpersonAliasesEntitiesList.get(position).getPersonAliasId();
                                            new RemoveManageCardAsync().execute();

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
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the list given at construction, so a reload must build a new
            // adapter to change it.
            return alpersonAliasesEntitiesList.size();
        }
    }

    /**
     * Caches the row's text views and remove button, which are looked up once per inflated row.
     */
    public class ManageCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvCardNumberManageCard, tvCardHolderNameManageCard, tvValidUntillManageCard;
        Button btnRemoveCard;
        private ItemClickListener clickListener;

        public ManageCardViewHolder(View view) {
            super(view);

            tvCardNumberManageCard = (TextView) view.findViewById(R.id.tvCardNumberManageCard);
            tvCardHolderNameManageCard = (TextView) view.findViewById(R.id.tvCardHolderNameManageCard);
            tvValidUntillManageCard = (TextView) view.findViewById(R.id.tvValidUntillManageCard);
            btnRemoveCard = (Button) view.findViewById(R.id.btnRemoveCard);
            // The row view is stored as its own tag.
            view.setTag(view);
            // During each bind, onBindViewHolder installs its own listener on this button, which
            // takes the place of this one.
            btnRemoveCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current position and false, marking a plain click; onLongClick
            // passes true instead.
            this.clickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            this.clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so the shared
        // dialog is dismissed first.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }

        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other view is ignored.
        if (v == ivBack) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        activity.finish();
    }


    /**
     * Sends the removal request for the card id in strAliesId, then either reloads the list or
     * reports the failure.
     */
    public class RemoveManageCardAsync extends AsyncTask<Void, Void, Void> {
        public boolean flagIsOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A freshly built dialog is not showing, so only a finishing activity can stop it from
            // appearing. The previous task has already dismissed the old instance.
            progressdialog = new ProgressDialog(activity);
            if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {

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

                    // Passes null as the second argument, together with the chosen alias id. Any
                    // exception becomes a null result instead of a crash.
                    personalDetailUpdateEntity = PersonalDetailUpdateParser.personalDetailUpdateParsar(activity, null, strAliesId);

                } catch (Exception e) {
                    personalDetailUpdateEntity = null;
                }
            } else {
                flagIsOnline = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Offline only shows a message here; the screen stays open with its current list.
            if (!flagIsOnline) {
                if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                    progressdialog.dismiss();
                }
                if (activity!= null && !activity.isFinishing()) {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText(getResources()
                                    .getString(R.string.internet_not_available))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            } else {
                if (personalDetailUpdateEntity != null) {

                    // Success requires the string "true", compared without regard to case. The
                    // progress dialog is left showing on purpose, because PersonalDetailTask
                    // reuses it and dismisses it when the reload ends.
                    if (personalDetailUpdateEntity.getSuccess() != null && personalDetailUpdateEntity.getSuccess().equalsIgnoreCase("true")) {
                        new PersonalDetailTask().execute();
                    } else if (personalDetailUpdateEntity.getErrorEntities() != null && personalDetailUpdateEntity.getErrorEntities().size() > 0) {
                        if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                            progressdialog.dismiss();
                        }
                        if (activity!= null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(((ErrorEntity) personalDetailUpdateEntity.getErrorEntities().get(0)).getUserMessage())
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                            progressdialog.dismiss();
                        }
                        // A response with neither success nor errors closes the screen once the
                        // user confirms.
                        if (activity!= null && !activity.isFinishing()) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.oops))
                                    .setContentText(getResources().getString(R.string.common_unsuccess))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }

                } else {
                    // When the call threw or returned nothing, Retry starts a new task with the
                    // same strAliesId, and Cancel closes the screen.
                    if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
                        progressdialog.dismiss();
                    }
                    if (activity!= null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.common_unsuccess))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmText(getResources().getString(R.string.retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        new RemoveManageCardAsync().execute();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        ManageCardActivity.this.finish();
                                    }
                                })
                                .show();
                    }
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The HIT_TIMER event fires on every resume under the language-specific screen name;
        // onPause sends AVERAGE_ACTIVITY_TIME for the same name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.MANAGE_CARD_SCREEN_EN);
        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.MANAGE_CARD_SCREEN_AR);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The language is read again here, so a change made while the screen is open is reflected
        // in the event's screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.MANAGE_CARD_SCREEN_EN);

        } else {
            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.MANAGE_CARD_SCREEN_AR);

        }
    }
}
