/*
 * Base fragment that renders a campaign page's shared chrome from server-supplied models. That
 * means a background color with alpha, an optional styled button and an optional close button,
 * followed by the click action. Clicks go through listeners that read the actions field, which
 * points at the host activity while attached and at the no-op implementation otherwise. Subclasses
 * call bindPage with an inflated view containing the root, close_button and button ids. They use
 * applyText for their own text views.
 */
package com.ixlera.sdk.injector.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.Alignment;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;

public abstract class BaseInjectorFragment extends Fragment {

    /**
     * Starts as NO_OP, so a click before attach only logs instead of hitting a null field.
     */
    InjectorActions actions = InjectorActions.NO_OP;

    protected void bindPage(View pageView, BasePage page) {
        ViewGroup root = pageView.findViewById(R.id.root);
        ImageView closeButton = pageView.findViewById(R.id.close_button);
        Button button = pageView.findViewById(R.id.button);

        applyBackground(root, page.getBackground());
        applyCloseButton(closeButton, page.getCloseButton());
        applyButton(button, page.getButton());

        // With the button enabled, only the button triggers the page action; otherwise the whole
        // root becomes clickable.
        bindAction(page.getButton().isEnabled() ? button : root, page.getAction());
    }

    private void bindAction(View view, Action action) {
        view.setOnClickListener(new ActionClickListener(this, action));
    }

    private void applyBackground(ViewGroup root, Background background) {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so the color
        // string built from the color and alpha must be valid.
        root.setBackgroundColor(
                Color.parseColor(
                        ViewUtils.addAlpha(
                                background.getColor(),
                                background.getAlpha()
                        )
                )
        );
    }

    private void applyButton(Button view, com.ixlera.sdk.injector.net.model.inject.model.Button button) {
        if (button.isEnabled()) {
            view.setVisibility(View.VISIBLE);
            view.setText(button.getText());
            view.setTextColor(Color.parseColor(button.getTextColor()));

            GradientDrawable gradientDrawable = new GradientDrawable();
            // The corner radius arrives as a dp value and goes through dp2px before reaching the
            // drawable.
            gradientDrawable.setCornerRadius(ViewUtils.dp2px(button.getCornerRadius(), getContext()));
            gradientDrawable.setColor(Color.parseColor(button.getButtonColor()));

            view.setBackground(gradientDrawable);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void applyCloseButton(ImageView view, CloseButton button) {
        if (button.isEnabled()) {
            view.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            // LEFT maps to START; any other alignment, including null, places the button at END.
            layoutParams.gravity = button.getAlignment() == Alignment.LEFT ? Gravity.START : Gravity.END;

            // Divides the resource's pixel size by density to get a dp value. For example, 32px at
            // density 2 gives 16, which dp2px then converts.
            float spaceInDp = getResources().getDimension(R.dimen.ixlera_space_medium) / getResources().getDisplayMetrics().density;

            int space = (int) ViewUtils.dp2px(spaceInDp, getContext());

            layoutParams.setMargins(space, space, space, space);
            view.setLayoutParams(layoutParams);

            view.setOnClickListener(new CloseButtonClickListener(this));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void applyText(TextView view, Text text) {
        view.setText(text.getText());
        // Size is set in scaled pixels, so it follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.getSize());
        view.setTextColor(Color.parseColor(text.getColor()));
        // Alpha applies to the whole view, not only the text color.
        view.setAlpha(text.getAlpha());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host implements InjectorActions, as
        // BaseInjectorActivity does.
        actions = (InjectorActions) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset so that clicks arriving after detach only log.
        actions = InjectorActions.NO_OP;
    }
}
