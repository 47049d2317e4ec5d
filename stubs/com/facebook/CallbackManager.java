// Stand-in for the Facebook SDK (a sign-in service, not reachable here): the handle an activity
// registers its login callback under and hands its activity results to.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Logins here complete without another activity, so no activity result is this manager's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
