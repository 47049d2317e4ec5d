package com.ixlera.sdk.injector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.listeners.OnLocationUpdateListener;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.injector.callback.BannerBroadcastReceiver;
import com.ixlera.sdk.injector.callback.OnBannerListener;
import com.ixlera.sdk.injector.callback.OnWalkthroughListener;
import com.ixlera.sdk.injector.callback.WalkthroughBroadcastReceiver;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.ContentType;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageBasePage;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.net.model.push.banner.IxleraBanner;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraNotification;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraPushResponse;
import com.ixlera.sdk.injector.repository.CampaignRepository;
import com.ixlera.sdk.injector.repository.CampaignRepositoryImpl;
import com.ixlera.sdk.injector.storage.BannerStorage;
import com.ixlera.sdk.injector.storage.BannerStorageFacade;
import com.ixlera.sdk.injector.ui.push.BannerActivity;
import com.ixlera.sdk.injector.ui.walkthrough.WalkthroughActivity;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * What Injector's static calls run on: push payloads, banners and the walkthrough.
 */
class PushHandler {

    private static final DataActionListener NO_OP = new DataActionListener() {
        @Override
        public void onDataAction(Object data) {
        }
    };

    final Context context;
    final BannerStorage bannerStorage;
    OnBannerListener bannerListener = OnBannerListener.NULL;
    OnWalkthroughListener walkthroughListener = OnWalkthroughListener.NULL;
    WalkthroughResponse walkthrough;

    private final CampaignRepository repository;
    private final Gson gson;
    private final int icon;
    private final int color;
    private final String channelId;
    private final String channelName;
    private final String priorityChannelId;
    private final String priorityChannelName;

    /**
     * Ixlera passes its two notification channels (id, name, high priority id, name) as the last
     * four strings. Geofencing and location are not part of this SDK, so their arguments are unused.
     */
    PushHandler(boolean autoGeofencingRegistration, boolean geofencingLoggingEnabled, OnLocationUpdateListener locationListener,
                int defaultIcon, int iconBackground, String channelId, String channelName, String priorityChannelId, String priorityChannelName) {
        this.context = Ixlera.getApplicationContext();
        this.bannerStorage = BannerStorageFacade.getInstance();
        this.repository = CampaignRepositoryImpl.getInstance();
        this.gson = DefaultSdkSettings.getInstance().getGson();
        this.icon = defaultIcon;
        this.color = iconBackground;
        this.channelId = channelId;
        this.channelName = channelName;
        this.priorityChannelId = priorityChannelId;
        this.priorityChannelName = priorityChannelName;

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(new BannerBroadcastReceiver(new BannerListenerDelegate(this)), BannerBroadcastReceiver.createIntentFilter());
        broadcastManager.registerReceiver(new WalkthroughBroadcastReceiver(new WalkthroughListenerDelegate(this)), WalkthroughBroadcastReceiver.createIntentFilter());
    }

    //region push payload
    boolean isIxleraIssuer(Map<String, String> data) {
        return data != null && IxleraPushKeys.IXLERA_ISSUER.getApiKey().equals(data.get(IxleraPushKeys.ISSUER.getApiKey()));
    }

    private boolean hasContentType(Map<String, String> data, ContentType type) {
        return isIxleraIssuer(data) && type == ContentType.getByApiName(data.get(IxleraPushKeys.CONTENT_TYPE.getApiKey()));
    }

    boolean isSimplePush(Map<String, String> data) {
        return hasContentType(data, ContentType.SIMPLE_PUSH);
    }

    boolean isTemplateBanner(Map<String, String> data) {
        return hasContentType(data, ContentType.TEMPLATE_BANNER);
    }

    boolean isSilentCommand(Map<String, String> data) {
        return hasContentType(data, ContentType.SILENT_COMMAND);
    }

    boolean isSilentSdkCommand(Map<String, String> data) {
        return hasContentType(data, ContentType.SILENT_SDK_COMMAND);
    }

    SilentCommand parseSilentCommand(Map<String, String> data) throws ValidationException {
        SilentCommand command = gson.fromJson(data.get(IxleraPushKeys.CONTENT.getApiKey()), SilentCommand.class);
        if (command == null)
            throw ValidationException.createEmptyFieldException(IxleraPushKeys.CONTENT.getApiKey());
        command.validate();
        return command;
    }

    boolean handlePushBundle(Bundle bundle) {
        if (bundle == null)
            return false;
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null)
                data.put(key, value.toString());
        }
        return handlePush(data);
    }

    /**
     * @return true if the payload is Ixlera's. Notifications and banners are shown only while
     * Ixlera.settings.notifications.enabled is on; silent commands always run.
     */
    boolean handlePush(final Map<String, String> data) {
        if (!isIxleraIssuer(data))
            return false;
        final String content = data.get(IxleraPushKeys.CONTENT.getApiKey());
        boolean enabled = Ixlera.settings.notifications.enabled;
        if (isSimplePush(data) && enabled) {
            // the notification's picture is loaded with a blocking call
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    IxleraNotification.createNotification(content, data, gson, context, icon, color,
                            channelId, channelName, priorityChannelId, priorityChannelName);
                }
            });
        } else if (isTemplateBanner(data) && enabled) {
            try {
                IxleraBanner banner = gson.fromJson(content, IxleraBanner.class);
                banner.validate();
                handleBanner(banner.getTemplateBanner(), false);
            } catch (Exception e) {
                DebugLog.error("Invalid banner push: " + e);
            }
        } else if (isSilentCommand(data) || isSilentSdkCommand(data)) {
            try {
                runSilentCommand(parseSilentCommand(data));
            } catch (Exception e) {
                DebugLog.error("Silent command failed: " + e);
            }
        }
        return true;
    }

    /**
     * Calls the public static method named by the command whose parameter count matches its
     * arguments; each argument's text is read as the parameter's type.
     */
    private void runSilentCommand(SilentCommand command) throws Exception {
        List<CommandStep> steps = command.getMethodParameterList();
        for (Method method : Class.forName(command.getClassName()).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(command.getMethodName()) && Modifier.isStatic(method.getModifiers())
                    && types.length == steps.size()) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String value = steps.get(i).getValue();
                    args[i] = types[i] == String.class ? value : gson.fromJson(value, types[i]);
                }
                method.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException(command.getClassName() + "." + command.getMethodName());
    }
    //endregion

    //region banners
    List<TemplateBanner> getTemplateBanners() {
        return bannerStorage.getBanners();
    }

    void fetchBanners() {
        //noinspection unchecked
        fetchTemplateBanners(NO_OP, NO_OP);
    }

    void fetchTemplateBanners(DataActionListener<List<TemplateBanner>> onSuccess, DataActionListener<ApiError> onError) {
        repository.getBanners()
                .subscribeOn(Schedulers.io())
                .map(new BannerResponseMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BannerLoadConsumer(this, onSuccess), new BannerErrorConsumer(this, onError));
    }

    /**
     * Shows a banner once: a banner already displayed, or one the listener refuses, is skipped.
     * A banner with an image opens after the image has loaded.
     */
    void handleBanner(TemplateBanner banner, boolean center) {
        if (banner == null || bannerStorage.isBannerDisplayed(banner.getId()) || !bannerListener.shouldPresent(banner))
            return;
        bannerStorage.addDisplayedBanner(banner.getId());
        Intent intent = BannerActivity.createIntent(context, banner);
        BasePage page = banner.getPage() != null ? banner.getPage().getItem() : null;
        if (page instanceof ImageBasePage) {
            Picasso.with(context).load(((ImageBasePage) page).getImage().getUrl()).fetch(new IntentLaunchCallback(this, intent));
        } else {
            context.startActivity(intent);
        }
    }

    void setBannerListener(OnBannerListener listener) {
        bannerListener = listener != null ? listener : OnBannerListener.NULL;
    }

    void clearBannerListener() {
        bannerListener = OnBannerListener.NULL;
    }
    //endregion

    //region walkthrough
    void fetchWalkthrough(boolean showOnLoad) {
        repository.getWalkthrough()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WalkthroughLoadConsumer(this, showOnLoad), new WalkthroughErrorConsumer(this));
    }

    boolean hasWalkthrough() {
        return walkthrough != null;
    }

    /**
     * A loaded walkthrough is new while its id differs from the one last shown.
     */
    boolean hasNewWalkthrough() {
        return walkthrough != null && !TextUtils.equals(walkthrough.getId(), bannerStorage.getWalkthroughId());
    }

    /**
     * Opens the loaded walkthrough once all its page images have loaded, at once if it has none.
     */
    boolean showWalkthroughIfAvailable() {
        if (walkthrough == null || walkthrough.getPages() == null)
            return false;
        List<String> urls = new ArrayList<>();
        for (PageItem pageItem : walkthrough.getPages()) {
            BasePage page = pageItem.getItem();
            if (page instanceof ImageBasePage)
                urls.add(((ImageBasePage) page).getImage().getUrl());
        }
        if (urls.isEmpty()) {
            bannerStorage.saveWalkthroughId(walkthrough.getId());
            context.startActivity(WalkthroughActivity.createIntent(context, walkthrough));
            return true;
        }
        AtomicInteger remaining = new AtomicInteger(urls.size());
        for (String url : urls) {
            Picasso.with(context).load(url).fetch(new WalkthroughImageCallback(this, remaining));
        }
        return true;
    }

    void setWalkthroughListener(OnWalkthroughListener listener) {
        walkthroughListener = listener != null ? listener : OnWalkthroughListener.NULL;
    }

    void clearWalkthroughListener() {
        walkthroughListener = OnWalkthroughListener.NULL;
    }
    //endregion

    IDataApiCall<List<IxleraPushResponse>> getPushResponses() {
        return new BasicDataApiCall<>(repository.getPushes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
}
