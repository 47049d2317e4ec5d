package com.talnelio.coboneapp.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talnelio.coboneapp.entityclass.DealResponseEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.fragments.DealListingFragment;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import java.util.ArrayList;

/**
 * The home tabs: one DealListingFragment per vertical, titled with the vertical's name. In Arabic
 * the pages run in reverse, right to left, so page p shows vertical size - 1 - p; the fragment is
 * always handed the vertical's list index as "position".
 */
public class HomeTabsViewPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<VerticalEntity> verticalEntities;
    ArrayList<DealResponseEntity> dealResponseEntities;
    VerticalEntity pushVerticalEntity;
    Activity activity;

    public HomeTabsViewPagerAdapter(FragmentManager fm, ArrayList<VerticalEntity> verticalEntities,
                                    ArrayList<DealResponseEntity> dealResponseEntities,
                                    VerticalEntity pushVerticalEntity, Activity activity) {
        // The plain constructor keeps setUserVisibleHint calls, which DealListingFragment uses.
        super(fm);
        this.verticalEntities = verticalEntities;
        this.dealResponseEntities = dealResponseEntities;
        this.pushVerticalEntity = pushVerticalEntity;
        this.activity = activity;
    }

    /**
     * Page to list index and back (the mapping is its own inverse).
     */
    public int mirrored(int position) {
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("ar")) {
            return verticalEntities.size() - 1 - position;
        }
        return position;
    }

    @Override
    public Fragment getItem(int page) {
        int position = mirrored(page);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VerticalEntities", verticalEntities);
        bundle.putSerializable("DealResponseEntity", dealResponseEntities.get(position));
        // Only the pushed vertical's own tab gets the pushed category.
        if (pushVerticalEntity != null && pushVerticalEntity.getSlug() != null
                && pushVerticalEntity.getSlug().equalsIgnoreCase(verticalEntities.get(position).getSlug())) {
            bundle.putSerializable("PushVerticalEntity", pushVerticalEntity);
        }
        bundle.putInt("position", position);
        DealListingFragment fragment = new DealListingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return verticalEntities.size();
    }

    @Override
    public CharSequence getPageTitle(int page) {
        return verticalEntities.get(mirrored(page)).getName();
    }
}
