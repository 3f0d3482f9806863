/*
 * Holds one process-wide writable database for badge data, opened through the info-badge open
 * helper on the first getInstance call and returned by getDatabase.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteInfoBadgeManager {

	private static SQLiteInfoBadgeManager sInstance;
	
	private SQLiteDatabase db;
	
	/**
	 * The context passed on the first call opens the database; contexts passed on later calls are
	 * ignored.
	 */
	public static SQLiteInfoBadgeManager getInstance(Context context) {
		synchronized(SQLiteInfoBadgeManager.class) {
			if (sInstance == null) {
				sInstance = new SQLiteInfoBadgeManager(context);
			}
		}
		return sInstance;
	}
	
	private SQLiteInfoBadgeManager(Context context) {
		db = createDatabase(context);
	}
	
	protected SQLiteDatabase createDatabase(Context context) {
		return new SQLiteDb.InfoBadgeOpenHelper(context).getWritableDatabase();
	}
	
	public SQLiteDatabase getDatabase() {
		return db;
	}
}
