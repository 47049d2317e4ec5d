package com.ixlera.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.net.model.inject.model.Image;

import java.io.IOException;

/**
 * The class offers helpers for app business logic.
 */
public class ViewUtils {

	/**
	 * @param mContext The context to use
	 * @param px A value in px (pixels) unit. Which we need to convert into dp
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float px2dp(float px, final Context mContext)
	{
		// Divides by the 160 dpi baseline; at 480 dpi the factor is 3, so 30 px becomes 10 dp.
		return px / (mContext.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	/**
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into px
	 * @param mContext The context to use
	 * @return A float value to represent px equivalent to dp value
	 */
	public static float dp2px(float dp, final Context mContext)
	{
		// The float cast avoids integer division: 240 / 160 would truncate to 1 instead of 1.5. At
		// 480 dpi, 10 dp becomes 30 px.
		return dp * ((float) mContext.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * @param color The hex string representation of color with or without alpha chanel
	 * @param alpha alpha chanel value
	 * @return hex string representation of color with alpha chanel appended
	 */
	public static String addAlpha(String color, float alpha) {
		// Alpha is expected in 0..1 and is scaled to 0..255. 0.5 rounds to 128, giving "80"; 0.02
		// gives 5, padded to "05".
		String intToHex = Long.toHexString(Math.round(alpha * 255));
		// Puts the alpha digits right after every '#', so "#FF0000" with 0.5 becomes "#80FF0000".
		// A string without '#' is returned unchanged.
		return color.replace("#", "#" + (intToHex.length() == 1 ? "0" + intToHex : intToHex));
	}

	/**
	 * @param context The context to use
	 * @return Synchronous call to get bitmap
	 */
	public static Bitmap getBitmap(Context context, String url) throws IOException {
		if(context!=null&&url!=null) {
			// Picasso's get() blocks until the bitmap is loaded and refuses to run on the main
			// thread. A null context or url returns null without loading.
			return Picasso.with(context).load(url).get();
		}
		return null;
	}

	/**
	 * Load image with specified URL into ImageView using Picasso.
	 *
	 * @param imageView The ImageView to load image into.
	 * @param image Image object with URL.
	 */
	public static void loadImage(ImageView imageView, Image image) {
		if(imageView!=null&&image!=null) {
			// The placeholder drawable is shown until the download finishes.
			Picasso.with(imageView.getContext())
					.load(image.getUrl())
					.placeholder(R.drawable.ixlera_placeholder)
					.into(imageView);
		}
	}

	/**
	 * Load image with specified URL into ImageView using Picasso.
	 *
	 * @param imageView The ImageView to load image into.
	 * @param url Image URL.
	 */
	public static void loadImage(ImageView imageView, String url) {
		if(imageView!=null&&url!=null) {
			Picasso.with(imageView.getContext())
					.load(url)
					.into(imageView);
		}
	}

	/**
	 * Load image with specified URL into ImageView using Fresco.
	 *
	 * @param imageUrl Image URL.
	 * @param imageView The ImageView to load image into.
	 * @param loader ProgressBar to display loading animation.
	 */
	public static void loadImage(final String imageUrl, final SimpleDraweeView imageView, final ProgressBar loader) {
		if(imageUrl!=null&&imageView!=null) {
			// The listener hides the loader once the image is set, so the loader must not be null
			// when loading can succeed.
			final DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(new ProgressImageListener(loader))
					.setUri(imageUrl)
					.build();
			imageView.setController(controller);
		}
	}
}
