/*
 * Shows the cart contents as a read-only order summary. setOrderSummary empties the given layout,
 * reads every item from ShoppingCartHelper, inflates one row per item, hides that row's editing
 * controls, fills in the row's text and image, and appends it. getDecimal formats each price. The
 * view fields are reassigned for every row, so after the call they point at the last row's views.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderSummary {
    ImageView ivShoppingCart, ivPlus, ivMinus, ivDelete;
    TextView tvProductPrice, tvPtitle, tvPcurrency, tvQuantity, tvOption, tvSelectQuantity;
    View dividerSpinner;
    RelativeLayout rt_location;


    /**
     * Calling this again rebuilds the list from scratch, since existing rows are removed before
     * the cart is read; an empty cart leaves the layout empty.
     */
    public void setOrderSummary(Activity activity, LinearLayout llShoppingCartLayout) {
        final ArrayList<ShoppingCartItemEntity> orderList = new ArrayList<ShoppingCartItemEntity>();
        final ShoppingCartHelper shoppingCartHelper = new ShoppingCartHelper(activity);

        llShoppingCartLayout.removeAllViews();
        orderList.clear();

        ArrayList<ShoppingCartItemEntity> cartItems = shoppingCartHelper.getAllItems();
        for (int i = 0; i < cartItems.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.custom_shopping_cart, null, false);
            ivMinus = (ImageView) convertView.findViewById(R.id.ivMinus);
            ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
            ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            tvSelectQuantity = (TextView) convertView.findViewById(R.id.tvSelectQuantity);
            rt_location = (RelativeLayout) convertView.findViewById(R.id.rt_location);
            dividerSpinner = convertView.findViewById(R.id.dividerSpinner);
            // INVISIBLE hides the plus, minus, delete and quantity controls but keeps their space
            // in the layout, while GONE removes the location row's space entirely.
            ivMinus.setVisibility(View.INVISIBLE);
            ivPlus.setVisibility(View.INVISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);
            tvSelectQuantity.setVisibility(View.INVISIBLE);
            rt_location.setVisibility(View.GONE);
            dividerSpinner.setVisibility(View.VISIBLE);
            tvPtitle = (TextView) convertView.findViewById(R.id.tvItemName);
            tvOption = (TextView) convertView.findViewById(R.id.tvOption);
            tvPcurrency = (TextView) convertView.findViewById(R.id.tvCurrency);
            tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
            ivShoppingCart = (ImageView) convertView.findViewById(R.id.ivShoppingCart);

            tvPtitle.setText(cartItems.get(i).getItemTitle());
            tvQuantity.setText(cartItems.get(i).getItemQuantity());
            // The subtotal string must parse as a double; otherwise parseDouble throws
            // NumberFormatException and no further rows are added.
            String subTotal = getDecimal(Double.parseDouble(cartItems.get(i).getItemSubTotal()));
            tvProductPrice.setText(subTotal);
            tvPcurrency.setText(cartItems.get(i).getItemCurrency());
            // The option line is shown only for a non-null, non-empty title; otherwise GONE
            // removes it from the layout.
            if (cartItems.get(i).getItemOptionTitle() != null && !cartItems.get(i).getItemOptionTitle().equalsIgnoreCase("")) {
                tvOption.setText(cartItems.get(i).getItemOptionTitle());
                tvOption.setVisibility(View.VISIBLE);
            } else {
                tvOption.setVisibility(View.GONE);
            }
            AQuery tAquery = new AQuery(activity);
            Bitmap defaultBitmap = tAquery.getCachedImage(R.drawable.shopping_paceholder);
            // Loads the item image with memory and file caching on, showing the cached placeholder
            // bitmap until the image arrives.
            tAquery.id(ivShoppingCart).image(cartItems.get(i).getpImage(), true, true, 0, 0,
                    defaultBitmap, 0);
            llShoppingCartLayout.addView(convertView);
        }
    }

    /**
     * Whole numbers print without decimals, so 150.0 gives "150". Other values keep at most two
     * decimals with no trailing zeros: 12.5 gives "12.5" and 12.456 gives "12.46". The
     * whole-number path always uses English digits, while DecimalFormat uses the default locale's
     * symbols.
     */
    private String getDecimal(Double value) {
        String val = "";
        if(value - Math.floor(value) == 0 && !Double.isInfinite(value)) {
            val = String.format(Locale.ENGLISH, "%.0f", value);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            val = decimalFormat.format(value);
        }
        return val;
    }
}
