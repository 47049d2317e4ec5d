/*
 * Parses a push payload with Gson into a campaign, a notification body and optional buttons, then
 * builds and posts an Android notification from them. createNotification is the entry point and
 * hands the parsed parts to buildNotification. That method fills a NotificationCompat builder with
 * the icon, color, title, image or text, priority, sound, click, button and dismiss intents, then
 * posts it through showNotification. If posting throws IllegalArgumentException,
 * buildFallbackNotification repeats the same steps without the remote image. Each click and button
 * PendingIntent targets a broadcast receiver and carries the campaign and the push data map.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.R;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.event.model.crash.CrashEvent;
import com.ixlera.sdk.injector.IxleraPushKeys;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.net.model.push.model.notification.NotificationButton;
import com.ixlera.sdk.injector.net.model.push.model.notification.Priority;
import com.ixlera.sdk.injector.receiver.ActionButtonClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationDismissReceiver;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IxleraNotification {

    /**
     * Optional in the JSON. When it is null, the dismiss intent, the view event and the
     * push-exception event are all skipped.
     */
    @SerializedName("campaign")
    private Campaign campaign;

    @SerializedName("notification")
    private ComplexNotification notification;

    /**
     * Null when the payload has no buttons key. Buttons are only added for a non-empty list.
     */
    @SerializedName("buttons")
    private List<NotificationButton> buttons;

    /**
     * Creates notification.
     *
     * @param notificationJson Json notification string
     * @param data             Notification Bundle's data
     * @param gson             Gson parser
     * @param context          Context
     * @param icon             Default Icon resource id
     * @param color            Default Notification color
     * @param channel          Notification channel id
     * @param channelName      Notification channel name
     * @param priorityChannel  High priority channel id
     * @param priorityName     High priority channel name
     */
    public static void createNotification(String notificationJson, Map<String, String> data, Gson gson, Context context, int icon, int color, String channel, String channelName, String priorityChannel, String priorityName) {
        IxleraNotification notification;

        // Any parse failure, such as malformed JSON, is only logged and treated as no payload, so
        // nothing is shown.
        try {
            notification = gson.fromJson(notificationJson, IxleraNotification.class);
        } catch (Exception e) {
            e.printStackTrace();
            notification = null;
        }
        // A payload without a notification object is dropped silently. Campaign and buttons stay
        // optional.
        if(notification != null  && notification.getNotification() != null) {
            buildNotification(notification.getCampaign(), notification.getNotification(), notification.getButtons(), data, context, icon, color, channel, channelName, priorityChannel, priorityName);
        }
    }

    /**
     * The order matters: the content and intents go on first, auto-cancel is set, and only then is
     * the notification posted. On Android O and later, showNotification may switch the channel id
     * given to this builder.
     */
    private static void buildNotification(Campaign campaign, final ComplexNotification notificationPayload, List<NotificationButton> notificationButtons, Map<String, String> data, Context context, int icon, int color, String channel, String channelName, String priorityChannel, String priorityName) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);

        // An icon of 0 means no resource was supplied, so the bundled default icon is used.
        if (icon != 0) {
            builder.setSmallIcon(icon);
        } else {
            builder.setSmallIcon(R.drawable.ixlera_ic_default_icon);
        }
        builder.setColor(color);
        if (notificationPayload.hasTitle()) {
            builder.setContentTitle(notificationPayload.getTitle());
        }
        // The icon value is passed to applyImage as an image URL. When present it takes priority
        // over the plain-text branch, and the body becomes the picture's summary text.
        if (notificationPayload.hasIcon()) {
            applyImage(builder, notificationPayload.getIcon(), notificationPayload.getBody(), context);
        } else if (notificationPayload.hasBody()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationPayload.getBody()));
            builder.setContentText(notificationPayload.getBody());
        }
        // setPriority only takes effect before Android O. On later versions the channel chosen in
        // showNotification decides how intrusive the notification is.
        if (notificationPayload.hasPriority()) {
            applyPriority(builder, notificationPayload.getPriority());
        }
        if (notificationPayload.hasSound()) {
            applySound(builder, notificationPayload.getSound(), context);
        }
        if (notificationPayload.hasAction()) {
            setClickIntent(builder, notificationPayload.getAction(), context, data, campaign);
        }

        if (notificationButtons != null && !notificationButtons.isEmpty()) {
            addButtons(builder, notificationButtons, context, data, campaign);
        }

        // The campaign is required here because createDismissIntent reads its variant id for the
        // request code.
        if (campaign != null) {
            builder.setDeleteIntent(createDismissIntent(Ixlera.getApplicationContext(), campaign));
        }

        // The notification is removed from the shade when the user taps it.
        builder.setAutoCancel(true);
        try {
            showNotification(campaign, builder, context, notificationPayload.getPriority(), channel, channelName, priorityChannel, priorityName);
        } catch (IllegalArgumentException e) {
            // retry without the image
            if (campaign != null) {
                trackPushException(e.toString(), campaign);
            }
            // A fresh builder is needed because the failed one still holds the picture style and
            // the large icon.
            buildFallbackNotification(campaign, notificationPayload, notificationButtons, data, context, icon, color, channel, channelName, priorityChannel, priorityName);
        }
    }

    /**
     * Follows the same steps as buildNotification without applyImage, so a body always shows as
     * big text. An exception thrown while posting here is not caught and propagates out of
     * createNotification.
     */
    private static void buildFallbackNotification(Campaign campaign, final ComplexNotification notificationPayload, List<NotificationButton> notificationButtons, Map<String, String> data, Context context, int icon, int color, String channel, String channelName, String priorityChannel, String priorityName) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);

        if (icon != 0) {
            builder.setSmallIcon(icon);
        } else {
            builder.setSmallIcon(R.drawable.ixlera_ic_default_icon);
        }
        builder.setColor(color);
        if (notificationPayload.hasTitle()) {
            builder.setContentTitle(notificationPayload.getTitle());
        }
        if (notificationPayload.hasBody()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationPayload.getBody()));
            builder.setContentText(notificationPayload.getBody());
        }
        if (notificationPayload.hasPriority()) {
            applyPriority(builder, notificationPayload.getPriority());
        }
        if (notificationPayload.hasSound()) {
            applySound(builder, notificationPayload.getSound(), context);
        }
        if (notificationPayload.hasAction()) {
            setClickIntent(builder, notificationPayload.getAction(), context, data, campaign);
        }

        if (notificationButtons != null && !notificationButtons.isEmpty()) {
            addButtons(builder, notificationButtons, context, data, campaign);
        }

        if (campaign != null) {
            builder.setDeleteIntent(createDismissIntent(Ixlera.getApplicationContext(), campaign));
        }

        builder.setAutoCancel(true);
        showNotification(campaign, builder, context, notificationPayload.getPriority(), channel, channelName, priorityChannel, priorityName);
    }

    /**
     * Buttons without text or an action are skipped. The remaining buttons are added in list order
     * with no icon (resource 0).
     */
    private static void addButtons(final NotificationCompat.Builder builder, List<NotificationButton> notificationButtons, Context context, Map<String, String> data, Campaign campaign) {
        for (NotificationButton button : notificationButtons) {
            if (button.getText() != null && button.getAction() != null) {
                PendingIntent pendingIntent = createButtonIntent(button, context, data, campaign);
                if (pendingIntent != null) {
                    builder.addAction(0, button.getText(), pendingIntent);
                }
            }
        }
    }

    /**
     * Targets ActionButtonClickReceiver. It carries the campaign, the action type and item, the
     * button title, and the push data both as one map and as separate string extras.
     */
    private static PendingIntent createButtonIntent(NotificationButton button, Context context, Map<String, String> data, Campaign campaign) {
        ActionType actionType = button.getAction().getType();
        String actionItem = button.getAction().getItem();

        Intent intent = new Intent(context, ActionButtonClickReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("campaign", campaign);
        intent.putExtras(bundle);

        intent.putExtra("actionType", actionType);
        intent.putExtra("actionItem", actionItem);
        // The same action item is stored under two keys, actionItem and actionButtonItem.
        intent.putExtra("actionButtonItem", actionItem);
        intent.putExtra("actionButtonTitle", button.getText());


        // The map is copied into a HashMap so it goes in as a Serializable extra.
        intent.putExtra("data", new HashMap<>(data));
        // copy the issuer and all non-Ixlera keys as plain extras
        for (String key: data.keySet()) {
            // For example, the issuer key is copied, any other Ixlera key is skipped, and an app's
            // own custom key is copied as a plain extra.
            if(!IxleraPushKeys.ISSUER.getApiKey().equals(key) && IxleraPushKeys.isIxleraKey(key)) {
                continue;
            }
            intent.putExtra(key, data.get(key));
        }

        // A random request code keeps each button's PendingIntent distinct. On a rare code
        // collision, FLAG_CANCEL_CURRENT cancels the old intent so its extras are not reused.
        int requestId = new SecureRandom().nextInt(Integer.MAX_VALUE);
        return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The string "default" selects the system notification sound. Any other name is looked up as a
     * raw resource in the app's own package.
     */
    private static void applySound(NotificationCompat.Builder builder, String sound, Context context) {
        try {
            Uri soundUri;
            if (sound.equals("default")) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // With no system default sound available, the builder keeps its sound unset.
                if (soundUri == null) {
                    return;
                }
            } else {
                // An unknown name makes getIdentifier return 0, so the URI then ends in /0.
                int soundId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
                soundUri = getResourceUri(soundId, context);
            }
            builder.setSound(soundUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The image is loaded synchronously through ViewUtils.getBitmap. It is shown both as the big
     * picture and as the collapsed large icon.
     */
    private static void applyImage(NotificationCompat.Builder builder, String imageUrl, String description, Context context) {
        try {
            // If loading fails, the body is shown as big text instead of the picture summary.
            Bitmap image = ViewUtils.getBitmap(context, imageUrl);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(image)
                    .bigLargeIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            if (description != null) {
                bigPictureStyle.setSummaryText(description);
                builder.setContentText(description);
            }
            builder.setLargeIcon(image).setStyle(bigPictureStyle);
        } catch (Resources.NotFoundException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Every caught failure is reported under push.imageTimeout, whatever its actual cause.
            reportImageTimeout(e);
            if (description != null) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
                builder.setContentText(description);
            }
        }
    }

    private static void setClickIntent(NotificationCompat.Builder builder, Action action, Context context, Map<String, String> data, Campaign campaign) {
        PendingIntent pendingIntent = createClickIntent(action, context, data, campaign);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
    }

    /**
     * Only the legacy priority value is applied here. The channel importance held by the enum is
     * not used by this builder.
     */
    private static void applyPriority(NotificationCompat.Builder builder, Priority priority) {
        int priorityProperty = priority.getPriorityValue();
        builder.setPriority(priorityProperty);
    }

    /**
     * The caller passes the SDK's application context. The campaign must be non-null, since its
     * variant id becomes the request code.
     */
    private static PendingIntent createDismissIntent(Context context, Campaign campaign) {
        Intent intent = new Intent(context, NotificationDismissReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("campaign", campaign);
        intent.putExtras(bundle);

        // The request code is the variant id and no update flag is set, so notifications of the same
        // variant share one PendingIntent and the first one's extras are kept.
        return PendingIntent.getBroadcast(context.getApplicationContext(), campaign.getVariantId(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Works like a button intent, but it targets NotificationClickReceiver and carries only the
     * campaign, the action type and item, and the data map, with no per-key extras.
     */
    private static PendingIntent createClickIntent(Action action, Context context, Map<String, String> data, Campaign campaign) {
        ActionType actionType = action.getType();
        String actionItem = action.getItem();

        Intent intent = new Intent(context, NotificationClickReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("campaign", campaign);
        intent.putExtras(bundle);

        intent.putExtra("actionType", actionType);
        intent.putExtra("actionItem", actionItem);
        intent.putExtra("data", new HashMap<>(data));

        // A random request code per notification keeps each click PendingIntent distinct, so a
        // newer notification does not overwrite the extras of an earlier one still shown.
        int requestId = new SecureRandom().nextInt(Integer.MAX_VALUE);
        return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Uri getResourceUri(int drawableId, Context context) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + drawableId);
    }

    private static void showNotification(
            Campaign campaign,
            NotificationCompat.Builder builder,
            Context context,
            Priority priority,
            String channel,
            String channelName,
            String priorityChannel,
            String priorityName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both channels are created on every post. Android keeps the existing settings of a
        // channel that already exists, so any importance the user chose is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> notificationChannels = new ArrayList<>();
            notificationChannels.add(new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            notificationChannels.add(new NotificationChannel(priorityChannel, priorityName, NotificationManager.IMPORTANCE_HIGH));

            if (notificationManager != null) {
                notificationManager.createNotificationChannels(notificationChannels);
            }

            // NORMAL and UNKNOWN use the default-importance channel. Every other value goes to the
            // high-importance channel.
            if (priority == Priority.UNKNOWN || priority == Priority.NORMAL) {
                builder.setChannelId(channel);
            } else {
                builder.setChannelId(priorityChannel);
            }
        }

        // Without a NotificationManager, nothing is posted and no view event is sent.
        if (notificationManager != null) {
            trackCampaignEvent(campaign, CampaignKey.VIEW);
            // A random id per post lets pushes stack rather than replace one another, unless two
            // ids happen to collide.
            notificationManager.notify(generateNotificationId(), builder.build());
        }
    }

    /**
     * Skipped when the campaign or its title is null, so a push without a campaign sends no view
     * event.
     */
    private static void trackCampaignEvent(Campaign campaign, String eventName) {
        if (campaign != null && campaign.getTitle() != null) {
            Tracker.send(new CustomEvent(eventName, campaign.getTitle(), campaign.buildParams()));
        }
    }

    /**
     * Sent as a crash event, with the exception's string form as its only parameter.
     */
    private static void reportImageTimeout(Exception e) {
        CrashEvent event = new CrashEvent("push.imageTimeout", new TrackerParams.Builder().add("exception", e.toString()).build());
        Tracker.send(event);
    }

    /**
     * The caller must check the campaign for null, because its parameters are built here.
     */
    private static void trackPushException(String exception, Campaign campaign) {
        CustomEvent event = new CustomEvent("client.pushException", exception, campaign.buildParams());
        Tracker.send(event);
    }

    /**
     * Returns a value from 0 up to Integer.MAX_VALUE - 1, so the id is never negative.
     */
    private static int generateNotificationId() {
        return new SecureRandom().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Read only by createNotification, on the instance Gson has just parsed.
     */
    private ComplexNotification getNotification() {
        return notification;
    }

    private Campaign getCampaign() {
        return campaign;
    }

    private List<NotificationButton> getButtons() {
        return buttons;
    }

    /**
     * Names the campaign events this class sends, so the event string is defined in one place.
     */
    private interface CampaignKey {
        String VIEW = "push.view";
    }

}
