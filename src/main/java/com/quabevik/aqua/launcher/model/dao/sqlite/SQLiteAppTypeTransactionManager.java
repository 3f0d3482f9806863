/*
 * Keeps one process-wide writable database, opened through SQLiteDb.AppTypeOpenHelper, and exposes
 * it together with transaction control mapped onto SQLiteDatabase transactions. SQLiteAppTypeDao
 * takes this same handle, so its writes made between begin and commit or rollback fall inside one
 * transaction.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;

public class SQLiteAppTypeTransactionManager extends DaoTransactionManager {
	private static SQLiteAppTypeTransactionManager sInstance;

	/**
	 * Creation is guarded by the class lock, so concurrent first calls build a single instance;
	 * the context passed after creation is ignored.
	 */
	public static SQLiteAppTypeTransactionManager getInstance(Context context) {
		synchronized (SQLiteAppTypeTransactionManager.class) {
			if (sInstance == null) {
				sInstance = new SQLiteAppTypeTransactionManager(context);
			}
		}
		return sInstance;
	}

	private SQLiteDatabase db;
	private SQLiteAppTypeTransactionManager(Context context) {
		super(context);
		this.db = createDatabase(context);
	}

	protected SQLiteDatabase createDatabase(Context context) {
		return new SQLiteDb.AppTypeOpenHelper(context).getWritableDatabase();
	}
	
	public SQLiteDatabase getDatabase() {
		return db;
	}
	
	@Override
	public void begin() {
		db.beginTransaction();
	}

	@Override
	public void commit() {
		// Marking success before endTransaction makes the work since begin persist.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void rollback() {
		// Ending without marking success makes SQLite discard the changes made since begin.
		db.endTransaction();
	}
}
