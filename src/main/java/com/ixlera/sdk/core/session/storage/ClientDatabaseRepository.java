/*
 * Persists client credentials in the Client table, keeping at most one row: saving replaces
 * whatever is stored and returns the row read back, and loading returns the first row or null.
 */
package com.ixlera.sdk.core.session.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixlera.sdk.client.session2.ClientCredentials;
import com.ixlera.sdk.core.session.ClientRepository;
import com.ixlera.sdk.core.session.storage.mapper.ClientCursorMapper;

import java.util.List;

public class ClientDatabaseRepository implements ClientRepository {

    private final SQLiteDatabase database;

    public ClientDatabaseRepository() {
        // The writable database is opened once here and reused for every query.
        database = ClientDatabaseHelper.getInstance().getWritableDatabase();
    }

    private ClientRecord findClientById(long id) {
        List<ClientRecord> clientRecordList = ClientCursorMapper.toClientRecords(database.query("Client", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null));
        return clientRecordList.size() > 0 ? clientRecordList.get(0) : null;
    }

    private List<ClientRecord> findAllClients() {
        List<ClientRecord> clientRecordList = ClientCursorMapper.toClientRecords(database.query("Client", null, null, null, null, null, null));
        return clientRecordList;
    }

    @Override
    public ClientRecord getClient() {
        List<ClientRecord> clientRecordList = findAllClients();
        return clientRecordList.size() > 0 ? clientRecordList.get(0) : null;
    }


    @Override
    public ClientRecord saveClient(ClientCredentials client) {
        // An empty where clause deletes every row, which is what keeps the table to one client.
        database.delete("Client", "", null);
        ContentValues values = ClientCursorMapper.toContentValues(client);
        // insert returns -1 on failure; no row has id -1, so the lookup then yields null.
        long id = database.insert("Client", null, values);
        ClientRecord clientRecord = findClientById(id);
        return clientRecord;
    }
}
