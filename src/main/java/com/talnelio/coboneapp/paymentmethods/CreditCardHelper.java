/*
 * Builds the URL-encoded form bodies the app posts to card payment gateways, and a small HTML page
 * that loads a fingerprinting image. getPostDataForPayment picks a field set by payment type and
 * joins gateway fields from OtherDetailEntity with the card holder's details from
 * CreditCardEntity. getPostDataForCybersourcePayment builds a second body from a
 * CreditCardResponseEntity. Every value goes through getEncodedValue, so field names and
 * separators stay raw while values are percent-encoded. createNiCyberPurchaseRequest copies a
 * URL's query parameters into a JSON object, and getFingerPrintHtml wraps the image tag from
 * getPngImage in a page; the class keeps no state.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.CreditCardEntity;
import com.talnelio.coboneapp.entityclass.CreditCardResponseEntity;
import com.talnelio.coboneapp.entityclass.OtherDetailEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardHelper {

    /**
     * Returns a string of the form "name=value&name=value", with field names and order fixed per
     * branch. Type matching ignores case, a type that matches no branch yields the empty string,
     * and a null type throws before any branch runs. The second, third and fourth branches send
     * rememberMe; the first does not.
     */
    static String getPostDataForPayment(Activity mContext, OtherDetailEntity otherDetailEntity,
                                        CreditCardEntity creditCardEntity, String rememberMe,
                                        String paymentType) throws UnsupportedEncodingException {
        String postData = "";
        // The decoded bitmap is not used.
        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_cybersource_param);
        // The first branch sends gateway identifiers, the signature, and the card fields with
        // month and year as separate values. It reads the language from the stored profile
        // preference, passing "en" as the default argument.
        if (paymentType.equalsIgnoreCase("cashu.cc")) {
            postData = "PSPID=" + getEncodedValue(otherDetailEntity.getPSPID());
            postData += "&ORDERID=" + getEncodedValue(otherDetailEntity.getORDERID());
            postData += "&ACCEPTURL=" + getEncodedValue(otherDetailEntity.getACCEPTURL());
            postData += "&EXCEPTIONURL=" + getEncodedValue(otherDetailEntity.getEXCEPTIONURL());
            postData += "&SHASIGN=" + getEncodedValue(otherDetailEntity.getSHASign());
            postData += "&CN=" + getEncodedValue(creditCardEntity.getName());
            postData += "&CARDNO=" + getEncodedValue(creditCardEntity.getCard_number());
            postData += "&ECOM_CARDINFO_EXPDATE_MONTH=" + getEncodedValue(creditCardEntity.getMonth());
            postData += "&ECOM_CARDINFO_EXPDATE_YEAR=" + getEncodedValue(creditCardEntity.getYear());
            postData += "&CVC=" + getEncodedValue(creditCardEntity.getCvc());
            postData += "&PARAMPLUS=" + getEncodedValue(otherDetailEntity.getPARAMPLUS());
            postData += "&lang=" + getEncodedValue(ApplicationPreferences.getValue(Tags.profile.LANG, "en", mContext));
        } else if (paymentType.equalsIgnoreCase("fort.cc")) {
            postData = "service_command=" + getEncodedValue(otherDetailEntity.getService_Command());
            postData += "&merchant_identifier=" + getEncodedValue(otherDetailEntity.getMerchant_Identifier());
            postData += "&access_code=" + getEncodedValue(otherDetailEntity.getAccess_Code());
            postData += "&merchant_reference=" + getEncodedValue(otherDetailEntity.getMerchant_Reference());
            postData += "&language=" + getEncodedValue(otherDetailEntity.getFort_language());
            postData += "&return_url=" + getEncodedValue(otherDetailEntity.getReturn_url());
            postData += "&signature=" + getEncodedValue(otherDetailEntity.getSignature());
            postData += "&card_holder_name=" + getEncodedValue(creditCardEntity.getName());
            postData += "&card_number=" + getEncodedValue(creditCardEntity.getCard_number());
            // Expiry is YYMM: year "2027" and month "05" give "27" + "05" = "2705". The year needs
            // at least four characters or substring throws, and the month is appended as stored,
            // so a month of "5" would give "275".
            String expiry_date = creditCardEntity.getYear().substring(2, 4) + creditCardEntity.getMonth();
            postData += "&expiry_date=" + getEncodedValue(expiry_date);
            postData += "&card_security_code=" + getEncodedValue(creditCardEntity.getCvc());
            postData += "&remember_me=" + getEncodedValue(rememberMe);
        } else if (paymentType.equalsIgnoreCase("fort.mada")) {
            postData = "service_command=" + getEncodedValue(otherDetailEntity.getService_Command());
            postData += "&merchant_identifier=" + getEncodedValue(otherDetailEntity.getMerchant_Identifier());
            postData += "&access_code=" + getEncodedValue(otherDetailEntity.getAccess_Code());
            postData += "&merchant_reference=" + getEncodedValue(otherDetailEntity.getMerchant_Reference());
            postData += "&language=" + getEncodedValue(otherDetailEntity.getFort_language());
            postData += "&return_url=" + getEncodedValue(otherDetailEntity.getReturn_url());
            postData += "&signature=" + getEncodedValue(otherDetailEntity.getSignature());
            postData += "&card_holder_name=" + getEncodedValue(creditCardEntity.getName());
            postData += "&card_number=" + getEncodedValue(creditCardEntity.getCard_number());
            String expiry_date = creditCardEntity.getYear().
                    substring(2, 4) + creditCardEntity.getMonth();
            postData += "&expiry_date=" + getEncodedValue(expiry_date);
            postData += "&card_security_code=" + getEncodedValue(creditCardEntity.getCvc());
            postData += "&remember_me=" + getEncodedValue(rememberMe);
        }
        else if (paymentType.equalsIgnoreCase("nicybersa.cc") ||
                paymentType.equalsIgnoreCase("nicyberae.cc")) {

            // Both type values share one branch that sends gateway and merchant fields, the
            // billing address and then the card data. signed_field_names and signature are copied
            // from OtherDetailEntity as given; this method neither computes nor checks them.
            postData = "access_key=" + getEncodedValue(otherDetailEntity.getAccess_key());
            postData += "&signed_date_time=" + getEncodedValue(otherDetailEntity.getSigned_date_time());
            postData += "&profile_id=" + getEncodedValue(otherDetailEntity.getProfile_id());
            postData += "&transaction_type=" + getEncodedValue(otherDetailEntity.getTransaction_type());
            postData += "&payment_method=" + getEncodedValue(otherDetailEntity.getPayment_method());
            postData += "&locale=" + getEncodedValue(otherDetailEntity.getLocale());
            postData += "&currency=" + getEncodedValue(otherDetailEntity.getCurrency());
            postData += "&merchant_defined_data30=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data30());
            postData += "&merchant_defined_data31=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data31());
            postData += "&merchant_defined_data32=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data32());
            postData += "&merchant_defined_data33=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data33());
            postData += "&merchant_defined_data1=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data1());
            postData += "&merchant_defined_data2=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data2());
            postData += "&merchant_defined_data18=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data18());
            postData += "&merchant_defined_data4=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data4());
            postData += "&merchant_defined_data7=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data7());
            postData += "&merchant_defined_data34=" + getEncodedValue(otherDetailEntity.getMerchant_defined_data34());
            postData += "&auth_trans_ref_no=" + getEncodedValue(otherDetailEntity.getAuth_trans_ref_no());
            postData += "&consumer_id=" + getEncodedValue(otherDetailEntity.getConsumer_id());
            postData += "&customer_ip_address=" + getEncodedValue(otherDetailEntity.getCustomer_ip_address());
            postData += "&reference_number=" + getEncodedValue(otherDetailEntity.getReference_number());
            postData += "&transaction_uuid=" + getEncodedValue(otherDetailEntity.getTransaction_uuid());
            postData += "&override_custom_receipt_page=" + getEncodedValue(otherDetailEntity.getOverride_custom_receipt_page());
            postData += "&unsigned_field_names=" + getEncodedValue(otherDetailEntity.getUnsigned_field_names());
            postData += "&amount=" + getEncodedValue(otherDetailEntity.getAmount());
            postData += "&device_fingerprint_id=" + getEncodedValue(otherDetailEntity.getDevice_fingerprint_id());
            postData += "&signed_field_names=" + getEncodedValue(otherDetailEntity.getSigned_field_names());
            postData += "&signature=" + getEncodedValue(otherDetailEntity.getSignature());
            postData += "&bill_to_forename=" + getEncodedValue(otherDetailEntity.getBill_to_forename());
            postData += "&bill_to_surname=" + getEncodedValue(otherDetailEntity.getBill_to_surname());
            postData += "&bill_to_email=" + getEncodedValue(otherDetailEntity.getBill_to_email());
            postData += "&bill_to_address_line1=" + getEncodedValue(otherDetailEntity.getBill_to_address_line1());
            postData += "&bill_to_address_city=" + getEncodedValue(otherDetailEntity.getBill_to_address_city());
            postData += "&bill_to_address_country=" + getEncodedValue(otherDetailEntity.getBill_to_address_country());
            postData += "&bill_to_address_state=" + getEncodedValue(otherDetailEntity.getBill_to_address_state());
            postData += "&bill_to_address_postal_code=" + getEncodedValue(otherDetailEntity.getBill_to_address_postal_code());
            // Unlike the YYMM form in the branches above, this sends month, a hyphen and the full
            // year: "05" and "2027" give "05-2027".
            String cardExpiryDate = creditCardEntity.getMonth() + "-" + creditCardEntity.getYear();
            postData += "&card_holder_name=" + getEncodedValue(creditCardEntity.getName());
            postData += "&card_expiry_date=" + getEncodedValue(cardExpiryDate);
            postData += "&card_number=" + getEncodedValue(creditCardEntity.getCard_number());
            postData += "&card_cvn=" + getEncodedValue(creditCardEntity.getCvc());
            // card_type is sent only by this branch.
            postData += "&card_type=" + getEncodedValue(creditCardEntity.getCard_type());
            postData += "&remember_me=" + getEncodedValue(rememberMe);
        }
        return postData;
    }

    /**
     * Percent-encodes with UTF-8 as form encoding does: a space becomes "+", "&" becomes "%26" and
     * "=" becomes "%3D", so a value cannot split the body into extra fields. Values are not
     * checked for null here. URLEncoder.encode declares UnsupportedEncodingException, but UTF-8 is
     * a charset every Java platform must support.
     */
    private static String getEncodedValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Parses the query part of URL into name/value pairs with UTF-8 decoding and puts each one
     * into jsonObj, which is changed in place and returned as the same object. For example, a
     * query of "amount=10&currency=AED" adds "amount":"10" and "currency":"AED". A repeated name
     * keeps its last value because put replaces earlier ones.
     */
    public static JSONObject createNiCyberPurchaseRequest(String URL, JSONObject jsonObj) throws JSONException {
        String strURL = URL;
        List<NameValuePair> params = null;
        try {
            params = URLEncodedUtils.parse(new URI(strURL), "UTF-8");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A JSONException on one pair is caught and printed, so the remaining pairs are still
        // added; each pair is also printed to standard output.
        for (NameValuePair param : params) {
            System.out.println(param.getName() + " : " + param.getValue());
            try {
                jsonObj.put(param.getName(), param.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Added after the loop, so clientIp replaces any query parameter of the same name. A
        // JSONException here is not caught and goes to the caller.
        jsonObj.put("clientIp", UDF.getIPAddress(true));

        return jsonObj;
    }

    /**
     * Builds the second-step body from the gateway's response. It carries payment_token and
     * card_cvn but no card number, expiry, holder name or billing fields. Values are encoded as in
     * getPostDataForPayment, and field order is fixed.
     */
    public static String getPostDataForCybersourcePayment(CreditCardResponseEntity creditCardResponseEntity)
            throws UnsupportedEncodingException {
        String postData = "";

        postData = "access_key=" + getEncodedValue(creditCardResponseEntity.getAccess_key());
        postData += "&signed_date_time=" + getEncodedValue(creditCardResponseEntity.getSigned_date_time());
        postData += "&profile_id=" + getEncodedValue(creditCardResponseEntity.getProfile_id());
        postData += "&transaction_type=" + getEncodedValue(creditCardResponseEntity.getTransaction_type());
        postData += "&payment_token=" + getEncodedValue(creditCardResponseEntity.getPayment_token());
        postData += "&locale=" + getEncodedValue(creditCardResponseEntity.getLocale());
        postData += "&currency=" + getEncodedValue(creditCardResponseEntity.getCurrency());
        postData += "&transaction_uuid=" + getEncodedValue(creditCardResponseEntity.getTransaction_uuid());
        postData += "&customer_ip_address=" + getEncodedValue(creditCardResponseEntity.getCustomer_ip_address());
        postData += "&merchant_defined_data1=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data1());
        postData += "&merchant_defined_data2=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data2());
        postData += "&merchant_defined_data18=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data18());
        postData += "&merchant_defined_data4=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data4());
        postData += "&merchant_defined_data7=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data7());
        postData += "&merchant_defined_data31=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data31());
        postData += "&merchant_defined_data32=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data32());
        postData += "&merchant_defined_data34=" + getEncodedValue(creditCardResponseEntity.getMerchant_defined_data34());
        postData += "&auth_trans_ref_no=" + getEncodedValue(creditCardResponseEntity.getAuth_trans_ref_no());
        postData += "&reference_number=" + getEncodedValue(creditCardResponseEntity.getReference_number());
        postData += "&unsigned_field_names=" + getEncodedValue(creditCardResponseEntity.getUnsigned_field_names());
        postData += "&amount=" + getEncodedValue(creditCardResponseEntity.getAmount());
        postData += "&consumer_id=" + getEncodedValue(creditCardResponseEntity.getConsumer_id());
        postData += "&device_fingerprint_id=" + getEncodedValue(creditCardResponseEntity.getDevice_fingerprint_id());
        postData += "&card_cvn=" + getEncodedValue(creditCardResponseEntity.getCard_cvn());
        postData += "&signed_field_names=" + getEncodedValue(creditCardResponseEntity.getSigned_field_names());
        postData += "&signature=" + getEncodedValue(creditCardResponseEntity.getSignature());
        postData += "&override_custom_receipt_page=" + getEncodedValue(creditCardResponseEntity.getOverride_custom_receipt_page());

        return postData;
    }

    /**
     * The parameter named orgId is sent as session_id, and org_id always comes from URLS.ORD_ID.
     * "&amp;" is used because the URL sits inside an HTML attribute.
     */
    private static String getPngImage(String orgId) {
        return "<body><img src=\"https://h.online-metrix.net/fp/clear.png?org_id=" + URLS.ORD_ID + "&amp;session_id=" + orgId
                + "&amp;m=2\" alt=\"\"></body>";
    }

    /**
     * Builds an object tag whose quotes are written as backslash-quote and whose line break is the
     * literal pair of sequences backslash-r backslash-n, so the text is already escaped for
     * placing inside another quoted string. As in getPngImage, org_id is URLS.ORD_ID and orgId
     * goes in as session_id.
     */
    private static String getFlashCode(String orgId) {
        return "<object type=\\\"application/x-shockwave-flash\\\" data=\\\"https://h.online-metrix.net/fp/"
                + " fp.swf?org_id=" + URLS.ORD_ID + "&amp;session_id=" + orgId + "\\\" width=\\\"1\\\" height=\\\"1\\\" "
                + "id=\\\"thm_fp\\\">"
                + " <param name=\\\"movie\\\"\\r\\n"
                + "value=\\\"https://h.online-metrix.net/fp/fp.swf?org_id=" + URLS.ORD_ID + "&amp;session_id="
                + orgId + "\\\" /><div>"
                + "</div>"
                + " </object>";
    }

    /**
     * Builds a script tag with the same backslash-escaped quotes as getFlashCode. It takes org_id
     * from URLS.ORD_ID and appends orgId after the second query separator.
     */
    private static String getJavasciptCode(String orgId) {
        return "<script src=\\\"https://h.online-metrix.net/fp/check.js?org_id=" + URLS.ORD_ID + "&amp;"
                + "session_ id=" + orgId + "\\\" type=\\\"text/javascript\\\">"
                + " </script>";
    }

    /**
     * Returns a minimal page with an empty head and a body that holds just the image tag from
     * getPngImage; orgId is passed through unchanged.
     */
    public static String getFingerPrintHtml(String orgId) {
        return "<html>" + "<head></head>" + getPngImage(orgId) + "</html>";
    }
}
