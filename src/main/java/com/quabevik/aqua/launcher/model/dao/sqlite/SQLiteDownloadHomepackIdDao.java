/*
 * Keeps a local SQLite record of downloaded homepack ids, each with its download time, a flag for
 * whether it may be reported and a flag for whether it has been reported. Adding an id stamps the
 * current time, trims the table to the newest 100 rows and asks the application's homepack manager
 * to refresh. Delete and clear also trigger that refresh. Reporting takes two steps:
 * findCanSendIds returns reportable rows not yet sent, then updateSendIds marks every reportable
 * row as sent. The constructor fetches the database handle once, and every method uses it.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.dao.DownloadHomepackIdDao;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDownloadHomepackIdDao implements DownloadHomepackIdDao {
    public static final boolean DEBUG = false;
    public static final String TAG = "SQLiteInstallShortcutDataDao";

    public static final String TABLE = "download_homepack_id";
    public static final String COLUMN_HOMEPACK_ID = "homepack_id";
    public static final String COLUMN_HOMEPACK_DOWNLOAD_TIME = "homepack_download_time";
    public static final String COLUMN_IS_SENDED_HOMEPACK = "is_sended_homepack";
    public static final String COLUMN_CAN_SEND_HOMEPACK = "can_send_homepack";

    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
                                                + COLUMN_HOMEPACK_ID + " TEXT PRIMARY KEY, "
                                                + COLUMN_HOMEPACK_DOWNLOAD_TIME + " TEXT, "
                                                + COLUMN_IS_SENDED_HOMEPACK + " INTEGER, "
                                                + COLUMN_CAN_SEND_HOMEPACK + " INTEGER" + ")";
    public static final String SQL_DROP_TABLE = "DROP TABLE " + TABLE;

    /**
     * The order of this projection must match the QUERY_INDEX constants below, so change the two
     * together.
     */
    private static final String[] QUERY_COLUMNS = new String[] { COLUMN_HOMEPACK_ID, COLUMN_HOMEPACK_DOWNLOAD_TIME, COLUMN_IS_SENDED_HOMEPACK, COLUMN_CAN_SEND_HOMEPACK };
    private static final int QUERY_INDEX_COLUMN_HOMEPACK_ID = 0;
    private static final int QUERY_INDEX_COLUMN_HOMEPACK_DOWNLOAD_TIME = 1;
    private static final int QUERY_INDEX_COLUMN_IS_SENDED_HOMEPACK = 2;
    private static final int QUERY_INDEX_COLUMN_CAN_SEND_HOMEPACK = 3;

    private SQLiteDatabase db;

    /**
     * db is still null while the constructor runs, so getDatabase calls onCreateDatabase, which a
     * subclass may override to supply a different database.
     */
    public SQLiteDownloadHomepackIdDao(Context context) {
        super();
        this.db = getDatabase(context);
    }

    protected SQLiteDatabase getDatabase(Context context) {
        return db == null ? onCreateDatabase(context) : db;
    }
    protected SQLiteDatabase onCreateDatabase(Context context) {
        return SQLiteTransactionManager.getInstance(context).getDatabase();
    }

    @Override
    public int count() {
        // count(*) returns one row even for an empty table, and the moveToNext guard returns 0 if
        // no row comes back.
        Cursor cursor = db.query(TABLE, new String[] { "count(*)" }, null, null, null, null, null);
        try {
            if (!cursor.moveToNext())
                return 0;

            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized void clear() {
        db.delete(TABLE, null, null);
        LauncherApplication.getInstance().getHomepackManager().refresh();
        dumpDB();
    }

    @Override
    public void add(Long homepackId, boolean canSend) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_HOMEPACK_ID, homepackId);
        values.put(COLUMN_HOMEPACK_DOWNLOAD_TIME, System.currentTimeMillis());
        values.put(COLUMN_IS_SENDED_HOMEPACK, 0);
        values.put(COLUMN_CAN_SEND_HOMEPACK, canSend ? 1 : 0);

        // The homepack id is the primary key, so adding an id that is already stored makes insert
        // fail and return -1. The old row and its timestamp stay, and pruning and the refresh
        // still run.
        db.insert(TABLE, null, values);

        // Pruning runs before the refresh, so the homepack manager only sees the capped set.
        deleteOverRecords();
        LauncherApplication.getInstance().getHomepackManager().refresh();
        dumpDB();
    }

    @Override
    public void deleteOverRecords() {
        if (count() > 100) {
            // Keeps the newest 100 rows. Example: with 103 rows, the query sorted by download time
            // descending and limited to 100 ends on the 100th newest row. Its time becomes the
            // cutoff, and the three rows with earlier times are deleted. Rows that share the
            // cutoff time are kept, so more than 100 rows can remain.
            Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, COLUMN_HOMEPACK_DOWNLOAD_TIME + " desc", String.valueOf(100));
            try {
                cursor.moveToLast();
                String whereClause = COLUMN_HOMEPACK_DOWNLOAD_TIME + " < " + cursor.getLong(QUERY_INDEX_COLUMN_HOMEPACK_DOWNLOAD_TIME);
                db.delete(TABLE, whereClause, null);
            } finally {
                cursor.close();
            }
        }
        dumpDB();
    }

    @Override
    public void delete(Long homepackId) {
        String whereClause = COLUMN_HOMEPACK_ID + " = " + homepackId;
        db.delete(TABLE, whereClause, null);
        LauncherApplication.getInstance().getHomepackManager().refresh();
        dumpDB();
    }

    @Override
    public boolean contains(Long homepackId) {
        // A null id returns false without querying.
        if (homepackId == null)
            return false;

        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_HOMEPACK_ID+"=?", new String[]{String.valueOf(homepackId)}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }


    @Override
    public List<Long> findAll() {
        // There is no ORDER BY, so the ids come back in whatever order SQLite yields them.
        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
        List<Long> foundData = new ArrayList<Long>();
        try {
            while (cursor.moveToNext()) {
                foundData.add(cursor.getLong(QUERY_INDEX_COLUMN_HOMEPACK_ID));
            }
        } finally {
            cursor.close();
        }

        dumpDB();
        return foundData;
    }

    @Override
    public List<HomepackDownloadData> findCanSendIds() {
        // Selects rows that may be reported and have not been reported yet. Each becomes a
        // HomepackDownloadData carrying the id and the download time.
        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_CAN_SEND_HOMEPACK + " = 1 AND " + COLUMN_IS_SENDED_HOMEPACK + " = 0", null, null, null, null);
        List<HomepackDownloadData> foundData = new ArrayList<HomepackDownloadData>();
        try {
            while (cursor.moveToNext()) {
                HomepackDownloadData data = new HomepackDownloadData();
                data.setId(cursor.getLong(QUERY_INDEX_COLUMN_HOMEPACK_ID));
                data.setDownloadTime(cursor.getLong(QUERY_INDEX_COLUMN_HOMEPACK_DOWNLOAD_TIME));
                foundData.add(data);
            }
        } finally {
            cursor.close();
        }

        dumpDB();
        return foundData;
    }

    @Override
    public void updateSendIds() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_SENDED_HOMEPACK, 1);

        // Marks every reportable row as sent, not only those returned by the last findCanSendIds.
        // A row added between the two calls is therefore marked without ever being returned.
        db.update(TABLE, values, COLUMN_CAN_SEND_HOMEPACK + " = 1", null);

        dumpDB();
    }

    // Debug hook for dumping the table; does nothing in this build.
    private void dumpDB() {
    }
}
