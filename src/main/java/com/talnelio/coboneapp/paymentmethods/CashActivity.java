/*
 * Runs checkout for one payment method. It reads the payment and cart entities from the launching
 * intent and shows the order total plus that method's added charge. Once the terms box is checked,
 * a background task asks the server for an order. When the reply carries a form target, the task
 * URL-encodes the returned fields into a POST body, loads it in the embedded WebView and hides the
 * summary layout. The WebView client then watches navigations for the accept, decline, cancel and
 * exception addresses from that same reply and opens the matching screen. One ProgressDialog field
 * is shared by the task and the WebView client, and an offline or failed request offers a retry
 * that starts a fresh task.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.CashEntity;
import com.talnelio.coboneapp.entityclass.OtherDetailEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.parser.CashUParser;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.CommonAsync;
import com.talnelio.coboneapp.utilities.IxleraAnalytics;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

public class CashActivity extends AppCompatActivity implements View.OnClickListener {
	Button btConfirm;
	CheckBox cbPlsEmail, cbTnC;
	TextView tvCurrency, tvTotal, tvOrderSummary, tvAddedCharges, tvDiscountValue, tvDiscountCurrency, tvTnC, tvCreditUsed, tvCreditCrrency, tvTBtitle, tvCurrencyCharges, tvVATPercent;
	WebView wvPayment;
	ImageView ivMethodLogo,ivBasket,ivBack;
	LinearLayout llProductList,llParent, llBottom, llDiscount, llCreditUsed, llAddedCharge;
	View dividerDiscount, dividerAddedCharges;
	SlidingDrawer slidingDrawer;

	/**
	 * Created in mappingWidgets and filled with the two checkbox states only when a confirm click
	 * passes validation.
	 */
	CashEntity cashEntity;
	OrderSummary orderSummary;
	Activity activity;
	/**
	 * Added charge of the matching payment method as a number string, set by findAddedCharge and
	 * parsed by calculateTotal; it stays null when no method in the list matches the key.
	 */
	String addedCharges;

	/**
	 * Shared by CashUTask and the WebView client; onPageFinished sets it to null, and every show
	 * checks for null, so once the first page has finished no later load or retry shows a dialog.
	 */
	ProgressDialog progressdialog;
	/**
	 * Written by CashUTask on its background thread and set to null on any request failure;
	 * onPostExecute and the WebView client read it afterwards.
	 */
	PurchaseOrderEntity purchaseOrderEntity;
	ShoppingCartEntity shoppingCartEntity;
	PaymentEntity paymentEntity;
	ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
	Toolbar toolbar;
	String userMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypal);
		activity = CashActivity.this;
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			UDF.trackScreenName(Tags.trackScreen.CASHU_SCREEN_EN, activity);
		} else {
			UDF.trackScreenName(Tags.trackScreen.CASHU_SCREEN_AR, activity);
		}
		// These extra keys must match the ones the launching screen used; the same keys are passed
		// on when this screen starts the thank-you screen.
		paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PAYMENT_ENTITY");
		shoppingCartEntity = (ShoppingCartEntity) getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
		// Order matters: the added charge must be known and the views and orderSummary created
		// before calculateTotal parses the charge and fills them, and before the product list is
		// drawn into llProductList.
		findAddedCharge();
		mappingWidgets();
		calculateTotal();
		orderSummary.setOrderSummary(activity, llProductList);
		setVATStatement();
	}

	private void setVATStatement() {
		tvVATPercent.setSelected(true);
		// A null statement hides the view with INVISIBLE rather than GONE, so the row keeps its
		// space in the layout.
		String VATstatement=UDF.getVATStatement(activity);
		if(VATstatement!=null) {
			tvVATPercent.setText(VATstatement);
		}else {
			tvVATPercent.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scans every payment method without breaking and compares keys ignoring case, so the last
	 * match wins: with two matching entries whose charges are "1" and "2.5", addedCharges ends as
	 * "2.5".
	 */
	private void findAddedCharge() {
		if (paymentEntity != null) {
			if (paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size() > 0) {
				alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
				for (int i = 0; i < alPaymentMethodEntities.size(); i++) {
					if (alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("cashu.cashu")) {
						addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
					}
				}
			}
		}
	}

	/**
	 * Besides binding views, it creates orderSummary, progressdialog and cashEntity, which
	 * onCreate and the click handler use right after, and installs the WebView client and drawer
	 * listeners.
	 */
	private void mappingWidgets() {
		orderSummary = new OrderSummary();
		progressdialog = new ProgressDialog(activity);
		llParent = (LinearLayout) findViewById(R.id.llMain);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
		llCreditUsed = (LinearLayout) findViewById(R.id.llCreditUsed);
		llProductList = (LinearLayout) findViewById(R.id.llProductList);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
		tvCreditCrrency = (TextView) findViewById(R.id.tvCreditCrrency);
		dividerDiscount = (View) findViewById(R.id.dividerDiscount);
		dividerAddedCharges = (View) findViewById(R.id.dividerAddedCharges);
		tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
		tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
		tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
		tvOrderSummary = (TextView) findViewById(R.id.tvOrderSummary);
		tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
		llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);
		wvPayment = (WebView) findViewById(R.id.wvPayment);
		btConfirm = (Button) findViewById(R.id.btConfirm);
		cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
		cbTnC = (CheckBox) findViewById(R.id.cbTnC);
		cashEntity = new CashEntity();
		toolbar = (Toolbar) findViewById(R.id.toolbar1);
		ivBack = (ImageView) findViewById(R.id.ivBack_one);
		ivBasket = (ImageView) findViewById(R.id.ivBasket);
		ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);
		tvTnC = (TextView) findViewById(R.id.tvTnC);
		tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
		tvTBtitle.setText(getString(R.string.cash).toUpperCase());
		tvCurrency = (TextView) findViewById(R.id.tvCurrency);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);
		ivBasket.setVisibility(View.INVISIBLE);

		ivBack.setOnClickListener(this);
		ivBasket.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		tvTnC.setOnClickListener(this);
		cbPlsEmail.setOnClickListener(this);
		ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.cashu));
		// JavaScript lets the posted payment page run its scripts, and overview mode with a wide
		// viewport scales a desktop-width page down to fit the screen.
		wvPayment.getSettings().setJavaScriptEnabled(true);
		wvPayment.getSettings().setBuiltInZoomControls(true);
		wvPayment.getSettings().setLoadWithOverviewMode(true);
		wvPayment.getSettings().setUseWideViewPort(true);

		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is shown only if it is not already up and the activity is not
				// finishing, so a page start right after the task's own dialog does not stack a
				// second one.
				if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
					progressdialog.setMessage(getResources().getString(R.string.please_wait));
					progressdialog.setCancelable(false);
					progressdialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs containing one of the four result addresses start another screen and
				// are not loaded; the WebView follows every other navigation itself. Each check
				// runs on its own, so a URL containing
				// more than one result address starts each matching screen. This relies on
				// purchaseOrderEntity already being set, which holds because the page is only
				// posted once CashUTask has a non-null OtherDetailEntity.
				boolean resultAddress = false;
				if (url.contains(purchaseOrderEntity.getOtherDetailEntity().getACCEPTURL())) {
					resultAddress = true;
					Intent intentThankYou = new Intent(CashActivity.this, ThankYouActivity.class);
					intentThankYou.putExtra("PAYMENT_ENTITY", paymentEntity);
					intentThankYou.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
					startActivity(intentThankYou);
				}
				if (url.contains(purchaseOrderEntity.getOtherDetailEntity().getDECLINEURL())) {
					resultAddress = true;
					Intent intentPaymentMethod = new Intent(CashActivity.this, PaymentMethodActivity.class);
					intentPaymentMethod.putExtra("PURCHASEORDERENTITY", purchaseOrderEntity);
					intentPaymentMethod.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
					startActivity(intentPaymentMethod);
				}
				if (url.contains(purchaseOrderEntity.getOtherDetailEntity().getCANCELURL())) {
					resultAddress = true;
					Intent intentPaymentMethod = new Intent(CashActivity.this, PaymentMethodActivity.class);
					intentPaymentMethod.putExtra("PURCHASEORDERENTITY", purchaseOrderEntity);
					intentPaymentMethod.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
					startActivity(intentPaymentMethod);
				}
				if (url.contains(purchaseOrderEntity.getOtherDetailEntity().getEXCEPTIONURL())) {
					resultAddress = true;
					// The exception address is the only result that shows a toast before going
					// back to the payment-method screen.
					Toast.makeText(activity, "Error while making payment", Toast.LENGTH_LONG).show();
					Intent intentPaymentMethod = new Intent(CashActivity.this, PaymentMethodActivity.class);
					intentPaymentMethod.putExtra("PURCHASEORDERENTITY", purchaseOrderEntity);
					intentPaymentMethod.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
					startActivity(intentPaymentMethod);
				}
				return resultAddress;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismissing and then setting the field to null ends all later dialog use on this
				// screen.
				if (progressdialog != null && progressdialog.isShowing() && !CashActivity.this.isFinishing()) {
					progressdialog.dismiss();
					progressdialog = null;
				}
			}
		};
		wvPayment.setWebViewClient(client);


		// Opening the drawer recomputes the totals and shows the discount and credit rows only
		// when positive. Closing hides those rows again, so they appear only while the drawer is
		// open.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_down));
				calculateTotal();
				calculateCredit();
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.arrow_up), null, null);
				llDiscount.setVisibility(View.GONE);
				dividerDiscount.setVisibility(View.GONE);
				llCreditUsed.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Expects addedCharges to hold a number string. Example: a payable total of "100.00" and a
	 * charge of "5.00" give 105.0, which is passed to UDF.getDecimal for display. A charge of 0 or
	 * less hides the charge row and divider, and nothing here shows them again. The same currency
	 * string is copied into all four currency labels.
	 */
	public void calculateTotal() {
		if (paymentEntity != null) {
			if (paymentEntity.getTotalPayableWithoutCharge() != null) {
				double total = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);
				tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(total)));
			}
			double charges = Double.parseDouble(addedCharges);
			tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(charges)));
			if (charges <= 0) {
				llAddedCharge.setVisibility(View.GONE);
				dividerAddedCharges.setVisibility(View.GONE);
			}
			tvCurrency.setText(paymentEntity.getCurrency());
			tvCurrencyCharges.setText(paymentEntity.getCurrency());
			tvDiscountCurrency.setText(paymentEntity.getCurrency());
			tvCreditCrrency.setText(paymentEntity.getCurrency());

		}
	}

	/**
	 * Each value is handled only when its string is present. A promo discount of "3.5" shows the
	 * discount row and divider, while "0" hides them. Credit used follows the same rule for its
	 * own row, which has no divider.
	 */
	public void calculateCredit() {
		if (paymentEntity.getPromoDiscount() != null) {
			double discount = Double.parseDouble(paymentEntity.getPromoDiscount());
			tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(discount)));
			if (discount <= 0) {
				llDiscount.setVisibility(View.GONE);
				dividerDiscount.setVisibility(View.GONE);
			} else {
				llDiscount.setVisibility(View.VISIBLE);
				dividerDiscount.setVisibility(View.VISIBLE);
			}
		}
		if (paymentEntity.getCreditUsed() != null) {
			double creditUsed = Double.parseDouble(paymentEntity.getCreditUsed());
			tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(creditUsed)));
			if (creditUsed <= 0) {
				llCreditUsed.setVisibility(View.GONE);
			} else {
				llCreditUsed.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One listener serves every clickable view. Each branch compares the clicked view by identity,
	 * so at most one branch matches.
	 */
	@Override
	public void onClick(View v) {
		if (v == btConfirm) {
			if (slidingDrawer.isOpened()) {
				slidingDrawer.close();
			}
			if (isValidate()) {
				cashEntity.setIsPlsEmail(cbPlsEmail.isChecked());
				cashEntity.setIsTnC(cbTnC.isChecked());
				// The email subscription request starts on its own as soon as the box is checked,
				// whatever the outcome of the order request.
				if (cbPlsEmail.isChecked()) {
					CommonAsync.subscribeEmail(activity);
				}
				if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
					UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CASHU_EN, activity);
				} else {
					UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.CASHU_AR, activity);
				}
				// A new task is built for each confirm, since an AsyncTask instance can be
				// executed only once.
				CashUTask task = new CashUTask();
				task.execute();
			}
		}

		if (v == ivBack) {
			UDF.hideSoftKeyboard(activity);
			// Hides the keyboard first and finishes 300 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, 300);
		}
		if (v == ivBasket) {
			Intent intentShoppingCart = new Intent(this, ShoppingCartActivity.class);
			startActivity(intentShoppingCart);
		}
		if (v == tvTnC) {
			Intent intent = new Intent(this, HTMLContentActivity.class);
			intent.putExtra("intentData", "Terms&Conditions");
			startActivity(intent);
		}
		if (v == cbPlsEmail) {

		}
	}

	/**
	 * Only the terms box is checked. On failure it shows a snackbar on llParent and moves focus to
	 * the box, and no order request is sent.
	 */
	private boolean isValidate() {
		if (!cbTnC.isChecked()) {
			UDF.displaymySnackBar("Please accept Terms and Conditions", llParent, activity);
			cbTnC.requestFocus();
			return false;
		}
		return true;
	}


	/**
	 * Requests the order in the background, then either posts the returned form into the WebView
	 * or shows an offline, server-error or generic-failure dialog.
	 */
	private class CashUTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Separates "no connection", which skips the request, from "request made", whose result is
		 * then judged by purchaseOrderEntity.
		 */
		public boolean flagIsOnline = false;

		/**
		 * Form field names exactly as posted; each is paired in onPostExecute with the getter of
		 * the same name on the returned detail entity.
		 */
		String ACCEPT_URL = "ACCEPTURL";
		String AMOUNT = "AMOUNT";
		String BRAND = "BRAND";
		String CANCEL_URL = "CANCELURL";
		String CN = "CN";
		String COM = "COM";
		String CUID = "CUID";
		String CURRENCY = "CURRENCY";
		String DECLINE_URL = "DECLINEURL";
		String EMAIL = "EMAIL";
		String EXCEPTION_URL = "EXCEPTIONURL";
		String LANGUAGE = "LANGUAGE";
		String LOGO = "LOGO";
		String ORDER_ID = "ORDERID";
		String PARAM_PLUS = "PARAMPLUS";
		String PM = "PM";
		String PSP_ID = "PSPID";
		String TITLE = "TITLE";
		String OPERATION = "OPERATION";

		String BG_COLOR = "BGCOLOR";
		String BUTTON_BG_COLOR = "BUTTONBGCOLOR";
		String BUTTON_TXT_COLOR = "BUTTONTXTCOLOR";
		String FONT_TYPE = "FONTTYPE";
		String TXT_COLOR = "TXTCOLOR";

		String TBL_BG_COLOR = "TBLBGCOLOR";
		String TBL_TXT_COLOR = "TBLTXTCOLOR";

		String SHA_Sign = "SHASign";
		String ACTION = "action";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing()) {
				progressdialog.setMessage(getResources().getString(R.string.please_wait));
				progressdialog.setCancelable(false);
				progressdialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When offline, no request is made and purchaseOrderEntity keeps whatever value it
			// already had; onPostExecute ignores it in that case.
			if (UDF.isOnline(activity)) {
				flagIsOnline = true;

				try {
					// Every caught exception type sets the result to null, so timeouts, I/O errors
					// and parse errors all lead to the generic failure dialog with a retry; only
					// the JSON case prints a stack trace.
					purchaseOrderEntity = CashUParser.parseCashUResponse(activity, paymentEntity,
							"cashu.cashu", null);
				} catch (SocketTimeoutException e) {
					purchaseOrderEntity = null;
				} catch (ConnectTimeoutException e) {
					purchaseOrderEntity = null;
				} catch (IOException e) {
					purchaseOrderEntity = null;
				} catch (JSONException e) {
					purchaseOrderEntity = null;
					e.printStackTrace();
				} catch (Exception e) {
					purchaseOrderEntity = null;
				}
			} else {
				flagIsOnline = false;
			}
			return null;

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismissed but not set to null, so onPageStarted can show the same dialog again while
			// the posted page loads.
			if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) {
				progressdialog.dismiss();
			}

			// When offline, Retry runs a fresh task and Cancel finishes the screen 300 ms after
			// closing the dialog.
			if (!flagIsOnline) {
				if (activity != null && !activity.isFinishing()) {
					new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
							.setTitleText(getResources().getString(R.string.oops))
							.setContentText(getResources().getString(R.string.internet_not_available))
							.setCancelText(getResources().getString(R.string.cancel))
							.setConfirmText(getResources().getString(R.string.retry))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									CashUTask task = new CashUTask();
									task.execute();
								}
							})
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											activity.finish();
										}
									}, 300);
								}
							})
							.show();
				}
			} else {
				// Success needs a non-null action, because the action is both the POST target and
				// the last posted field.
				if (purchaseOrderEntity != null && purchaseOrderEntity.getOtherDetailEntity() != null
						&& purchaseOrderEntity.getOtherDetailEntity().getAction() != null) {

					wvPayment.setVisibility(View.VISIBLE);

					// The form fields below are read from the same entity whose redirect addresses
					// shouldOverrideUrlLoading later compares against.
					OtherDetailEntity cashUResponseEntity = purchaseOrderEntity.getOtherDetailEntity();
					try {
						String postURL = purchaseOrderEntity.getOtherDetailEntity().getAction();
						// Each value is URL-encoded as UTF-8, while names are appended as they
						// stand. Spaces become "+" and "&" becomes "%26", so the value "a b&c" is
						// sent as "a+b%26c" and cannot split into another field. Fields appear in
						// the order of these appends.
						String postData = ACCEPT_URL + "=" + URLEncoder.encode(cashUResponseEntity.getACCEPTURL(), "UTF-8");
						postData += "&" + AMOUNT + "=" + URLEncoder.encode(cashUResponseEntity.getAMOUNT(), "UTF-8");
						postData += "&" + BRAND + "=" + URLEncoder.encode(cashUResponseEntity.getBRAND(), "UTF-8");
						postData += "&" + CANCEL_URL + "=" + URLEncoder.encode(cashUResponseEntity.getCANCELURL(), "UTF-8");
						postData += "&" + CN + "=" + URLEncoder.encode(cashUResponseEntity.getCN(), "UTF-8");
						postData += "&" + COM + "=" + URLEncoder.encode(cashUResponseEntity.getCOM(), "UTF-8");
						postData += "&" + CUID + "=" + URLEncoder.encode(cashUResponseEntity.getCUID(), "UTF-8");
						postData += "&" + CURRENCY + "=" + URLEncoder.encode(cashUResponseEntity.getCURRENCY(), "UTF-8");
						postData += "&" + DECLINE_URL + "=" + URLEncoder.encode(cashUResponseEntity.getDECLINEURL(), "UTF-8");
						postData += "&" + EMAIL + "=" + URLEncoder.encode(cashUResponseEntity.getEMAIL(), "UTF-8");
						postData += "&" + EXCEPTION_URL + "=" + URLEncoder.encode(cashUResponseEntity.getEXCEPTIONURL(), "UTF-8");
						postData += "&" + LANGUAGE + "=" + URLEncoder.encode(cashUResponseEntity.getLANGUAGE(), "UTF-8");
						postData += "&" + LOGO + "=" + URLEncoder.encode(cashUResponseEntity.getLOGO(), "UTF-8");
						postData += "&" + ORDER_ID + "=" + URLEncoder.encode(cashUResponseEntity.getORDERID(), "UTF-8");
						postData += "&" + PARAM_PLUS + "=" + URLEncoder.encode(cashUResponseEntity.getPARAMPLUS(), "UTF-8");
						postData += "&" + PM + "=" + URLEncoder.encode(cashUResponseEntity.getPM(), "UTF-8");
						postData += "&" + PSP_ID + "=" + URLEncoder.encode(cashUResponseEntity.getPSPID(), "UTF-8");
						postData += "&" + TITLE + "=" + URLEncoder.encode(cashUResponseEntity.getTITLE(), "UTF-8");
						postData += "&" + OPERATION + "=" + URLEncoder.encode(cashUResponseEntity.getOPERATION(), "UTF-8");

						postData += "&" + BG_COLOR + "=" + URLEncoder.encode(cashUResponseEntity.getBGCOLOR(), "UTF-8");
						postData += "&" + BUTTON_BG_COLOR + "=" + URLEncoder.encode(cashUResponseEntity.getBUTTONBGCOLOR(), "UTF-8");
						postData += "&" + BUTTON_TXT_COLOR + "=" + URLEncoder.encode(cashUResponseEntity.getBUTTONTXTCOLOR(), "UTF-8");
						postData += "&" + FONT_TYPE + "=" + URLEncoder.encode(cashUResponseEntity.getFONTTYPE(), "UTF-8");
						postData += "&" + TXT_COLOR + "=" + URLEncoder.encode(cashUResponseEntity.getTXTCOLOR(), "UTF-8");
						postData += "&" + TBL_BG_COLOR + "=" + URLEncoder.encode(cashUResponseEntity.getTBLBGCOLOR(), "UTF-8");
						postData += "&" + TBL_TXT_COLOR + "=" + URLEncoder.encode(cashUResponseEntity.getTBLTXTCOLOR(), "UTF-8");

						// The signature and the action are appended last, after the display-style
						// fields.
						postData += "&" + SHA_Sign + "=" + URLEncoder.encode(cashUResponseEntity.getSHASign(), "UTF-8");
						postData += "&" + ACTION + "=" + URLEncoder.encode(cashUResponseEntity.getAction(), "UTF-8");

						// postUrl sends the UTF-8 bytes as the body of a POST to the action
						// address; the WebView client then takes over navigation.
						wvPayment.postUrl(postURL, EncodingUtils.getBytes(postData, "UTF-8"));
						// Hides the summary and the bottom bar so the WebView becomes the screen's
						// content.
						llParent.setVisibility(View.GONE);
						llBottom.setVisibility(View.GONE);
						wvPayment.setVisibility(View.VISIBLE);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (purchaseOrderEntity != null && purchaseOrderEntity.getErrorEntities() != null
						&& purchaseOrderEntity.getErrorEntities().size() > 0) {
					if (activity != null && !activity.isFinishing()) {
						new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
								.setTitleText(getResources().getString(R.string.oops))
								.setContentText(purchaseOrderEntity.getErrorEntities().get(0).getUserMessage())
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												activity.finish();
											}
										}, 300);
									}
								}).show();
					}
				} else {
					if (activity != null && !activity.isFinishing()) {
						new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
								.setTitleText(getResources().getString(R.string.oops))
								.setContentText(getResources().getString(R.string.common_unsuccess))
								.setCancelText(getResources().getString(R.string.cancel))
								.setConfirmText(getResources().getString(R.string.retry))
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										CashUTask task = new CashUTask();
										task.execute();
									}
								})
								.showCancelButton(true)
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												activity.finish();
											}
										}, 300);
									}
								}).show();
					}
				}
			}
		}
	}

	/**
	 * Dismissing before super.onDestroy keeps a dialog still showing from leaking its window.
	 */
	@Override
	public void onDestroy() {
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The timer event tag depends on the language preference. It defaults to "en" and is compared
	 * ignoring case, and any other value uses the AR screen tag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CASHU_SCREEN_EN);
		} else {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.CASHU_SCREEN_AR);
		}
	}

	/**
	 * Sends the average-time event with the same language rule used in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en")) {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CASHU_SCREEN_EN);
		} else {
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.CASHU_SCREEN_AR);
		}
	}
}
