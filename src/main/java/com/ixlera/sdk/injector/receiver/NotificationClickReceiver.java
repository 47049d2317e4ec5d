/*
 * Turns a tap on a notification or one of its buttons into an activity launch. The action type and
 * campaign come from the extras bundle, the target string from "actionItem", and a string map from
 * "data". A deep-link, URL or app-launch intent is built from them and the map's entries are
 * copied onto it. A "push.click" event is then reported for the campaign, and the intent is
 * started only if it has something to resolve.
 */
package com.ixlera.sdk.injector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.IxleraPushKeys;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;

import java.util.HashMap;

/**
 * An internal receiver which interprets click on notification/button.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent origin) {
        Bundle bundle = origin.getExtras();
        String actionItem = origin.getStringExtra("actionItem");
        ActionType actionType = null;
        Campaign campaign = null;
        if (bundle != null) {
            actionType = (ActionType) bundle.getSerializable("actionType");
            campaign = (Campaign) bundle.getSerializable("campaign");
        }
        @SuppressWarnings("unchecked")
        HashMap<String, String> data = (HashMap<String, String>) origin.getSerializableExtra("data");
        // The empty intent is the fallback when no branch matches. It has no action, component or
        // data, so the check before startActivity skips it.
        Intent resultIntent = new Intent();
        if (ActionType.DEEP_LINK == actionType && actionItem != null) {
            resultIntent = SystemUtils.createDeepLinkIntent(actionItem);
        } else if (ActionType.OPEN_URL == actionType && actionItem != null) {
            resultIntent = SystemUtils.createOpenUrlIntent(actionItem);
        } else if (ActionType.OPEN_IN_APP == actionType) {
            PackageManager manager = context.getPackageManager();
            Intent appIntent = manager.getLaunchIntentForPackage(context.getPackageName());
            appIntent.setPackage(null);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            resultIntent = appIntent;
        }
        if (data != null) {
            for (String key : data.keySet()) {
                // Forwarding rule: SDK keys are dropped except the issuer key, and all other keys
                // pass through. For example, the keys issuer, an SDK key and "promo" forward only
                // issuer and "promo".
                if (IxleraPushKeys.ISSUER.getApiKey().equals(key) || !IxleraPushKeys.isIxleraKey(key)) {
                    resultIntent.putExtra(key, data.get(key));
                }
            }
        }
        if (campaign != null) {
            Tracker.send(new CustomEvent("push.click", campaign.getTitle(), campaign.buildParams()));
        }
        // An intent with none of action, component or data has no target to start, so the launch
        // is skipped.
        if (resultIntent.getAction() != null || resultIntent.getComponent() != null || resultIntent.getData() != null) {
            context.startActivity(resultIntent);
        }
    }
}
