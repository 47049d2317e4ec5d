// Stand-in for Branch (a link server, not reachable here): a session's referring parameters are the
// query parameters of the link that opened the app, handed to the listener on the main thread.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static final Branch INSTANCE = new Branch();

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static Branch getAutoInstance(Context context) {
        return INSTANCE;
    }

    public static Branch getInstance(Context context) {
        return INSTANCE;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        BranchError error = null;
        try {
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            error = new BranchError(e.getMessage());
        }
        JSONObject referringParams = error == null ? params : null;
        BranchError initError = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(referringParams, initError));
        return true;
    }

    /** No user identity is set here, so there is none to clear. */
    public void logout() {
    }
}
