/*
 * Declares the account endpoints as a Retrofit interface in which every method returns an RxJava
 * Observable that makes its request when subscribed. Fifteen POST methods send a model object as
 * the request body. The two GET methods, getAccountInformation and getEvents, take no body and
 * decode a typed result. Methods that return the raw OkHttp ResponseBody leave it to the
 * subscriber to read or close that body.
 */
package com.ixlera.sdk.client.api;

import com.ixlera.sdk.client.model.ChangePasswordPayload;
import com.ixlera.sdk.client.model.ConfirmEmailChange;
import com.ixlera.sdk.client.model.ConfirmPhoneUpdate;
import com.ixlera.sdk.client.model.DeleteAccountByFacebook;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.RequestEmailChange;
import com.ixlera.sdk.client.model.RequestFacebookEmailChange;
import com.ixlera.sdk.client.model.RequestPhoneUpdate;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.client.model.client.ConfirmClient;
import com.ixlera.sdk.client.model.client.DeleteClientPayload;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.client.model.push.RegisterForPushRequest;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * Reads from the same path that updateAccountInformation posts to; only the HTTP method
     * differs.
     */
    @GET("v4/my-account/personal-information")
    Observable<GetAccountInformation> getAccountInformation();

    @POST("v4/my-account/change-password")
    Observable<ResponseBody> changePassword(@Body ChangePasswordPayload payload);

    @POST("v4/my-account/email-change/confirmation")
    Observable<ResponseBody> confirmEmailChange(@Body ConfirmEmailChange payload);

    @POST("v4/my-account/phone-update/confirmation")
    Observable<ResponseBody> confirmPhoneUpdate(@Body ConfirmPhoneUpdate payload);

    /**
     * Lives under v4/clients rather than v4/my-account, like the Facebook email-change request
     * below.
     */
    @POST("v4/clients/facebook/deleted")
    Observable<ResponseBody> deleteAccountByFacebook(@Body DeleteAccountByFacebook payload);

    @POST("v4/my-account/email-change/request")
    Observable<ResponseBody> requestEmailChange(@Body RequestEmailChange payload);

    @POST("v4/clients/facebook/email-change/request")
    Observable<ResponseBody> requestFacebookEmailChange(@Body RequestFacebookEmailChange payload);

    @POST("v4/my-account/phone-update/request")
    Observable<ResponseBody> requestPhoneUpdate(@Body RequestPhoneUpdate payload);

    @POST("v4/my-account/personal-information")
    Observable<ResponseBody> updateAccountInformation(@Body UpdateAccountInformation payload);

    /**
     * Paired with confirmClient: this posts to the activation request path, and confirmClient
     * posts to the matching confirmation path.
     */
    @POST("v4/clients/activation/request")
    Observable<ResponseBody> activateClient(@Body ActivateClient payload);

    @POST("v4/clients/activation/confirmation")
    Observable<ResponseBody> confirmClient(@Body ConfirmClient payload);

    @POST("v4/my-account/delete")
    Observable<ResponseBody> deleteClient(@Body DeleteClientPayload payload);

    @POST("v4/clients/registered")
    Observable<ResponseBody> registerClient(@Body RegisterClient payload);

    /**
     * Follows the same request-then-confirmation path pattern as activation, email change and
     * phone update.
     */
    @POST("v4/clients/password-reset/confirmation")
    Observable<ResponseBody> confirmPasswordReset(@Body PasswordResetConfirmation payload);

    @POST("v4/clients/password-reset/request")
    Observable<ResponseBody> requestPasswordReset(@Body PasswordResetRequest payload);

    /**
     * The uuid is substituted into the path. Retrofit percent-encodes path values by default, so
     * reserved characters in it are escaped rather than splitting the path.
     */
    @POST("v4/clients/by-uuid/{uuid}/linked-devices")
    Observable<ResponseBody> registerForPush(@Path("uuid") String uuid, @Body RegisterForPushRequest payload);

    /**
     * Because action and both time bounds are declared encoded, Retrofit inserts them verbatim, so
     * callers must pre-encode reserved characters. The bracketed names time[from] and time[to] are
     * sent as written. The limit is a primitive int, so it is always included, unlike null String
     * parameters, which Retrofit omits.
     */
    @GET("v4/events")
    Observable<List<ClientEventData>> getEvents(
            @Query(value = "action", encoded = true) String event,
            @Query(value = "time[from]", encoded = true) String timeFrom,
            @Query(value = "time[to]", encoded = true) String timeTo,
            @Query("limit") int number
    );
}
