package com.ixlera.sdk.injector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.callback.OnInjectorListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Sdk;

/**
 * Test application: builds the SDK at start as MyApplication.initIxlera does, and records the
 * links handed to it as the app's OnInjectorListener.
 */
public class InjectorTestApp extends Application implements OnInjectorListener {

    final List<String> links = new ArrayList<>();

    static InjectorTestApp get(Context context) {
        return (InjectorTestApp) context.getApplicationContext();
    }

    /**
     * Waits for the next activity started after its images have loaded: Picasso hands a loaded
     * image on after a short delay on its dispatcher's looper, which runs on the device clock.
     */
    Intent awaitStartedActivity() {
        Await.until(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shadowOf(this).peekNextStartedActivity() != null;
        });
        return shadowOf(this).getNextStartedActivity();
    }

    /** Starts the screen for the intent as the system does, and lets its first frame run. */
    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Sdk.start();
    }

    @Override
    public boolean onOpenUrl(InjectorSource source, String url) {
        links.add(source + " " + url);
        return true;
    }

    @Override
    public boolean onDeepLink(InjectorSource source, String deepLink) {
        links.add(source + " " + deepLink);
        return true;
    }
}
