/*
 * OkHttp interceptor that stamps each outgoing request with the session's bearer token, when one
 * exists, and a fixed set of API and content headers. It then checks the response, and a 401 wipes
 * the token from the shared TokenHolder. Every later request then goes out without Authorization
 * until a new token is stored.
 */
package com.ixlera.sdk.core.net.interceptor;

import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.core.types.model.Token;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    private final TokenHolder session;
    private final String apiVersion;
    private final String appId;


    public AuthInterceptor(final TokenHolder session,
                           final String apiVersion,
                           final String appId) {
        this.session = session;
        this.apiVersion = apiVersion;
        this.appId = appId;
    }

    /**
     * Builds a copy of the request in which header() replaces any value already set under the same
     * name, so values a caller set for these headers are overwritten. Authorization is added only
     * when both the token and its raw JWT are non-null.
     */
    private Request addAuthHeaders(final Request request) throws UnsupportedEncodingException {
        final Request.Builder builder = request.newBuilder();
        final Token token = this.session.getToken();
        if (token != null) {
            String rawJwt = token.getRawJwt();
            if (rawJwt != null) {
                builder.header("Authorization", "Bearer " + rawJwt);
            }
        }
        return builder
                .header("Api-Version", this.apiVersion)
                .header("Application-Id", URLEncoder.encode(this.appId, "UTF-8"))
                .header("User-Agent", "Ixlera Android SDK 3.6.11")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Response response = chain.proceed(this.addAuthHeaders(chain.request()));
        if (response != null) {
            if (response.code() == 401) {
                session.clearToken();
            }
        }
        return response;
    }
}
