/*
 * Keeps events waiting for upload in the TrackerEvent table, with at most one application-started
 * event queued at a time. When add gets an application-started event, it first deletes any stored
 * ones of that type; for any other event it rejects one that equals a row among the first
 * minBatchSize stored rows. In both cases it then inserts the event through EventMapper. Loading,
 * deleting and counting run directly against the writable database opened at construction. One
 * lazily created instance is shared.
 */
package com.ixlera.sdk.event.store.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.core.utils.Logger2;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.store.EventStore;
import com.ixlera.sdk.event.store.sqlite.mapping.EventMapper;

import java.util.List;

public class SqliteEventStore implements EventStore {

    private static SqliteEventStore instance;

    private final Gson gson = DefaultSdkSettings.getInstance().getGson();
    /**
     * The writable database is opened once, when the singleton is created, and kept for the
     * store's lifetime; the helper may create or upgrade the table at this point.
     */
    private final SQLiteDatabase database = new EventDatabaseHelper().getWritableDatabase();

    private SqliteEventStore() {
        /* EMPTY */
    }

    /**
     * Returns true only for an application-started event, after deleting every stored row of that
     * type one at a time, outside any transaction; the true result makes add skip the uniqueness
     * check, so the new event replaces the old one.
     */
    private boolean removeApplicationStartedEvents(Event event) {
        String type = event.getType();
        if (type != null && type.equals("application-started")) {
            List<StoredEvent> allEvents = getAllEvents();
            for (StoredEvent e : allEvents) {
                Event event1 = e.getEvent();
                if (event1 != null) {
                    String type1 = event1.getType();
                    if (type1 != null && type1.equals("application-started")) {
                        this.remove(e);
                    }
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Checks if event is unique, i.e. not equal to any of the stored events
     * loaded up to the minimum batch size
     *
     * @param event to check
     * @return if event is unique or not
     */
	private boolean isUnique(Event event) {
        // Passes params and client params through a JSON round trip, so the candidate's maps hold
        // the same JSON-derived value types as events read back from the database and can be
        // compared with them.
        Event event1 = EventMapper.toEvent(this.gson, event);

		// Only the first minBatchSize rows are checked, in an order SQLite chooses because no sort
		// is given, so a duplicate outside that window is still inserted.
		List<StoredEvent> events =
                this.loadEvents(Ixlera.settings.tracker.minBatchSize);

		for (StoredEvent e : events) {
			if (event1.equals(e.getEvent())) {
				Logger2.debug(this, "Event is duplicated");
				return false;
			}
		}
		Logger2.debug(this, "Event is unique");
		return true;
	}
    /**
     * Factory method
     * @return Event store singleton
     */
    public static EventStore getInstance() {
        if (instance == null) {
            instance = new SqliteEventStore();
        }
        return instance;
    }

    @Override
    public List<StoredEvent> loadEvents(int minBatchSize) {
        // The parameter is used only as the SQL LIMIT; with no ORDER BY, SQLite decides which rows
        // come back.
        Cursor cursor = database.query(
                "TrackerEvent",    // The table to query
                null,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null,               // The sort order
                Integer.toString(minBatchSize)    // Limits number of returned rows
        );
        return EventMapper.fromCursor(cursor, gson);
    }

    @Override
    public void clear() {
        // The delete of all rows commits only if setTransactionSuccessful is reached; if an
        // exception is thrown, endTransaction rolls the delete back.
        database.beginTransaction();
        try {
            database.delete("TrackerEvent", null, null);
            database.setTransactionSuccessful();
            Logger2.debug(this, "Removing events succeeded.");
        } finally {
            database.endTransaction();
            Logger2.debug(this, "Removing events finished.");
        }
    }

    @Override
    public void remove(StoredEvent event) {
        // Deletes by row id alone; if no row is affected, for example because the row was already
        // removed, the failure is logged as an error rather than thrown.
        if(database.delete("TrackerEvent", "_id = " + event.getRowId(), null) > 0) {
            Logger2.debug(this, "Removing event with id: " + event.getRowId() + " succeeded");
        } else {
            Logger2.error(this, "Removing event with id: " + event.getRowId() + " failed");
        }
    }

    @Override
    public void removeAll(List<StoredEvent> eventList) {
        // All deletes share one transaction, so either every listed row goes or, on an exception,
        // none does; ids that match no row are passed over silently.
        database.beginTransaction();
        try {
            for (StoredEvent event : eventList) {
                database.delete("TrackerEvent", "_id = " + event.getRowId(), null);
            }
            database.setTransactionSuccessful();
            Logger2.debug(this, "Removing events succeeded");
        } finally {
            database.endTransaction();
            Logger2.debug(this, "Removing events finished.");
        }
    }

    @Override
    public boolean add(Event event) {
        // A true result means older application-started events were cleared, and the new one is
        // inserted even if it is identical to one of them.
        boolean applicationStartedEventSuperseded = removeApplicationStartedEvents(event);

        if (!applicationStartedEventSuperseded && !isUnique(event)) {
            return false;
        }
        final ContentValues eventValues = EventMapper.toContentValues(event, gson);
        // insert returns -1 on failure; the success logs below run either way, so only the
        // returned boolean reports the real outcome.
        long rowId = database.insert("TrackerEvent", null, eventValues);
        DebugLog.info("Event:\n" + event + "\nwas added successfully!");
        Logger2.debug(this, "Event with id " + rowId + " was added: " + event);
        return (rowId != -1);
    }

    @Override
    public long count() {
        long count;
        Cursor cursor = null;
        try {
            // Counts by selecting every row and taking the cursor's row count, which gives 0 for
            // an empty table.
            cursor = database.query("TrackerEvent", // table name
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            cursor.moveToNext();
            count = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Loads every row with no limit into memory; removeApplicationStartedEvents uses it to find
     * all stored rows of that type.
     */
    public List<StoredEvent> getAllEvents() {
        Cursor cursor = database.query(
                "TrackerEvent",    // The table to query
                null,                     // The array of columns to return (pass null to get all)
                null,                      // The columns for the WHERE clause
                null,
                null,
                null,
                null
        );
        return EventMapper.fromCursor(cursor, gson);
    }
}
