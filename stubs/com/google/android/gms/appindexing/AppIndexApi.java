// Stand-in for Google App Indexing (part of Play services, not on Maven Central): keeps the actions
// the user is in the middle of, from start until end.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AppIndexApi {
    final List<Action> started = new ArrayList<>();

    AppIndexApi() {
    }

    public synchronized void start(GoogleApiClient client, Action action) {
        started.add(action);
    }

    public synchronized void end(GoogleApiClient client, Action action) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Action a = started.get(i);
            if (a.type.equals(action.type) && Objects.equals(a.title, action.title)
                    && Objects.equals(a.appUri, action.appUri)) {
                started.remove(i);
                return;
            }
        }
    }
}
