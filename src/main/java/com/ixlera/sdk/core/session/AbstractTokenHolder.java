package com.ixlera.sdk.core.session;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.model.Token;

import java.util.Calendar;
import java.util.Date;

/**
 * Derives all expiry and role checks from getToken(), so subclasses only decide where the token is
 * stored.
 */
public abstract class AbstractTokenHolder implements TokenHolder {

    /**
     * Sets the token from jwt provided as first argument. Any {@link Token} previously assigned using the SDK or
     * explicitly by the app while changing the token figures is being cleared.<br>
     * The token validity is not checked at any point of using this method. It won't work however if the public key
     * provided as second argument refuses to verify the new token.
     *
     * @param jsonWebToken jwt String to set
     * @param publicKey    the public key used to verify the jwt
     * @throws Exception thrown when token value is invalid
     */
    @Override
    public void setTokenFromJwt(String jsonWebToken, String publicKey) throws Exception {
        // Decoding happens before setToken, so if decoding throws, the current token stays
        // unchanged.
        setToken(Token.decodeFromJWT(jsonWebToken, publicKey));
    }

    /**
     * Clears whole token data.
     */
    @Override
    public void clearToken() {
        setToken(null);
    }

    /**
     * Returns {@code true} if token is valid and has Client role.
     *
     * @return true if token is valid and has client role, false otherwise
     */
    @Override
    public boolean isClientTokenValid() {
        // isTokenExpired already returns true for a missing token, so a null token yields false
        // here either way.
        if (isTokenExpired()) {
            return false;
        }
        Token currentToken = getToken();
        if (currentToken == null) {
            return false;
        }
        return currentToken.getTokenRLM() == Token.TokenRLM.CLIENT;
    }

    /**
     * Returns {@code true} if token has client role but not needs to be valid (token can be expired). Returns
     * {@code false} otherwise
     *
     * @return true if token has client role, false otherwise
     */
    @Override
    public boolean hasClientToken() {
        Token currentToken = getToken();
        if (currentToken == null) {
            return false;
        }
        return currentToken.getTokenRLM() == Token.TokenRLM.CLIENT;
    }

    /**
     * Returns {@code true} if token is expiring or no token is set. Returns
     * {@code false} otherwise. The tokens that already expired are also considered as expiring.
     *
     * @return true if token is expiring or missing, false otherwise
     */
    @Override
    public boolean isTokenExpiring() {
        Token token = getToken();
        if (token == null) {
            return true;
        }
        Date currentTimestampSeconds = Calendar.getInstance().getTime();
        // Both sides are Unix seconds. Example: expiration 1000 and now 940 give 60 seconds left.
        // An already expired token gives a negative value and therefore counts as expiring.
        long timeLeft = token.getExpirationUnixTime() - (currentTimestampSeconds.getTime() / 1000);
        // The refresh interval is compared against seconds. With 60 seconds left and an interval
        // of 120, the token is expiring.
        return timeLeft < Ixlera.settings.sdk.getMinTokenRefreshInterval();
    }

    @Override
    public boolean isTokenExpired() {
        Token currentToken = getToken();
        if (currentToken == null) {
            return true;
        }
        long currentTimestampSeconds = new Date().getTime() / 1000;
        // Expiry starts at the expiration second itself. At now == expiration the token is already
        // expired.
        return currentTimestampSeconds >= currentToken.getExpirationUnixTime();
    }
}
