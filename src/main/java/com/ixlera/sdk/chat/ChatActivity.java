/*
 * Hosts the chat screen: it reads a serialized Chat from the launching intent, registers itself
 * with it so that Chat's show, hide and listener calls reach this activity, then styles the action
 * bar and loads the chat page into a WebView. The page starts hidden behind a progress bar, and
 * later the JavaScript bridge, the web client or Chat switch views through tasks posted to the UI
 * thread. onCreate must call updateChatActivity before configureWebView, because that call sets
 * the listener which the bridge captures.
 */
package com.ixlera.sdk.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlera.sdk.R;
import com.ixlera.sdk.chat.listener.OnChatListener;

public class ChatActivity extends AppCompatActivity {

    /**
     * These views are package-private so that the show, hide and error tasks can change their
     * visibility.
     */
    WebView webView;
    LinearLayout webViewParentLayout;
    TextView errorTextView;
    ProgressBar progressBar;
    private Chat chat;
    private OnChatListener chatListener;
    private ActionBar actionBar;

    private void setupTitle() {
        TextView titleTextView = findViewById(R.id.chat_title);
        // toolbarTitleColor holds a color resource id, not an ARGB value, so it is resolved
        // through getResources.
        titleTextView.setTextColor(getResources().getColor(chat.toolbarTitleColor));
        titleTextView.setText(chat.toolbarTitle);
        titleTextView.setTypeface(null, Typeface.BOLD);
    }

    private void setupCloseButton(View.OnClickListener clickListener) {
        Button closeButton = findViewById(R.id.chat_text_button_close);
        // The cast requires the button's parent to be a RelativeLayout; addRule then applies the
        // chosen alignment rule, which is ALIGN_PARENT_LEFT by default.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.addRule(chat.closeButtonAlignment);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setText(chat.closeButtonText);
        closeButton.setBackgroundColor(getResources().getColor(chat.toolbarBackgroundColor));
        closeButton.setTextColor(getResources().getColor(chat.toolbarTitleColor));
        closeButton.setOnClickListener(clickListener);
        closeButton.setVisibility(View.VISIBLE);
    }

    private void setupCloseImage(ImageView closeButtonImageView, View.OnClickListener clickListener) {
        // Decodes the bytes stored by Chat.setCloseButtonImage; the caller checks
        // hasCloseButtonImage first, so the array is non-null here.
        closeButtonImageView.setImageBitmap(BitmapFactory.decodeByteArray(chat.closeButtonImage, 0, chat.closeButtonImage.length));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButtonImageView.getLayoutParams();
        layoutParams.addRule(chat.closeButtonAlignment);
        closeButtonImageView.setLayoutParams(layoutParams);
        closeButtonImageView.setOnClickListener(clickListener);
    }

    /**
     * The tracker key is inserted as it is; onCreate only reaches this through loadChat when the
     * key is non-null.
     */
    private String buildChatUrl() {
        return "https://mobilechat.snrbox.com/?trackerKey=" + chat.trackerKey
                + "&source=android";
    }

    private void configureWebView() {
        // The web client shows the error state on main-frame load errors, caching is off so each
        // load fetches the page, and the page can call chatLoaded or chatNotLoaded through the
        // name "android".
        webView.setWebViewClient(new ChatWebViewClient(this));
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new ChatJsInterface(this, chatListener), "android");
    }

    public static Intent createNewTaskIntent(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Chat.load starts this activity from the application context, which needs a new-task
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.ixlera_action_bar_chat);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(chat.toolbarTitle);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(chat.toolbarBackgroundColor)));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ImageView closeButton = findViewById(R.id.chat_close_button);

        CloseClickListener clickListener = new CloseClickListener(this);

        // A custom image takes precedence; without one, the text button is styled and the image
        // view is removed from layout.
        if (hasCloseButtonImage()) {
            setupCloseImage(closeButton, clickListener);
        } else {
            setupCloseButton(clickListener);
            closeButton.setVisibility(View.GONE);
        }

        setupTitle();
    }

    private boolean hasCloseButtonImage() {
        return chat.closeButtonImage != null;
    }

    private boolean hasTrackerKey() {
        return chat.trackerKey != null;
    }

    /**
     * onCreate calls this right after showErrorInformation, so a listener receives onError twice
     * when the key is missing.
     */
    private void reportMissingTrackerKey() {
        if (chatListener != null) {
            chatListener.onError(new Error("An unknown error with Chat.trackerKey occured. It is not set."));
        }
    }

    /**
     * Hides the chat window.
     */
    public void hideChat() {
        // Posting to the UI thread lets Chat.hide and other callers run from any thread.
        runOnUiThread(new HideChatTask(this));
    }

    /**
     * Triggers the registered {@link OnChatListener#onLoading()} callback method when the Chat starts processing,
     * loads the Ixlera Chat URL to the {@link WebView} and enables JavaScript.
     */
    public void loadChat() {
        // onLoading fires before the page request starts; onLoad follows only when the page calls
        // chatLoaded.
        if (chatListener != null) {
            chatListener.onLoading();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(buildChatUrl());
    }

    /**
     * Reads the {@link Chat} from the intent, sets up the views and loads the chat,
     * or shows an error when no tracker key is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is put by Chat.load; as a deserialized copy it has its own instance fields,
        // while the active activity and listener are static and shared.
        chat = (Chat) getIntent().getSerializableExtra("Chat");
        chat.updateChatActivity(this);
        setContentView(R.layout.ixlera_chat_webview_activity);
        webView = findViewById(R.id.chat_webview);
        webViewParentLayout = findViewById(R.id.webview_parent_layout);
        errorTextView = findViewById(R.id.chat_error_text);
        progressBar = findViewById(R.id.chat_progress_bar);
        // Initial state: only the progress bar is visible until the page reports loading or an
        // error occurs.
        webView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        configureWebView();
        setupActionBar();
        if (hasTrackerKey()) {
            loadChat();
        } else {
            showErrorInformation();
            reportMissingTrackerKey();
        }
    }

    /**
     * Only this field changes; the bridge built in configureWebView keeps the listener it received
     * then.
     */
    public void setChatListener(OnChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Shows the chat window.
     */
    public void showChat() {
        runOnUiThread(new ShowChatTask(this));
    }

    /**
     * Shows the error text and notifies the listener about the error.
     */
    public void showErrorInformation() {
        // The text is set on the calling thread, while the visibility switch is posted to the UI
        // thread.
        errorTextView.setText(chat.errorText);
        errorTextView.setTextColor(getResources().getColor(chat.errorTextColor));
        runOnUiThread(new ShowErrorTask(this));
        if (chatListener != null) {
            chatListener.onError(new Error(chat.errorText));
        }
    }
}
