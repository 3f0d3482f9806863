/*
 * Persists two kinds of badge records in separate SQLite tables, one holding counts and one
 * holding install times, each keyed by an updater id string. The nested InfoBadge and NewBadge
 * classes hold each table's names and the column order used when reading, and the CREATE
 * statements are built from the same names. The database comes from onCreateDatabase at
 * construction, which by default uses SQLiteInfoBadgeManager's single instance. Component names
 * pass through ComponentNameMapper in both directions, and the enabled flag is stored as text.
 * Only the count-badge writes, findAllInfoBadge and clear are synchronized on this object; the
 * other methods are not.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeRecord;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeRecord;
import com.quabevik.aqua.launcher.model.dao.InfoBadgeDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.ArrayList;
import java.util.List;

public class SQLiteInfoBadgeDao implements InfoBadgeDao {

	private static final String TAG = "SQLiteInfoBadgeDao";

	/**
	 * Names for the count-badge table; the QUERY_COLUMN_ indices are positions in QUERY_COLUMNS
	 * and must follow its order.
	 */
	public static class InfoBadge {
		public static final String TABLE = "info_badge_data";
		
		public static final String COLUMN_UPDATERID = "updaterid";
		public static final String COLUMN_COMPONENT = "component";
		public static final String COLUMN_BADGE_COUNT = "badgecount";
		public static final String COLUMN_ENABLED = "enabled";
		
		/*
		 * constants for querying
		 */
		private static final String[] QUERY_COLUMNS = new String[] {
			COLUMN_UPDATERID, COLUMN_COMPONENT, COLUMN_BADGE_COUNT, COLUMN_ENABLED
		};
		public static final int QUERY_COLUMN_UPDATERID = 0;
		public static final int QUERY_COLUMN_COMPONENT = 1;
		public static final int QUERY_COLUMN_BADGE_COUNT = 2;
		public static final int QUERY_COLUMN_ENABLED = 3;
	}

	/**
	 * Names for the second table; its key column is named updaterid but holds
	 * NewBadgeRecord.getKey() values.
	 */
	public static class NewBadge {
		public static final String TABLE = "new_badge_data";
		
		public static final String COLUMN_UPDATERID = "updaterid";
		public static final String COLUMN_COMPONENT = "component";
		public static final String COLUMN_INSTALLTIME = "installtime";
		
		/*
		 * constants for querying
		 */
		private static final String[] QUERY_COLUMNS = new String[] {
			COLUMN_UPDATERID, COLUMN_COMPONENT, COLUMN_INSTALLTIME
		};
		public static final int QUERY_COLUMN_UPDATERID = 0;
		public static final int QUERY_COLUMN_COMPONENT = 1;
		public static final int QUERY_COLUMN_INSTALLTIME = 2;
	}

	/**
	 * enabled is TEXT holding the strings written by String.valueOf(boolean), so it is "true" or
	 * "false".
	 */
	public static final String SQL_INFO_BADGE_CREATE_TABLE = new StringBuilder()
		.append("CREATE TABLE ").append(InfoBadge.TABLE).append(" (")
		.append(InfoBadge.COLUMN_UPDATERID).append(" TEXT PRIMARY KEY, ")
		.append(InfoBadge.COLUMN_COMPONENT).append(" TEXT, ")
		.append(InfoBadge.COLUMN_BADGE_COUNT).append(" INTEGER, ")
		.append(InfoBadge.COLUMN_ENABLED).append(" TEXT ")
		.append(")").toString();

	/**
	 * installtime is INTEGER and is read back with getLong, so values beyond the int range survive
	 * the round trip.
	 */
	public static final String SQL_NEW_BADGE_CREATE_TABLE = new StringBuilder()
		.append("CREATE TABLE ").append(NewBadge.TABLE).append(" (")
		.append(NewBadge.COLUMN_UPDATERID).append(" TEXT PRIMARY KEY, ")
		.append(NewBadge.COLUMN_COMPONENT).append(" TEXT, ")
		.append(NewBadge.COLUMN_INSTALLTIME).append(" INTEGER ")
		.append(")").toString();
	
	private SQLiteDatabase db;
	
	public SQLiteInfoBadgeDao(Context context) {
		super();
		db = getDatabase(context);
	}

	/**
	 * From the constructor db is still null, so this always calls onCreateDatabase there; a
	 * subclass can override that method to supply another database.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		if (db == null) {
			return onCreateDatabase(context);
		}
		return db;
	}

	protected SQLiteDatabase onCreateDatabase(Context context) {
		return SQLiteInfoBadgeManager.getInstance(context).getDatabase();
	}
	
	/**
	 * Inserts without replacing: a second record with the same updater id hits the PRIMARY KEY,
	 * insert returns -1, and the first row stays.
	 */
	@Override
	public synchronized void addInfoBadge(InfoBadgeRecord infoBadge) {
		ContentValues values = new ContentValues();
		values.put(InfoBadge.COLUMN_UPDATERID, infoBadge.getUpdaterId());
		values.put(InfoBadge.COLUMN_COMPONENT, ComponentNameMapper.marshall(infoBadge.getComponent()));
		values.put(InfoBadge.COLUMN_BADGE_COUNT, infoBadge.getCount());
		values.put(InfoBadge.COLUMN_ENABLED, String.valueOf(infoBadge.isEnabled()));
		db.insert(InfoBadge.TABLE, null, values);
	}

	/**
	 * Returns the number of rows removed, which is 0 or 1 because updaterid is the primary key.
	 */
	@Override
	public synchronized int deleteInfoBadgeByUpdaterId(String updaterId) {
		String[] params = new String[] { updaterId };
		return db.delete(InfoBadge.TABLE, InfoBadge.COLUMN_UPDATERID+"=?", params);
	}

	/**
	 * Matches by updater id and rewrites all four columns, including the id with its own value; if
	 * no row has that id, nothing is written, so the record must have been added first.
	 */
	@Override
	public synchronized void updateInfoBadge(InfoBadgeRecord infoBadge) {
		String[] params = new String[] { infoBadge.getUpdaterId() };
		ContentValues values = new ContentValues();
		values.put(InfoBadge.COLUMN_UPDATERID, infoBadge.getUpdaterId());
		values.put(InfoBadge.COLUMN_COMPONENT, ComponentNameMapper.marshall(infoBadge.getComponent()));
		values.put(InfoBadge.COLUMN_BADGE_COUNT, infoBadge.getCount());
		values.put(InfoBadge.COLUMN_ENABLED, String.valueOf(infoBadge.isEnabled()));
		db.update(InfoBadge.TABLE, values, InfoBadge.COLUMN_UPDATERID+"=?", params);
	}

	/**
	 * Returns null when the id is absent. Boolean.parseBoolean gives true only for "true" in any
	 * letter case, and false for anything else, including NULL.
	 */
	@Override
	public InfoBadgeRecord findInfoBadge(String updaterId) {
		InfoBadgeRecord infoBadge = null;
		
		String[] params = new String[] { updaterId };
		Cursor cursor = db.query(InfoBadge.TABLE, InfoBadge.QUERY_COLUMNS,
				InfoBadge.COLUMN_UPDATERID+"=?", params, null, null, null);
		try {
			if (cursor.moveToNext()) {
				String _updaterId = cursor.getString(InfoBadge.QUERY_COLUMN_UPDATERID);
				String cmpName = cursor.getString(InfoBadge.QUERY_COLUMN_COMPONENT);
				int count = cursor.getInt(InfoBadge.QUERY_COLUMN_BADGE_COUNT);
				String enabled = cursor.getString(InfoBadge.QUERY_COLUMN_ENABLED);
				
				infoBadge = new InfoBadgeRecord(_updaterId, ComponentNameMapper.unmarshall(cmpName), count, Boolean.parseBoolean(enabled));
			}
		} finally {
			cursor.close();
		}
		
		return infoBadge;
	}

	/**
	 * Rebuilds every stored count badge in the order SQLite returns; an empty table yields an
	 * empty list.
	 */
	@Override
	public synchronized List<InfoBadgeRecord> findAllInfoBadge() {
		List<InfoBadgeRecord> infoBadgeList = new ArrayList<InfoBadgeRecord>();
		
		Cursor cursor = db.query(InfoBadge.TABLE, InfoBadge.QUERY_COLUMNS, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String updaterId = cursor.getString(InfoBadge.QUERY_COLUMN_UPDATERID);
				String cmpName = cursor.getString(InfoBadge.QUERY_COLUMN_COMPONENT);
				int count = cursor.getInt(InfoBadge.QUERY_COLUMN_BADGE_COUNT);
				String enabled = cursor.getString(InfoBadge.QUERY_COLUMN_ENABLED);

				InfoBadgeRecord infoBadge = new InfoBadgeRecord(updaterId, ComponentNameMapper.unmarshall(cmpName), count, Boolean.parseBoolean(enabled));
				infoBadgeList.add(infoBadge);
			}
		} finally {
			cursor.close();
		}
		
		return infoBadgeList;
	}

	/**
	 * Follows the same no-replace rule as addInfoBadge, keyed by getKey().
	 */
	@Override
	public void addNewBadge(NewBadgeRecord newBadge) {
		ContentValues values = new ContentValues();
		values.put(NewBadge.COLUMN_UPDATERID, newBadge.getKey());
		values.put(NewBadge.COLUMN_COMPONENT, ComponentNameMapper.marshall(newBadge.getComponentName()));
		values.put(NewBadge.COLUMN_INSTALLTIME, newBadge.getTime());
		db.insert(NewBadge.TABLE, null, values);
	}

	/**
	 * Rewrites the row whose key column equals getKey(); an absent key changes nothing.
	 */
	@Override
	public void updateNewBadge(NewBadgeRecord newBadge) {
		String[] params = new String[] { newBadge.getKey() };
		ContentValues values = new ContentValues();
		values.put(NewBadge.COLUMN_UPDATERID, newBadge.getKey());
		values.put(NewBadge.COLUMN_COMPONENT, ComponentNameMapper.marshall(newBadge.getComponentName()));
		values.put(NewBadge.COLUMN_INSTALLTIME, newBadge.getTime());
		db.update(NewBadge.TABLE, values, NewBadge.COLUMN_UPDATERID+"=?", params);
	}

	@Override
	public int deleteNewBadgeByUpdaterId(String key) {
		String[] params = new String[] { key };
		return db.delete(NewBadge.TABLE, NewBadge.COLUMN_UPDATERID+"=?", params);
	}
	
	/**
	 * Returns null when no row has this key.
	 */
	@Override
	public NewBadgeRecord findNewBadge(String key) {
		NewBadgeRecord newBadge = null;
		
		String[] params = new String[] { key };
		Cursor cursor = db.query(NewBadge.TABLE, NewBadge.QUERY_COLUMNS,
				NewBadge.COLUMN_UPDATERID+"=?", params, null, null, null);
		try {
			if (cursor.moveToNext()) {
				String _updaterId = cursor.getString(NewBadge.QUERY_COLUMN_UPDATERID);
				String cmpName = cursor.getString(NewBadge.QUERY_COLUMN_COMPONENT);
				long installTime = cursor.getLong(NewBadge.QUERY_COLUMN_INSTALLTIME);
				
				newBadge = new NewBadgeRecord(_updaterId, ComponentNameMapper.unmarshall(cmpName), installTime);
			}
		} finally {
			cursor.close();
		}
		
		return newBadge;
	}

	@Override
	public List<NewBadgeRecord> findAllNewBadge() {
		List<NewBadgeRecord> newBadgeList = new ArrayList<NewBadgeRecord>();
		
		Cursor cursor = db.query(NewBadge.TABLE, NewBadge.QUERY_COLUMNS, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String updaterId = cursor.getString(NewBadge.QUERY_COLUMN_UPDATERID);
				String cmpName = cursor.getString(NewBadge.QUERY_COLUMN_COMPONENT);
				long installTime = cursor.getLong(NewBadge.QUERY_COLUMN_INSTALLTIME);

				NewBadgeRecord newBadge = new NewBadgeRecord(updaterId, ComponentNameMapper.unmarshall(cmpName), installTime);
				newBadgeList.add(newBadge);
			}
		} finally {
			cursor.close();
		}
		
		return newBadgeList;
	}
	
	/**
	 * Empties both tables with two separate deletes; no transaction wraps them.
	 */
	@Override
	public synchronized void clear() {
		db.delete(InfoBadge.TABLE, null, null);
		db.delete(NewBadge.TABLE, null, null);
	}

	/**
	 * Logs each count badge's id, short component name, count and enabled flag, then each
	 * second-table record's key and component, reading them through findAllInfoBadge and
	 * findAllNewBadge.
	 */
	public void dump() {
		Log.d("SQLiteInfoBadgeDao", "dump");
		
		List<InfoBadgeRecord> infoBadgeList = findAllInfoBadge();
		for (InfoBadgeRecord infoBadge : infoBadgeList) {
			Log.d("SQLiteInfoBadgeDao", "--------------------");
			Log.d("SQLiteInfoBadgeDao", "updaterId : " + infoBadge.getUpdaterId());
			Log.d("SQLiteInfoBadgeDao", "cmpName : " +
					infoBadge.getComponent().flattenToShortString());
			Log.d("SQLiteInfoBadgeDao", "badgeCount : " + infoBadge.getCount());
			Log.d("SQLiteInfoBadgeDao", "enabled : " + infoBadge.isEnabled());
			Log.d("SQLiteInfoBadgeDao", "--------------------");
		}

		List<NewBadgeRecord> newBadgeList = findAllNewBadge();
		for (NewBadgeRecord newBadge : newBadgeList) {
			Log.d("SQLiteInfoBadgeDao", "--------------------");
			Log.d("SQLiteInfoBadgeDao", "updaterId : " + newBadge.getKey());
			Log.d("SQLiteInfoBadgeDao", "cmpName : " +
					newBadge.getComponentName().flattenToShortString());
			Log.d("SQLiteInfoBadgeDao", "--------------------");
		}
	}
}
