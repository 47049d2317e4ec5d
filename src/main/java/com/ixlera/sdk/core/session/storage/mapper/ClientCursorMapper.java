/*
 * Converts between client credentials and Client table rows. The same fixed field-to-column
 * pairing is used in both directions: client key to Uuid, refresh token to CustomIdentifier,
 * session id to CustomEmail, device id to Login.
 */
package com.ixlera.sdk.core.session.storage.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixlera.sdk.client.session2.ClientCredentials;
import com.ixlera.sdk.core.session.storage.ClientRecord;

import java.util.ArrayList;
import java.util.List;

public class ClientCursorMapper {

    public static ContentValues toContentValues(ClientCredentials client) {
        ContentValues values = new ContentValues();
        values.put("Uuid", client.getClientKey());
        values.put("CustomIdentifier", client.getRefreshToken());
        values.put("CustomEmail", client.getSessionId());
        values.put("Login", client.getDeviceId());
        return values;
    }

    /**
     * Reads every remaining row into a record. An empty cursor gives an empty list, and the cursor
     * is closed even if reading throws, so callers must not use it afterwards.
     */
    public static List<ClientRecord> toClientRecords(Cursor cursor) {
        List<ClientRecord> clients = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String customIdentifier = cursor.getString(cursor.getColumnIndex("CustomIdentifier"));
                String customEmail = cursor.getString(cursor.getColumnIndex("CustomEmail"));
                String uuid = cursor.getString(cursor.getColumnIndex("Uuid"));
                String login = cursor.getString(cursor.getColumnIndex("Login"));
                // Rebuilt from the UUID, then the optional columns, which may be null.
                ClientCredentials clientCredentials = new ClientCredentials(uuid);
                clientCredentials.setDeviceId(login);
                clientCredentials.setRefreshToken(customIdentifier);
                clientCredentials.setSessionId(customEmail);
                clients.add(new ClientRecord(id, clientCredentials));
            }
        } finally {
            cursor.close();
        }
        return clients;
    }
}
