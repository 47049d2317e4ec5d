package com.ixlera.sdk.core.session;

import com.ixlera.sdk.core.types.model.Token;

/**
 * Holds the SDK's current Token. In AbstractTokenHolder a null token counts as expired and as
 * expiring, and never as a valid client token. clearToken works by calling setToken(null).
 * isTokenExpired compares whole seconds: a token is expired from its expiration second onward.
 * Implementations only need to supply setToken, setTokenValue, getToken and getTokenString.
 */
public interface TokenHolder {

    /**
     * Sets the {@link Token} provided as parameter to make it available for the SDK.
     *
     * @param token the {@link Token} to set
     */
    void setToken(Token token);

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
    void setTokenFromJwt(String jsonWebToken, String publicKey) throws Exception;

    /**
     * Clears whole token data.
     */
    void clearToken();

    /**
     * Sets the token from string provided as parameter.
     *
     * @param token the JWT string representation
     */
    void setTokenValue(String token);

    /**
     * Returns {@code true} if token is valid and has Client role.
     *
     * @return true if token is valid and has client role, false otherwise
     */
    boolean isClientTokenValid();

    /**
     * Returns {@code true} if token has client role but not needs to be valid (token can be expired). Returns
     * {@code false} otherwise
     *
     * @return true if token has client role, false otherwise
     */
    boolean hasClientToken();

    /**
     * Returns {@code true} if token is expiring or no token is set. Returns
     * {@code false} otherwise. The tokens that already expired are also considered as expiring.
     *
     * @return true if token is expiring or missing, false otherwise
     */
    boolean isTokenExpiring();

    /**
     * Returns token saved in SDK
     * @return Token
     */
    Token getToken();

    /**
     * Returns token string saved in SDK
     * @return String
     */
    String getTokenString();

    /**
     * Check if token expired
     * @return boolean
     */
    boolean isTokenExpired();
}
