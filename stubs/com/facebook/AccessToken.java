// Stand-in for the Facebook SDK (a sign-in service, not reachable here): the signed-in account's
// token, "fb:" followed by the account's e-mail, which the backend stand-ins read as that account.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
