/*
 * Registered for activity lifecycle callbacks, the handler keeps one counter of started activities
 * and flips the static foreground flag in Constants when that counter leaves or reaches zero. On
 * each resume it registers an Ixlera walkthrough listener that mirrors whether content is on
 * screen in Constants.isContentPresenting, then asks the SDK for the walkthrough. The component
 * callbacks are empty.
 */
package com.talnelio.coboneapp.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.injector.callback.OnWalkthroughListener;

/**
 * Counts started activities to keep Constants.isAppInBackground current. It also offers the
 * Ixlera walkthrough on every resume.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Example: A starts (1), B starts (2), A stops (1), B stops (0). Android starts the next
     * activity before stopping the previous one, so moving between screens never drops the count
     * to zero.
     */
    private int numStarted = 0;

    /**
     * Holds the last activity that was started or resumed.
     */
    private Activity activity = null;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
        // The flag is cleared only on the first start after the count was zero.
        if (numStarted == 0) {
            if (Constants.isAppInBackground) {
                //app went to foreground
                Constants.isAppInBackground = false;
            }
        }
        numStarted++;
    }

    /**
     * A new listener is registered on every call, then the walkthrough is requested and shown only
     * when isLoadedWalkthroughUnique returns true.
     */
    private void setWalkThroughLister(final Activity activity) {
        Injector.setOnWalkthroughListener(new OnWalkthroughListener() {
            @Override
            public void onPresented() {
                super.onPresented();

                Log.d("SplashActivity", "Step 30");
                // Tells other code that Ixlera content is on screen until onClosed clears it.
                Constants.isContentPresenting = true;

            }

            @Override
            public void onClosed() {
                super.onClosed();
                Log.d("SplashActivity", "Step 31");
                Constants.isContentPresenting = false;

            }
        });
        Injector.getWalkthrough();
        if (Injector.isLoadedWalkthroughUnique()) {
            Injector.showWalkthrough();
        }
    }
    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
       setWalkThroughLister(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        numStarted--;
        // Only the last stop brings the count to zero and marks the app as in the background.
        if (numStarted == 0) {
            Constants.isAppInBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
