/*
 * Stores image records in one SQLite table keyed by uri, and maps them to and from ImageData
 * objects. The constructor takes its database from onCreateDatabase, which by default asks
 * SQLiteTransactionManager's instance for one. Every method then runs a single query, insert,
 * update or delete on that handle. All row reads go through QUERY_COLUMNS and mapRow, so those two
 * must list columns in the same order. The folder-name lookups share a distinct-value helper that
 * leaves out NULL and empty folder names, while findByTypesAndFolder treats a null or empty folder
 * as the group of unfiled images.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLiteImageDataDao implements ImageDataDao {

	public static final String TAG = "SQLiteImageDataDao";
	
	public static final String TABLE = "image_data";
	
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_DPI = "dpi";
	public static final String COLUMN_CONTENT_TYPE = "contentType";
	public static final String COLUMN_THUMB = "thumb";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_CONTAINERNAME = "folderName";
	public static final String COLUMN_ANIMATED_URI = "animatedUri";
	public static final String COLUMN_ANIMATED_DATA = "animatedData";
	
	/**
	 * uri is the TEXT primary key, so each image uri appears in at most one row; the container
	 * name is stored in a column literally named folderName.
	 */
	public static final String SQL_CREATE_TABLE = new StringBuilder()
		.append("CREATE TABLE ").append(TABLE).append(" (")
		.append(COLUMN_URI).append(" TEXT PRIMARY KEY, ")
		.append(COLUMN_TYPE).append(" TEXT, ")
		.append(COLUMN_WIDTH).append(" INTEGER, ")
		.append(COLUMN_HEIGHT).append(" INTEGER, ")
		.append(COLUMN_DATA).append(" TEXT, ")
		.append(COLUMN_CONTAINERNAME).append(" TEXT, ")
		.append(COLUMN_DPI).append(" INTEGER, ")
		.append(COLUMN_CONTENT_TYPE).append(" TEXT, ")
		.append(COLUMN_THUMB).append(" TEXT, ")
		.append(COLUMN_ANIMATED_URI).append(" TEXT, ")
		.append(COLUMN_ANIMATED_DATA).append(" TEXT ")
		.append(")").toString();
	
	/**
	 * There is no IF EXISTS clause, so running this when the table is absent makes SQLite report
	 * an error.
	 */
	public static final String SQL_DROP_TABLE = new StringBuilder()
		.append("DROP TABLE ").append(TABLE).toString();
	
	/**
	 * mapRow reads by position, so this order must match the QUERY_COLUMN_INDEX_ constants below;
	 * a new column is appended here and given the next index.
	 */
	private static final String[] QUERY_COLUMNS = new String[] {
		COLUMN_URI, COLUMN_TYPE,
		COLUMN_WIDTH, COLUMN_HEIGHT, COLUMN_DATA,
		COLUMN_CONTAINERNAME,
		COLUMN_DPI, COLUMN_CONTENT_TYPE,
		COLUMN_THUMB, COLUMN_ANIMATED_URI, COLUMN_ANIMATED_DATA
	};
	
	private static final int QUERY_COLUMN_INDEX_URI = 0;
	private static final int QUERY_COLUMN_INDEX_TYPE = 1;
	private static final int QUERY_COLUMN_INDEX_WIDTH = 2;
	private static final int QUERY_COLUMN_INDEX_HEIGHT = 3;
	private static final int QUERY_COLUMN_INDEX_DATA = 4;
	private static final int QUERY_COLUMN_INDEX_FOLDERNAME = 5;
	private static final int QUERY_COLUMN_INDEX_DPI = 6;
	private static final int QUERY_COLUMN_INDEX_CONTENT_TYPE = 7;
	private static final int QUERY_COLUMN_INDEX_THUMB = 8;
	private static final int QUERY_COLUMN_INDEX_ANIMATED_URI = 9;
	private static final int QUERY_COLUMN_INDEX_ANIMATED_DATA = 10;
	
	/**
	 * Set once in the constructor and used by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase db;
	
	public SQLiteImageDataDao(Context context) {
		db = getDatabase(context);
	}
	
	/**
	 * Returns the existing handle when one is set; when called from the constructor db is still
	 * null, so there it always falls through to onCreateDatabase.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		if (db == null) {
			return onCreateDatabase(context);
		}
		return db;
	}

	/**
	 * Override point for supplying a different database, for example from a subclass; by default
	 * the handle comes from SQLiteTransactionManager's instance.
	 */
	protected SQLiteDatabase onCreateDatabase(Context context) {
		return SQLiteTransactionManager.getInstance(context).getDatabase();
	}

	public int count() {
		String[] columns = new String[] {
			"count(*)"
		};
		// count(*) without a WHERE clause yields one row, so the trailing return 0 is reached only
		// if the cursor comes back empty.
		Cursor cursor = db.query(TABLE, columns, null, null, null, null, null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return 0;
	}

	public int count(String type) {
		String[] columns = new String[] {
			"count(*)"
		};
		String[] params = new String[] { type };
		// The type is bound as a parameter rather than concatenated, so any string can be passed
		// without quoting.
		Cursor cursor = db.query(TABLE, columns, COLUMN_TYPE+"=?", params, null, null, null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return 0;
	}

	public int count(String type, String contentType) {
		String[] columns = new String[] {
				"count(*)"
		};
		String[] params = new String[] { type, contentType };
		// Both conditions must hold; a row whose contentType is NULL never matches, because
		// comparing NULL with = is not true in SQL.
		Cursor cursor = db.query(TABLE, columns, COLUMN_TYPE+"=? AND "+COLUMN_CONTENT_TYPE+"=?", params, null, null, null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return 0;
	}

	public void clear() {
		// Deletes every row but keeps the table itself.
		db.delete(TABLE, null, null);
	}

	public void add(ImageData imageData) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URI, imageData.getUri());
		values.put(COLUMN_TYPE, imageData.getType());
		values.put(COLUMN_WIDTH, imageData.getWidth());
		values.put(COLUMN_HEIGHT, imageData.getHeight());
		values.put(COLUMN_DATA, imageData.getData());
		values.put(COLUMN_CONTAINERNAME, imageData.getContainerName());
		values.put(COLUMN_DPI, imageData.getDpi());
		values.put(COLUMN_CONTENT_TYPE, imageData.getContentType());
		values.put(COLUMN_THUMB, imageData.getThumb());
		values.put(COLUMN_ANIMATED_URI, imageData.getAnimatedUri());
		values.put(COLUMN_ANIMATED_DATA, imageData.getAnimatedData());
		// insert does not replace: if a row with this uri already exists, the PRIMARY KEY conflict
		// makes insert return -1 and the old row stays unchanged, so changes must go through
		// update.
		db.insert(TABLE, null, values);
	}

	/**
	 * Rewrites every column except uri, which only selects the row; if no row has that uri,
	 * nothing is written and no row is created.
	 */
	public void update(ImageData imageData) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TYPE, imageData.getType());
		values.put(COLUMN_WIDTH, imageData.getWidth());
		values.put(COLUMN_HEIGHT, imageData.getHeight());
		values.put(COLUMN_DATA, imageData.getData());
		values.put(COLUMN_CONTAINERNAME, imageData.getContainerName());
		values.put(COLUMN_DPI, imageData.getDpi());
		values.put(COLUMN_CONTENT_TYPE, imageData.getContentType());
		values.put(COLUMN_THUMB, imageData.getThumb());
		values.put(COLUMN_ANIMATED_URI, imageData.getAnimatedUri());
		values.put(COLUMN_ANIMATED_DATA, imageData.getAnimatedData());
		String[] params = new String[] { imageData.getUri() };
		db.update(TABLE, values, COLUMN_URI+"=?", params);
	}

	public boolean delete(String uri) {
		String[] params = new String[] { uri };
		// uri is the primary key, so at most one row is removed; returns false when none matched.
		return db.delete(TABLE, COLUMN_URI+"=?", params) > 0;
	}
	
	/**
	 * Returns null when no row has this uri.
	 */
	public ImageData findByUri(String uri) {
		ImageData imageData = null;
		
		String[] params = new String[] { uri };
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_URI+"=?", params, null, null, null);
		try {
			if (cursor.moveToNext()) {
				imageData = mapRow(cursor);
			}
		} finally {
			cursor.close();
		}
		
		return imageData;
	}

	/**
	 * Returns an empty list, never null, when nothing matches; the order is whatever SQLite
	 * returns, since no ORDER BY is given.
	 */
	public List<ImageData> findByType(String type) {
		List<ImageData> list = new ArrayList<ImageData>();

		String[] params = new String[] { type };
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_TYPE+"=?", params, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ImageData imageData = mapRow(cursor);
				list.add(imageData);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	public List<ImageData> findByTypes(String type, String contentType) {
		List<ImageData> list = new ArrayList<ImageData>();

		String[] params = new String[] { type, contentType };
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_TYPE + "=? AND " + COLUMN_CONTENT_TYPE + "=?", params, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ImageData imageData = mapRow(cursor);
				list.add(imageData);
			}
		} finally {
			cursor.close();
		}

		return list;
	}
	
	public List<ImageData> findByTypesAndFolder(String type, String contentType, String folderName) {
		List<ImageData> list = new ArrayList<ImageData>();
		String[] params = null;
		String selectQuery = "";
		// A null or empty folder name selects unfiled images, meaning rows whose folderName is
		// NULL or ''. Example: ("icon", "png", "") binds two values and matches a row with a NULL
		// folderName, while ("icon", "png", "Games") binds three and matches only rows in 'Games'.
		if (folderName == null || folderName.length() == 0) {
			params = new String[] { type, contentType};
			selectQuery = COLUMN_TYPE + "=? AND " + COLUMN_CONTENT_TYPE + "=?" + " AND " + "(" + COLUMN_CONTAINERNAME + " IS NULL OR " + COLUMN_CONTAINERNAME + "=''" + ")";
		} else {
			params = new String[] { type, contentType, folderName};
			selectQuery = COLUMN_TYPE + "=? AND " + COLUMN_CONTENT_TYPE + "=?" + " AND " + COLUMN_CONTAINERNAME +" =? " ;
		}
		
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, selectQuery, params, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ImageData imageData = mapRow(cursor);
				list.add(imageData);
			}
		} finally {
			cursor.close();
		}

		return list;
	}
	
	/**
	 * The argument loses its query string before matching, but stored animatedUri values are
	 * compared exactly, so a stored value that still carries a query string is not found here.
	 * Returns null when nothing matches.
	 */
	public ImageData findByAnimatedUri(String animatedUri) {
		ImageData imageData = null;
		
		String[] params = new String[] { validateUriString(animatedUri) };
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_ANIMATED_URI+"=?", params, null, null, null);
		try {
			if (cursor.moveToNext()) {
				imageData = mapRow(cursor);
			}
		} finally {
			cursor.close();
		}
		
		return imageData;
	}

	protected final String validateUriString(String uriString) {
		String validatedUriString = null;
		try {
			Uri uri = Uri.parse(uriString);
			uri = uri.buildUpon().clearQuery().build();
			validatedUriString = uri.toString();
		} catch (NullPointerException e) {
		}
		return validatedUriString;
	}
	
	/**
	 * Collects the distinct, non-empty folder names used by images of this type. Unfiled images
	 * add nothing, so rows with folderName 'A', 'A' and NULL give {'A'}, and an empty set means no
	 * folders.
	 */
	public Set<String> getAllFolderNames(String type) {
		Set<String> folderNames = new HashSet<String>();
		
		String typeCondition = COLUMN_TYPE+"=?";
		Cursor cursor = getDistinctColumnValueCursor(COLUMN_CONTAINERNAME, typeCondition, new String[]{type});
		try {
			while (cursor.moveToNext()) {
				folderNames.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		
		return folderNames;
	}

	/**
	 * Keyed by uri; because uri is the primary key, no row overwrites another in the map.
	 */
	public Map<String, ImageData> findAll() {
		Map<String, ImageData> map = new HashMap<String, ImageData>();
		
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ImageData imageData = mapRow(cursor);
				map.put(imageData.getUri(), imageData);
			}
		} finally {
			cursor.close();
		}
		
		return map;
	}

	/**
	 * Reads the current row by the fixed QUERY_COLUMN_INDEX_ positions, so the cursor must come
	 * from a query that selected QUERY_COLUMNS.
	 */
	private ImageData mapRow(Cursor cursor) {
		ImageData imageData = new ImageData();
		imageData.setUri(cursor.getString(QUERY_COLUMN_INDEX_URI));
		imageData.setType(cursor.getString(QUERY_COLUMN_INDEX_TYPE));
		imageData.setWidth(cursor.getInt(QUERY_COLUMN_INDEX_WIDTH));
		imageData.setHeight(cursor.getInt(QUERY_COLUMN_INDEX_HEIGHT));
		imageData.setData(cursor.getString(QUERY_COLUMN_INDEX_DATA));
		imageData.setContainerName(cursor.getString(QUERY_COLUMN_INDEX_FOLDERNAME));
		imageData.setDpi(cursor.getInt(QUERY_COLUMN_INDEX_DPI));
		imageData.setContentType(cursor.getString(QUERY_COLUMN_INDEX_CONTENT_TYPE));
		imageData.setThumb(cursor.getString(QUERY_COLUMN_INDEX_THUMB));
		imageData.setAnimatedUri(cursor.getString(QUERY_COLUMN_INDEX_ANIMATED_URI));
		imageData.setAnimatedData(cursor.getString(QUERY_COLUMN_INDEX_ANIMATED_DATA));
		return imageData;
	}
	
	private Cursor getDistinctColumnValueCursor(String column) {
		return getDistinctColumnValueCursor(column, null, null);
	}

	/**
	 * column is concatenated into the SQL, so it must be a column-name constant; only conditions
	 * take bound params, and the number of ? marks in it must equal params.length. Example:
	 * (folderName, "type=?", {"icon"}) runs SELECT DISTINCT folderName with "folderName IS NOT
	 * NULL AND folderName!='' AND type=?".
	 */
	private Cursor getDistinctColumnValueCursor(String column, String conditions, String[] params) {
		String selection = column+" IS NOT NULL AND "+column+"!=''";
		if (conditions != null) {
			selection += (" AND "+conditions);
		}
		return db.query(true, TABLE, new String[] { column }, selection, params, null, null, null, null);
	}
	
	/**
	 * Logs a header of column names, then one comma-joined line per row; the query passes a null
	 * column list, so every column the table has is shown.
	 */
	public void dump() {
		Log.d(SQLiteImageDataDao.class.getSimpleName(), "==========start dump");
		
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		if (cursor != null) {
			int columnCount = cursor.getColumnCount();
			
			String text = "";
			for (int ii=0; ii<columnCount; ii++) {
				text += cursor.getColumnName(ii);
				if (ii != columnCount-1) {
					text += ",";
				}
			}
			Log.d(TAG, text);
			
			while (cursor.moveToNext()) {
				text = "";
				for (int ii=0; ii<columnCount; ii++) {
					// A cell that getString cannot read is skipped after its stack trace is
					// printed, and the rest of the row is still logged; a skipped cell also loses
					// its trailing comma.
					try {
						text += cursor.getString(ii);
						if (ii != columnCount-1) {
							text += ",";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Log.d(TAG, text);
			}
			cursor.close();
			
			Log.d(SQLiteImageDataDao.class.getSimpleName(), "==========end dump");
		}
		
	}

	/**
	 * Same as getAllFolderNames, but also restricted to one contentType; both values are bound
	 * through the helper's params.
	 */
	@Override
	public Set<String> getAllFolderNameByContentType(String type,
			String contentType) {
		Set<String> folderNames = new HashSet<String>();
		
		String contentTypeCondition = COLUMN_TYPE+"=? AND "+COLUMN_CONTENT_TYPE+"=?";
		Cursor cursor = getDistinctColumnValueCursor(COLUMN_CONTAINERNAME, contentTypeCondition, new String[]{type, contentType});
		try {
			while (cursor.moveToNext()) {
				folderNames.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		
		return folderNames;
	}

}
