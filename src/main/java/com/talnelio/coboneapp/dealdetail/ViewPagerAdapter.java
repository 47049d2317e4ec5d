/*
 * Feeds a ViewPager one page per image URL, inflating a slider layout for each page. Each image
 * loads asynchronously through Universal Image Loader, with a progress bar shown until the load
 * ends in any way. Pages are keyed by their own views, which instantiateItem adds to the pager and
 * destroyItem removes.
 */
package com.talnelio.coboneapp.dealdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter{

	public Context mcontext;
	ArrayList<String> imgs;
	/**
	 * Holds only the image view of the most recently created page.
	 */
	ImageView imageView;
	Activity activity;

	public ViewPagerAdapter(Activity context, ArrayList<String> strings) {
		mcontext = context;
		imgs=strings;
		activity=context;
	}
	@Override
	public int getCount() {

		return imgs.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view as its key, so an identity comparison matches each
		// view to its key.
		return view == object;

	}



	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		String img= imgs.get(position);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null URL adds no page view and returns null as the key.
		if(img!=null) {
			View itemView = inflater.inflate(R.layout.detail_image_slider, container, false);

			imageView = (ImageView) itemView.findViewById(R.id.img_pager_item);
			final ProgressBar pbLoder=(ProgressBar)itemView.findViewById(R.id.pbLoder);

			ImageLoader imageLoader;
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

			// Gray shows while loading, and the placeholder covers empty or failed URLs. Images
			// are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of
			// the 4 used by ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.gray)
					.showImageForEmptyUri(R.drawable.detailplaceholder)
					.showImageOnFail(R.drawable.detailplaceholder)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// The listener only toggles the spinner: it is shown at the start and hidden on
			// failure, success or cancellation.
			imageLoader.displayImage(imgs.get(position), imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					pbLoder.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					pbLoder.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pbLoder.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					pbLoder.setVisibility(View.GONE);
				}
			});

			((ViewPager) container).addView(itemView);

			return itemView;
		}
		return null;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Detaches the page view that instantiateItem returned as the key.
		container.removeView((RelativeLayout) object);

	}
	
}
