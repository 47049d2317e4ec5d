/*
 * A text view that applies one shared typeface, loaded from the app's assets, in each of its three
 * constructors.
 */
package com.talnelio.coboneapp.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's own font (assets/fonts/OpenSans-Regular.ttf).
 */
public class CustomFontTextView extends AppCompatTextView {

    /**
     * Static, so the font file is read once per process and then shared by every instance.
     */
    private static Typeface typeface;

    public CustomFontTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Only the first instance created reads the asset, using that instance's context.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }
        setTypeface(typeface);
    }
}
