/*
 * Shows the language names from a resource array in a list, pre-checks the row for the stored LANG
 * preference, and on save either closes the screen when the choice is unchanged or asks for
 * confirmation. Confirming stores "en" or "ar", refreshes push tags around that write, and
 * switches the default locale and resource configuration. It then starts CitiesParsingTask, which
 * refetches the city list off the main thread, relaunches MainActivity with a "changeLanguage"
 * extra and caches the list as JSON. Analytics events are chosen from the stored language at
 * create, resume and pause.
 */
package com.talnelio.coboneapp.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.PushNotificationEntity;
import com.talnelio.coboneapp.notificationutils.PushIOUtils;
import com.talnelio.coboneapp.parser.CityListParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {
	Activity activity;
	Toolbar toolbar;
	ImageView ivBack;
	RelativeLayout llLanguage;
	ListView lvLanguage;
	String[] language;
	TextView tvSave;
	PushNotificationEntity pushNotificationEntity;
	private ProgressDialog progressdialog;
	Locale locale;
	SweetAlertDialog sweetAlertDialog;
	TextView toolbar_title;
	/**
	 * Passed as a string to the city parser on every refetch.
	 */
	String includeVerticals = "true";
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; null marks a
	 * failed parse.
	 */
	ArrayList<CityEntity> cityEntities = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		activity = this;
		// LANG defaults to "en", and any other stored value is tracked as the Arabic screen.
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			UDF.trackScreenName(Tags.trackScreen.LANGUAGE_SELECTION_SCREEN_EN, activity);
		} else {
			UDF.trackScreenName(Tags.trackScreen.LANGUAGE_SELECTION_SCREEN_AR, activity);
		}
		setToolBar();
		mappingwidget();
	}

	private void setToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText(getResources().getString(R.string.language_title));
		ivBack.setOnClickListener(this);
	}

	private void mappingwidget() {
		progressdialog = new ProgressDialog(activity);
		llLanguage = (RelativeLayout) findViewById(R.id.llLanguage);
		lvLanguage = (ListView) findViewById(R.id.lvLanguage);
		tvSave = (TextView) findViewById(R.id.tvSave);
		// Depends on setToolBar having run first, because ivBack is only looked up there.
		ivBack.setOnClickListener(this);
		sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);

		language = getResources().getStringArray(R.array.language);

		LanguageAdapter mLanguageAdapter = new LanguageAdapter();
		lvLanguage.setAdapter(mLanguageAdapter);
		tvSave.setOnClickListener(this);

		// Row 0 is checked when the stored language is "en" and row 1 for any other value, so the
		// list starts on the current language.
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			lvLanguage.setItemChecked(0, true);
		} else {
			lvLanguage.setItemChecked(1, true);
		}
	}

	@Override
	public void onClick(View view) {

		if (view == tvSave) {
			// The checked row's name is compared with the localized English and Arabic strings; if
			// it matches the stored language, nothing changes and the screen just closes.
			if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equals("en") && (language[lvLanguage.getCheckedItemPosition()].
					equalsIgnoreCase(getResources().getString(R.string.english_language)))) {
				activity.finish();
				return;
			} else if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equals("ar") && (language[lvLanguage.getCheckedItemPosition()].
					equalsIgnoreCase(getResources().getString(R.string.arabic_language)))) {
				activity.finish();
				return;
			}

			// Keeps the confirmation dialog from being shown on an activity that is already
			// finishing.
			if (activity != null && !activity.isFinishing()) {
				sweetAlertDialog
						.setTitleText(getResources().getString(R.string.app_name))
						.setContentText(getResources().getString(R.string.change_language))
						.setCancelText(getResources().getString(R.string.cancel))
						.setConfirmText(getResources().getString(R.string.ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// The "remove" tag update runs before the language preference is
								// overwritten, and the matching "add" runs after it.
								PushIOUtils.urbanAirshipTagUpdate(activity, "remove");
								// This compares against the literal "English", not the resource
								// string, so any other row name takes the Arabic branch.
								if ((language[lvLanguage.getCheckedItemPosition()].
										equalsIgnoreCase("English"))) {
									locale = new Locale("en");
									ApplicationPreferences.setValue(Tags.profile.LANG, "en", activity);
									UDF.trackEvent(Tags.appCatagory.LANGUAGE_CHANGED, Tags.appAction.ENGLISH, activity);
									// The visit event reads the language straight back from
									// preferences, so it carries the value just stored.
									IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
								} else {
									locale = new Locale("ar");
									ApplicationPreferences.setValue(Tags.profile.LANG, "ar", activity);
									UDF.trackEvent(Tags.appCatagory.LANGUAGE_CHANGED, Tags.appAction.ARABIC, activity);
									IxleraAnalytics.setIxleraAppVisitEvent(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity), ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
								}
								PushIOUtils.urbanAirshipTagUpdate(activity, "add");
								// Replaces MainActivity's shared deal list with an empty one
								// before the relaunch.
								MainActivity.dealResponseEntities = new ArrayList<>();
								// The locale is applied before the task starts, so strings loaded
								// afterwards, including the progress message in onPreExecute, use
								// the new language.
								Locale.setDefault(locale);
								Configuration config = getResources().getConfiguration();
								config.locale = locale;
								getResources().updateConfiguration(config, getResources().getDisplayMetrics());
								CitiesParsingTask task = new CitiesParsingTask();
								task.execute();
								CommonAsync.pushNotificationReg(activity);
								sDialog.dismiss();
							}
						}).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
			}

		} else if (view == ivBack) {
			finish();
		}
	}

	/**
	 * Each getView call inflates a new row and ignores convertView; tvlanguage only ever holds the
	 * most recently built row's view.
	 */
	class LanguageAdapter extends BaseAdapter {

		TextView tvlanguage;

		@Override
		public int getCount() {
			return language.length;
		}

		@Override
		public Object getItem(int position) {
			return language[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(
					R.layout.custom_language_selection, null, false);
			tvlanguage = (TextView) rowView.findViewById(R.id.tvlanguage);
			tvlanguage.setText(language[position]);
			return rowView;
		}
	}

	class CitiesParsingTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set in doInBackground; when false, no fetch is made and nothing is cached.
		 */
		public boolean flagIsOnline = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the blocking dialog only if it is not already up and the activity is still
			// alive.
			if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
				progressdialog.setMessage(getResources().getString(R.string.please_wait));
				progressdialog.setCancelable(false);
				progressdialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			flagIsOnline = UDF.isOnline(activity);
			if (flagIsOnline) {
				try {
					cityEntities = CityListParser.cityListParser(activity, includeVerticals);
				} catch (Exception e) {
					// Any parse failure sets this to null, so onPostExecute skips the cache write
					// and the previously stored CITYLIST value stays.
					cityEntities = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// setFlags replaces rather than adds, so this intent carries only
			// FLAG_ACTIVITY_CLEAR_TOP. MainActivity is relaunched even when offline or when the
			// fetch failed.
			startActivity(new Intent(activity, MainActivity.class).
					putExtra("changeLanguage", "changeLanguage").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
					setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
				progressdialog.dismiss();
			}
			// Caches only a successful online fetch. For example, offline gives flagIsOnline
			// false, so nothing is written; a parse error leaves cityEntities null, so nothing is
			// written either.
			if (flagIsOnline && cityEntities != null) {
				Gson gson = new Gson();
				String json = gson.toJson(cityEntities);
				ApplicationPreferences.setValue(Tags.preferences.CITYLIST, json, activity);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Closes the progress dialog if the activity is destroyed while the task is still running,
		// so the dialog does not outlive its window.
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hit-timer event under the screen name for the stored language; onPause sends the
		// average-activity-time counterpart.
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.LANGUAGE_SELECTION_SCREEN_EN);
		} else {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.LANGUAGE_SELECTION_SCREEN_AR);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.LANGUAGE_SELECTION_SCREEN_EN);
		} else {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.LANGUAGE_SELECTION_SCREEN_AR);
		}
	}
}
