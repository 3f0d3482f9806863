/*
 * Stores a count for each ordered pair of component names in one SQLite table. The key is a text
 * made of both marshalled names joined by a hyphen. addOrIncrement looks the pair up and either
 * inserts it with count 1 or writes back the stored count plus one. resetCount sets the count to 0
 * but keeps the row. The database comes from the shared SQLiteAppMatchingManager.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.AppChangeCountDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.HashMap;
import java.util.Map;

public class SQLiteAppChangeCountDao implements AppChangeCountDao {
    public static final String TAG = "SQLiteAppChangeCountDao";
    public static final boolean DEBUG = false;

    public static final String TABLE = "changed_componentnames";
    public static final String COLUMN_RELATION_COMPONENTNAMES = "relation_componentnames";
    public static final String COLUMN_CHANGED_COUNT = "changed_count";
    
    /**
     * The pair key is the primary key, so the table holds at most one row per ordered pair.
     */
    public static final String SQL_CREATE_TABLE = 
        "CREATE TABLE " + TABLE + " ("
        + COLUMN_RELATION_COMPONENTNAMES + " TEXT PRIMARY KEY, "
        + COLUMN_CHANGED_COUNT + " INTEGER"
        + ")";

    public static final String SQL_DROP_TABLE =
        "DROP TABLE " + TABLE;
    
    /**
     * These give the column positions in QUERY_COLUMNS, and the two must be kept in step.
     */
    private static final int QUERY_INDEX_COLUMN_RELATION_COMPONENTNAMES = 0;
    private static final int QUERY_INDEX_COLUMN_CHANGED_COUNT = 1;
    private static final String[] QUERY_COLUMNS = {
        COLUMN_RELATION_COMPONENTNAMES, COLUMN_CHANGED_COUNT
    };

    private SQLiteDatabase db;
    
    public SQLiteAppChangeCountDao(Context context) {
        // db is still null at this point, so construction always goes through onCreateDatabase.
        db = getDatabase(context);
    }
    
    /**
     * Returns the field if it is set, otherwise the result of onCreateDatabase, which subclasses
     * can override.
     */
    protected SQLiteDatabase getDatabase(Context context) {
        return (db == null) ? onCreateDatabase(context) : db;
    }
    
    protected SQLiteDatabase onCreateDatabase(Context context) {
        return SQLiteAppMatchingManager.getInstance(context).getDatabase();
    }

    @Override
    public int count() {
        // count(*) over the whole table returns one row that holds the number of rows.
        final String[] columns = new String[]{ "count(*)" };
        final Cursor cursor = db.query(TABLE, columns, null, null, null, null, null);
        try {
            if (!cursor.moveToNext())
                return 0;
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
    
    @Override
    public void clear() {
        db.delete(TABLE, null, null);
    }

    @Override
    public void addOrIncrement(ComponentName cn1, ComponentName cn2) {
        ContentValues values = new ContentValues();

        // For example, a stored count of 3 becomes 4, and a pair that is not stored yet is
        // inserted with 1.
        Map<String, Integer> result = getExistData(cn1, cn2);
        if (result == null) {
            values.put(COLUMN_RELATION_COMPONENTNAMES, getMergedComponentNames(cn1, cn2));
            values.put(COLUMN_CHANGED_COUNT, 1);
            db.insert(TABLE, null, values);
        } else {
            // The map holds a single entry whose key is the stored pair key, which is then used to
            // match the row for the update.
            final String key = result.keySet().iterator().next();
            final String[] whereArgs = new String[]{ key };
            values.put(COLUMN_CHANGED_COUNT, result.get(key) + 1);
            db.update(TABLE, values, COLUMN_RELATION_COMPONENTNAMES + "=?", whereArgs);
        }
    }

    @Override
    public void resetCount(ComponentName cn1, ComponentName cn2) {
        // Only updates an existing row. An unknown pair changes nothing, and a known pair keeps
        // its row with count 0.
        final String[] whereArgs = new String[]{ getMergedComponentNames(cn1, cn2) };
        final ContentValues values = new ContentValues();
        values.put(COLUMN_CHANGED_COUNT, 0);
        db.update(TABLE, values, COLUMN_RELATION_COMPONENTNAMES + "=?", whereArgs);
    }

    @Override
    public int getCountByComponentNames(ComponentName cn1, ComponentName cn2) {
        // The result is 0 both for a missing pair and for a pair reset to 0.
        int result = 0;
        
        final String[] whereArgs = new String[]{ getMergedComponentNames(cn1, cn2) };
        final Cursor cursor = db.query(
                TABLE, QUERY_COLUMNS, COLUMN_RELATION_COMPONENTNAMES + "=?", whereArgs, null, null, null);

        try {
            if (cursor.moveToNext()) 
                result = cursor.getInt(QUERY_INDEX_COLUMN_CHANGED_COUNT);
        } finally {
            cursor.close();
        }
        
        return result;
    }

    /**
     * Returns a one-entry map from stored key to count, or null when no row exists for the pair.
     */
    private Map<String, Integer> getExistData(ComponentName cn1, ComponentName cn2) {
        Map<String, Integer> result = null;
        
        final String[] whereArgs = new String[]{ getMergedComponentNames(cn1, cn2) };
        final Cursor cursor = db.query(
                TABLE, QUERY_COLUMNS, COLUMN_RELATION_COMPONENTNAMES + "=?", whereArgs, null, null, null);

        try {
            if (cursor.moveToNext()) {
                final String key = cursor.getString(QUERY_INDEX_COLUMN_RELATION_COMPONENTNAMES);
                final int value = cursor.getInt(QUERY_INDEX_COLUMN_CHANGED_COUNT);
                if (key != null) {
                    result = new HashMap<String, Integer>();
                    result.put(key, value);
                }
            }
        } finally {
            cursor.close();
        }
        
        return result;
    }
    
    /**
     * Order matters: swapping cn1 and cn2 gives "y-x" instead of "x-y", which is a different row.
     */
    private String getMergedComponentNames(ComponentName cn1, ComponentName cn2) {
        String name1 = ComponentNameMapper.marshall(cn1);
        String name2 = ComponentNameMapper.marshall(cn2);
        StringBuilder result = new StringBuilder(name1 + "-" + name2);
        return result.toString();
    }
}
