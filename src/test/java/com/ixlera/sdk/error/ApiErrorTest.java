/*
 * Checks how ApiError describes failed calls: a rejected request with the API's JSON error body,
 * HTTP codes mapped to categories, and a backend that cannot be reached. The first and last tests
 * go through the SDK and Sdk.error, which gives the error of a failed call; the middle test builds
 * ApiError directly from a Retrofit HttpException, so it needs no started SDK.
 */
package com.ixlera.sdk.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.client.RegisterClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import backend.Backends;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiErrorTest {

    @Test
    public void refusedRequest_reachesTheCallerWithItsBodyAndCauses() {
        Sdk.start();

        // Both the email and the password are rejected by the backend, so one request yields one
        // 400 with two causes.
        ApiError error = Sdk.error(Client.registerAccount(new RegisterClient().setEmail("anna at example").setPassword("abc")));

        assertEquals(ErrorType.HTTP_ERROR, error.getErrorType());
        assertEquals(400, error.getHttpCode());
        assertEquals(HttpErrorCategory.BAD_REQUEST, error.getHttpErrorCategory());
        assertEquals("Validation failed", error.getErrorBody().getMessage());
        List<String> fields = new ArrayList<>();
        for (ApiErrorCause cause : error.getErrorBody().getErrorCauses())
            fields.add(cause.getField());
        // The causes keep the order of the body, email before password.
        assertEquals(List.of("email", "password"), fields);
    }

    @Test
    public void httpCodes_fallIntoTheirCategories() {
        // Each code is paired with the category at the same index: for example 416 gives
        // RANGE_NOT_SATISFIABLE, 599 is still SERVER_ERROR, and 409 and 600 fall to UNKNOWN.
        int[] codes = {400, 401, 403, 404, 416, 500, 599, 409, 600};
        HttpErrorCategory[] expected = {HttpErrorCategory.BAD_REQUEST, HttpErrorCategory.UNAUTHORIZED,
                HttpErrorCategory.FORBIDDEN, HttpErrorCategory.NOT_FOUND, HttpErrorCategory.RANGE_NOT_SATISFIABLE,
                HttpErrorCategory.SERVER_ERROR, HttpErrorCategory.SERVER_ERROR, HttpErrorCategory.UNKNOWN,
                HttpErrorCategory.UNKNOWN};
        for (int i = 0; i < codes.length; i++) {
            // An empty text/plain body is not the API's JSON, so no error body can be parsed from
            // it.
            ResponseBody body = ResponseBody.create(MediaType.parse("text/plain"), "");
            ApiError error = new ApiError(new HttpException(Response.error(codes[i], body)));
            assertEquals(String.valueOf(codes[i]), expected[i], error.getHttpErrorCategory());
            assertEquals(codes[i], error.getHttpCode());
            // without the API's JSON there is no error body
            assertNull(error.getErrorBody());
        }
    }

    @Test
    public void unreachableBackend_isANetworkError() {
        Sdk.start();
        // Stopping the backend after start makes the next connection fail, with no HTTP response
        // at all.
        Backends.sdk.stop();

        ApiError error = Sdk.error(Client.getToken());

        assertEquals(ErrorType.NETWORK_ERROR, error.getErrorType());
        assertEquals(ConnectException.class, error.getThrowable().getClass());
        // With no response there is no HTTP code, so the code is UNKNOWN_CODE and the category
        // UNKNOWN.
        assertEquals(ApiError.UNKNOWN_CODE, error.getHttpCode());
        assertEquals(HttpErrorCategory.UNKNOWN, error.getHttpErrorCategory());
        assertNull(error.getErrorBody());
    }
}
