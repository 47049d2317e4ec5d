package com.talnelio.coboneapp.adapters;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.paymentmethods.SavedCardAdapter;

import java.util.ArrayList;

/**
 * The toolbar city spinner's adapter. SavedCardAdapter already is that adapter under another name
 * (one row per city with its flag and name, the stored city in bold), so this class is it.
 */
public class MainCityAdapter extends SavedCardAdapter {

    public MainCityAdapter(Activity activity, ArrayList<CityEntity> alCity) {
        super(activity, alCity);
    }
}
