/*
 * Builds pager pages on demand from a list of drawable ids. Each page inflates walkthrough_page,
 * shows its image and is added to the container. The page view itself is the key object the pager
 * keeps for that position.
 */
package com.talnelio.coboneapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talnelio.coboneapp.R;

import java.util.ArrayList;

/**
 * The tour's pages: one full-size picture per drawable id, in the order given.
 */
public class WalkThroughAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<Integer> images;

    public WalkThroughAdapter(Activity activity, ArrayList<Integer> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.walkthrough_page, container, false);
        ((ImageView) page.findViewById(R.id.ivWalkThrough)).setImageResource(images.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it can be removed from the container directly.
        container.removeView((View) object);
    }
}
