/*
 * Sends a forgot-password request for a user's email and turns the JSON reply into a
 * SignUpResponseEntity. The request is the common multipart entity from UDF plus the email and the
 * current app language. Success flag, user message and logged state go on the response entity.
 * Username, access token and roles are written into the caller's UserEntity, which is then
 * attached to it, and an optional errors array becomes a list of ErrorEntity.
 */
package com.talnelio.coboneapp.parser;

import android.content.Context;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.SignUpResponseEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no constructor logic; the parsed JSON object is kept in a static field
 * between calls.
 */
public class ForgotPasswordParser {

    /**
     * Response and request key names; EMAIL and LANG are request parts, the rest are read from the
     * reply.
     */
    static String DEVELOPERMESSAGE = "developerMessage";
    static String ERRORCODE = "errorCode";
    static String MOREINFO = "moreInfo";
    static String USERMESSAGE = "userMessage";
    static String ERRORS = "errors";
    static String SUCCESS = "success";
    static String LOGGED = "logged";
    static String USERNAME = "username";
    static String ROLES = "roles";
    static String ACCESS_TOKEN = "access_token";
    static String EMAIL = "email";
    static String LANG = "lang";
    /**
     * Holds the last parsed reply, replaced on every call that gets a non-null response.
     */
    static JSONObject jsonObject;

    /**
     * Returns null when no response string comes back; parse and network failures propagate as
     * exceptions. The passed UserEntity is updated in place, so the caller's object changes as
     * well as the returned one.
     */
    public static SignUpResponseEntity forgotPasswordParsar(Context activity, UserEntity userEntity) throws JSONException,
            ClientProtocolException, IOException {
        String mURL = URLS.FORGOT_PASSWORD_URL;
        SignUpResponseEntity signUpResponseEntity = new SignUpResponseEntity();
        // Starts from the shared common request entity so this call sends the same base parts as
        // other requests, then adds email and language.
        MultipartEntity entity = UDF.getCommonRequestEntity(activity);
        entity.addPart(EMAIL, new StringBody(userEntity.getEmail()));
        entity.addPart(LANG, new StringBody(UDF.getAppLanguageCode(activity)));
        String response = UDF.getResponseStringFromURL(mURL,
                30000, entity);

        if (response != null) {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {

                // Fields are read through UDF.getStringFromJSONObject, so each is set from
                // whatever that helper returns for the key, present or not.
                signUpResponseEntity.setSuccess(UDF.getStringFromJSONObject(
                        jsonObject, SUCCESS));
                signUpResponseEntity
                        .setUserMessage(UDF.getStringFromJSONObject(jsonObject,
                                USERMESSAGE));
                signUpResponseEntity.setLogged(UDF.getStringFromJSONObject(
                        jsonObject, LOGGED));
                // The email on the caller's UserEntity is replaced with the reply's "username"
                // value.
                userEntity.setEmail(UDF.getStringFromJSONObject(jsonObject,
                        USERNAME));
                userEntity.setAccessToken(UDF.getStringFromJSONObject(
                        jsonObject, ACCESS_TOKEN));
                if (jsonObject.has(ROLES)) {
                    ArrayList<String> arrayList = new ArrayList<String>();

                    JSONArray developerArray = new JSONArray();
                    developerArray = jsonObject.getJSONArray(ROLES);
                    for (int i = 0; i < developerArray.length(); i++) {
                        // Each role is cast to String, so the roles array must contain only
                        // strings; any other element type throws ClassCastException.
                        arrayList.add((String) developerArray.get(i));
                    }
                    userEntity.setRoles(arrayList);

                }

                signUpResponseEntity.setUserEntity(userEntity);
                // Errors are optional. When present, each element must be a JSON object because of
                // the cast below, and each becomes one ErrorEntity in order.
                if (jsonObject.has(ERRORS)) {
                    ArrayList<ErrorEntity> errorEntityList = new ArrayList<ErrorEntity>();

                    JSONArray errorJsonArray = new JSONArray();
                    errorJsonArray = jsonObject.getJSONArray(ERRORS);
                    for (int i = 0; i < errorJsonArray.length(); i++) {
                        ErrorEntity errorEntity = new ErrorEntity();
                        JSONObject innerObject = (JSONObject) errorJsonArray
                                .get(i);

                        errorEntity
                                .setUserMessage(UDF.getStringFromJSONObject(
                                        innerObject, DEVELOPERMESSAGE));
                        errorEntity.setErrorCode(UDF.getStringFromJSONObject(
                                innerObject, ERRORCODE));
                        errorEntity.setMoreInfo(UDF.getStringFromJSONObject(
                                innerObject, MOREINFO));
                        errorEntity
                                .setUserMessage(UDF.getStringFromJSONObject(
                                        innerObject, USERMESSAGE));

                        errorEntityList.add(errorEntity);
                    }
                    // Set only when the errors key exists; otherwise the response entity keeps its
                    // default error list.
                    signUpResponseEntity.setErrorEntity(errorEntityList);

                }

                // A non-null reply always returns the filled entity, whether the server reported
                // success or listed errors; callers decide by the success value and the error
                // list.
                return signUpResponseEntity;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
