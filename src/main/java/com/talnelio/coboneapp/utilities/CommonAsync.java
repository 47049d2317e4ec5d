/*
 * Runs two network calls on AsyncTask background threads: email subscription and push-notification
 * registration. Each call is skipped when UDF.isOnline reports no connection. Exceptions from the
 * parser calls are printed and swallowed, so callers get neither a result nor an error back.
 */
package com.talnelio.coboneapp.utilities;

import android.app.Activity;
import android.os.AsyncTask;

import com.talnelio.coboneapp.parser.PushNotificationParser;
import com.talnelio.coboneapp.parser.Subscribe;

public class CommonAsync {
    public static void subscribeEmail(Activity activity) {
        AsyncTask<Void, Void, Void> subscribeemailAsyncTask = new AsyncTask<Void, Void, Void>() {
            // Set on the background thread in doInBackground and read in onPostExecute on the main
            // thread, which runs only after doInBackground returns.
            public boolean flagIsOnline = false;

            @Override
            protected Void doInBackground(Void... voids) {
                if (UDF.isOnline(activity)) {
                    flagIsOnline = true;
                    try {
                        // Any exception from the subscription is caught and logged, so the task always
                        // finishes normally.
                        Subscribe.SubscribeParser(activity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    flagIsOnline = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                super.onPostExecute(aVoid);

                if (flagIsOnline) {

                } else {

                }
            }
        };
        // The anonymous task keeps a reference to the activity until its background work ends.
        // Calling this twice starts two independent subscriptions.
        subscribeemailAsyncTask.execute();
    }

    public static void pushNotificationReg(Activity activity) {

        AsyncTask<Void, Void, Void> asyncPushnotificationTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // When offline, registration is skipped silently and nothing in this code retries
                // it.
                if (UDF.isOnline(activity)) {
                    try {
                        PushNotificationParser.notificationParser(activity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        };

        // Starts a new task on every call, so repeated calls register repeatedly.
        asyncPushnotificationTask.execute();
    }

}
