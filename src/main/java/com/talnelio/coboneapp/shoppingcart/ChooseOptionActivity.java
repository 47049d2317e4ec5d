/*
 * Shows one row per option of a deal passed in the launching Intent, each with its title,
 * currency, formatted price and a select button. onCreate tracks the screen, then mappingWidgets,
 * setToolBar and inflateView run in that order, because inflateView needs the option container and
 * the empty list that mappingWidgets creates. Choosing a row copies that option's id, currency,
 * price and title onto the shared deal object and opens the shopping cart with it. onResume and
 * onPause send timer events to Ixlera, picking the screen name by the stored language.
 */
package com.talnelio.coboneapp.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DetailBundleWithEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.util.ArrayList;

public class ChooseOptionActivity extends AppCompatActivity {

    /**
     * Defaults to "N" and changes only when the Intent carries an isDestination extra; it is
     * passed on to the cart unchanged.
     */
    String isDestination = "N";
    LinearLayout llOption;
    ArrayList<DetailBundleWithEntity> alDetailBundleWithArray;
    ArrayList<ShoppingCartItemEntity> alProduct;
    DealDetailEntity dealDetailEntity;
    Activity activity;
    Toolbar toolbar;
    ImageView ivBasket,ivBack;
    TextView tvTBtitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_option);
        activity = this;
        // The stored language defaults to "en" when unset; any other value, compared without case,
        // tracks the _AR screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")) {

            UDF.trackScreenName(Tags.trackScreen.CHOOSE_YOUR_OPTION_SCREEN_EN,activity);
        }
        else{

            UDF.trackScreenName(Tags.trackScreen.CHOOSE_YOUR_OPTION_SCREEN_AR,activity);
        }

        mappingWidgets();
        setToolBar();

        inflateView();
    }
    //FUNCTION FOR SETTING TOOLBAR DATA//
    private void setToolBar() {


        toolbar =(Toolbar) findViewById(R.id.toolbar1);
        ivBack = (ImageView) findViewById(R.id.ivBack_one);
        ivBasket = (ImageView) findViewById(R.id.ivBasket);
        tvTBtitle = (TextView)findViewById(R.id.tvTBtitle);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        tvTBtitle.setText(activity.getResources().getString(R.string.choose_option));
        // The basket icon is hidden but still takes its space in the toolbar layout.
        ivBasket.setVisibility(View.INVISIBLE);


    }

    private void inflateView() {

        // Clearing first means a repeated call rebuilds the rows instead of adding duplicates.
        llOption.removeAllViews();

        if (getIntent().getSerializableExtra("DealDetailEntity") != null) {

            dealDetailEntity = (DealDetailEntity) getIntent().getSerializableExtra("DealDetailEntity");
            // The option list is replaced only when the deal extra is present; otherwise it stays
            // the empty list made in mappingWidgets, and no rows are added.
            alDetailBundleWithArray = dealDetailEntity.getDetailBundleWithEntity();
        }

        if(getIntent().getStringExtra("isDestination") != null){

            isDestination = getIntent().getStringExtra("isDestination");
        }




        if (alDetailBundleWithArray.size() > 0) {

            for (int i = 0; i < alDetailBundleWithArray.size(); i++) {

                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = vi.inflate(R.layout.custom_choose_option, null, false);


                TextView tvOptionDetail = (TextView) v.findViewById(R.id.tvOptionDetail);
                TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
                TextView tvCurrency = (TextView) v.findViewById(R.id.tvCurrency);
                Button btSelect = (Button) v.findViewById(R.id.btSelect);


                tvOptionDetail.setText(Html.fromHtml(alDetailBundleWithArray.get(i).getSideTitle()));
                tvCurrency.setText(alDetailBundleWithArray.get(i).getCurrency());
                // The price string must parse as a double before UDF.getDecimal formats it.
                tvPrice.setText(UDF.getDecimal(Double.parseDouble(alDetailBundleWithArray.get(i).getPrice())));


                // A sold-out row keeps its price but loses the button background, shows the
                // sold-out text in black and is disabled, so its click listener is never called.
                if(alDetailBundleWithArray.get(i).isSoldOut()){

                    btSelect.setBackgroundResource(0);
                    btSelect.setText(getString(R.string.sold_out));
                    btSelect.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    btSelect.setEnabled(false);
                }



                // The row index is kept in the tag so that the shared listener can find its
                // option: the third row has tag 2 and reads alDetailBundleWithArray.get(2).
                btSelect.setTag(i);
                btSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both stored order values are set to empty before the cart opens.
                        ApplicationPreferences.setValue(Tags.profile.PURCHASEORDERID,"",activity);
                        ApplicationPreferences.setValue(Tags.profile.ORDERSHA,"",activity);
                        // Overwrites fields on the shared deal object. A later selection replaces
                        // these values again. Without its option list the cart takes the deal as
                        // this one offer.
                        dealDetailEntity.setId(alDetailBundleWithArray.get((Integer) view.getTag()).getId());
                        dealDetailEntity.setCurrency(alDetailBundleWithArray.get((Integer) view.getTag()).getCurrency());
                        dealDetailEntity.setPrice(alDetailBundleWithArray.get((Integer) view.getTag()).getPrice());
                        dealDetailEntity.setOptionTitle(alDetailBundleWithArray.get((Integer) view.getTag()).getSideTitle());
                        dealDetailEntity.setDetailBundleWithEntity(new ArrayList<>());

                        Intent i = new Intent(ChooseOptionActivity.this, ShoppingCartActivity.class);
                        // The deal is sent as a Serializable extra together with the destination
                        // flag read at inflation time.
                        i.putExtra("DealDetailEntity",dealDetailEntity);
                        i.putExtra("isDestination",isDestination);
                        startActivity(i);
                    }
                });

                llOption.addView(v);
            }
        }
    }

    private void mappingWidgets() {


        llOption = (LinearLayout) findViewById(R.id.llOption);


        alDetailBundleWithArray = new ArrayList<>();
        alProduct = new ArrayList<>();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // Same language rule as in onCreate; on resume the HIT_TIMER event is sent for the chosen
        // screen name.
        if (ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")) {

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.CHOOSE_YOUR_OPTION_SCREEN_EN);

        }
        else{

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER,Tags.trackScreen.CHOOSE_YOUR_OPTION_SCREEN_AR);

        }



    }
    @Override
    protected void onPause() {
        super.onPause();
        // On pause the AVERAGE_ACTIVITY_TIME event is sent for the same screen name that onResume
        // used.
        if (ApplicationPreferences.getValue(Tags.profile.LANG,"en",activity).equalsIgnoreCase("en")) {

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.CHOOSE_YOUR_OPTION_SCREEN_EN);

        }
        else{

            IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME,Tags.trackScreen.CHOOSE_YOUR_OPTION_SCREEN_AR);

        }

    }
}
