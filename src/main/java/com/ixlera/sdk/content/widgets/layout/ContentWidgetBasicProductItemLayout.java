/*
 * Holds styling options for a product card: typefaces, text sizes, colors, gravities and margins
 * for the title, price and sale price. It also holds the image ratios, an optional action button
 * and the price separators. The fields are public and are read by other code. The three margin
 * setters take dp values and store pixels, using the density read when the object is built.
 */
package com.ixlera.sdk.content.widgets.layout;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixlera.sdk.R;
import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.core.Ixlera;

public class ContentWidgetBasicProductItemLayout extends ContentWidgetBaseItemLayout{


    /**
     * Read when the class loads, so Ixlera.Builder.with must have run first, as in the base
     * layout.
     */
    private static final int defaultTextColor = ContextCompat.getColor(Ixlera.getApplicationContext(), R.color.ixleraBlack);
    /**
     * Read for each instance from the application context, so objects must be created after
     * Ixlera.Builder.with.
     */
    private float density = Ixlera.getApplicationContext().getResources().getDisplayMetrics().density;

    public Typeface itemTitleStyle;
    public Typeface itemPriceStyle;
    public Typeface itemSalePriceStyle;

    /**
     * By default the image gets 0.6 of the card height and the full card width.
     */
    public double imageHeightToCardHeightRatio = 0.6;
    public double imageWidthToCardWidthRatio = 1;
    public int imageMargin = 0;

    /**
     * Text sizes are stored as plain numbers with no unit conversion here; the title, price and
     * sale price all start at 12.
     */
    public int itemTitleSize = 12;
    public int itemTitleColor = defaultTextColor;
    public int itemTitleMarginLeft = 0;
    public int itemTitleMarginRight = 0;
    public int itemTitleMarginTop = 0;
    public int itemTitleMarginBottom = 0;

    public int itemPriceSize = 12;
    public int itemPriceColor = defaultTextColor;

    public int itemTitleGravity = Gravity.LEFT;
    public int itemPriceGravity = Gravity.LEFT;

    public int itemPriceMarginLeft = 0;
    public int itemPriceMarginRight = 0;
    public int itemPriceMarginTop = 0;
    public int itemPriceMarginBottom = 0;

    public int itemSalePriceSize = 12;
    public int itemSalePriceColor = defaultTextColor;

    public int itemSalePriceGravity = Gravity.LEFT;

    public int itemSalePriceMarginLeft = 0;
    public int itemSalePriceMarginRight = 0;
    public int itemSalePriceMarginTop = 0;
    public int itemSalePriceMarginBottom = 0;

    public int itemSalePriceOrientation = LinearLayout.HORIZONTAL;

    /**
     * The sale price stays hidden unless this is set to true.
     */
    public boolean isItemSalePriceVisible = false;

    public ImageButtonCustomAction itemActionButton;
    /**
     * The action button defaults to the top-right corner.
     */
    public int imageButtonCustomActionGravity = Gravity.TOP | Gravity.RIGHT;

    /**
     * Both start at -1 instead of copying itemPriceColor or itemPriceSize.
     */
    public int itemRegularPriceColor = -1;
    public int itemRegularPriceSize = -1;

    /**
     * The default separators are a space between digit groups and a period before the decimals.
     */
    public char priceGroupSeparator = ' ';
    public char priceDecimalSeparator = '.';

    public void setItemAction(ImageButtonCustomAction itemActionButton){
        this.itemActionButton = itemActionButton;
    }
    /**
     * Converts dp to pixels and truncates the result: at density 2.75, a margin of 5 becomes (int)
     * 13.75 = 13. Arguments come in the order left, right, top, bottom.
     */
    public void setItemPriceMargins(int left, int right, int top, int bottom){

        itemPriceMarginLeft = (int) (left * density);
        itemPriceMarginRight = (int) (right * density);
        itemPriceMarginTop = (int) (top * density);
        itemPriceMarginBottom = (int) (bottom * density);
    }
    /**
     * Uses the same dp-to-pixel truncation and argument order as setItemPriceMargins.
     */
    public void setItemSalePriceMargins(int left, int right, int top, int bottom){

        itemSalePriceMarginLeft = (int) (left * density);
        itemSalePriceMarginRight = (int) (right * density);
        itemSalePriceMarginTop = (int) (top * density);
        itemSalePriceMarginBottom = (int) (bottom * density);
    }

    /**
     * Uses the same dp-to-pixel truncation and argument order as setItemPriceMargins.
     */
    public void setItemTitleMargins(int left, int right, int top, int bottom){

        itemTitleMarginLeft = (int) (left * density);
        itemTitleMarginRight = (int) (right * density);
        itemTitleMarginTop = (int) (top * density);
        itemTitleMarginBottom = (int) (bottom * density);
    }


}
