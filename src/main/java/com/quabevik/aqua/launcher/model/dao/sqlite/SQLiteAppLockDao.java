/*
 * Keeps a set of package names in a table with a single text primary-key column, using its own
 * open helper. add and delete take a list and handle one name at a time, catching any exception.
 * The query methods report whether a name is present, list all names, or count the rows.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.AppLockDao;

import java.util.ArrayList;
import java.util.List;

public class SQLiteAppLockDao implements AppLockDao {
    public static final String TABLE = "app_lock";
    public static final String COLUMN_PACKAGE_NAME = "package_name";

    /**
     * The primary key allows each package name at most once.
     */
    public static final String SQL_APP_LOCK_CREATE_TABLE = 
        "CREATE TABLE " + TABLE + " ("
            + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY"
        + ")";    
    
    private static final int QUERY_INDEX_COLUMN_PACKAGE_NAME = 0;
    
    private static final String[] QUERY_COLUMNS = {
        COLUMN_PACKAGE_NAME
    };
    
    private SQLiteDatabase db;
    
    public SQLiteAppLockDao(Context context) {
        // db is still null at this point, so construction always opens a database through
        // onCreateDatabase.
        db = getDatabase(context);
    }
    
    protected SQLiteDatabase getDatabase(Context context) {
        return (db == null) ? onCreateDatabase(context) : db;
    }
    
    protected SQLiteDatabase onCreateDatabase(Context context) {
        // getWritableDatabase creates or upgrades the database through the helper when needed.
        return new SQLiteDb.AppLockOpenHelper(context).getWritableDatabase();
    }    
        
    @Override
    public void add(List<String> mergedItemDatas) {
        // SQLiteDatabase.insert reports a constraint failure, such as a duplicate name, by
        // returning -1 instead of throwing, so a duplicate is skipped and the loop continues.
        try {
            for (String data : mergedItemDatas) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_PACKAGE_NAME, data);
                db.insert(TABLE, null, values);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void delete(List<String> mergedItemDatas) {
        try {
            // The where clause binds a single value, so delete each package separately.
            for (String data : mergedItemDatas) {
                db.delete(TABLE, COLUMN_PACKAGE_NAME + "=?", new String[]{data});
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void clear() {
        db.delete(TABLE, null, null);
    }

    @Override
    public boolean isExist(String mergedItemData) {
        // Counts matching rows. With the primary key the count is 0 or 1, which gives false or
        // true.
        final String[] whereArgs = new String[]{mergedItemData};
        final String[] columns = new String[]{"count(*)"};
        
        final Cursor cursor = db.query(TABLE, columns, COLUMN_PACKAGE_NAME + "=?", whereArgs, null, null, null);
        
        int itemCount = 0;
        try {
            if (cursor.moveToNext()) {
                itemCount = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        
        boolean isExist = false;
        if (itemCount > 0) {
            isExist = true;
        }
        
        return isExist;
    }

    @Override
    public List<String> findAll() {
        List<String> datas = new ArrayList<String>();
        
        // No ORDER BY is given, so names come back in whatever order SQLite returns them. An empty
        // table gives an empty list.
        final Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(QUERY_INDEX_COLUMN_PACKAGE_NAME);
                datas.add(packageName);
            }
        } finally {
            cursor.close();
        }
        
        return datas;
    }

	@Override
	public int count() {
        // Uses the same count(*) query as isExist but with no where clause, so it counts all
        // stored names.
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
}
