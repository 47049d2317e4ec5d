/*
 * Shows one of five information pages (about, contact, terms, privacy, help) in a WebView. The
 * page is chosen from the "intentData" intent extra and the saved language, and for contact and
 * help also from the saved country slug. onCreate binds the layout and calls mappingWidgets, which
 * sets the URL and toolbar title, logs a screen name, configures the WebView and loads the page.
 * WebClientClass shows a blocking progress dialog while pages load and sends every tapped link
 * outside the WebView. onResume and onPause send timing events chosen by matching the toolbar
 * title against string resources, so the title set during creation also picks the analytics tag.
 */
package com.talnelio.coboneapp.drawerfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.util.Locale;

public class HTMLContentActivity extends AppCompatActivity implements View.OnClickListener {
	LinearLayout llMainHtmlContainer;
	WebView wvPrivacyPolicy;
	ImageView ivBack_one;
	ImageView ivBasket;
	Toolbar toolbar;
	Activity activity;
	/**
	 * url is assigned only by the branch in mappingWidgets that matches intentData; intentData
	 * holds the raw extra, or null when the extra is absent.
	 */
	String url, intentData;
	/**
	 * pdWebview is the dialog shown and dismissed by WebClientClass during page loads, and it is
	 * dismissed again in onDestroy.
	 */
	ProgressDialog pdWebview;
	ProgressDialog progressdialog;
	TextView tvTBtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_content);
		// Cached so the inner WebClientClass and the preference, analytics and dialog helpers all
		// use this activity as their context.
		activity = HTMLContentActivity.this;
		mappingWidgets();
	}

	private void mappingWidgets() {
		progressdialog = new ProgressDialog(activity);
		llMainHtmlContainer = (LinearLayout) findViewById(R.id.llMainHtmlContainer);
		wvPrivacyPolicy = (WebView) findViewById(R.id.wvPrivacyPolicy);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ivBack_one = (ImageView) findViewById(R.id.ivBack_one);
		ivBasket = (ImageView) findViewById(R.id.ivBasket);
		tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);

		// Must be created before loadUrl at the end of this method, because onPageStarted calls
		// pdWebview.isShowing() without a null check.
		pdWebview = new ProgressDialog(activity);

		ivBasket.setVisibility(View.INVISIBLE);

		ivBack_one.setOnClickListener(this);


		Intent intent = getIntent();
		// Without the extra, intentData stays null and none of the page branches below run.
		if (intent.hasExtra("intentData")) {
			intentData = intent.getStringExtra("intentData");
		}

		if (intentData != null) {

			// Matching ignores case, so an extra of "aboutus" selects this branch just as
			// "AboutUs" does.
			if (intentData.equalsIgnoreCase("AboutUs")) {
				// The language preference defaults to "en"; any other stored value selects the
				// Arabic URL and the Arabic screen tag.
				if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
					url = URLS.ABOUT_US_URL;
					UDF.trackScreenName(Tags.trackScreen.ABOUT_US_SCREEN_EN, activity);
				} else {
					url = URLS.ABOUT_US_URL_AR;
					UDF.trackScreenName(Tags.trackScreen.ABOUT_US_SCREEN_AR, activity);
				}
				// Uppercased with the English locale so the result does not depend on device
				// locale rules.
				tvTBtitle.setText(getResources().getString(R.string.about_us).toUpperCase(java.util.Locale.ENGLISH));
			} else if (intentData.equalsIgnoreCase("ContactUs")) {
				url = URLS.CONTACT_US_URL;

				if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {

					// A slug of "SAU" or "KSA" (any case) gets the "-sa" suffix and every other
					// slug gets "-ae". For example, slug "ksa" gives CONTACT_US_URL + "-sa".
					if (ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("SAU") ||
							ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("KSA")) {
						url = URLS.CONTACT_US_URL + "-sa";
					} else {
						url = URLS.CONTACT_US_URL + "-ae";
					}

					UDF.trackScreenName(Tags.trackScreen.CONTACT_US_SCREEN_EN, activity);
				} else {

					// Same country rule as the English branch, applied to the Arabic contact base
					// URL.
					if (ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("SAU") ||
							ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("KSA")) {
						url = URLS.CONTACT_US_URL_AR + "-sa";
					} else {
						url = URLS.CONTACT_US_URL_AR + "-ae";
					}

					UDF.trackScreenName(Tags.trackScreen.CONTACT_US_SCREEN_AR, activity);
				}
				tvTBtitle.setText(getResources().getString(R.string.contact_us).toUpperCase(java.util.Locale.ENGLISH));
			} else if (intentData.equalsIgnoreCase("Terms&Conditions")) {
				if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
					url = URLS.TERMS_URL;
					UDF.trackScreenName(Tags.trackScreen.TERMS_N_CONDITIONS_SCREE_EN, activity);
				} else {
					url = URLS.TERMS_URL_AR;
					UDF.trackScreenName(Tags.trackScreen.TERMS_N_CONDITIONS_SCREE_AR, activity);
				}
				// Unlike the about, contact and privacy titles, this title is not uppercased. The
				// analytics methods still match it because they compare ignoring case.
				tvTBtitle.setText(getResources().getString(R.string.terms_and_cond));
			} else if (intentData.equalsIgnoreCase("PrivacyPolicy")) {
				if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
					url = URLS.PRIVACY_POLICY_URL;
					UDF.trackScreenName(Tags.trackScreen.PRIVACY_POLICY_SCREEN_EN, activity);
				} else {
					url = URLS.PRIVACY_POLICY_URL_AR;
					UDF.trackScreenName(Tags.trackScreen.PRIVACY_POLICY_SCREEN_AR, activity);
				}
				// This uppercase call uses the device's default locale, unlike the Locale.ENGLISH
				// calls used for the about and contact titles.
				tvTBtitle.setText(getResources().getString(R.string.privacy_policy).toUpperCase());
			} else if (intentData.equalsIgnoreCase("HELP")) {
				if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {

					// Help uses the same "-sa"/"-ae" country rule as contact, applied to the FAQ
					// base URLs.
					if (ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("SAU") ||
							ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("KSA")) {
						url = URLS.FAQ_URL + "-sa";
					} else {
						url = URLS.FAQ_URL + "-ae";
					}

					UDF.trackScreenName(Tags.trackScreen.HELP_SCREEN_EN, activity);
				} else {

					if (ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("SAU") ||
							ApplicationPreferences.getValue(Tags.profile.COUNTRYSLUG, activity).toString().equalsIgnoreCase("KSA")) {
						url = URLS.FAQ_URL_AR + "-sa";
					} else {
						url = URLS.FAQ_URL_AR + "-ae";
					}

					UDF.trackScreenName(Tags.trackScreen.HELP_SCREEN_AR, activity);
				}
				tvTBtitle.setText(getResources().getString(R.string.help_title));
			}
		}

		// Settings and the client are applied before loadUrl so the first page already runs with
		// JavaScript enabled and triggers the progress dialog callbacks.
		webViewSetting();
		wvPrivacyPolicy.loadUrl(url);
	}

	private void webViewSetting() {

		// JavaScript and DOM storage are turned on for the loaded pages.
		wvPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
		wvPrivacyPolicy.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		wvPrivacyPolicy.getSettings().setDomStorageEnabled(true);
		// Installing this client is what routes link taps through shouldOverrideUrlLoading and
		// drives the progress dialog.
		wvPrivacyPolicy.setWebViewClient(new WebClientClass());
		wvPrivacyPolicy.getSettings().setAppCacheEnabled(true);
		wvPrivacyPolicy.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wvPrivacyPolicy.getSettings().setDefaultFontSize(12);
		Locale.getDefault().getLanguage();
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, and tapping it closes the screen.
		if (v == ivBack_one) {
			finish();
		}
	}

	/**
	 * An inner class, so it shares pdWebview, activity and the outer resources with the activity.
	 */
	public class WebClientClass extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The isShowing check prevents show() from being called on an already visible dialog
			// when a load start fires more than once. The dialog is not cancelable, so it stays up
			// until onPageFinished dismisses it.
			if (!pdWebview.isShowing()) {

				pdWebview.setMessage(getResources().getString(R.string.loading));
				pdWebview.setCancelable(false);
				pdWebview.show();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A null or empty URL skips all handling and still reaches the return below, so the
			// tap does nothing.
			if (url != null && !url.equalsIgnoreCase("")) {

				if (url != null && url.startsWith("mailto:")) {

					// Only the To address from the parsed mailto link is copied into EXTRA_EMAIL;
					// any subject or body in the link is not passed on.
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type restricts the share targets to email-capable apps.
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						// No app on the device handles this intent.
					}
				} else if (url != null && url.startsWith("tel:")) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent i = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));

					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						// No app on the device handles this intent.
					}
				} else {
					// Any other link opens through UDF.showWebviewDialog when online. When
					// offline, an error alert is shown, but only while the activity is still
					// alive, because showing a dialog on a finishing window can fail.
					if (UDF.isOnline(activity)) {
						UDF.showWebviewDialog(url, activity);
					} else if (activity != null && !activity.isFinishing()) {
						new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
								.setTitleText(getResources().getString(R.string.oops))
								.setContentText(getResources().getString(R.string.internet_not_available))
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();

									}
								})
								.show();
					}
				}
			}
			// Returning true for every URL means the WebView never navigates on its own, so tapped
			// links never replace the page loaded in mappingWidgets.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);


			// Dismissal is skipped once the activity is finishing; in that case onDestroy
			// dismisses the dialog instead.
			if (pdWebview != null && pdWebview.isShowing() && !activity.isFinishing()) {
				pdWebview.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Both dialogs are dismissed here so neither outlives the activity's window.
		if (pdWebview != null && pdWebview.isShowing()) {
			pdWebview.dismiss();
		}
		if (progressdialog != null && progressdialog.isShowing()) {

			progressdialog.dismiss();
		}
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Resume sends HIT_TIMER and pause sends AVERAGE_ACTIVITY_TIME for the same screen tag, so
		// each visible period is bracketed by a pair of events.
		performHitTimerOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		performHitTimerOnPause();
	}

	/**
	 * The screen is identified by comparing the toolbar title, ignoring case, with resource
	 * strings in the order help, privacy, terms, contact, about. Because of the case-insensitive
	 * match, the uppercased titles still match. If the title matches none of them, no event is
	 * sent. Language is read on every call, so changing it after creation switches between the EN
	 * and AR tags.
	 */
	private void performHitTimerOnResume() {
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.help_title))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.HELP_SCREEN_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.privacy_policy))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PRIVACY_POLICY_SCREEN_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.terms_and_cond))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.TERMS_N_CONDITIONS_SCREE_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.contact_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CONTACT_US_SCREEN_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.about_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.ABOUT_US_SCREEN_EN);
			}
		} else {
			if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.help_title))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.HELP_SCREEN_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.privacy_policy))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PRIVACY_POLICY_SCREEN_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.terms_and_cond))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.TERMS_N_CONDITIONS_SCREE_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.contact_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CONTACT_US_SCREEN_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.about_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.ABOUT_US_SCREEN_AR);
			}
		}
	}

	/**
	 * Mirrors the resume method with the AVERAGE_ACTIVITY_TIME tag. Its titles and order must stay
	 * the same as the resume method's so every resume event has a matching pause event.
	 */
	private void performHitTimerOnPause() {
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.help_title))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.HELP_SCREEN_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.privacy_policy))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PRIVACY_POLICY_SCREEN_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.terms_and_cond))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.TERMS_N_CONDITIONS_SCREE_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.contact_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CONTACT_US_SCREEN_EN);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.about_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.ABOUT_US_SCREEN_EN);
			}
		} else {
			if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.help_title))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.HELP_SCREEN_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.privacy_policy))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PRIVACY_POLICY_SCREEN_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.terms_and_cond))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.TERMS_N_CONDITIONS_SCREE_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.contact_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CONTACT_US_SCREEN_AR);
			} else if (!TextUtils.isEmpty(tvTBtitle.getText().toString()) && tvTBtitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.about_us))) {
				IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.ABOUT_US_SCREEN_AR);
			}
		}
	}

}
