/*
 * Spinner adapter that lists cities by name, each with a flag image loaded by AQuery from a URL
 * built from the city's slug. It works on its own copy of the list, so later changes to the
 * caller's list do not show up in the rows. The row whose position matches the stored cityPOS
 * preference is drawn in bold.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.customfonts.CustomFontTextView;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.URLS;

import java.util.ArrayList;

public class SavedCardAdapter extends BaseAdapter
{
	Activity activity;
	/**
	 * Replaced in the constructor by a copy of the caller's list.
	 */
	ArrayList<CityEntity> alCity = new ArrayList<CityEntity>();
	private LayoutInflater inflater;
	CustomFontTextView tvItem;
	ImageView ivcountry_flag;
	AQuery aQuery;
	/**
	 * Cached flag drawable shown in place of a city flag while the real one loads.
	 */
	Bitmap placeholder;
	
	@SuppressWarnings("unchecked")
	public SavedCardAdapter(Activity activity , ArrayList<CityEntity> alCity) 
	{
		this.activity = activity;
		aQuery = new AQuery(activity);
		placeholder = aQuery.getCachedImage(R.drawable.white_flag);
		// ArrayList.clone is a shallow copy: adding or removing cities in the caller's list does
		// not affect the adapter, but both lists share the same CityEntity objects.
		this.alCity = (ArrayList<CityEntity>) alCity.clone();
	}

	@Override
	public int getCount() 
	{
		return alCity.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return alCity.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Inflates a new row only when there is no view to recycle; recycled rows are refilled
		// below.
		if (convertView == null) 
		{
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.spinner_country_layout, parent, false);
		}
		tvItem = (CustomFontTextView) convertView.findViewById(R.id.tvItem);
		ivcountry_flag = (ImageView) convertView.findViewById(R.id.ivcountry_flag);
		if(alCity != null && alCity.size() > 0)
		{
			tvItem.setText(alCity.get(position).getName());
			// The URL is the flag base plus slug plus ".png", loaded with memory and file caching
			// and the placeholder shown until the image arrives.
			aQuery.id(ivcountry_flag).image(URLS.FLAG_IMAGE_URL+alCity.get(position).getSlug()+".png", true, true, 0, 0, placeholder, 0);
		}
		// Compares the stored city position with the row index, so the bold row follows list
		// order, not city identity.
		if(ApplicationPreferences.getIntValue(Tags.profile.cityPOS, activity) == position )
		{
			tvItem.setTypeface(tvItem.getTypeface(), Typeface.BOLD);
		}
		else
		{
			// Resets recycled rows to normal weight, so a reused view does not keep the bold style
			// of the selected city.
			tvItem.setTypeface(Typeface.create(tvItem.getTypeface(), Typeface.NORMAL));
		}
		return convertView;
	}
}
