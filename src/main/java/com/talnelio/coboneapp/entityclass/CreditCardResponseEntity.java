/*
 * Holds the outcome of a card payment request. It has status fields (success, proceedToPurchase,
 * message, order ids, three-D secure values), a list of errors, and a large set of snake_case
 * string fields such as amount, signature and signed_field_names. The class only stores values,
 * and every getter returns what its setter last stored. The first group of strings starts as an
 * empty string and the two booleans as false. The snake_case fields and the error list start as
 * null, so callers must null-check those but not the first group.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes the error list too, so it succeeds only if any ErrorEntity elements in
 * that list are serializable.
 */
public class CreditCardResponseEntity implements Serializable
{
    /**
     * Initialized to an empty string so a response whose fields are never set still returns
     * non-null text, and callers can call equals or isEmpty on these without a null check.
     */
    private String purchaseOrderId = "";
    private String message = "";
    private String threeDsecure = "";
    private String threeDSecureUrl = "";
    private String orderId = "";
    private String rememberMe = "";
    private String tokenName = "";
    private String source = "";
    /**
     * Both start false, so a response nobody filled in reads as unsuccessful and not proceeding.
     */
    private boolean success = false;
    private boolean proceedToPurchase = false;

    /**
     * Unlike the fields above, these have no initializer and read as null until set, so
     * concatenating one into a string yields the text "null".
     */
    private String
            override_custom_receipt_page,
            access_key, locale, transaction_type,
            reference_number, amount, currency, payment_token,
            signature, signed_date_time, signed_field_names,
            unsigned_field_names, transaction_uuid, device_fingerprint_id,
            card_cvn, consumer_id, auth_trans_ref_no,
            customer_ip_address, merchant_defined_data1,
            merchant_defined_data2, merchant_defined_data18,
            merchant_defined_data4, merchant_defined_data7,
            merchant_defined_data31, merchant_defined_data32,
            merchant_defined_data34, action, profile_id;


    /**
     * These accessors sit ahead of the errorEntities field but behave like all the others: a plain
     * read and write with no checks.
     */
    public String getOverride_custom_receipt_page() {
        return override_custom_receipt_page;
    }

    public void setOverride_custom_receipt_page(String override_custom_receipt_page) {
        this.override_custom_receipt_page = override_custom_receipt_page;
    }

    /**
     * Null until set. The getter returns the stored list itself, so callers must handle both null
     * and empty, and edits through the getter change this object.
     */
    private ArrayList<ErrorEntity> errorEntities;

    /**
     * success and proceedToPurchase are separate flags that nothing here keeps consistent, so a
     * response can report success without proceeding, or the reverse.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * threeDsecure and threeDSecureUrl are independent strings. Setting one never changes the
     * other, and both default to an empty string.
     */
    public String getThreeDsecure() {
        return threeDsecure;
    }

    public void setThreeDsecure(String threeDsecure) {
        this.threeDsecure = threeDsecure;
    }

    public String getThreeDSecureUrl() {
        return threeDSecureUrl;
    }

    public void setThreeDSecureUrl(String threeDSecureUrl) {
        this.threeDSecureUrl = threeDSecureUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(String rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isProceedToPurchase() {
        return proceedToPurchase;
    }

    public void setProceedToPurchase(boolean proceedToPurchase) {
        this.proceedToPurchase = proceedToPurchase;
    }

    public String getAccess_key() {
        return access_key;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public String getSigned_date_time() {
        return signed_date_time;
    }

    public void setSigned_date_time(String signed_date_time) {
        this.signed_date_time = signed_date_time;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getPayment_token() {
        return payment_token;
    }

    public void setPayment_token(String payment_token) {
        this.payment_token = payment_token;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTransaction_uuid() {
        return transaction_uuid;
    }

    public void setTransaction_uuid(String transaction_uuid) {
        this.transaction_uuid = transaction_uuid;
    }

    public String getCustomer_ip_address() {
        return customer_ip_address;
    }

    public void setCustomer_ip_address(String customer_ip_address) {
        this.customer_ip_address = customer_ip_address;
    }

    public String getMerchant_defined_data1() {
        return merchant_defined_data1;
    }

    public void setMerchant_defined_data1(String merchant_defined_data1) {
        this.merchant_defined_data1 = merchant_defined_data1;
    }

    public String getMerchant_defined_data2() {
        return merchant_defined_data2;
    }

    public void setMerchant_defined_data2(String merchant_defined_data2) {
        this.merchant_defined_data2 = merchant_defined_data2;
    }

    public String getMerchant_defined_data18() {
        return merchant_defined_data18;
    }

    public void setMerchant_defined_data18(String merchant_defined_data18) {
        this.merchant_defined_data18 = merchant_defined_data18;
    }

    public String getMerchant_defined_data4() {
        return merchant_defined_data4;
    }

    public void setMerchant_defined_data4(String merchant_defined_data4) {
        this.merchant_defined_data4 = merchant_defined_data4;
    }

    public String getMerchant_defined_data7() {
        return merchant_defined_data7;
    }

    public void setMerchant_defined_data7(String merchant_defined_data7) {
        this.merchant_defined_data7 = merchant_defined_data7;
    }

    public String getMerchant_defined_data31() {
        return merchant_defined_data31;
    }

    public void setMerchant_defined_data31(String merchant_defined_data31) {
        this.merchant_defined_data31 = merchant_defined_data31;
    }

    public String getMerchant_defined_data32() {
        return merchant_defined_data32;
    }

    public void setMerchant_defined_data32(String merchant_defined_data32) {
        this.merchant_defined_data32 = merchant_defined_data32;
    }

    public String getMerchant_defined_data34() {
        return merchant_defined_data34;
    }

    public void setMerchant_defined_data34(String merchant_defined_data34) {
        this.merchant_defined_data34 = merchant_defined_data34;
    }

    public String getAuth_trans_ref_no() {
        return auth_trans_ref_no;
    }

    public void setAuth_trans_ref_no(String auth_trans_ref_no) {
        this.auth_trans_ref_no = auth_trans_ref_no;
    }

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getUnsigned_field_names() {
        return unsigned_field_names;
    }

    public void setUnsigned_field_names(String unsigned_field_names) {
        this.unsigned_field_names = unsigned_field_names;
    }

    /**
     * amount and currency are text with no conversion, so "100.00" stays a string in whatever
     * format the setter received.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getConsumer_id() {
        return consumer_id;
    }

    public void setConsumer_id(String consumer_id) {
        this.consumer_id = consumer_id;
    }

    public String getDevice_fingerprint_id() {
        return device_fingerprint_id;
    }

    public void setDevice_fingerprint_id(String device_fingerprint_id) {
        this.device_fingerprint_id = device_fingerprint_id;
    }

    public String getCard_cvn() {
        return card_cvn;
    }

    public void setCard_cvn(String card_cvn) {
        this.card_cvn = card_cvn;
    }

    /**
     * Field-name lists are stored as single strings, and no splitting happens here, so a value
     * like "a,b,c" stays one value.
     */
    public String getSigned_field_names() {
        return signed_field_names;
    }

    public void setSigned_field_names(String signed_field_names) {
        this.signed_field_names = signed_field_names;
    }

    /**
     * The signature is kept exactly as given, and this class neither computes it nor checks it
     * against the other fields.
     */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ArrayList<ErrorEntity> getErrorEntities() {
        return errorEntities;
    }

    public void setErrorEntities(ArrayList<ErrorEntity> errorEntities) {
        this.errorEntities = errorEntities;
    }
}
