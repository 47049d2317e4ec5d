// Stand-in for the Facebook SDK's share dialog (a social service, not reachable here): it can show
// links, and keeps the content it was shown with.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    final List<ShareLinkContent> shown = new ArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        shown.add(content);
    }
}
