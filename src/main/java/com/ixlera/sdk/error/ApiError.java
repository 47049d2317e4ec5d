/*
 * Turns a failure from the network layer into one value that callers can switch on: an ErrorType,
 * an HttpErrorCategory, the HTTP status code and, for HTTP failures, the parsed JSON error body.
 * It can be built from a Throwable, where the exception's class chooses the type, or directly from
 * an unsuccessful Retrofit Response. Every non-HTTP path gets category UNKNOWN and code
 * UNKNOWN_CODE, and body parsing uses the shared Gson from the SDK settings.
 */
package com.ixlera.sdk.error;

import com.google.gson.Gson;
import com.ixlera.sdk.client.model.NoTokenException;
import com.ixlera.sdk.core.config.DefaultSdkSettings;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiError {

    /**
     * Status used for errors that carry no HTTP response; it equals the single code in the range
     * of HttpErrorCategory.UNKNOWN.
     */
    public static final int UNKNOWN_CODE = -1;

    private final ErrorType errorType;
    private final Throwable throwable;
    private final Gson gson = DefaultSdkSettings.getInstance().getGson();

    private final HttpErrorCategory httpErrorCategory;
    private final int httpCode;

    /**
     * Not final because it is set only when an HTTP error body parses; otherwise it stays null.
     */
    private ApiErrorBody errorBody;

    public ApiError(Throwable throwable) {
        this.throwable = throwable;
        ErrorType errorType;
        // Each of the three connection failures maps to NETWORK_ERROR, then falls through to the
        // shared UNKNOWN category and code below.
        if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
            errorType = ErrorType.NETWORK_ERROR;
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            this.errorType = ErrorType.HTTP_ERROR;
            // Category and code come from the same status, so a 503 gives SERVER_ERROR and 503,
            // while a 402 gives UNKNOWN and 402.
            this.httpErrorCategory = HttpErrorCategory.getHttpErrorCategory(httpException.code());
            this.httpCode = httpException.code();
            try {
                errorBody = gson.fromJson(httpException.response().errorBody().string(), ApiErrorBody.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns early because all three final fields are already assigned here; reaching the
            // shared assignments below would assign them twice, which Java rejects.
            return;
        } else if (throwable instanceof NoTokenException) {
            errorType = ErrorType.NO_TOKEN;
        } else {
            errorType = ErrorType.UNKNOWN;
        }
        this.errorType = errorType;
        this.httpErrorCategory = HttpErrorCategory.UNKNOWN;
        this.httpCode = UNKNOWN_CODE;
    }

    public ApiError(retrofit2.Response<?> response) {
        this.throwable = null;
        this.errorType = ErrorType.HTTP_ERROR;
        this.httpErrorCategory = HttpErrorCategory.getHttpErrorCategory(response.code());
        this.httpCode = response.code();
        try {
            errorBody = gson.fromJson(response.errorBody().string(), ApiErrorBody.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApiErrorBody getErrorBody() {
        return errorBody;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public HttpErrorCategory getHttpErrorCategory() {
        return httpErrorCategory;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void printStackTrace() {
        if (throwable != null)
            throwable.printStackTrace();
    }

}
