package backend;

import java.io.IOException;

/**
 * The two backend stand-ins of the test that runs now, started on loopback before the app's
 * process and pointed at by the app ({@code dealsapp.api}) and the SDK ({@code ixlera.api}).
 */
public final class Backends {

    public static AppBackend app;
    public static SdkBackend sdk;

    private Backends() {
    }

    static void start() throws IOException {
        app = AppBackend.start();
        sdk = SdkBackend.start();
        System.setProperty("dealsapp.api", app.baseUrl());
        System.setProperty("ixlera.api", sdk.baseUrl());
    }

    static void stop() {
        if (app != null) app.stop();
        if (sdk != null) sdk.stop();
        app = null;
        sdk = null;
    }
}
