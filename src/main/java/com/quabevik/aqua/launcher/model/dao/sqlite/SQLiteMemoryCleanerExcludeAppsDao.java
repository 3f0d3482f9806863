/*
 * Keeps the set of package names that the memory cleaner leaves alone, in a one-column SQLite
 * table keyed by package name. The constructor opens a writable database once, and every query,
 * insert and delete runs on that handle. The CREATE and DROP statements are public so they can be
 * run against this table from outside the class. Adding checks membership first, and failures in
 * insert and delete are caught and dropped instead of being passed to the caller.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.MemoryCleanerExcludeAppsDao;

import java.util.ArrayList;
import java.util.List;

public class SQLiteMemoryCleanerExcludeAppsDao implements MemoryCleanerExcludeAppsDao {
	public static final String TAG = "SQLiteMemoryCleanerExcludeAppsDao";
	public static final boolean DEBUG = false;
	
	public static final String TABLE = "memory_cleaner_exclude_apps";
	public static final String COLUMN_PACKAGE_NAME = "package_name";
	
	/**
	 * The primary key on package_name stops a name from being stored twice, so the list and the
	 * count only ever hold distinct names.
	 */
	public static final String SQL_CREATE_TABLE_MEMORY_EXCLUDE_APPS = 
		new StringBuilder()
			.append("CREATE TABLE ")
			.append(TABLE)
			.append(" (")
			.append(COLUMN_PACKAGE_NAME).append(" TEXT PRIMARY KEY")
			.append(")")
			.toString();
	
	public static final String SQL_DROP_TABLE_MEMORY_EXCLUDE_APPS = 
		new StringBuilder()
			.append("DROP TABLE ")
				.append(TABLE)
			.toString();
	
	private static final String[] QUERY_COLUMNS = {
		COLUMN_PACKAGE_NAME
	};
	
	/**
	 * This index must match the position of COLUMN_PACKAGE_NAME in QUERY_COLUMNS.
	 */
	private static final int QUERY_INDEX_COLUMN_PACKAGE_NAME = 0;
	
	private SQLiteDatabase db;
	
	public SQLiteMemoryCleanerExcludeAppsDao(Context context) {
		this.db = getDatabase(context);
	}
	
	protected SQLiteDatabase getDatabase(Context context) {
		// When the constructor calls this, the field is still null, so this call always goes to
		// onCreateDatabase.
		return db == null ? onCreateDatabase(context) : db;
	}
	
	protected SQLiteDatabase onCreateDatabase(Context context) {
    	SQLiteDb.MemoryCleanerOpenHelper openHelper = new SQLiteDb.MemoryCleanerOpenHelper(context);
    	return openHelper.getWritableDatabase();
    }

	@Override
	public int count() {
		String[] columns = {"count(*)"};
		Cursor cursor = db.query(TABLE, columns, null, null, null, null, null);
		try {
			// A count(*) query returns one row even when the table is empty, and that row holds 0;
			// this guard only covers a cursor that has no row at all.
			if (!cursor.moveToNext())
				return 0;
			
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	} 
	
	@Override
	public void delete(String packageName) {
		try {
			String whereClause = COLUMN_PACKAGE_NAME + "=?";
			String[] whereArgs = {packageName};
			db.delete(TABLE, whereClause, whereArgs);
		} catch (Exception e) {
		}
	}

	@Override
	public List<String> getExcludingPackageNameSet() {
		// There is no ORDER BY, so the names come back in whatever order SQLite returns them.
		Cursor cursor = db.query(
				TABLE, 
				QUERY_COLUMNS, 
				null, null, null, null, null);	
		List<String> apps = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				apps.add(cursor.getString(QUERY_INDEX_COLUMN_PACKAGE_NAME));
			}
			return apps;
		} finally {
			cursor.close();
		}
	}
	
	@Override
	public boolean isExcludeApps(String packageName) {
		Cursor cursor = db.query(
				TABLE, 
				new String[]{"count(*)"},
				COLUMN_PACKAGE_NAME + "=?", 
				new String[]{packageName}, null, null, null);
		int count = 0;
		try {
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		
		// For example, a stored name gives a count of 1 and returns true, and an unknown name
		// gives 0 and returns false.
		return count > 0 ? true : false;
	}

	@Override
	public void addExcludeApps(String packageName) {
		// The insert is skipped when the name is already present, so adding the same name again
		// does nothing.
		if (isExcludeApps(packageName)) {
			return;
		}
		
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_PACKAGE_NAME, packageName);
			db.insert(TABLE, null, values);
		} catch (Exception e) {
		}
	}

	
}
