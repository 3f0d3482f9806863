/*
 * Keeps one process-wide writable database and exposes begin, commit and rollback around it. The
 * database is opened by the first getInstance call. SQLiteAdRecommendedAppsDao takes its database
 * handle from here, so the DAO and this manager share one connection and one transaction state.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;

public class SQLiteAdBuzzTransactionManager extends DaoTransactionManager {

    private static SQLiteAdBuzzTransactionManager sInstance;
    private SQLiteDatabase db;

    public static SQLiteAdBuzzTransactionManager getInstance(final Context context) {
        // Locking on the class means two first callers on different threads cannot each construct
        // an instance.
        synchronized(SQLiteAdBuzzTransactionManager.class) {
            if(sInstance == null)
                sInstance = new SQLiteAdBuzzTransactionManager(context);
        }

        return sInstance;
    }

    private SQLiteAdBuzzTransactionManager(final Context context) {
        super(context);

        this.db = createDatabase(context);
    }

    protected SQLiteDatabase createDatabase(final Context context) {
        return new SQLiteDb.AdBuzzOpenHelper(context).getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void begin() {
        db.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it. Rollback ends it without that mark, so
     * the changes are discarded. Each begin must be matched by exactly one commit or rollback.
     */
    public void commit() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void rollback() {
        db.endTransaction();
    }
}
