/*
 * Records a dismiss event for a notification whose intent carries a campaign, with the campaign
 * title as the event label and parameters built from the campaign. Without a campaign extra
 * nothing is sent.
 */
package com.ixlera.sdk.injector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.net.model.Campaign;

/**
 * An internal receiver for a notification swiped away or cleared.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Campaign campaign = (Campaign) intent.getSerializableExtra("campaign");
        if (campaign != null) {
            Tracker.send(new CustomEvent("push.cancel", campaign.getTitle(), campaign.buildParams()));
        }
    }
}
