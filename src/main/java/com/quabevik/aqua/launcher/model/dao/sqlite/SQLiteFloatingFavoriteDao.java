/*
 * Reuses SQLiteItemDao, changing only where its database handle comes from, which is the
 * floating-favorite helper in SQLiteDb.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.ApplicationDataCache;

public class SQLiteFloatingFavoriteDao extends SQLiteItemDao {

    public SQLiteFloatingFavoriteDao(Context context,
            ApplicationDataCache appDataCache) {
        super(context, appDataCache);
    }
    
    @Override
    protected SQLiteDatabase getDatabase(Context context) {
        return db == null ? onCreateDatabase(context) : db;
    }
    
    /**
     * getDatabase above calls this only while db is still null.
     */
    @Override
    protected SQLiteDatabase onCreateDatabase(Context context) {
        return SQLiteDb.FloatingFavoriteOpenHelper.getSyncronizedWritableDatabase(context);
    }
}
