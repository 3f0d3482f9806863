/*
 * Holds one process-wide writable database for the app-matching tables, built on the first
 * getInstance call and handed to DAOs such as SQLiteAppChangeCountDao.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteAppMatchingManager {
    private static SQLiteAppMatchingManager sInstance;
    private SQLiteDatabase db;
    
    public static SQLiteAppMatchingManager getInstance(Context context) {
        // The check and the creation run under the class lock, so concurrent first calls build
        // only one instance, and only the first caller's context is used.
        synchronized (SQLiteAppMatchingManager.class) {
            if (sInstance == null)
                sInstance = new SQLiteAppMatchingManager(context);
        }
        return sInstance;
    }
    
    private SQLiteAppMatchingManager(Context context) {
        db = createDatabase(context);
    }
    
    protected SQLiteDatabase createDatabase(Context context) {
        return new SQLiteDb.AppMatchingOpenHelper(context).getWritableDatabase();
    }
    
    public SQLiteDatabase getDatabase() {
        return db;
    }
}
