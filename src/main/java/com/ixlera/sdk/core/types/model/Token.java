/*
 * Holds a session token: sign key, raw JWT, expiry, realm and origin. decodeFromJWT fills these
 * from the JWT payload, while createToken takes them as given without parsing. The payload is the
 * middle dot-separated part, base64url-decoded into JSON by parsePayload, which getCustomId also
 * re-runs on each call. Realm and origin are kept as strings and mapped to the nested enums only
 * when read, giving null when no constant matches.
 */
package com.ixlera.sdk.core.types.model;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {

    private String signKey;
    private String rawJwt;
    private long expirationUnixTime;
    private String origin;
    private String rlm;

    private String extractCustomId(){
        String customId = null;

        JSONObject payloadJsonObject;
        try {
            payloadJsonObject = parsePayload(rawJwt);
            // Only JSONException is caught, so a payload without customId gives null, while a
            // malformed or null rawJwt still throws.
            customId = payloadJsonObject.getString("customId");
        } catch (JSONException e) {
            // Ignore
        }
        return customId;
    }

    private static JSONObject parsePayload(String token) throws JSONException {
        // The dot is escaped because split takes a regex; a string with fewer than three parts
        // throws ArrayIndexOutOfBoundsException below.
        String[] parts = token.split("\\."); //Split token string by .
        String headerToken = parts[0];
        String payloadToken = parts[1]; //We are interested only in payload
        String signatureToken = parts[2];

        String header = new String(Base64.decode(headerToken, Base64.URL_SAFE));
        // JWT parts use the URL-safe Base64 alphabet, so URL_SAFE is needed to decode the payload.
        String payload = new String(Base64.decode(payloadToken, Base64.URL_SAFE));

        return new JSONObject(payload);
    }

    public static Token createToken(String signKey, String rawJwt, long expirationUnixTime, String realm, String origin) {
        Token token = new Token();
        token.signKey = signKey;
        token.rawJwt = rawJwt;
        token.expirationUnixTime = expirationUnixTime;
        token.rlm = realm;
        token.origin = origin;

        return token;
    }

    public static Token decodeFromJWT(String encodedJWT, String signKey) throws Exception {

        Token token = new Token();

        token.signKey = signKey;
        token.rawJwt = encodedJWT;
        // Missing exp or rlm makes decodeFromJWT throw JSONException, while a missing origin falls
        // back to UNKNOWN below.
        token.expirationUnixTime = parsePayload(encodedJWT).getInt("exp");
        token.rlm = parsePayload(encodedJWT).getString("rlm");
        try {
            token.origin = parsePayload(encodedJWT).getString("origin");
        } catch (JSONException ex) {
            token.origin = TokenOrigin.UNKNOWN.getOrigin();
        }

        return token;
    }

    public String getCustomId() {
        return extractCustomId();
    }

    public long getExpirationUnixTime() {
        return expirationUnixTime;
    }

    public TokenOrigin getOrigin() {
        // An origin string matching no constant, such as one passed freely to createToken, yields
        // null here.
        return TokenOrigin.getOrigin(this.origin);
    }

    public String getRawJwt() {
        return rawJwt;
    }

    public String getSignKey() {
        return signKey;
    }

    public TokenRLM getTokenRLM() {
        // Matches the stored realm against the lowercase wire values, so "client" gives CLIENT and
        // anything unmatched gives null.
        return TokenRLM.getRlm(rlm);
    }

    /**
     * <h3>Token origin</h3>
     * <p>Defines how token was created</p>
     */
    public enum TokenOrigin {
        IXLERA("IXLERA"),
        FACEBOOK("FACEBOOK"),
        OAUTH("OAUTH"),
        UNKNOWN("UNKNOWN");

        private final String value;

        TokenOrigin(String value) {
            this.value = value;
        }

        public String getOrigin() {
            return this.value;
        }

        public static TokenOrigin getOrigin(String value) {
            for (TokenOrigin to : TokenOrigin.values()) {
                if (to.getOrigin().equals(value)) {
                    return to;
                }
            }
            return null;
        }

    }

    /**
     * <h3>Realm</h3>
     * <p>Defines which type of client user is</p>
     */
    public enum TokenRLM {
        ANONYMOUS("anonymous_client"),
        CLIENT("client");

        private final String value;

        TokenRLM(String value) {
            this.value = value;
        }

        public String getRlm() {
            return this.value;
        }

        public static TokenRLM getRlm(String value) {
            for (TokenRLM rlm : TokenRLM.values()) {
                if (rlm.getRlm().equals(value)) {
                    return rlm;
                }
            }
            return null;
        }
    }
}
