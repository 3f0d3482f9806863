/*
 * Keeps a mapping from a cropped background image URI to the URI it was cropped from, in a table
 * keyed by the crop URI. add inserts a pair only when the crop URI is not stored yet, so an
 * existing mapping is never overwritten. Lookups return the original URI or null, and remove keeps
 * only the listed crop URIs while deleting every other row.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.CropBackgroundInfoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteCropBackgroundInfoDao implements CropBackgroundInfoDao {
	public static final String TAG = SQLiteCropBackgroundInfoDao.class.getSimpleName();
	public static final boolean DEBUG = false;
	
	public static final String TABLE = "crop_background_info";
	
	public static final String COLUMN_CROP_URI = "crop_uri";
	public static final String COLUMN_ORIGINAL_URI = "original_uri";
	
	public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE + " (" + 
			COLUMN_CROP_URI + " TEXT PRIMARY KEY, " +
			COLUMN_ORIGINAL_URI + " TEXT" +
			")";
	
	public static final String SQL_DROP_TABLE = "DROP TABLE " + TABLE ;
	
	private static final String[] QUERY_COLUMNS = new String[] {
		COLUMN_CROP_URI, 
		COLUMN_ORIGINAL_URI
	};

	private final static int QUERY_INDEX_COLUMN_CROP_URI = 0;
	private final static int QUERY_INDEX_COLUMN_ORIGINAL_URI = 1;

	private SQLiteDatabase db;

	public SQLiteCropBackgroundInfoDao(Context context) {
		// db is null here, so the connection always comes from onCreateDatabase, which uses the
		// SQLiteTransactionManager singleton.
		this.db = getDatabase(context);
	}

	protected SQLiteDatabase getDatabase(Context context) {
		return (db == null) ? onCreateDatabase(context) : db;
	}
	
	protected SQLiteDatabase onCreateDatabase(Context context) {
		return SQLiteTransactionManager.getInstance(context).getDatabase();
	}
	
	
	@Override
	public void add(String crop_uri, String original_uri) {
		
		// A crop URI that is already stored is ignored rather than replaced, so the first original
		// URI recorded for it stays.
		if(isInsertion(crop_uri)){
			ContentValues values = new ContentValues();
			values.put(COLUMN_ORIGINAL_URI, original_uri);
			values.put(COLUMN_CROP_URI, crop_uri);

			db.insert(TABLE, null, values);
		}
	}

	private boolean isInsertion(String crop_uri) {
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, 
				COLUMN_CROP_URI+"=?", 
				new String[] {crop_uri}, 
				null, null, null);
		try {
			// Returns true when no row has this crop URI yet.
			if (cursor.getCount() <=0) return true;
			
		} finally {
			if (cursor != null) cursor.close();
		}
		return false;
	}
	
	@Override
	public String findOriginalUri(String crop_uri) {
		String original_uri = null;
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, 
				COLUMN_CROP_URI+"=?", 
				new String[] {crop_uri}, 
				null, null, null);
		try {
			if (cursor.moveToNext()) original_uri = cursor.getString(QUERY_INDEX_COLUMN_ORIGINAL_URI);
		} finally {
			if (cursor != null) cursor.close();
		}
		return original_uri;
	}

	@Override
	public Map<String, String> findAll() {
		Map <String, String> map = new HashMap<String, String>();
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
		try {
			while(cursor.moveToNext()) {
				map.put(cursor.getString(QUERY_INDEX_COLUMN_CROP_URI), cursor.getString(QUERY_INDEX_COLUMN_ORIGINAL_URI));
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return map;
	}

	@Override
	public void remove(List<String> cropUris) {
		String whereClause = null;
		try {
			// For the list [a, b] this builds crop_uri != 'a' AND crop_uri != 'b'. With an empty
			// list the clause stays null and delete removes every row.
			if(cropUris.size() > 0) {
				StringBuilder builder = new StringBuilder();
				// single quotes are doubled so the values stay SQL string literals
				builder.append(COLUMN_CROP_URI).append(" != ").append("'").append(String.valueOf(cropUris.get(0)).replace("'", "''")).append("'");
				for(int i = 1; i < cropUris.size(); i++)
					builder.append(" AND ").append(COLUMN_CROP_URI).append(" != ").append("'").append(String.valueOf(cropUris.get(i)).replace("'", "''")).append("'");
				whereClause = builder.toString();
			}
			db.delete(TABLE, whereClause, null);
		} catch(Exception e) {
			// Any exception, such as one from a null list, is printed and not rethrown.
			e.printStackTrace();
		}
	}

	@Override
	public void removeAll() {
		db.delete(TABLE, null, null);
	}
}
