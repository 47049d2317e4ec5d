/*
 * Handles a tap on a notification action button using the extras the notification put in its
 * intent. It records a button-click event when a campaign is attached, then picks a listener. Deep
 * links and URLs go to that listener or straight to the system, and opening the app starts its
 * launch activity with the push data as extras.
 */
package com.ixlera.sdk.injector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.IxleraPushKeys;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.callback.OnInjectorListener;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.ui.handler.InjectorActionHandler;

import java.util.HashMap;

/**
 * An internal receiver for a click on a notification's action button. A link goes to the app's
 * OnInjectorListener (InjectorActionHandler's, else the Application's) when there is one.
 */
public class ActionButtonClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent origin) {
        Campaign campaign = (Campaign) origin.getSerializableExtra("campaign");
        ActionType actionType = (ActionType) origin.getSerializableExtra("actionType");
        String actionItem = origin.getStringExtra("actionButtonItem");
        @SuppressWarnings("unchecked")
        HashMap<String, String> data = (HashMap<String, String>) origin.getSerializableExtra("data");

        if (campaign != null) {
            // The event label is the button title extra; with no campaign nothing is tracked, but
            // the action still runs.
            Tracker.send(new CustomEvent("push.buttonClick", origin.getStringExtra("actionButtonTitle"), campaign.buildParams()));
        }

        // A listener set through InjectorActionHandler wins over an Application that implements
        // the interface.
        OnInjectorListener listener = InjectorActionHandler.getOnInjectorListener();
        Context app = context.getApplicationContext();
        if (listener == null && app instanceof OnInjectorListener) {
            listener = (OnInjectorListener) app;
        }

        // A link action with no item does nothing, and any action type not handled below is
        // ignored.
        if (ActionType.DEEP_LINK == actionType && actionItem != null) {
            if (listener != null) {
                listener.onDeepLink(InjectorSource.PUSH, actionItem);
            } else {
                SystemUtils.openDeepLink(context, actionItem);
            }
        } else if (ActionType.OPEN_URL == actionType && actionItem != null) {
            if (listener != null) {
                listener.onOpenUrl(InjectorSource.PUSH, actionItem);
            } else {
                SystemUtils.openURL(context, actionItem);
            }
        } else if (ActionType.OPEN_IN_APP == actionType) {
            // The app is started only when it has a launch activity. The intent needs
            // FLAG_ACTIVITY_NEW_TASK because a receiver has no activity task to start it in.
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (appIntent != null) {
                appIntent.setPackage(null);
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                if (data != null) {
                    for (String key : data.keySet()) {
                        // Keeps the issuer key and every key that is not the SDK's own; for
                        // example issuer, an SDK key and a custom key yield extras for the issuer
                        // and the custom key only.
                        if (IxleraPushKeys.ISSUER.getApiKey().equals(key) || !IxleraPushKeys.isIxleraKey(key)) {
                            appIntent.putExtra(key, data.get(key));
                        }
                    }
                }
                context.startActivity(appIntent);
            }
        }
    }
}
