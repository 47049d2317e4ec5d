// Stand-in for the Facebook SDK's login (a sign-in service, not reachable here): a login completes
// for the device's account, the e-mail in the JVM property "facebook.account"; with none it is
// cancelled; a permission that is not one scope name fails it. The token is "fb:" + e-mail. The
// callback is told on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        String account = System.getProperty("facebook.account");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            for (String permission : permissions) {
                if (!permission.matches("[a-z_]+")) {
                    target.onError(new FacebookException("Invalid scope: " + permission));
                    return;
                }
            }
            if (account == null || account.isEmpty()) {
                target.onCancel();
                return;
            }
            AccessToken accessToken = new AccessToken("fb:" + account);
            AccessToken.setCurrentAccessToken(accessToken);
            target.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
