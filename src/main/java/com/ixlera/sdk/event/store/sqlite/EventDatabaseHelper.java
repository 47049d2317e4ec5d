/*
 * Opens the SQLite database that holds queued events and creates the TrackerEvent table on first
 * use.
 */
package com.ixlera.sdk.event.store.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlera.sdk.core.Ixlera;

public class EventDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "TrackerEvents.db";
    private static final int DATABASE_VERSION = 1;

    EventDatabaseHelper() {
        super(Ixlera.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Time holds epoch milliseconds and Params and Client hold JSON text, as EventMapper
        // writes them; _id is assigned by the database.
        db.compileStatement("CREATE TABLE IF NOT EXISTS TrackerEvent (_id INTEGER PRIMARY KEY AUTOINCREMENT, Type TEXT NOT NULL, Time INTEGER, Label TEXT NULL, Action TEXT NULL, Client TEXT NULL, Params TEXT NULL);").execute();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every queued event and recreates an empty table.
        db.compileStatement("DROP TABLE IF EXISTS TrackerEvent;").execute();
        onCreate(db);
    }
}
