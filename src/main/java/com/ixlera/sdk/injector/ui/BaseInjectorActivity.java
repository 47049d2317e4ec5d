/*
 * Base host activity for injected campaign screens, and the InjectorActions target its fragments
 * call into. On creation it locks devices below Android O to portrait. It then resolves an
 * optional listener, first from InjectorActionHandler, otherwise from the Application if that
 * implements OnInjectorListener. Deep link and URL actions go to that listener when present;
 * without one the activity opens the target itself. Helpers send campaign analytics events through
 * Tracker.
 */
package com.ixlera.sdk.injector.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.callback.OnInjectorListener;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.ui.handler.InjectorActionHandler;

public abstract class BaseInjectorActivity extends AppCompatActivity implements InjectorActions {

    private OnInjectorListener listener;

    protected abstract InjectorSource getSource();

    /**
     * Sends nothing when the campaign or its title is null. The title becomes the event's second
     * argument and the params come from buildParams.
     */
    protected void trackCampaignEvent(Campaign campaign, String action) {
        if (campaign != null && campaign.getTitle() != null) {
            Tracker.send(
                    new CustomEvent(
                            action,
                            campaign.getTitle(),
                            campaign.buildParams()
                    )
            );
        }
    }

    /**
     * Same guard as trackCampaignEvent, but params are built for the given element index.
     */
    protected void trackCampaignEventAt(Campaign campaign, String action, int element) {
        if (campaign != null && campaign.getTitle() != null) {
            Tracker.send(
                    new CustomEvent(
                            action,
                            campaign.getTitle(),
                            campaign.buildParams(element)
                    )
            );
        }
    }

    @Override
    public void onDeepLink(@Nullable String deepLink) {
        if (listener != null) {
            // With a listener present, it alone decides, and the activity never opens the link
            // itself; null is passed through to it. False keeps the screen open, and true closes
            // it via onBackPressed.
            if (!listener.onDeepLink(getSource(), deepLink)) {
                return;
            }
        } else {
            // Without a listener, a null link is ignored and nothing closes; otherwise the link is
            // opened. A walkthrough then stays visible, while every other source closes.
            if (deepLink == null) {
                return;
            }

            SystemUtils.openDeepLink(getApplicationContext(), deepLink);

            if (getSource() == InjectorSource.WALKTHROUGH) {
                return;
            }
        }

        onBackPressed();
    }

    @Override
    public void onOpenUrl(@Nullable String url) {
        // Same decision flow as onDeepLink, applied to opening a URL.
        if (listener != null) {
            if (!listener.onOpenUrl(getSource(), url)) {
                return;
            }
        } else {
            if (url == null) {
                return;
            }

            SystemUtils.openURL(getApplicationContext(), url);

            if (getSource() == InjectorSource.WALKTHROUGH) {
                return;
            }
        }

        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below API 26; newer versions keep the manifest or default
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection SourceLockedOrientationActivity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        OnInjectorListener listener = InjectorActionHandler.getOnInjectorListener();

        // If neither source supplies one, the field stays null and actions take the
        // open-then-close path.
        if (listener == null) {

            if (!(getApplication() instanceof OnInjectorListener)) {
                return;
            }

            listener = (OnInjectorListener) getApplication();
        }

        this.listener = listener;
    }
}
