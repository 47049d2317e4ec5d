/*
 * Declares the Retrofit endpoints for signing a client in and renewing its session. Each login
 * call posts a JSON body and yields a LoginResponse through an RxJava Observable. The public key
 * endpoint returns the raw body without parsing it.
 */
package com.ixlera.sdk.core.net.api;

import com.ixlera.sdk.core.net.api.model.request.AnonymousLoginRequest;
import com.ixlera.sdk.core.net.api.model.request.ClientLoginRequest;
import com.ixlera.sdk.core.net.api.model.request.FacebookLoginRequest;
import com.ixlera.sdk.core.net.api.model.request.OAuthLoginRequest;
import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginApi {

    @POST("v4/auth/login/client/facebook")
    Observable<LoginResponse> loginWithFacebook(@Body FacebookLoginRequest request);

    @POST("v4/auth/login/client/oauth")
    Observable<LoginResponse> loginWithOAuth(@Body OAuthLoginRequest request);

    @POST("v4/auth/login/client/anonymous")
    Observable<LoginResponse> loginAnonymously(@Body AnonymousLoginRequest request);

    @POST("v4/auth/login/client")
    Observable<LoginResponse> loginWithClient(@Body ClientLoginRequest request);

    @POST("v4/auth/login/client/facebook/no-registration")
    Observable<LoginResponse> loginWithFacebookNoRegistration(@Body FacebookLoginRequest request);

    /**
     * Sends no body, so the call identifies the session only through the Authorization header that
     * AuthInterceptor adds from the stored token.
     */
    @GET("v4/auth/refresh/client")
    Observable<LoginResponse> refreshToken();

    @GET("v4/public.pem")
    Observable<ResponseBody> getPublicKey();

}
