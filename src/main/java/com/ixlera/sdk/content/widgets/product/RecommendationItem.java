/*
 * Wraps one recommended product together with the campaign it came from, and provides display
 * values, sale detection, price formatting and tracking. markSeen sends a seen event once per
 * item, and trackClick sends a click event. bindAction attaches an ItemActionState whose selection
 * chooses the like or dislike event and is passed to the listener in onClick, so onClick expects
 * bindAction to have run first.
 */
package com.ixlera.sdk.content.widgets.product;

import android.widget.ImageButton;

import com.ixlera.sdk.R;
import com.ixlera.sdk.content.model.BaseModel;
import com.ixlera.sdk.content.model.recommendation.Recommendation;
import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.action.PredefinedActionType;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.CurrencyCodes;
import com.ixlera.sdk.core.utils.PriceFormatter;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.event.model.ai.RecommendationClickEvent;
import com.ixlera.sdk.event.model.ai.RecommendationSeenEvent;

public class RecommendationItem extends WidgetItem {
    private String campaignHash;
    private String campaignId;
    private Recommendation recommendation;

    /**
     * Stops markSeen from sending the seen event more than once for the same item.
     */
    private boolean seen = false;
    private boolean onSale = false;

    public RecommendationItem(Recommendation recommendation, String campaignHash, String campaignId) {
        this.recommendation = recommendation;
        this.campaignHash = campaignHash;
        this.campaignId = campaignId;

        updateSaleFlag();
    }

    private void updateSaleFlag() {
        this.onSale = false;

        // Both prices arrive as strings; if either is missing, the item is not on sale.
        if (recommendation.getSalePriceValue() == null || recommendation.getPriceValue() == null) {
            return;
        }

        float price;
        float sale_price;
        try {
            price = Float.parseFloat(recommendation.getPriceValue());
            sale_price = Float.parseFloat(recommendation.getSalePriceValue());
        } catch (NumberFormatException e) {
            return;
        }

        // Only a strictly lower sale price counts: price "20.00" with sale "15.00" is on sale,
        // while equal prices are not.
        if (price > sale_price) {
            this.onSale = true;
        }
    }

    @Override
    public BaseModel getModel() {
        return this.recommendation;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void trackClick() {
        // Sends a click event keyed by the product's retailer part number and this item's campaign
        // id and hash.
        Tracker.send(new RecommendationClickEvent(getTitle(), recommendation.getProductRetailerPartNo(), getTitle(), getCampaignId(), getCampaignHash()));
    }

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCurrency() {
        // Turns the recommendation's currency code into its display symbol.
        return CurrencyCodes.getSymbol(this.recommendation.getPriceCurrency());
    }

    public String getImageLink() {
        return this.recommendation.getImageLink();
    }

    public String getPrice() {
        if (recommendation.getPriceValue() != null) return recommendation.getPriceValue();
        return null;
    }

    public String getProductId() {
        return recommendation.getProductRetailerPartNo();
    }

    public String getSalePrice() {
        if (recommendation.getSalePriceValue() != null) return recommendation.getSalePriceValue();
        return null;
    }

    public String getTitle() {
        return this.recommendation.getTitle();
    }

    public boolean isOnSale() {
        return this.onSale;
    }

    public boolean isSeen() {
        return this.seen;
    }

    /**
     * Sends the seen event and then sets the flag, so rebinding the same item does not resend it;
     * setSeen(false) allows it again.
     */
    public void markSeen() {
        if (!isSeen()) {
            Tracker.send(new RecommendationSeenEvent(getTitle(), getProductId(), getTitle(), getCampaignId(), getCampaignHash()));
            setSeen(true);
        }
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Takes the decimal separator before the thousand separator, but passes them to PriceFormatter
     * in the opposite order. The result is placed into the price_format string resource together
     * with the currency symbol; a null priceValue passes null as the formatted argument.
     */
    public String formatPrice(String priceValue, final char mDecimalSeparator, final char mThousandSeparator) {
        String formattedSalePriceValue = null;
        if (priceValue != null) {
            formattedSalePriceValue = PriceFormatter.format(priceValue, mThousandSeparator, mDecimalSeparator);
        }
        return Ixlera.getApplicationContext().getString(R.string.price_format,
                formattedSalePriceValue,
                getCurrency());
    }

    @Override
    public void bindAction(ImageButtonCustomAction action) {
        // Each bind replaces any earlier state with a fresh one, and the selection is stateful
        // only when the action has both drawables.
        state = new ItemActionState(action);
        state.updateState(this, action.isSelectable());
    }

    public void onClick(ImageButton button) {
        // String.matches treats the action's name as a regular expression tested against the
        // SEND_LIKE_EVENT string. The event name follows the current selection: selected sends
        // "product.like", unselected sends "product.dislike".
        if (state.action.predefinedAction.getPredefinedAction().matches(PredefinedActionType.SEND_LIKE_EVENT.getPredefinedAction())) {
            Tracker.send(new CustomEvent(state.getActionName(state.selected), recommendation.getTitle(), new TrackerParams.Builder().add("productId", recommendation.getProductRetailerPartNo()).add("name", recommendation.getTitle()).add("campaignId", campaignId).add("campaignHash", campaignHash).build()));
        }
        // The listener receives the recommendation, the current selection and the clicked button;
        // the selection itself is not changed here.
        if (state.action.listener != null) {
            state.action.listener.onReceiveClickAction(recommendation, state.selected, button);
        }
    }

}
