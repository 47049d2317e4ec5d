// Stand-in for Firebase (not on Maven Central): the app, over the application context. As with the
// library's start-up provider, the default app is there from process start, even before initializeApp.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp(context);
    }

    public static FirebaseApp getInstance() {
        try {
            return new FirebaseApp((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized", e);
        }
    }

    public Context getApplicationContext() {
        return context;
    }
}
