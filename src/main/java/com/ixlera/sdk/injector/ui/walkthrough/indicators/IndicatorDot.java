/*
 * A round indicator view that animates between an active and an inactive look. Each change runs a
 * 250 ms colour blend together with a scale change about the centre, from half size to full size
 * or back. Its size and margins are fixed in the constructor, which also starts it in the inactive
 * state.
 */
package com.ixlera.sdk.injector.ui.walkthrough.indicators;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;

public class IndicatorDot extends FrameLayout {

    private final int activeColor;
    private final int inactiveColor;

    public IndicatorDot(@NonNull Context context, int activeColor, int inactiveColor, int size) {
        super(context);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;

        // Divides the pixel size by density to get dp, then converts back with dp2px; at density 3
        // a size of 24 becomes 8 dp before the conversion.
        int size_dp = (int) ViewUtils.dp2px((size / metrics.density), getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                size_dp,
                size_dp);

        // The margin on each side is a quarter of the size, so a 24 px dot is spaced 6 px on every
        // side.
        int offset = size_dp / 4;

        params.setMargins(offset, offset, offset, offset);

        setLayoutParams(params);
        // Runs the deactivate animation, from the active colour to the inactive colour and
        // shrinking to half size.
        activateDot(false);
    }

    public static IndicatorDot create(Context context, int activeColor, int inactiveColor, int size) {
        return new IndicatorDot(context, activeColor, inactiveColor, size);
    }

    public void activateDot(boolean active) {
        //Animates the color changes of a dot
        @SuppressLint({"ObjectAnimatorBinding", "Recycle"}) ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                active ? inactiveColor : activeColor,
                active ? activeColor : inactiveColor);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // On each frame the indicator drawable is fetched again, tinted with the blended
                // colour and set as the background.
                Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.ixlera_indicator);
                DrawableCompat.setTint(background, (int) animator.getAnimatedValue());
                setBackground(background);
            }
        });
        // The colour and scale animations have the same duration, so they finish together.
        valueAnimator.setDuration(1 * 250);
        //Scales the Dot just a little bit
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                active ? 0.5f : 1f, active ? 1f : 0.5f, active ? 0.5f : 1f, active ? 1f : 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1 * 250);
        // fillAfter keeps the final scale, so an inactive dot stays at half size after its
        // animation ends.
        scaleAnimation.setFillAfter(true);


        valueAnimator.start();
        this.startAnimation(scaleAnimation);
    }
}
