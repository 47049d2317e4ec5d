// Stand-in for the Facebook SDK (a sign-in service, not reachable here): a failed request.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
