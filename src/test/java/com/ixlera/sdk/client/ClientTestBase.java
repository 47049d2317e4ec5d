package com.ixlera.sdk.client;

import android.app.Application;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.error.ApiError;
import com.talnelio.coboneapp.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Await;

/** Starts the SDK as the app's MyApplication.initIxlera does, and runs its calls to the end. */
abstract class ClientTestBase {

    static final String ANNA = "anna.tester@example.com";
    static final String ANNA_PASSWORD = "anna-pass-1";

    Application app;
    /** How often the SDK asked the app to register for push. */
    final AtomicInteger pushRequests = new AtomicInteger();

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Ixlera.settings.tracker.autoTracking.enabled = false;
        Ixlera.settings.injector.automatic = true;
        Ixlera.settings.tracker.locationAutomatic = true;
        Ixlera.settings.notifications.enabled = true;
        Ixlera.Builder.with(app, "test-api-key", app.getString(R.string.app_name))
                .baseUrl(System.getProperty("ixlera.api"))
                .notificationIcon(R.drawable.talnelio_favicon)
                .notificationIconColor(ContextCompat.getColor(app, R.color.blue))
                .ixleraDebugMode(false)
                .pushRegistrationRequired(pushRequests::incrementAndGet)
                .crashHandlingEnabled(true)
                .notificationDefaultChannelId(app.getString(R.string.custom_channel_id))
                .notificationDefaultChannelName(app.getString(R.string.custom_channel_name))
                .notificationHighPriorityChannelId(app.getString(R.string.custom_channel_id))
                .notificationHighPriorityChannelName(app.getString(R.string.custom_channel_name))
                .build();
    }

    /** Runs the call; fails the test with the SDK's error if it fails. */
    static void ok(IApiCall call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.execute(() -> result.set(Boolean.TRUE), result::set);
        Await.until(() -> result.get() != null);
        if (result.get() instanceof ApiError)
            throw new AssertionError("call failed: " + describe((ApiError) result.get()));
    }

    static <T> T data(IDataApiCall<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        call.execute(result::set, error::set);
        Await.until(() -> result.get() != null || error.get() != null);
        if (error.get() != null)
            throw new AssertionError("call failed: " + describe((ApiError) error.get()));
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    /** Runs a call that must fail, and hands back the SDK's error. */
    static ApiError error(IApiCall call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.execute(() -> result.set(Boolean.TRUE), result::set);
        Await.until(() -> result.get() != null);
        if (!(result.get() instanceof ApiError))
            throw new AssertionError("call succeeded");
        return (ApiError) result.get();
    }

    static void signInAnna() {
        ok(Client.signIn(ANNA, ANNA_PASSWORD));
    }

    private static String describe(ApiError e) {
        return e.getErrorType() + " " + e.getHttpCode() + " " + e.getErrorBody() + " " + e.getThrowable();
    }
}
