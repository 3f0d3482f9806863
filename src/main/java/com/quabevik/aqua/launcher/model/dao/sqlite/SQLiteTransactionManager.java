/*
 * A process-wide singleton that owns the main writable database, runs transactions on it and
 * notifies registered SQLiteTransactionListener objects at each step. Callers get it through
 * getInstance, call begin, then call exactly one of commit or rollback. Listeners are kept in a
 * set guarded by the instance lock. That lock also serializes notification against add and remove.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;

import java.util.HashSet;
import java.util.Set;

public class SQLiteTransactionManager extends DaoTransactionManager {
    private static SQLiteTransactionManager sInstance;

    private SQLiteDatabase db;
    /**
     * This is a HashSet, so registering the same listener twice keeps a single entry, and the
     * order of notification is not defined.
     */
    private Set<SQLiteTransactionListener> transactionListeners = new HashSet<SQLiteTransactionListener>();

    public static SQLiteTransactionManager getInstance(Context context) {
        // The class lock makes the null check and the creation one atomic step, so concurrent
        // first calls all get the same instance.
        synchronized (SQLiteTransactionManager.class) {
            if (sInstance == null)
                sInstance = new SQLiteTransactionManager(context);

            return sInstance;
        }
    }

    private SQLiteTransactionManager(Context context) {
        super(context);
        this.db = createDatabase(context);
    }

    public synchronized void addTransactionListener(SQLiteTransactionListener listener) {
        transactionListeners.add(listener);
    }

    public synchronized void removeTransactionListener(SQLiteTransactionListener listener) {
        transactionListeners.remove(listener);
    }

    protected SQLiteDatabase createDatabase(Context context) {
        SQLiteDb.OpenHelper openHelper = new SQLiteDb.OpenHelper(context);
        return openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    @Override
    public void begin() {
        db.beginTransaction();
        callOnBeginListeners();
    }

    @Override
    public void commit() {
        // Listeners receive onCommit while the transaction is still open, before it is marked
        // successful and ended.
        callOnCommitListeners();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void rollback() {
        callOnRollbackListeners();
        // Ending the transaction without setTransactionSuccessful makes SQLite discard every
        // change made since begin.
        db.endTransaction();
    }

    private void callOnBeginListeners() {
        synchronized (this) {
            for (SQLiteTransactionListener listener : transactionListeners) {
                listener.onBegin();
            }
        }
    }

    private void callOnCommitListeners() {
        synchronized (this) {
            for (SQLiteTransactionListener listener : transactionListeners) {
                listener.onCommit();
            }
        }
    }

    private void callOnRollbackListeners() {
        synchronized (this) {
            for (SQLiteTransactionListener listener : transactionListeners) {
                listener.onRollback();
            }
        }
    }
}
