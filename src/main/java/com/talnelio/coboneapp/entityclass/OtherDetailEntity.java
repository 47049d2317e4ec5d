/*
 * Holds a flat set of string values in several name-prefixed groups, each with a getter and setter
 * and no other logic. Each setter overwrites only its own field. Nothing is validated, derived or
 * kept in step between fields, so setters may be called in any order and a repeated call simply
 * replaces the earlier value. Because the class is Serializable and holds only Strings, a filled
 * instance can pass through Java serialization as one object.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class OtherDetailEntity implements Serializable {
    /**
     * Every field starts as "", so code reading these getters gets the empty string for unset
     * values; null comes back only if a setter was explicitly given null.
     */
    String PSPID="";
    String ORDERID="";
    String ACCEPTURL="";
    String EXCEPTIONURL="";
    String SHASign="";
    /**
     * This is the only lower-case name in the upper-case group; its accessors are getAction and
     * setAction.
     */
    String action="";
    /**
     * AMOUNT and the lower-case amount further down are two distinct fields because Java names are
     * case-sensitive; setAMOUNT leaves amount untouched, and getAmount never reads AMOUNT.
     */
    String AMOUNT="";
    String BRAND="";
    String CANCELURL="";
    String CN="";
    String COM="";
    String CUID="";
    /**
     * CURRENCY is likewise separate from the lower-case currency field declared later, so
     * getCURRENCY and getCurrency read different values.
     */
    String CURRENCY="";
    String DECLINEURL="";
    String EMAIL="";
    /**
     * LANGUAGE, fort_language and locale are three independent strings, and setting one does not
     * fill in the others.
     */
    String LANGUAGE="";
    String LOGO="";
    String PARAMPLUS="";
    String PM="";
    String TITLE="";
    String OPERATION="";
    /**
     * These seven colour and font strings have no format check; whatever text is set is returned
     * exactly as given.
     */
    String BGCOLOR="";
    String BUTTONBGCOLOR="";
    String BUTTONTXTCOLOR="";
    String FONTTYPE="";
    String TXTCOLOR="";
    String TBLBGCOLOR="";
    String TBLTXTCOLOR="";

//    OneCard

    String OneCard_MerchID="";
    /**
     * This field, the one above it and the eight after it share one prefix and form their own
     * group of ten. None of them is linked to the unprefixed amount, currency or order fields.
     */
    String OneCard_TransID="";
    String OneCard_Amount="";
    String OneCard_Currency="";
    /**
     * The time value is kept as text, and no format is applied or checked here.
     */
    String OneCard_Timein="";
    String OneCard_MProd="";
    String OneCard_ReturnURL="";
    String OneCard_Field1="";
    String OneCard_Field2="";
    /**
     * The hash value is only stored; nothing in the class computes it or checks it against the
     * other fields in this group.
     */
    String OneCard_HashKey="";

    /**
     * In this group of underscore-named fields, the accessors keep the underscore and the capital
     * after it, for example getService_Command and getMerchant_Identifier.
     */
    String service_Command="";
    String merchant_Identifier="";
    String access_Code="";
    String merchant_Reference="";
    String fort_language="";
    String return_url="";
    /**
     * Like SHASign and the hash key above, signature is stored verbatim; changing amount or any
     * other value does not update it.
     */
    String signature="";
    String access_key="";
    /**
     * This is kept as a string, so the caller must produce any date-time format before calling
     * setSigned_date_time.
     */
    String signed_date_time="";
    String profile_id="";
    String transaction_type="";
    String payment_method="";
    String locale="";
    String currency="";

    /**
     * The merchant_defined_data fields are declared out of numeric order (30 to 33, then 1, 2, 18,
     * 4, 7, 34), and their accessors appear in yet another order. Each number has its own field,
     * so adding a number means adding a field and its pair of accessors.
     */
    String merchant_defined_data30 = "";
    String merchant_defined_data31 = "";
    String merchant_defined_data32 = "";
    String merchant_defined_data33 = "";
    String merchant_defined_data1= "";
    String merchant_defined_data2 = "";
    String merchant_defined_data18 = "";
    String merchant_defined_data4 ="";
    String merchant_defined_data7 = "";
    String merchant_defined_data34 = "";

    /**
     * auth_trans_ref_no, consumer_id and customer_ip_address are free text with no format check;
     * for example, the address string is never parsed.
     */
    String auth_trans_ref_no = "";
    String consumer_id = "";
    String customer_ip_address = "";



    /**
     * reference_number and transaction_uuid are independent of ORDERID, merchant_Reference and the
     * prefixed transaction ID, so each identifier-like field must be set on its own.
     */
    String reference_number="";
    String transaction_uuid="";
    String override_custom_receipt_page="";
    /**
     * This is a single string, not a list. Any separator between names is whatever the caller puts
     * in, and the class does not parse it or check it against the fields actually set.
     */
    String unsigned_field_names="";
    /**
     * This lower-case amount is text, so a value like "10.50" stays exactly as set, with no
     * rounding or scaling.
     */
    String amount="";
    String device_fingerprint_id="";
    /**
     * As with unsigned_field_names, this is one unparsed string that the class never compares with
     * the other field values.
     */
    String signed_field_names="";
    /**
     * The bill_to fields hold billing details as separate strings, and none is split from or
     * combined into another; for example, a full name must be set as forename and surname
     * separately.
     */
    String bill_to_forename="";
    String bill_to_surname="";
    String bill_to_email="";
    String bill_to_address_line1="";
    String bill_to_address_city="";
    String bill_to_address_country="";
    String bill_to_address_state="";
    String bill_to_address_postal_code="";



    /**
     * The accessors start here and do not follow declaration order, so find a field's pair by
     * searching for its name, not by its position.
     */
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

    public String getConsumer_id() {
        return consumer_id;
    }

    public void setConsumer_id(String consumer_id) {
        this.consumer_id = consumer_id;
    }

    public String getCustomer_ip_address() {
        return customer_ip_address;
    }

    public void setCustomer_ip_address(String customer_ip_address) {
        this.customer_ip_address = customer_ip_address;
    }



    public String getPSPID() {
        return PSPID;
    }

    /**
     * Setters in this run name their parameter value, while most others reuse the field name and
     * need this. to reach the field; both forms store the argument unchanged.
     */
    public void setPSPID(String value) {
        this.PSPID = value;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String value) {
        this.ORDERID = value;
    }

    public String getACCEPTURL() {
        return ACCEPTURL;
    }

    public void setACCEPTURL(String value) {
        this.ACCEPTURL = value;
    }

    public String getEXCEPTIONURL() {
        return EXCEPTIONURL;
    }

    public void setEXCEPTIONURL(String value) {
        this.EXCEPTIONURL = value;
    }

    public String getSHASign() {
        return SHASign;
    }

    public void setSHASign(String value) {
        this.SHASign = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) { this.action = action; }

    /**
     * This returns the upper-case AMOUNT; the lower-case amount is read by getAmount.
     */
    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String value) {
        this.AMOUNT = value;
    }

    public String getBRAND() {
        return BRAND;
    }

    public void setBRAND(String value) {
        this.BRAND = value;
    }

    public String getCANCELURL() {
        return CANCELURL;
    }

    public void setCANCELURL(String value) {
        this.CANCELURL = value;
    }

    public String getCN() {
        return CN;
    }

    public void setCN(String value) {
        this.CN = value;
    }

    public String getCOM() {
        return COM;
    }

    public void setCOM(String value) {
        this.COM = value;
    }

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String value) {
        this.CUID = value;
    }

    /**
     * This returns the upper-case CURRENCY, not the field behind getCurrency.
     */
    public String getCURRENCY() {
        return CURRENCY;
    }

    public void setCURRENCY(String value) {
        this.CURRENCY = value;
    }

    public String getDECLINEURL() {
        return DECLINEURL;
    }

    public void setDECLINEURL(String value) {
        this.DECLINEURL = value;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String value) {
        this.EMAIL = value;
    }

    /**
     * This returns only the upper-case LANGUAGE; locale and fort_language have their own getters.
     */
    public String getLANGUAGE() {
        return LANGUAGE;
    }

    public void setLANGUAGE(String value) {
        this.LANGUAGE = value;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String value) {
        this.LOGO = value;
    }

    public String getPARAMPLUS() {
        return PARAMPLUS;
    }

    public void setPARAMPLUS(String value) {
        this.PARAMPLUS = value;
    }

    public String getPM() {
        return PM;
    }

    public void setPM(String value) {
        this.PM = value;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String value) {
        this.TITLE = value;
    }

    public String getOPERATION() {
        return OPERATION;
    }

    public void setOPERATION(String value) {
        this.OPERATION = value;
    }

    public String getBGCOLOR() {
        return BGCOLOR;
    }

    public void setBGCOLOR(String value) {
        this.BGCOLOR = value;
    }

    public String getBUTTONBGCOLOR() {
        return BUTTONBGCOLOR;
    }

    public void setBUTTONBGCOLOR(String value) {
        this.BUTTONBGCOLOR = value;
    }

    public String getBUTTONTXTCOLOR() {
        return BUTTONTXTCOLOR;
    }

    public void setBUTTONTXTCOLOR(String value) {
        this.BUTTONTXTCOLOR = value;
    }

    public String getFONTTYPE() {
        return FONTTYPE;
    }

    public void setFONTTYPE(String value) {
        this.FONTTYPE = value;
    }

    public String getTXTCOLOR() {
        return TXTCOLOR;
    }

    public void setTXTCOLOR(String value) {
        this.TXTCOLOR = value;
    }

    public String getTBLBGCOLOR() {
        return TBLBGCOLOR;
    }

    public void setTBLBGCOLOR(String value) {
        this.TBLBGCOLOR = value;
    }

    public String getTBLTXTCOLOR() {
        return TBLTXTCOLOR;
    }

    public void setTBLTXTCOLOR(String value) {
        this.TBLTXTCOLOR = value;
    }




    public String getOneCard_MerchID() {
        return OneCard_MerchID;
    }

    public void setOneCard_MerchID(String value) {
        this.OneCard_MerchID = value;
    }

    public String getOneCard_TransID() {
        return OneCard_TransID;
    }

    public void setOneCard_TransID(String value) {
        this.OneCard_TransID = value;
    }

    public String getOneCard_Amount() {
        return OneCard_Amount;
    }

    public void setOneCard_Amount(String value) {
        this.OneCard_Amount = value;
    }

    public String getOneCard_Currency() {
        return OneCard_Currency;
    }

    public void setOneCard_Currency(String value) {
        this.OneCard_Currency = value;
    }

    public String getOneCard_Timein() {
        return OneCard_Timein;
    }

    public void setOneCard_Timein(String value) {
        this.OneCard_Timein = value;
    }

    public String getOneCard_MProd() {
        return OneCard_MProd;
    }

    public void setOneCard_MProd(String value) {
        this.OneCard_MProd = value;
    }

    public String getOneCard_ReturnURL() {
        return OneCard_ReturnURL;
    }

    public void setOneCard_ReturnURL(String value) {
        this.OneCard_ReturnURL = value;
    }

    public String getOneCard_Field1() {
        return OneCard_Field1;
    }

    public void setOneCard_Field1(String value) {
        this.OneCard_Field1 = value;
    }

    public String getOneCard_Field2() {
        return OneCard_Field2;
    }

    public void setOneCard_Field2(String value) {
        this.OneCard_Field2 = value;
    }

    /**
     * This getter returns the stored text and does not hash anything.
     */
    public String getOneCard_HashKey() {
        return OneCard_HashKey;
    }

    public void setOneCard_HashKey(String value) {
        this.OneCard_HashKey = value;
    }


    public String getService_Command() {
        return service_Command;
    }

    public void setService_Command(String service_Command) {
        this.service_Command = service_Command;
    }

    public String getMerchant_Identifier() {
        return merchant_Identifier;
    }

    public void setMerchant_Identifier(String merchant_Identifier) {
        this.merchant_Identifier = merchant_Identifier;
    }

    public String getAccess_Code() {
        return access_Code;
    }

    public void setAccess_Code(String access_Code) {
        this.access_Code = access_Code;
    }

    public String getMerchant_Reference() {
        return merchant_Reference;
    }

    public void setMerchant_Reference(String merchant_Reference) {
        this.merchant_Reference = merchant_Reference;
    }

    public String getFort_language() {
        return fort_language;
    }

    public void setFort_language(String fort_language) {
        this.fort_language = fort_language;
    }

    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    /**
     * Returns exactly what setSignature last stored, or "" if it was never called; no signing
     * happens here.
     */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * This reads the lower-case currency; the getter for CURRENCY is getCURRENCY.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The accessors for data30 to data33 sit here, apart from those for the other
     * merchant_defined_data numbers above; their position in the class has no effect on behaviour.
     */
    public String getMerchant_defined_data30() {
        return merchant_defined_data30;
    }

    public void setMerchant_defined_data30(String merchant_defined_data30) {
        this.merchant_defined_data30 = merchant_defined_data30;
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

    public String getMerchant_defined_data33() {
        return merchant_defined_data33;
    }

    public void setMerchant_defined_data33(String merchant_defined_data33) {
        this.merchant_defined_data33 = merchant_defined_data33;
    }

    



    /**
     * The remaining accessors, from reference_number through the billing postal code, follow the
     * same one-field pattern.
     */
    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getTransaction_uuid() {
        return transaction_uuid;
    }

    public void setTransaction_uuid(String transaction_uuid) {
        this.transaction_uuid = transaction_uuid;
    }

    public String getOverride_custom_receipt_page() {
        return override_custom_receipt_page;
    }

    public void setOverride_custom_receipt_page(String override_custom_receipt_page) {
        this.override_custom_receipt_page = override_custom_receipt_page;
    }

    public String getUnsigned_field_names() {
        return unsigned_field_names;
    }

    public void setUnsigned_field_names(String unsigned_field_names) {
        this.unsigned_field_names = unsigned_field_names;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDevice_fingerprint_id() {
        return device_fingerprint_id;
    }

    public void setDevice_fingerprint_id(String device_fingerprint_id) {
        this.device_fingerprint_id = device_fingerprint_id;
    }

    public String getSigned_field_names() {
        return signed_field_names;
    }

    public void setSigned_field_names(String signed_field_names) {
        this.signed_field_names = signed_field_names;
    }

    public String getBill_to_forename() {
        return bill_to_forename;
    }

    public void setBill_to_forename(String bill_to_forename) {
        this.bill_to_forename = bill_to_forename;
    }

    public String getBill_to_surname() {
        return bill_to_surname;
    }

    public void setBill_to_surname(String bill_to_surname) {
        this.bill_to_surname = bill_to_surname;
    }

    public String getBill_to_email() {
        return bill_to_email;
    }

    public void setBill_to_email(String bill_to_email) {
        this.bill_to_email = bill_to_email;
    }

    public String getBill_to_address_line1() {
        return bill_to_address_line1;
    }

    public void setBill_to_address_line1(String bill_to_address_line1) {
        this.bill_to_address_line1 = bill_to_address_line1;
    }

    public String getBill_to_address_city() {
        return bill_to_address_city;
    }

    public void setBill_to_address_city(String bill_to_address_city) {
        this.bill_to_address_city = bill_to_address_city;
    }

    public String getBill_to_address_country() {
        return bill_to_address_country;
    }

    public void setBill_to_address_country(String bill_to_address_country) {
        this.bill_to_address_country = bill_to_address_country;
    }

    public String getBill_to_address_state() {
        return bill_to_address_state;
    }

    public void setBill_to_address_state(String bill_to_address_state) {
        this.bill_to_address_state = bill_to_address_state;
    }

    /**
     * This is the last pair. A new field needs a declaration with a "" default plus its getter and
     * setter so that getters still never return null for unset fields.
     */
    public String getBill_to_address_postal_code() {
        return bill_to_address_postal_code;
    }

    public void setBill_to_address_postal_code(String bill_to_address_postal_code) {
        this.bill_to_address_postal_code = bill_to_address_postal_code;
    }



}
