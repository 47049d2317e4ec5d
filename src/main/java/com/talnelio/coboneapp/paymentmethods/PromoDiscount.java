/*
 * Confirmation screen for paying an order by promo discount. It reads the payment and cart
 * entities from the launching Intent, shows the total, added charge, discount and credit used, and
 * places the order when the user confirms. onCreate finds the added charge for the
 * "promo.discount" method before it binds the views and fills in the totals, so calculateTotal has
 * both the charge and the views it needs. The sliding drawer recomputes the amounts when it opens
 * and hides the discount and credit rows when it closes. Confirm requires the terms checkbox;
 * PromoDiscountTask then sends the order off the main thread and either opens ThankYouActivity or
 * shows an error dialog.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PaypalEntity;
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
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class PromoDiscount extends AppCompatActivity implements View.OnClickListener{

	Activity activity;
	ImageView ivBack, ivBasket,ivMethodLogo;
	CheckBox cbPlsEmail, cbTnC;
	TextView tvTnC,tvCurrency,tvVATPercent;
	Button btConfirm;
	TextView tvTBtitle,tvCreditUsed,tvCurrencyCharges,tvTotal;
	/**
	 * Added charge of the "promo.discount" payment method, kept as text; it stays null when no
	 * method has that key, and calculateTotal then leaves the amounts untouched.
	 */
	String addedCharges;
	ArrayList<PaymentMethodEntity> alPaymentMethodEntities;
	LinearLayout llParent,llProductList,llCreditUsed,llAddedCharge,llBottom;
	String userMessage = null;
	/**
	 * Shared by the WebView client and PromoDiscountTask; each checks isShowing before show or
	 * dismiss, so neither opens a second copy or dismisses a hidden one.
	 */
	ProgressDialog progressdialog;
	/**
	 * Written by PromoDiscountTask.doInBackground and read in its onPostExecute; null there means
	 * the parser returned nothing.
	 */
	PurchaseOrderEntity purchaseOrderEntity;
	PaymentEntity paymentEntity;
	/**
	 * Receives the email and terms checkbox states when the order is confirmed.
	 */
	PaypalEntity paypalEntity;
	WebView wvPayment;
	SlidingDrawer slidingDrawer;
	TextView tvAddedCharges,tvOrderSummary,tvCreditCrrency;
	Toolbar toolbar;
	String discountVal;
	LinearLayout llDiscount;
	TextView tvDiscountValue,tvDiscountCurrency;
	View dividerDiscount,dividerAddedCharges;
	ShoppingCartEntity shoppingCartEntity;
	OrderSummary orderSummary;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypal);
		activity = this;
		if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
		{
			UDF.trackScreenName(Tags.trackScreen.PROMO_DISCOUNT_SCREEN_EN, activity);
		}
		else
		{
			UDF.trackScreenName(Tags.trackScreen.PROMO_DISCOUNT_SCREEN_AR, activity);
		}
		// Both entities come from serializable extras, and either may be null if the launcher did
		// not set them; the same two extras are passed on to ThankYouActivity after a successful
		// order.
		paymentEntity = (PaymentEntity)getIntent().getSerializableExtra("PAYMENT_ENTITY");	
		shoppingCartEntity = (ShoppingCartEntity)getIntent().getSerializableExtra("SHOPPINGCART_ENTITY");
		// Must run before calculateTotal, which needs addedCharges to show anything.
		findAddedCharge();
		// Creates orderSummary and binds the views, so it must come before calculateTotal and
		// setOrderSummary.
		mappingWidgets();
		calculateTotal();
		orderSummary.setOrderSummary(activity, llProductList);
		setVATStatement();
	}
	
	private void setVATStatement()
	{
		tvVATPercent.setSelected(true);
		String statement = UDF.getVATStatement(activity);
		if(statement != null)
		{
			tvVATPercent.setText(statement);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the row's space in the layout when UDF returns no
			// VAT statement.
			tvVATPercent.setVisibility(View.INVISIBLE);
		}
	}
	
	private void findAddedCharge()
	{
		if(paymentEntity != null)
		{
			if(paymentEntity.getPaymentMethodEntities() != null && paymentEntity.getPaymentMethodEntities().size()>0)
			{
				alPaymentMethodEntities = paymentEntity.getPaymentMethodEntities();
				// Scans every method without breaking, so if several share the key, the last one's
				// charge wins.
				for(int i = 0; i < alPaymentMethodEntities.size(); i++)
				{
					// The key match ignores case, so "Promo.Discount" also matches.
					if(alPaymentMethodEntities.get(i).getKey().equalsIgnoreCase("promo.discount"))
					{
						addedCharges = alPaymentMethodEntities.get(i).getAddedCharge();
					}
				}
			}
		}
	}
	
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void mappingWidgets()
	{
		// Created here, before the view lookups, because onCreate calls setOrderSummary on it
		// right after this method.
		orderSummary = new OrderSummary();
		progressdialog = new ProgressDialog(activity);
		tvOrderSummary = (TextView) findViewById(R.id.tvOrderSummary);
		tvCreditCrrency = (TextView) findViewById(R.id.tvCreditCrrency);
		tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		llCreditUsed = (LinearLayout) findViewById(R.id.llCreditUsed);
		llProductList = (LinearLayout) findViewById(R.id.llProductList);
		paypalEntity = new PaypalEntity();
		tvAddedCharges = (TextView) findViewById(R.id.tvAddedCharges);
		tvCurrencyCharges = (TextView) findViewById(R.id.tvCurrencyCharges);
		cbPlsEmail = (CheckBox) findViewById(R.id.cbPlsEmail);
		cbTnC = (CheckBox) findViewById(R.id.cbTnC);
		tvTnC = (TextView) findViewById(R.id.tvTnC);
		btConfirm = (Button) findViewById(R.id.btConfirm);
		toolbar = (Toolbar) findViewById(R.id.toolbar1);
		ivBack = (ImageView) findViewById(R.id.ivBack_one);
		ivBasket = (ImageView) findViewById(R.id.ivBasket);
		ivMethodLogo = (ImageView) findViewById(R.id.ivMethodLogo);
		tvTBtitle = (TextView) findViewById(R.id.tvTBtitle);
		tvTBtitle.setText(getString(R.string.promo_discount).toUpperCase(Locale.ENGLISH));
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvCurrency = (TextView) findViewById(R.id.tvCurrency);
		tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
		tvDiscountCurrency = (TextView) findViewById(R.id.tvDiscountCurrency);
		llParent = (LinearLayout) findViewById(R.id.llMain);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llAddedCharge = (LinearLayout) findViewById(R.id.llAddedCharge);
		llDiscount= (LinearLayout) findViewById(R.id.llDiscount);
		dividerDiscount = (View) findViewById(R.id.dividerDiscount);
		dividerAddedCharges = (View) findViewById(R.id.dividerAddedCharges);
		tvVATPercent = (TextView) findViewById(R.id.tvVATPercent);
		cbPlsEmail.setOnClickListener(this);
		cbTnC.setOnClickListener(this);
		tvTnC.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivBasket.setOnClickListener(this);
		ivBasket.setVisibility(View.INVISIBLE);
		ivMethodLogo.setImageDrawable(getResources().getDrawable(R.drawable.promo_discount));
		wvPayment = (WebView) findViewById(R.id.wvPayment);
		// Enables JavaScript for pages shown in the embedded payment WebView.
		wvPayment.getSettings().setJavaScriptEnabled(true);
		
		WebViewClient client = new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				super.onPageStarted(view, url, favicon);
				// Skips the dialog while the activity is finishing, because showing a dialog on a
				// finishing activity can fail.
				if(progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing())
				{
					progressdialog.setMessage("Please Wait");
					progressdialog.setCancelable(false);
					progressdialog.show();
				}
			};
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
			{
				super.onReceivedError(view,errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) 
			{
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) 
			{
				if (progressdialog != null && progressdialog.isShowing() && !activity.isFinishing()) 
				{
					progressdialog.dismiss();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}

		};
		wvPayment.setWebViewClient(client);
		
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.arrow_down));
				// Opening the drawer refreshes the totals and then the discount and credit rows,
				// which calculateCredit shows only when their amounts are above zero.
				calculateTotal();
				calculateCredit();
			}
		});
		
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				tvOrderSummary.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.arrow_up), null, null);
				// Closing hides the discount and credit rows outright; the next opening decides
				// again whether they should be visible.
				llDiscount.setVisibility(View.GONE);
				dividerDiscount.setVisibility(View.GONE);
				llCreditUsed.setVisibility(View.GONE);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void calculateTotal()
	{
		// Without an added charge, none of the amounts or currency labels are set.
		if(paymentEntity != null && addedCharges != null)
		{
			if(paymentEntity.getTotalPayableWithoutCharge() != null)
			{
				// The total is the base payable plus the added charge; for example, "100.00" and
				// "5" give 105.0, which is formatted by UDF.getDecimal. Non-numeric text throws
				// NumberFormatException.
				double totalPayable = Double.parseDouble(paymentEntity.getTotalPayableWithoutCharge()) + Double.parseDouble(addedCharges);
				// The formatted amount is used as the format pattern itself, with English locale
				// digits.
				tvTotal.setText(String.format(Locale.ENGLISH, UDF.getDecimal(totalPayable)));
			}
			
			double addedCharges1 = Double.parseDouble(addedCharges);
			tvAddedCharges.setText(String.format(Locale.ENGLISH, UDF.getDecimal(addedCharges1)));
			
			// A zero or negative charge hides its row and divider; nothing here shows them again.
			if(addedCharges1 <= 0)
			{
				llAddedCharge.setVisibility(View.GONE);
				dividerAddedCharges.setVisibility(View.GONE);
			}
			
			// The same currency label is shown next to the total, the charge, the discount and the
			// credit.
			tvCurrency.setText(paymentEntity.getCurrency());
			tvCurrencyCharges.setText(paymentEntity.getCurrency());
			tvDiscountCurrency.setText(paymentEntity.getCurrency());
			tvCreditCrrency.setText(paymentEntity.getCurrency());
		}
	}
	
	@SuppressWarnings("deprecation")
	public void calculateCredit()
	{
		// Unlike calculateTotal, paymentEntity is read here without a null check.
		if(paymentEntity.getPromoDiscount() != null)
		{
			double discount = Double.parseDouble(paymentEntity.getPromoDiscount());
			
			tvDiscountValue.setText(String.format(Locale.ENGLISH, UDF.getDecimal(discount)));
			
			// For example, a discount of "0.00" parses to 0.0 and hides the row, while "12.5"
			// shows it.
			if(discount <= 0)
			{
				llDiscount.setVisibility(View.GONE);
				dividerDiscount.setVisibility(View.GONE);
			}
			else
			{
				llDiscount.setVisibility(View.VISIBLE);
				dividerDiscount.setVisibility(View.VISIBLE);
			}
		}
		
		if(paymentEntity.getCreditUsed() != null)
		{
			double creditUsed = Double.parseDouble(paymentEntity.getCreditUsed());
			
			tvCreditUsed.setText(String.format(Locale.ENGLISH, UDF.getDecimal(creditUsed)));
			
			// Credit used works like the discount: the row is visible only for a positive amount.
			if(creditUsed <= 0)
			{
				llCreditUsed.setVisibility(View.GONE);
			}
			else
			{
				llCreditUsed.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	@Override
	public void onClick(View v) 
	{
		// Each view is tested in turn; a click can match only one of them, since they are distinct
		// views.
		if(v == btConfirm)
		{
			// Nothing is sent unless the terms checkbox is ticked; isValidate shows a snackbar
			// otherwise.
			if(isValidate())
			{
				paypalEntity.setIsPlsEmail(cbPlsEmail.isChecked());
				paypalEntity.setIsTnC(cbTnC.isChecked());
				
				if(cbPlsEmail.isChecked())
				{
					// The subscription request is only made when the email checkbox is ticked, and
					// it is made before the order task starts.
					CommonAsync.subscribeEmail(activity);
				}
				// The analytics action depends on the stored language, which defaults to "en".
				if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
				{
					UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.PROMO_DISCOUNT_EN, activity);
				}
				else
				{
					UDF.trackEvent(Tags.appCatagory.ORDER_CONFIRMED, Tags.appAction.PROMO_DISCOUNT_AR, activity);
				}
				new PromoDiscountTask().execute();
			}
		}
		
		if(v == tvTnC)
		{
			Intent intent  = new Intent(PromoDiscount.this, HTMLContentActivity.class);
			intent.putExtra("intentData", "Terms&Conditions");
			startActivity(intent);
		}
		
		if(v == ivBack)
		{
			UDF.hideSoftKeyboard(activity);
			Handler handler = new Handler();
			// Finishes 300 ms after hiding the keyboard, giving the keyboard time to close before
			// the screen goes.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{
					activity.finish();
				}
			}, 300);
		}
		
		if(v == ivBasket)
		{
			startActivity(new Intent(PromoDiscount.this, ShoppingCartActivity.class));
		}
	}
	
	private boolean isValidate()
	{
		// Returns true only when the terms checkbox is checked.
		if(!cbTnC.isChecked())
		{
			UDF.displaymySnackBar(getResources().getString(R.string.please_accept), llParent, activity);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Places the order: it shows the progress dialog, calls the parser in the background, then in
	 * onPostExecute either opens the thank-you screen or shows an error dialog. Each retry starts
	 * a new instance, because an AsyncTask can run only once.
	 */
	private class PromoDiscountTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set in doInBackground and read in onPostExecute, so it decides between the connectivity
		 * dialog and the result handling.
		 */
		public boolean flagIsOnline = false;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			if(progressdialog != null && !progressdialog.isShowing() && !activity.isFinishing())
			{
				progressdialog.setMessage(getResources().getString(R.string.please_wait));
				progressdialog.setCancelable(false);
				progressdialog.show();
			}
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			if(UDF.isOnline(activity))
			{
				flagIsOnline = true;
				try {
					// Sends the order with the method key "promo.discount"; the result replaces
					// the activity's purchaseOrderEntity field.
					purchaseOrderEntity = CashUParser.parseCashUResponse(activity, paymentEntity, "promo.discount", null);
				} catch (IOException e) {
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				flagIsOnline = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			if(progressdialog != null && progressdialog.isShowing() && !activity.isFinishing())
			{
				progressdialog.dismiss();
			}
			
			// Offline: offers Retry, which runs a fresh task, or Cancel, which closes the screen
			// after 300 ms.
			if(!flagIsOnline)
			{
				if(activity != null && !activity.isFinishing())
				{
					new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
					.setTitleText(getResources().getString(R.string.oops))
					.setContentText(getResources().getString(R.string.internet_not_available))
				     .setCancelText(getResources().getString(R.string.cancel))
				    .setConfirmText(getResources().getString(R.string.retry))
				    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
				    {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) 
						{
							sweetAlertDialog.dismiss();
							new PromoDiscountTask().execute();
						}
					})
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) 
						{
							sweetAlertDialog.dismiss();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() 
								{
									activity.finish();
								}
							}, 300);
						}
					}).show();
					
				}
			}
			else
			{
				if(purchaseOrderEntity != null)
				{
					// Any error in the response shows only the first error's user message, and the
					// screen stays open.
					if(purchaseOrderEntity.getErrorEntities() != null && purchaseOrderEntity.getErrorEntities().size() > 0)
					{
						if(activity != null && !activity.isFinishing())
						{
							new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
							.setTitleText(getResources().getString(R.string.oops))
							.setContentText(((ErrorEntity) purchaseOrderEntity.getErrorEntities().get(0)).getUserMessage())
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) 
								{
										sweetAlertDialog.dismiss();
								}
							})
							.show();
						}
					}
					else
					{
						// Success passes the same payment and cart entities on to
						// ThankYouActivity.
						Intent intent = new Intent(activity, ThankYouActivity.class);
						intent.putExtra("PAYMENT_ENTITY", paymentEntity);
						intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
						startActivity(intent);
					}
				}
				else
				{
					// A null result without connectivity trouble shows a generic failure with the
					// same Retry and Cancel choices as the offline case.
					if(activity != null && !activity.isFinishing())
					{
						new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(getResources().getString(R.string.oops))
						.setContentText(getResources().getString(R.string.common_unsuccess))
					    .setCancelText(getResources().getString(R.string.cancel))
					    .setConfirmText(getResources().getString(R.string.retry))
					    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
					    {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) 
							{
								sweetAlertDialog.dismiss();
								new PromoDiscountTask().execute();
							}
						})
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) 
							{
								sweetAlertDialog.dismiss();
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() 
									{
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
	
	@Override
	public void onDestroy() 
	{
		// Dismisses the dialog before the activity is destroyed, so its window is not leaked.
		if(progressdialog != null && progressdialog.isShowing())
		{
			progressdialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause send different timer tags for the same language-specific screen
		// name.
		if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
		{
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PROMO_DISCOUNT_SCREEN_EN);
		}
		else
		{
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.HIT_TIMER, Tags.trackScreen.PROMO_DISCOUNT_SCREEN_AR);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity).equalsIgnoreCase("en"))
		{
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PROMO_DISCOUNT_SCREEN_EN);
		}
		else
		{
			IxleraAnalytics.setHitTimerEvent(Tags.IxleraTags.AVERAGE_ACTIVITY_TIME, Tags.trackScreen.PROMO_DISCOUNT_SCREEN_AR);
		}
	}
}
