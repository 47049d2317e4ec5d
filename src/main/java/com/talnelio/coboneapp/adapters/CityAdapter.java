/*
 * Feeds a list view one row per CityEntity: the entity's name in a custom_city_row layout, with
 * the list index as its item id. The row colour depends on the slug: an entry whose slug equals
 * "select_your_location", ignoring case, is orange, and every other entry uses the title text
 * colour.
 */
package com.talnelio.coboneapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.CityEntity;

import java.util.ArrayList;

/**
 * The tour's city spinner: one row per city name. The "select your location" prompt entry, which
 * the tour appends last, is shown in orange.
 */
public class CityAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<CityEntity> cityEntities;

    public CityAdapter(Activity activity, ArrayList<CityEntity> cityEntities) {
        this.activity = activity;
        this.cityEntities = cityEntities;
    }

    @Override
    public int getCount() {
        return cityEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return cityEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An existing row is reused as it is. A new row is inflated without attaching it to the
        // parent, because the list adds it itself.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.custom_city_row, parent, false);
        }
        TextView tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
        tvCityName.setText(cityEntities.get(position).getName());
        // The colour is set on every call, not only for the prompt row, so a reused row that
        // showed the orange prompt gets the normal colour back.
        tvCityName.setTextColor(ContextCompat.getColor(activity,
                "select_your_location".equalsIgnoreCase(cityEntities.get(position).getSlug()) ? R.color.orange : R.color.title_text_color));
        return convertView;
    }
}
