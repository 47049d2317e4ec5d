/*
 * Drives the chat SDK the way an app would. Before each test the SDK is started, and a Chat is
 * made with a listener that records each callback in order in calls. open calls load, takes the
 * intent that load asked the application to start, and builds ChatActivity from it with
 * Robolectric. It then grabs the screen's WebView and the JavaScript interface registered on it
 * under "android". fromPage calls that bridge the way the page would, and each test then checks
 * view visibility, the listener's record and how the close control finishes the screen.
 */
package com.ixlera.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlera.sdk.R;
import com.ixlera.sdk.chat.listener.OnChatListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.AppTestRunner;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ChatTest {

    /**
     * Callback names in the order the listener heard them; an error adds its message after "error
     * ".
     */
    private final List<String> calls = new ArrayList<>();
    private Chat chat;
    private ChatActivity screen;
    private WebView page;
    private ChatJsInterface js;

    @Before
    public void startSdk() {
        // The SDK is started before the Chat is made, and each test runs in a fresh sandbox, so no
        // state is left from another test.
        Sdk.start();
        chat = new Chat("tracker-key-1");
        chat.setChatListener(new OnChatListener() {
            @Override
            public void onLoading() {
                calls.add("loading");
            }

            @Override
            public void onLoad() {
                calls.add("load");
            }

            @Override
            public void onError(Error error) {
                calls.add("error " + error.getMessage());
            }
        });
    }

    @Test
    public void opensTheChatPageShowsItWhenLoadedAndCloses() throws Exception {
        // before the chat screen exists, hide and show do nothing
        chat.hide();
        chat.show();
        open();
        // The address is built from the tracker key given to the Chat, followed by source=android.
        assertEquals("https://mobilechat.snrbox.com/?trackerKey=tracker-key-1&source=android", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // Until the page reports itself loaded, the progress bar shows and the WebView stays
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_progress_bar).getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        fromPage(js::chatLoaded);

        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chat_progress_bar).getVisibility());
        // load fires loading and chatLoaded fires load, once each and with no error between them.
        assertEquals(List.of("loading", "load"), calls);

        // hide and show act on webview_parent_layout, not on the WebView itself; each check waits
        // until the main looper has been idled.
        chat.hide();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.webview_parent_layout).getVisibility());
        chat.show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.webview_parent_layout).getVisibility());

        TextView close = screen.findViewById(R.id.chat_text_button_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsTheErrorWhenThePageDoesNotLoadAndClosesByItsImage() throws Exception {
        // The image is set before open, so the screen shows it in chat_close_button; 0xFF000000 is
        // opaque black.
        chat.setCloseButtonImage(new ColorDrawable(0xFF000000));
        open();

        // A failed load shows chat.errorText, keeps the WebView hidden and sends that same text to
        // onError after loading.
        fromPage(js::chatNotLoaded);

        TextView error = screen.findViewById(R.id.chat_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(chat.errorText, error.getText().toString());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(List.of("loading", "error " + chat.errorText), calls);

        ImageView close = screen.findViewById(R.id.chat_close_button);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    /** Opens the chat as an app would, and starts the screen that it asks for. */
    private void open() {
        chat.load();
        // load does not build the screen itself; it only starts an activity, so the intent is
        // taken from the application's queue of started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so the views and the bridge
        // exist before they are looked up.
        screen = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        page = screen.findViewById(R.id.chat_webview);
        js = (ChatJsInterface) shadowOf(page).getJavascriptInterface("android");
    }

    /** Calls the page's JavaScript bridge from a thread of its own, as the WebView does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join makes sure the bridge call is over before the main looper is idled, so anything it
        // posted runs before the test's asserts.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
    }
}
