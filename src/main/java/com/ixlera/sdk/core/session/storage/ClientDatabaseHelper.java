/*
 * Opens the IxleraCore.db SQLite database with the application context and defines its Client
 * table, which holds a UUID plus optional identifier, email and login columns.
 */
package com.ixlera.sdk.core.session.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlera.sdk.core.Ixlera;

public class ClientDatabaseHelper extends SQLiteOpenHelper {

    private static ClientDatabaseHelper instance;

    /**
     * The Ixlera application context must be set before the first getInstance call.
     */
    private ClientDatabaseHelper() {
        super(Ixlera.getApplicationContext(), "IxleraCore.db", null, 1);
    }

    static ClientDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new ClientDatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS Client (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "Uuid TEXT NOT NULL, " +
                "CustomIdentifier TEXT NULL, " +
                "CustomEmail TEXT NULL, " +
                "Login  TEXT NULL" +
                ");";
        sqLiteDatabase.compileStatement(sql).execute();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so the stored client row is lost.
        String sql = "DROP TABLE IF EXISTS Client;";
        sqLiteDatabase.compileStatement(sql).execute();
        onCreate(sqLiteDatabase);
    }
}
