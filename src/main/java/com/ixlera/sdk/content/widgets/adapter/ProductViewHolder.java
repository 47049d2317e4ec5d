/*
 * Displays one recommended product in a card. The constructor finds the child views and styles
 * them once from the widget appearance, and bind fills in the image, title and prices for each
 * item shown. The item layout picks one of two price modes: a separate sale-price view with the
 * regular price struck through, or a single price that shows the sale price when the item is on
 * sale. Taps on the card go to the item click listener, and taps on the action button toggle the
 * item's selection state.
 */
package com.ixlera.sdk.content.widgets.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlera.sdk.R;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetBasicProductItemLayout;
import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.product.RecommendationItem;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.utils.ViewUtils;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    protected final Context context;
    /**
     * Set by bind; it is null until the first bind, which onItemClick guards against.
     */
    RecommendationItem product;
    public ImageButton actionButton;
    private ContentWidgetAppearance appearance;
    private TextView titleView;
    private CardView cardView;
    private TextView priceView;
    private SimpleDraweeView image;
    private LinearLayout imageContainer;
    private LinearLayout priceContainer;
    private TextView salePriceView;
    private final ProgressBar progressBar;
    /**
     * Null when the appearance's item layout is not a ContentWidgetBasicProductItemLayout; most
     * styling and price methods read their values from it.
     */
    private ContentWidgetBasicProductItemLayout itemLayout;

    public ProductViewHolder(View itemView, ContentWidgetAppearance appearance, DataActionListener<RecommendationItem> itemClickListener) {
        super(itemView);
        // The lambda reads product at the moment of the tap, so one listener serves every item
        // this holder is later bound to.
        itemView.setOnClickListener(v -> onItemClick(itemClickListener, v));
        this.appearance = appearance;

        ContentWidgetBasicProductItemLayout tempItemLayout;
        if (appearance.itemLayout instanceof ContentWidgetBasicProductItemLayout) {
            tempItemLayout = (ContentWidgetBasicProductItemLayout) appearance.itemLayout;
        } else {
            tempItemLayout = null;
        }
        this.itemLayout = tempItemLayout;

        cardView = itemView.findViewById(R.id.recommendation_cardview);
        image = itemView.findViewById(R.id.product_recommended_image);
        titleView = itemView.findViewById(R.id.product_recommended_name);
        priceView = itemView.findViewById(R.id.product_recommended_price);
        salePriceView = itemView.findViewById(R.id.product_recommended_sale_price);
        imageContainer = itemView.findViewById(R.id.product_recommended_parent_image);
        priceContainer = itemView.findViewById(R.id.product_recommended_price_manager);
        actionButton = itemView.findViewById(R.id.product_recommended_image_button);
        progressBar = itemView.findViewById(R.id.image_progress_bar);

        actionButton.setOnClickListener(new ItemActionClickListener(this));
        context = itemView.getContext();

        // Styling depends only on the appearance, so it is applied once per holder rather than on
        // each bind; it must come after the views are looked up.
        applyLayouts();
    }

    /**
     * Takes the state from before the toggle. For a selectable button, true gives the default
     * drawable and false the selected one; a non-selectable button always gets the default.
     */
    Drawable resolveActionDrawable(boolean currentState) {
        if (this.itemLayout.itemActionButton.isSelectable()) {
            if (currentState) {
                return this.itemLayout.itemActionButton.defaultStateDrawable;
            } else {
                return this.itemLayout.itemActionButton.selectedStateDrawable;
            }
        } else {
            return itemLayout.itemActionButton.defaultStateDrawable;
        }
    }

    private void onItemClick(DataActionListener<RecommendationItem> itemClickListener, View v) {
        if (product != null) {
            itemClickListener.onDataAction(product);
        }
    }

    private void applyCardStyle() {
        this.cardView.setCardElevation(appearance.itemLayout.cardViewElevation);
        this.cardView.setRadius(appearance.itemLayout.cardViewCornerRadius);
        this.cardView.setCardBackgroundColor(appearance.layout.cardViewBackgroundColor);
        // Every holder built with this appearance gets the same cardViewSize params object, so a
        // change to it reaches all their cards.
        this.cardView.setLayoutParams(appearance.layout.cardViewSize);
        this.cardView.requestLayout();
    }

    private void applyImageLayout() {
        LinearLayout.LayoutParams imageContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same margin is applied on all four sides of the image container.
        imageContainerParams.setMargins(itemLayout.imageMargin, itemLayout.imageMargin, itemLayout.imageMargin, itemLayout.imageMargin);

        imageContainer.setLayoutParams(imageContainerParams);

        ViewGroup.LayoutParams cardParams = appearance.layout.cardViewSize;

        // Image size is the card size times the ratios, truncated by the int casts: a 400 by 600
        // card with ratios 0.9 and 0.5 gives 360 by 300, and 301 × 0.5 = 150.5 becomes 150.
        double nCardWidth = (double) cardParams.width * itemLayout.imageWidthToCardWidthRatio;
        double nCardHeight = (double) cardParams.height * itemLayout.imageHeightToCardHeightRatio;

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) nCardWidth, (int) nCardHeight);
        image.setLayoutParams(imageParams);
    }

    private void bindPrices() {
        // With the sale-price view enabled, priceView holds the regular price and salePriceView
        // the sale price; otherwise priceView alone holds whichever price applies.
        if (itemLayout.isItemSalePriceVisible) {
            bindSalePriceText();
        } else {
            bindPriceText();
        }
        updatePriceVisibility();
    }

    private void applyDiscountPriceStyle() {
        salePriceView.setVisibility(View.VISIBLE);

        // OR adds the strike-through flag while keeping the other paint flags.
        priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A value of -1 means no separate regular-price color or size was set, so the normal price
        // color and size are used.
        priceView.setTextColor(itemLayout.itemRegularPriceColor == -1 ? itemLayout.itemPriceColor : itemLayout.itemRegularPriceColor);

        priceView.setTextSize(itemLayout.itemRegularPriceSize == -1 ? itemLayout.itemPriceSize : itemLayout.itemRegularPriceSize);
    }

    /**
     * Puts the regular price in priceView; the sale price itself was already written to
     * salePriceView in bind.
     */
    private void bindSalePriceText() {
        priceView.setText(product.formatPrice(product.getPrice(), itemLayout.priceDecimalSeparator, itemLayout.priceGroupSeparator));
    }

    private void updatePriceVisibility() {
        if (isSalePriceVisible()) {
            applyDiscountPriceStyle();
        } else {
            hideSalePrice();
        }
    }

    private void bindPriceText() {
        // Shows the sale price when the item is on sale, and the regular price otherwise.
        priceView.setText(product.isOnSale() ? product.formatPrice(product.getSalePrice(), itemLayout.priceDecimalSeparator, itemLayout.priceGroupSeparator) : product.formatPrice(product.getPrice(), itemLayout.priceDecimalSeparator, itemLayout.priceGroupSeparator));
    }

    /**
     * Resets the strike-through, color and size because a recycled holder may still carry a previous
     * item's discount styling.
     */
    private void hideSalePrice() {
        salePriceView.setVisibility(View.GONE);
        priceView.setTextColor(itemLayout.itemPriceColor);
        priceView.setTextSize(itemLayout.itemPriceSize);
        // AND with the inverted flag clears only the strike-through.
        priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void applyActionButtonLayout() {
        // Without an action button config, the button keeps its inflated params and drawable.
        if (itemLayout.itemActionButton != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = itemLayout.imageButtonCustomActionGravity;
            params.setMargins(itemLayout.itemActionButton.marginLeft, itemLayout.itemActionButton.marginTop, itemLayout.itemActionButton.marginRight, itemLayout.itemActionButton.marginBottom);
            actionButton.setLayoutParams(params);
            // Every holder starts on the default drawable; ItemActionClickListener swaps it on
            // tap.
            Drawable drawable = itemLayout.itemActionButton.defaultStateDrawable;
            actionButton.setImageDrawable(drawable);
        }
    }

    private void applyTitleStyle() {
        titleView.setTypeface(itemLayout.itemTitleStyle);
        titleView.setTextSize(itemLayout.itemTitleSize);
        titleView.setTextColor(itemLayout.itemTitleColor);
        titleView.setGravity(itemLayout.itemTitleGravity);

        // RelativeLayout params take effect only if the title's parent is a RelativeLayout; the
        // price params below likewise assume a LinearLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(itemLayout.itemTitleMarginLeft, itemLayout.itemTitleMarginTop, itemLayout.itemTitleMarginRight, itemLayout.itemTitleMarginBottom);
        titleView.setLayoutParams(params);
    }

    private void applyPriceStyle() {
        priceView.setTypeface(itemLayout.itemPriceStyle);
        priceView.setTextSize(itemLayout.itemPriceSize);
        priceView.setTextColor(itemLayout.itemPriceColor);
        priceView.setGravity(itemLayout.itemPriceGravity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(itemLayout.itemPriceMarginLeft, itemLayout.itemPriceMarginTop, itemLayout.itemPriceMarginRight, itemLayout.itemPriceMarginBottom);
        priceView.setLayoutParams(params);
    }

    private void applySalePriceStyle() {
        salePriceView.setTypeface(itemLayout.itemSalePriceStyle);
        salePriceView.setTextSize(itemLayout.itemSalePriceSize);
        salePriceView.setTextColor(itemLayout.itemSalePriceColor);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(itemLayout.itemSalePriceMarginLeft, itemLayout.itemSalePriceMarginTop, itemLayout.itemSalePriceMarginRight, itemLayout.itemSalePriceMarginBottom);
        salePriceView.setLayoutParams(params);

        // The container's orientation decides whether the regular and sale prices sit side by side
        // or are stacked.
        priceContainer.setOrientation(itemLayout.itemSalePriceOrientation);
    }

    private void applyLayouts() {
        applyCardStyle();
        applyImageLayout();
        applyTitleStyle();
        applyPriceStyle();
        applySalePriceStyle();
        applyActionButtonLayout();
    }

    private boolean isSalePriceVisible() {
        // Both conditions must hold: an item on sale still shows a single price when the
        // sale-price view is disabled.
        return product.isOnSale() && itemLayout.isItemSalePriceVisible;
    }

    public ContentWidgetBasicProductItemLayout getItemLayout() {
        return itemLayout;
    }

    public void bind(RecommendationItem recommendationItem) {
        this.product = recommendationItem;

        // Image loading goes through ViewUtils, which gets the progress bar along with the image
        // view.
        ViewUtils.loadImage(product.getImageLink(), image, progressBar);

        titleView.setText(product.getTitle());
        // Both texts are set first. bindPrices may then rewrite priceView for the active mode and
        // sets visibility and styling, so this order matters.
        priceView.setText(product.formatPrice(product.getPrice(), itemLayout.priceDecimalSeparator, itemLayout.priceGroupSeparator));
        salePriceView.setText(product.formatPrice(product.getSalePrice(), itemLayout.priceDecimalSeparator, itemLayout.priceGroupSeparator));
        bindPrices();
    }
}
