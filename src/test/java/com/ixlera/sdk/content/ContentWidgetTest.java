/*
 * Drives the content widget end to end: show() builds a ContentWidget with a slug, the product
 * attribute and a chosen layout, puts its view in a Robolectric activity and waits until the
 * listener reports a load and two items are laid out. The tests then read the item views in the
 * RecyclerView and click on them, and check what the widget listener received and what the tracker
 * queued through JobWork.events(). Fields filled by the listener (calls, clicked) and the slider
 * set by show() are shared between show() and the assertions, so show() must run before any
 * assertion reads them.
 */
package com.ixlera.sdk.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.Buyer.text;

import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlera.sdk.R;
import com.ixlera.sdk.content.model.BaseModel;
import com.ixlera.sdk.content.model.recommendation.Recommendation;
import com.ixlera.sdk.content.widgets.ContentWidget;
import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.action.PredefinedActionType;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetBaseLayout;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetBasicProductItemLayout;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetGridLayout;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetHorizontalSliderLayout;
import com.ixlera.sdk.content.widgets.listener.OnActionItemStateListener;
import com.ixlera.sdk.content.widgets.listener.OnContentWidgetListener;
import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.JobWork;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = JobWork.class)
public class ContentWidgetTest {

    /**
     * Listener calls in order: "load" for a successful load, "error <http code>" for a failed one.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Models handed to onClickActionReceive, in click order.
     */
    private final List<BaseModel> clicked = new ArrayList<>();
    private ContentWidget widget;
    /**
     * The RecyclerView with id horizontal_slider, used for both the slider and the grid layouts.
     */
    private RecyclerView slider;

    @Before
    public void startSdk() {
        Sdk.start();
    }

    @Test
    public void showsRecommendationsInASliderAndTracksSeenAndClicks() {
        ContentWidgetBasicProductItemLayout items = new ContentWidgetBasicProductItemLayout();
        show(new ContentWidgetHorizontalSliderLayout(), items);

        // The slider layout gives a LinearLayoutManager in horizontal orientation, which is
        // checked before the items are read.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) slider.getLayoutManager()).getOrientation());
        View first = slider.getChildAt(0);
        assertEquals("Sushi platter", text(first, R.id.product_recommended_name));
        assertEquals("29.00 USD", text(first, R.id.product_recommended_price));
        // Without isItemSalePriceVisible the sale price view is hidden and only the regular price
        // shows.
        assertEquals(View.GONE, first.findViewById(R.id.product_recommended_sale_price).getVisibility());
        assertNotNull(((SimpleDraweeView) first.findViewById(R.id.product_recommended_image)).getController());
        // Both laid-out items are tracked as seen before any click, so the click on the first item
        // is the third entry checked below.
        assertEquals(List.of("recommendation.seen deal-102", "recommendation.seen deal-103"), tracked());

        first.performClick();

        assertEquals("Sushi platter", ((Recommendation) clicked.get(0)).getTitle());
        assertEquals("recommendation.click deal-102", tracked().get(2));
        // The newest queued event is the click, and it carries the campaign hash and id of the
        // recommendation response.
        Event click = JobWork.events().get(JobWork.events().size() - 1);
        assertEquals("c7a1e0f2-re01-4b6e-8d3c-recosimilar1", click.getParams().get("campaignHash"));
        assertEquals("reco-similar-1", click.getParams().get("campaignId"));
    }

    @Test
    public void showsAGridWithRegularAndSalePrices() {
        ContentWidgetBasicProductItemLayout items = new ContentWidgetBasicProductItemLayout();
        // With sale prices on, the regular price is struck through and the sale price is shown
        // next to it.
        items.isItemSalePriceVisible = true;
        show(new ContentWidgetGridLayout(400), items);

        // Given a width of 400, the grid layout sets up two columns here.
        assertEquals(2, ((GridLayoutManager) slider.getLayoutManager()).getSpanCount());
        View first = slider.getChildAt(0);
        TextView price = first.findViewById(R.id.product_recommended_price);
        assertEquals("45.00 USD", price.getText().toString());
        // The strike-through is read from the paint flags with a bit mask: any non-zero result
        // means the flag is set.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.product_recommended_sale_price).getVisibility());
        assertEquals("29.00 USD", text(first, R.id.product_recommended_sale_price));
    }

    @Test
    public void itemActionTogglesLikeAndTellsItsListener() {
        List<String> actions = new ArrayList<>();
        ImageButtonCustomAction like = new ImageButtonCustomAction();
        // Two distinct drawables, so assertSame can tell the default state from the selected
        // state.
        like.setStateDrawables(new ColorDrawable(0xFF9E9E9E), new ColorDrawable(0xFFE53935));
        like.predefinedAction = PredefinedActionType.SEND_LIKE_EVENT;
        like.setOnItemActionListener(new OnActionItemStateListener() {
            @Override
            public boolean onStateCheck(BaseModel model) {
                // Returning false reports the item as not yet liked, which matches the default
                // drawable checked first.
                return false;
            }

            @Override
            public void onReceiveClickAction(BaseModel model, boolean selected, ImageButton button) {
                actions.add(((Recommendation) model).getTitle() + " " + selected);
            }
        });
        ContentWidgetBasicProductItemLayout items = new ContentWidgetBasicProductItemLayout();
        items.setItemAction(like);
        show(new ContentWidgetHorizontalSliderLayout(), items);

        ImageButton button = slider.getChildAt(0).findViewById(R.id.product_recommended_image_button);
        assertSame(like.defaultStateDrawable, button.getDrawable());
        button.performClick();
        // Each click flips the state and its drawable, so a second click turns the like off again.
        assertSame(like.selectedStateDrawable, button.getDrawable());
        button.performClick();

        // The listener sees true on the first click and false on the second, and the tracker gets
        // a like and then a dislike for the same title.
        assertEquals(List.of("Sushi platter true", "Sushi platter false"), actions);
        assertEquals(List.of("product.like Sushi platter", "product.dislike Sushi platter"),
                tracked().subList(tracked().size() - 2, tracked().size()));
        // The last queued event names the product by its id, while the tracked label is its title.
        assertEquals("deal-102", JobWork.events().get(JobWork.events().size() - 1).getParams().get("productId"));
    }

    @Test
    public void itemActionWithoutAListenerStillSendsTheLike() {
        ImageButtonCustomAction like = new ImageButtonCustomAction();
        like.setStateDrawables(new ColorDrawable(0xFF9E9E9E), new ColorDrawable(0xFFE53935));
        like.predefinedAction = PredefinedActionType.SEND_LIKE_EVENT;
        ContentWidgetBasicProductItemLayout items = new ContentWidgetBasicProductItemLayout();
        items.setItemAction(like);
        show(new ContentWidgetHorizontalSliderLayout(), items);

        slider.getChildAt(0).findViewById(R.id.product_recommended_image_button).performClick();
        assertEquals("product.like Sushi platter", tracked().get(tracked().size() - 1));
    }

    /** Builds the widget for the products like deal-101, as a screen of the app would, and waits for its two items. */
    private void show(ContentWidgetBaseLayout layout, ContentWidgetBasicProductItemLayout itemLayout) {
        // The options choose the recommendation slug and pass the product id as an attribute,
        // giving the same two items in every test.
        ContentWidgetOptions options = new ContentWidgetOptions();
        options.slug = "similar-deals";
        options.attributes.put("productId", "deal-101");
        ContentWidgetAppearance appearance = new ContentWidgetAppearance();
        appearance.layout = layout;
        appearance.itemLayout = itemLayout;

        widget = new ContentWidget(options, appearance);
        // Only load, error and click are recorded; loading and size changes are not needed by
        // these tests.
        widget.setOnContentWidgetListener(new OnContentWidgetListener() {
            @Override
            public void onLoading(ContentWidget w, boolean isLoading) {
            }

            @Override
            public void onLoad(ContentWidget w) {
                calls.add("load");
            }

            @Override
            public void onLoadingError(ContentWidget w, ApiError error) {
                calls.add("error " + error.getHttpCode());
            }

            @Override
            public void onClickActionReceive(ContentWidget w, BaseModel model) {
                clicked.add(model);
            }

            @Override
            public void onSizeChange(ContentWidget w, ViewGroup.LayoutParams size) {
            }
        });
        Activity screen = Robolectric.setupActivity(Activity.class);
        // The widget view must be attached to an activity for the RecyclerView to lay out its
        // children.
        screen.setContentView(widget.getView());

        slider = widget.getView().findViewById(R.id.horizontal_slider);
        // Waits on both the listener call and the two laid-out children, since the checks that
        // follow read either one.
        Await.until(() -> !calls.isEmpty() && slider.getChildCount() == 2);
        // Exactly one "load" and no "error" entry, so the widget loaded once and did not fail.
        assertEquals(List.of("load"), calls);
    }

    /** The events handed to the tracker so far: "recommendation.* productId" or "action label". */
    private static List<String> tracked() {
        // Turns each queued event into one string, for example "recommendation.seen deal-102" or
        // "product.like Sushi platter".
        List<String> out = new ArrayList<>();
        for (Event e : JobWork.events()) {
            // Recommendation events are named by their type and keyed by product id; the others
            // are named by their action and keyed by label.
            String name = e.getType().startsWith("recommendation.") ? e.getType() : e.getAction();
            // Events that are not recommendations and have no action are left out.
            if (name != null)
                out.add(name + " " + (name.startsWith("recommendation.") ? e.getParams().get("productId") : e.getLabel()));
        }
        return out;
    }
}
