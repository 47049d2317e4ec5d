/*
 * Background work service that owns the persisted event queue and sends it to the API. Callers
 * enqueue two kinds of intents under one job id: add_event carries a serialized Event to store,
 * and flush forces a send. Sending loads batches from the SQLite store and sends a lone
 * application-started event ahead of anything else. On success it deletes what was sent, and it
 * loops until the store is empty or an error stops it. Error responses are mapped through ApiError
 * to decide whether to drop events and continue.
 */
package com.ixlera.sdk.event;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.SyneriseJobIntentService;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.core.utils.Logger2;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.error.ApiErrorBody;
import com.ixlera.sdk.error.ApiErrorCause;
import com.ixlera.sdk.event.remote.EventRemoteSource;
import com.ixlera.sdk.event.remote.EventRemoteSourceImpl;
import com.ixlera.sdk.event.store.EventStore;
import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EventService extends SyneriseJobIntentService {

    private final EventRemoteSource eventApi = EventRemoteSourceImpl.getInstance();
    private final EventStore eventQueue = SqliteEventStore.getInstance();

    static void requestFlush(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setAction("flush");
        enqueue(context, intent);
    }

    private static void enqueue(@NonNull Context context, @NonNull Intent work) {
        enqueueWork(context, EventService.class, 420, work);
    }

    static void enqueueEvent(@NonNull Context context, Event event) {
        Intent intent = new Intent();
        intent.setAction("add_event");
        intent.putExtra("event", event);
        enqueue(context, intent);
    }

    private void handleEvent(@NonNull Event event) {
        Logger2.debug(this, "Event count = " + eventQueue.count());

        // The store's add result decides whether a send is tried now; even then, sendEvents still
        // waits for minBatchSize because force is false.
        boolean sendInstantly = eventQueue.add(event);

        if (sendInstantly)
            sendEvents(false);
    }

    private void sendEvents(boolean force) {
        long eventQueueSize = eventQueue.count();
        DebugLog.info("Events queue size: " + eventQueueSize);
        // For example, with minBatchSize 10 and 9 queued events, a non-forced call returns at
        // once, while a flush sends all 9.
        boolean canSend = force || eventQueueSize >= Ixlera.settings.tracker.minBatchSize;
        if (!canSend)
            return;
        DebugLog.info("Sending events started");

        while (eventQueueSize > 0) {
            List<StoredEvent> storedEvents = eventQueue.loadEvents(Ixlera.settings.tracker.maxBatchSize);

            List<Event> eventsToSend = new ArrayList<>(storedEvents.size());
            StoredEvent appStartedEventToSend = null;

            // An application-started event is sent alone, ahead of the rest of the batch
            for (StoredEvent storedEvent : storedEvents) {
                Event event = storedEvent.getEvent();
                // If a batch loads as A, B, application-started, C, the loop stops at the third
                // event and only that one is sent; A and B stay stored and are loaded again in the
                // next round.
                if (event.getType().equals("application-started")) {
                    appStartedEventToSend = storedEvent;
                    break;
                }
                eventsToSend.add(event);
            }

            boolean isAppStarted = appStartedEventToSend != null;

            retrofit2.Response<ResponseBody> response;
            try {
                response = sendBatch(isAppStarted, appStartedEventToSend, eventsToSend);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(this, "Failed to send events: " + e.getMessage());
                DebugLog.error("Sending events failed due to connection error");
                return;
            }

            if (response.isSuccessful()) {
                removeSentEvents(isAppStarted, appStartedEventToSend, storedEvents);
            } else {
                // Only what was sent can be rejected: the application-started event alone, or the batch.
                if (!handleErrorResponse(response, isAppStarted ? Collections.singletonList(appStartedEventToSend) : storedEvents))
                    return;
            }
            // Recounted from the store each round, so events added in the meantime are sent too,
            // and the loop ends only when the store is empty or a return above fires.
            eventQueueSize = eventQueue.count();
        }
        DebugLog.info("Sending events finished");
    }

    private void removeSentEvents(boolean isAppStarted, StoredEvent appStartedEventToSend, List<StoredEvent> storedEvents) {
        if (isAppStarted) {
            eventQueue.remove(appStartedEventToSend);
        } else {
            eventQueue.removeAll(storedEvents);
        }
        DebugLog.info("Sending events succeed");
    }

    /**
     * Returns true when the loop may go on to another round and false when sending stops. Only a
     * 400 response can return true; 401 and every other category stop with the events kept.
     */
    private boolean handleErrorResponse(retrofit2.Response<ResponseBody> response, List<StoredEvent> storedEvents) {
        Logger2.error(this, "Failed to send events. Server error: " + response.code());
        ApiError apiError = new ApiError(response);
        switch (apiError.getHttpErrorCategory()) {
            case UNAUTHORIZED:
                DebugLog.error("Sending events failed due to invalid Api Key");
                return false;
            case BAD_REQUEST:
                ApiErrorBody apiErrorBody = apiError.getErrorBody();
                try {
                    List<ApiErrorCause> errorCauses = apiErrorBody.getErrorCauses();
                    // A 400 without causes drops everything that was sent, skips the empty loop
                    // and returns true.
                    if (errorCauses.isEmpty()) {
                        eventQueue.removeAll(storedEvents);
                    }
                    for (ApiErrorCause error : errorCauses) {
                        String field = error.getField();

                        // A cause without a field stops the run, but causes handled before it have
                        // already removed their events.
                        if (field == null) {
                            return false;
                        } else {
                            // For a field such as "list[3].label" the match is "list[3]", and
                            // substring(5, 6) yields "3". That index refers to the position in the
                            // sent list.
                            Pattern pattern = Pattern.compile("\\blist\\b\\[\\d+]");
                            Matcher matcher = pattern.matcher(field);
                            if (matcher.find()) {
                                // The match is list, an opening bracket, digits and a closing
                                // bracket, so the digits start at index 5 and end before the last
                                // character; list[12] gives 12.
                                int eventToRemoveIndex = Integer.parseInt(matcher.group().substring(5, matcher.group().length() - 1));
                                // The index is taken against the list passed in, which holds only
                                // the application-started event when that was sent alone. In that
                                // case any index above 0 throws and is handled by the catch below.
                                StoredEvent storedEvent = storedEvents.get(eventToRemoveIndex);
                                Event eventToRemove = storedEvent.getEvent();
                                DebugLog.error("Sending event:\n" + eventToRemove + "\nfailed with message: " + error.getMessage());
                                eventQueue.remove(storedEvents.get(eventToRemoveIndex));
                            } else {
                                return false;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.debug(this, e.toString());
                    if (apiErrorBody != null)
                        DebugLog.error(apiErrorBody.toString());
                    return false;
                }
                DebugLog.error("Sending events failed");
                return true;
            default:
                break;
        }

        return false;
    }

    private retrofit2.Response<ResponseBody> sendBatch(boolean isAppStarted, StoredEvent appStartedEventToSend, List<Event> eventsToSend) throws Exception {
        // blockingFirst waits on this worker thread for the first response, and any error it
        // rethrows reaches the catch in sendEvents.
        return isAppStarted ? eventApi.sendEvent(appStartedEventToSend.getEvent()).blockingFirst() : eventApi.sendEvents(eventsToSend).blockingFirst();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug(this, "### onCreate ### " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(this, "### onDestroy ### " + this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        if ("add_event".equals(action)) {
            Event event = null;
            try {
                // A failed cast or deserialization empties the whole stored queue, not just this
                // event; event then stays null and nothing is added.
                event = (Event) intent.getSerializableExtra("event");
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.info("Removing events...");
                eventQueue.clear();
            }

            if (event != null) {
                handleEvent(event);
            }
        } else if ("flush".equals(action)) {
            sendEvents(true);
        }
    }

    @Override
    public boolean onStopCurrentWork() {
        return super.onStopCurrentWork();
    }
}
