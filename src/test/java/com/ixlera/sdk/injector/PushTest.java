/*
 * Feeds push payloads to Injector.handlePushPayload, either as string maps or as launch-intent
 * extras. The results are checked in Robolectric's NotificationManager and activity shadows, in
 * the links the app recorded and in the JobWork event list. Every payload is built by payload(),
 * which wraps a JSON body written with single quotes and converted by json(). In these tests
 * handlePushPayload returns false only for another issuer's payload. A recognised payload returns
 * true even when nothing is shown, such as while notifications are off or when the content is
 * invalid. The static received field is written by record through the silent-command path, and it
 * is how the tests see whether a command ran.
 */
package com.ixlera.sdk.injector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.ContentType;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraPushResponse;
import com.ixlera.sdk.injector.ui.push.BannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.JobWork;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = InjectorTestApp.class, shadows = JobWork.class)
public class PushTest {

    /**
     * A simple push: tapping the body opens a web link, and its two buttons carry a deep link and
     * an open-app action. Tests derive variants by replacing exact text fragments, so those
     * fragments must stay exactly as written here.
     */
    static final String SIMPLE_PUSH = json("{'campaign':{'variant_id':301,'hash_id':'h-301','type':'push','title':'Spring push'},"
            + "'notification':{'title':'Spring deals are here','body':'Half-price spa days.','priority':'HIGH','sound':'default',"
            + "'action':{'type':'OPEN_URL','item':'https://deals.example/spring-sale'}},"
            + "'buttons':[{'text':'Show me','action':{'type':'DEEP_LINKING','item':'dealsapp://deal/deal-201'}},"
            + "{'text':'Later','action':{'type':'OPEN_APP','item':''}}]}");
    /**
     * A template-banner push with a single color_as_background page and a deep-link action. The
     * invalid-page test removes its header or changes its page type by replacing text in it.
     */
    static final String BANNER_PUSH = json("{'id':'bn-push-weekend','campaign':{'variant_id':302,'hash_id':'h-302','type':'banner','title':'Weekend banner'},"
            + "'page':{'type':'color_as_background','index':0,'header':{'text':'Weekend picks','size':22,'color':'#FFFFFF','alpha':1},"
            + "'description':{'text':'Ten new deals.','size':16,'color':'#FFFFFF','alpha':1},'background':{'color':'#6D4C41','alpha':1},"
            + "'button':{'enabled':true,'text':'Browse','text_color':'#6D4C41','corner_radius':6,'color':'#FFFFFF'},"
            + "'close_button':{'enabled':true,'alignment':'RIGHT'},'action':{'type':'DEEP_LINKING','item':'dealsapp://category/restaurants'}}}");

    /**
     * Null until a silent command reaches record.
     */
    static String received;

    /** A silent command calls this. */
    public static void record(String text, int count) {
        received = text + count;
    }

    static String json(String text) {
        // Turns each single quote into a double quote, so JSON can be written in Java strings
        // without escapes. No value in these bodies may contain a quote of its own.
        return text.replace('\'', '"');
    }

    /**
     * Builds a push message's data map: the issuer, the fixed message-type static-content, a
     * content type the tests vary among simple-push, template-banner and silent-command, and the
     * JSON content.
     */
    static Map<String, String> payload(String issuer, String contentType, String content) {
        Map<String, String> data = new HashMap<>();
        data.put("issuer", issuer);
        data.put("message-type", "static-content");
        data.put("content-type", contentType);
        data.put("content", content);
        return data;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Waits until exactly one notification is posted and returns it; a second notification would
     * keep the condition false.
     */
    private Notification awaitNotification() {
        Await.until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void simplePushShowsNotificationWithButtonsOnAppChannel() {
        // Inserts an icon entry just before priority, pointing at an image on the test backend's
        // base URL. This is what gives the notification the EXTRA_PICTURE checked below.
        String content = SIMPLE_PUSH.replace("\"priority\"", "\"icon\":\"" + Backends.sdk.baseUrl() + "images/push-spring.png\",\"priority\"");
        assertTrue(Injector.handlePushPayload(payload("Ixlera", "simple-push", content)));

        Notification notification = awaitNotification();
        // The notification appears asynchronously, hence the wait. Title, body, picture and both
        // button titles all come from the payload.
        assertEquals("deals_channel", notification.getChannelId());
        assertEquals("Spring deals are here", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half-price spa days.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(2, notification.actions.length);
        assertEquals("Show me", notification.actions[0].title.toString());
        assertEquals("Later", notification.actions[1].title.toString());
        assertTrue(JobWork.actions().contains("push.view Spring push"));
    }

    @Test
    public void bannerPushInLaunchExtrasOpensBanner() {
        // Copies the payload into a Bundle, the way a launch intent's extras would carry it, to
        // exercise the Bundle overload of handlePushPayload.
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : payload("Ixlera", "template-banner", BANNER_PUSH).entrySet())
            extras.putString(entry.getKey(), entry.getValue());

        assertTrue(Injector.handlePushPayload(extras));

        // A banner push starts BannerActivity directly, with the parsed banner parcelled under the
        // "content" extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bn-push-weekend", started.<TemplateBanner>getParcelableExtra("content").getId());
    }

    @Test
    public void silentCommandCallsMethodWithArgumentsInOrder() {
        // The parameters are listed out of order, index 1 before index 0, to show they are placed
        // by index rather than by position in the array.
        String command = json("{'class_name':'" + PushTest.class.getName() + "','method_name':'record',"
                + "'method_parameters':[{'index':1,'value':'7'},{'index':0,'value':'deal'}]}");

        assertTrue(Injector.handlePushPayload(payload("Ixlera", "silent-command", command)));

        assertEquals("deal7", received);
    }

    @Test
    public void otherIssuersPushAndPushesWhileOffShowNothing() throws InterruptedException {
        // Another issuer's payload is refused with false. The next two are accepted but must show
        // nothing, because notifications are disabled in the SDK settings.
        assertFalse(Injector.handlePushPayload(payload("OtherIssuer", "simple-push", SIMPLE_PUSH)));
        Ixlera.settings.notifications.enabled = false;
        assertTrue(Injector.handlePushPayload(payload("Ixlera", "simple-push", SIMPLE_PUSH)));
        assertTrue(Injector.handlePushPayload(payload("Ixlera", "template-banner", BANNER_PUSH)));

        // This case has nothing to wait for, so the test idles the looper and sleeps 25 ms twenty
        // times. That gives about half a second for any background work to post before asserting
        // that nothing appeared.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerPushWithInvalidPageIsNotShown() {
        // Three pages that must be rejected: a color page without its header, an image page that
        // has no image, and a page of type video.
        String[] invalid = {
                BANNER_PUSH.replace("\"header\":{\"text\":\"Weekend picks\",\"size\":22,\"color\":\"#FFFFFF\",\"alpha\":1},", ""),
                BANNER_PUSH.replace("color_as_background", "image_as_background"),
                BANNER_PUSH.replace("color_as_background", "video"),
        };
        for (String banner : invalid) {
            // Each payload is still accepted and returns true, yet no activity is started.
            assertTrue(Injector.handlePushPayload(payload("Ixlera", "template-banner", banner)));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void invalidSilentCommandIsRejected() {
        // One command lacks method_name, and the other has a parameter without a value.
        // getSilentCommand must throw ValidationException for each, and handlePushPayload still
        // returns true without calling record.
        String noMethod = json("{'class_name':'" + PushTest.class.getName() + "','method_parameters':[{'index':0,'value':'deal'}]}");
        String noValue = json("{'class_name':'" + PushTest.class.getName() + "','method_name':'record',"
                + "'method_parameters':[{'index':0,'value':'deal'},{'index':1}]}");
        for (String command : new String[]{noMethod, noValue}) {
            try {
                Injector.getSilentCommand(payload("Ixlera", "silent-command", command));
                fail("accepted " + command);
            } catch (ValidationException expected) {
            }
            assertTrue(Injector.handlePushPayload(payload("Ixlera", "silent-command", command)));
        }
        assertNull(received);
    }

    @Test
    public void notificationClickButtonAndDismissOpenActionsAndSendEvents() throws Exception {
        Injector.handlePushPayload(payload("Ixlera", "simple-push", SIMPLE_PUSH));
        Notification notification = awaitNotification();

        // Sending contentIntent stands in for a tap on the notification body. Its OPEN_URL action
        // leads to an ACTION_VIEW intent for the web link.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://deals.example/spring-sale", opened.getDataString());

        // The first button's deep link reaches the app listener as PUSH plus the link, and
        // deleteIntent stands in for the user dismissing the notification. Both are checked after
        // the looper runs.
        notification.actions[0].actionIntent.send();
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("[PUSH dealsapp://deal/deal-201]", InjectorTestApp.get(app).links.toString());
        assertTrue(JobWork.actions().contains("push.click Spring push"));
        assertTrue(JobWork.actions().contains("push.buttonClick Show me"));
        assertTrue(JobWork.actions().contains("push.cancel Spring push"));
    }

    @Test
    public void aClickOnAPushWithoutItsLinkIsCountedAndOpensNothing() throws Exception {
        // checkActivities(true) makes Robolectric throw on a start no activity can resolve, so a
        // start for a missing link would not be silently recorded.
        shadowOf(app).checkActivities(true);
        // Removes the item from the body's OPEN_URL action, leaving that action without a link.
        Injector.handlePushPayload(payload("Ixlera", "simple-push", SIMPLE_PUSH.replace(",\"item\":\"https://deals.example/spring-sale\"", "")));

        awaitNotification().contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(JobWork.actions().contains("push.click Spring push"));
    }

    @Test
    public void listsPushesSentToClient() {
        // Sdk.data unwraps the result of getPushes. The backend is expected to hold two pushes for
        // this client: a simple push first, then a template banner.
        List<IxleraPushResponse> pushes = Sdk.data(Injector.getPushes());

        assertEquals(2, pushes.size());
        assertEquals("Ixlera", pushes.get(0).getIssuer());
        assertEquals(ContentType.SIMPLE_PUSH, pushes.get(0).getContentType());
        assertEquals(ContentType.TEMPLATE_BANNER, pushes.get(1).getContentType());
    }
}
