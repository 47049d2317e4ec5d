/*
 * Builds Retrofit instances that share one lazily created list of interceptors for auth headers,
 * device info and, in debug mode, body logging. Each create call assembles a fresh OkHttpClient
 * with those interceptors and a certificate pinner. It then adds Gson conversion and RxJava2 call
 * adapters so API interfaces can return Observables. Callers reach the factory only through
 * getInstance, since the constructor is private.
 */
package com.ixlera.sdk.core.net.retrofit;

import com.ixlera.sdk.client.session2.ClientSessionManagerImpl;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.config.SdkSettings;
import com.ixlera.sdk.core.net.interceptor.AuthInterceptor;
import com.ixlera.sdk.core.net.interceptor.MobileInfoInterceptor;
import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.core.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactoryImpl implements RetrofitFactory {

    private static     RetrofitFactory instance;
    private final List<Interceptor>   interceptors;

    private RetrofitFactoryImpl(final List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Creates the singleton on the first call. The session, app id and debug flag are read only at
     * that point, so later changes to them do not alter the interceptors of any client built
     * afterwards.
     */
    public static RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactoryImpl(createInterceptors(ClientSessionManagerImpl.getInstance()));
        }
        return instance;
    }

    private static List<Interceptor> createInterceptors(final TokenHolder session) {

        final List<Interceptor> interceptors = new ArrayList<>();
        // OkHttp runs application interceptors in the order they are added. Because logging is
        // added last, it records the request with every header already attached.
        interceptors.add(new AuthInterceptor(
                session,
                DefaultSdkSettings.getInstance().getSdkVersion(),
                Ixlera.getAppId()));

        interceptors.add(new MobileInfoInterceptor());

        if (Ixlera.getIxleraDebugMode()) {
            final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            interceptors.add(logging);
        }

        return interceptors;
    }

    /**
     * Chooses pins by base URL. For either of the two known default hosts it pins a fixed set of
     * hashes. Otherwise it pins each configured value against the string that cutUrl returns for
     * the base URL.
     */
    private CertificatePinner createCertificatePinner() {
        final CertificatePinner.Builder certificatePinner = new CertificatePinner.Builder();
        List<String> sslPinningPin = Ixlera.settings.sdk.getSSLPinningPin();

        if (DefaultSdkSettings.getInstance().getBaseUrl().equals("https://api.snrapi.com/") || DefaultSdkSettings.getInstance().getBaseUrl().equals("https://api.ixlera.com/")) {
            // A connection to a pinned host succeeds when any one of that host's listed hashes
            // matches a certificate in its chain, so both hosts accept several alternatives.
            certificatePinner.add("api.snrapi.com", "sha256/MyerC+GCAGg/R7Fi9zpAItZ/JI9ZDHWH2IZvxnZGS1Y=");
            certificatePinner.add("api.snrapi.com", "sha256/T0nc5C6ln/VeABpATkq5Kem7+6oUP6z7/vzBV2L9nHs=");
            certificatePinner.add("api.snrapi.com", "sha256/poB6UDJ96dQZPltRFqcJPwbMmNXHWUQok7ems6bv20A=");
            certificatePinner.add("api.snrapi.com", "sha256/07oiLyivM7OtcJ+h0Bln7AvCLVSTUK6TnImv4U+/7MI=");
            certificatePinner.add("api.snrapi.com", "sha256/nWD1NnlRezS0Aqu4QIjblBYaxhtYS+SucQrZD7O97B0=");
            certificatePinner.add("api.snrapi.com", "sha256/lriOyu9WY2pZOhiv3ShAIGJDigKdS+nKI6f/1clsAec=");

            certificatePinner.add("api.ixlera.com", "sha256/T0nc5C6ln/VeABpATkq5Kem7+6oUP6z7/vzBV2L9nHs=");
            certificatePinner.add("api.ixlera.com", "sha256/nWD1NnlRezS0Aqu4QIjblBYaxhtYS+SucQrZD7O97B0=");
            certificatePinner.add("api.ixlera.com", "sha256/lriOyu9WY2pZOhiv3ShAIGJDigKdS+nKI6f/1clsAec=");
        } else {
            // With an empty pin list nothing is added, and the built pinner enforces no pins.
            for (String s : sslPinningPin) {
                certificatePinner.add(SystemUtils.cutUrl(DefaultSdkSettings.getInstance().getBaseUrl()), s);
            }
        }

        return certificatePinner.build();
    }

    private OkHttpClient createHttpClient(final SdkSettings settings) {

        final CertificatePinner certificatePinner = createCertificatePinner();
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Every client this factory builds shares these same interceptor objects, in list order.
        for (Interceptor interceptor : interceptors) {
            httpClient.addInterceptor(interceptor);
        }

        return httpClient
                .connectTimeout(settings.getVersionCode(), TimeUnit.SECONDS)
                .readTimeout(settings.getRetryLimit(), TimeUnit.SECONDS)
                .connectTimeout(settings.getVersionCode(), TimeUnit.SECONDS)
                .writeTimeout(settings.getCacheTimeout(), TimeUnit.SECONDS)
                .certificatePinner(certificatePinner)
                .build();
    }

    @Override
    public Retrofit create(final SdkSettings settings) {
        OkHttpClient httpClient = createHttpClient(settings);
        // The converter uses the Gson from DefaultSdkSettings, so JSON naming and null handling
        // follow that shared configuration.
        final Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(settings.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(DefaultSdkSettings.getInstance().getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }
}
