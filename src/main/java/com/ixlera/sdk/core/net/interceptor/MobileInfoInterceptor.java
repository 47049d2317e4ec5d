/*
 * Adds a Mobile-Info header describing the device and OS to every request, replacing any header of
 * that name already present.
 */
package com.ixlera.sdk.core.net.interceptor;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MobileInfoInterceptor implements Interceptor {

    /**
     * Computed once per interceptor from Build fields joined by semicolons: platform, SDK level,
     * incremental build, release, model and manufacturer, then the SDK version.
     */
    private final String mobileInfo = "android;" + Build.VERSION.SDK_INT + ";" + Build.VERSION.INCREMENTAL + ";" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Build.MANUFACTURER + ";3.6.11";

    private Request addMobileInfoHeader(final Request request) {
        final Request.Builder builder = request.newBuilder();

        return builder
                .header("Mobile-Info", mobileInfo)
                .build();
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        return chain.proceed(this.addMobileInfoHeader(chain.request()));
    }
}
