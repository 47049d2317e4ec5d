/*
 * Sends a voucher redemption request and turns the JSON reply into a PersonalDetailUpdateEntity.
 * redeemVoucherParser builds the URL with a lang query parameter, adds the stored access token as
 * an X-Auth-Token header, and posts the body made by generateRedeemJson. It then copies the
 * reply's success, userMessage and errors fields into a new entity. The parsed reply and its
 * pieces are also kept in static fields, which later calls overwrite, so calls running at the same
 * time share them.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
import com.talnelio.coboneapp.entityclass.RedeemRequestEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemVoucherParser {

	public static String SUCCESS = "success";
	static String DEVELOPERMESSAGE = "developerMessage";
	public static String USERMESSAGE = "userMessage";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String ERRORS = "errors";
	public static Locale locale;
	public static JSONObject jsonObject;
	public static PersonalDetailUpdateEntity redeemEntity;
	static String REQ_LANG="lang";
	static ArrayList<ErrorEntity> alErrorEntities;
	static ErrorEntity errorEntity;

	public static PersonalDetailUpdateEntity redeemVoucherParser(
			Activity activity, RedeemRequestEntity redeemRequestEntity)
			throws JSONException, IOException, URISyntaxException {
		// The language code goes in as a query parameter, not in the body; for example, a code of
		// "en" gives REDEEM_VOUCHER_URL + "?lang=en".
		String urlString = URLS.REDEEM_VOUCHER_URL+"?"+REQ_LANG+"="+UDF.getAppLanguageCode(activity);
		ArrayList<HeaderEntity> headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity = new HeaderEntity();
		// The token is read from preferences on every call, under the same
		// Tags.profile.ACCESS_TOKEN key that SignInParser.updatePreference writes after a login.
		headerEntity.setKeyValue(
				"X-Auth-Token",
				ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN,
						activity));
		headerEntities.add(headerEntity);
		String output = UDF.getResponseStringFromURLWithHeader(
				urlString, generateRedeemJson(activity, redeemRequestEntity),
				headerEntities);

		// A null reply gives a null result, so callers must check for it; a non-null reply that is
		// not valid JSON throws JSONException from the next line.
		if (output == null) {
			return null;
		}
		jsonObject = new JSONObject(output);
		if (jsonObject != null) {

			
			// Each parsed reply gets a new entity, so an entity returned by an earlier call is not
			// changed later.
			redeemEntity = new PersonalDetailUpdateEntity();
			// When UDF.hasData rejects a key, its setter is skipped and the entity keeps its
			// default for that field.
			if (UDF.hasData(jsonObject, SUCCESS)) {
				redeemEntity.setSuccess(jsonObject.getString(SUCCESS));
			}

			if (UDF.hasData(jsonObject, USERMESSAGE)) {
				redeemEntity.setUserMessage(jsonObject.getString(USERMESSAGE));
			}
			if (UDF.hasData(jsonObject, ERRORS)) {
				alErrorEntities = new ArrayList<ErrorEntity>();
				JSONArray jsonArray = jsonObject.getJSONArray(ERRORS);

				// Each element must be a JSON object, or getJSONObject throws JSONException; any
				// of the four keys an element lacks is left unset on its ErrorEntity.
				for (int i = 0; i < jsonArray.length(); i++) {

					errorEntity = new ErrorEntity();

					JSONObject jsonObjecterror = jsonArray.getJSONObject(i);
					if (UDF.hasData(jsonObjecterror, DEVELOPERMESSAGE)) {
						errorEntity.setDeveloperMessage(jsonObjecterror
								.getString(DEVELOPERMESSAGE));
					}
					if (UDF.hasData(jsonObjecterror, ERRORCODE)) {
						errorEntity.setErrorCode(jsonObjecterror
								.getString(ERRORCODE));
					}
					if (UDF.hasData(jsonObjecterror, MOREINFO)) {
						errorEntity.setMoreInfo(jsonObjecterror
								.getString(MOREINFO));
					}
					if (UDF.hasData(jsonObjecterror, USERMESSAGE)) {
						errorEntity.setUserMessage(jsonObjecterror
								.getString(USERMESSAGE));
					}
					alErrorEntities.add(errorEntity);
				}
					// When the reply has no errors, this is never reached, and the new entity gets
					// no error list even though alErrorEntities may still hold one from an earlier
					// reply.
					redeemEntity.setErrorEntities(alErrorEntities);
		
			}
		}

		return redeemEntity;
	}

	/**
	 * Starts from UDF.generateCommonJsonParameter and adds six redeem fields; org.json's put drops
	 * a key whose value is null, so a null object from a getter leaves that key out.
	 */
	public static String generateRedeemJson(Activity activity,
			RedeemRequestEntity redeemEntity2) throws JSONException {

		JSONObject json = UDF.generateCommonJsonParameter(activity);
		try {
			json.put("dealId", redeemEntity2.getDealId());
			json.put("externalVoucherCode",
					redeemEntity2.getExternalVoucherCode());
			json.put("counter", redeemEntity2.getCounter());
			json.put("code", redeemEntity2.getCode());
			json.put("ccv", redeemEntity2.getCcv());
			json.put("merchantVerificationCode",
					redeemEntity2.getMerchantVerificationCode());

		} catch (JSONException e) {

			// A JSONException from put is only printed, and the body goes out with whatever keys
			// were added before the failure.
			e.printStackTrace();
		}

		return json.toString();

	}

}
