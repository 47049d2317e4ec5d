/*
 * Sets the SDK up for tests and turns its callback-based calls into plain values that a test can
 * assert on. builder writes the static Ixlera.settings flags and then makes the builder, and start
 * builds from it. outcome runs a call and lets either callback fill one AtomicReference, then
 * waits on Await until that holds something. data, ok and error pass that value to succeeded or
 * failed, which throw an AssertionError when the call ended the other way.
 */
package testsupport;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.listener.OnClientStateChangeListener;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.error.ApiError;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.utilities.APIKeys;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Starts the SDK as the app's MyApplication.initIxlera does, and runs its calls to the end. */
public final class Sdk {

    private Sdk() {
    }

    /** The flags and the builder of MyApplication.initIxlera, push notifications on. */
    public static Ixlera.Builder builder(OnRegisterForPushListener app) {
        Application application = RuntimeEnvironment.getApplication();
        // These flags live on the static Ixlera.settings, so they stay set for every later test in
        // the same JVM. They are written before Builder.with is called.
        Ixlera.settings.tracker.autoTracking.enabled = false;
        Ixlera.settings.injector.automatic = true;
        Ixlera.settings.tracker.locationAutomatic = true;
        Ixlera.settings.notifications.enabled = true;
        // The base URL comes from the system property "ixlera.api", and a missing property passes
        // null on to baseUrl.
        return Ixlera.Builder.with(application, APIKeys.ixleraKey, application.getString(R.string.app_name))
                .baseUrl(System.getProperty("ixlera.api"))
                .notificationIcon(R.drawable.talnelio_favicon)
                .notificationIconColor(ContextCompat.getColor(application, R.color.blue))
                .ixleraDebugMode(APIKeys.ixleraDebugMode)
                .pushRegistrationRequired(app)
                .crashHandlingEnabled(true)
                .notificationDefaultChannelId(application.getString(R.string.custom_channel_id))
                .notificationDefaultChannelName(application.getString(R.string.custom_channel_name))
                .notificationHighPriorityChannelId(application.getString(R.string.custom_channel_id))
                .notificationHighPriorityChannelName(application.getString(R.string.custom_channel_name));
    }

    public static void start() {
        // The built result is discarded. A test that needs its own push listener calls builder
        // itself instead of start.
        builder(OnRegisterForPushListener.NULL).build();
    }

    /** Runs the call to its end and hands back its data, or the SDK's error. */
    public static <T> Object outcome(IDataApiCall<T> call) {
        // Both callbacks write to this one reference, so the first one to fire ends the wait
        // below. The atomic reference also makes a value set on another thread visible to this
        // one.
        AtomicReference<Object> result = new AtomicReference<>();
        call.execute(result::set, result::set);
        Await.until(() -> result.get() != null);
        return result.get();
    }

    public static Object outcome(IApiCall<?> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        // A plain call's success carries no data, so Boolean.TRUE stands for it and makes the
        // reference non-null.
        call.execute(() -> result.set(Boolean.TRUE), result::set);
        Await.until(() -> result.get() != null);
        return result.get();
    }

    /** The data of a call that must succeed. */
    @SuppressWarnings("unchecked")
    public static <T> T data(IDataApiCall<T> call) {
        // The cast is unchecked: the value is whatever the call passed to its data callback.
        return (T) succeeded(outcome(call));
    }

    /** Runs a call that must succeed. */
    public static void ok(IApiCall<?> call) {
        succeeded(outcome(call));
    }

    /** The error of a call that must fail. */
    public static ApiError error(IApiCall<?> call) {
        return failed(outcome(call));
    }

    public static <T> ApiError error(IDataApiCall<T> call) {
        return failed(outcome(call));
    }

    /** Sets the client's state listener, as an app does; the reasons of the sign-outs it hears. */
    public static List<ClientSessionEndReason> signOuts() {
        List<ClientSessionEndReason> heard = new ArrayList<>();
        // Only sign-outs are recorded, and onClientSignedIn does nothing.
        Client.setOnClientStateChangeListener(new OnClientStateChangeListener() {
            @Override
            public void onClientSignedIn() {
            }

            @Override
            public void onClientSignedOut(ClientSessionEndReason reason) {
                heard.add(reason);
            }
        });
        // The list comes back empty and fills later, as the listener hears sign-outs.
        return heard;
    }

    private static Object succeeded(Object o) {
        if (o instanceof ApiError) {
            ApiError e = (ApiError) o;
            // The message carries the error type, HTTP code, body and throwable so that a failed
            // test shows why the call failed.
            throw new AssertionError("call failed: " + e.getErrorType() + " " + e.getHttpCode() + " " + e.getErrorBody() + " " + e.getThrowable());
        }
        return o;
    }

    private static ApiError failed(Object o) {
        if (!(o instanceof ApiError))
            throw new AssertionError("call succeeded: " + o);
        return (ApiError) o;
    }
}
