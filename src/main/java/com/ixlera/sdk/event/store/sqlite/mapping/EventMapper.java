/*
 * Converts events between their in-memory form, SQLite column values and rebuilt copies.
 * toContentValues writes the columns, and fromCursor reads rows back into RestoredEvent objects
 * paired with their row ids. toEvent runs an event through the same JSON round trip, so the result
 * can be compared with events that have been loaded.
 */
package com.ixlera.sdk.event.store.sqlite.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class EventMapper {

    /**
     * Type, Time (ms), Label, Action, Params and Client are written; _id is left to the database.
     */
    public static ContentValues toContentValues(Event event, Gson gson) {
        ContentValues values = new ContentValues();
        values.put("Type", event.getType());
        // A null time is stored as SQL NULL, which fromCursor turns back into a null Date.
        values.put("Time", event.getEventTime() != null ? event.getEventTime().getTime() : null);
        values.put("Label", event.getLabel());
        values.put("Action", event.getAction());
        // Gson writes a null map as the text null, and parsing that text gives null again when the
        // row is read back.
        values.put("Params", gson.toJson(event.getParams()));
        values.put("Client", gson.toJson(event.getClientParams()));
        return values;
    }

    /**
     * Serializing and then parsing the maps with the HashMap type tokens gives them the value
     * types that a stored row would yield; type, action, label and time are copied as they are.
     */
    public static Event toEvent(Gson gson, Event e) {
        String eventDataJson = gson.toJson(e.getParams());
        String data = gson.toJson(e.getClientParams());
        HashMap<String, Object> eventData = gson.fromJson(eventDataJson, new EventParamsType().getType());
        HashMap<String, Object> clientData =  gson.fromJson(data, new EventClientParamsType().getType());
        return new RestoredEvent(e.getType(), e.getAction(), e.getLabel(), eventData, clientData, e.getEventTime());
    }

    public static List<StoredEvent> fromCursor(Cursor cursor, Gson gson) {
        List<StoredEvent> events = new ArrayList<>();
        try {
            // Reads the cursor from its current position to the end and always closes it, even if
            // a column lookup or JSON parse throws, so callers must not use the cursor again.
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int timeIndex = cursor.getColumnIndex("Time");
                // The isNull check keeps a NULL Time as a null Date instead of reading it as a
                // number.
                Date time = cursor.isNull(timeIndex) ? null : new Date(cursor.getLong(timeIndex));
                String label = cursor.getString(cursor.getColumnIndex("Label"));
                String action = cursor.getString(cursor.getColumnIndex("Action"));
                String eventDataJson = cursor.getString(cursor.getColumnIndex("Params"));
                String clientDataJson = cursor.getString(cursor.getColumnIndex("Client"));
                HashMap<String, Object> eventData = gson.fromJson(eventDataJson, new StoredParamsType().getType());
                HashMap<String, Object> clientData = gson.fromJson(clientDataJson, new StoredClientParamsType().getType());
                Event event = new RestoredEvent(type, action, label, eventData, clientData, time);
                events.add(new StoredEvent(rowId, event));
            }
        } finally {
            cursor.close();
        }
        return events;
    }
}
