/*
 * Stores per-type, per-name usage records in one SQLite table and reads them back as
 * AppUsageRecord objects. addData first looks up the row that matches the record's type and value.
 * It then either bumps that row's count and refreshes both timestamps, or inserts a new row with
 * count 1, so each (type, name) pair normally has one row. Timestamps are written as epoch
 * milliseconds into TEXT columns and parsed back with Long.parseLong. findAll groups rows by four
 * known type strings, while updateUniquePeriod and deleteOverRecords act only on "execution" rows,
 * moving their expiry time and pruning expired rows once more than 100 exist.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabevik.aqua.launcher.app.appmatching.usage.AppUsageRecord;
import com.quabevik.aqua.launcher.model.dao.AppUsedStatisticsDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App statistics Table
 * 
 * id(index) :  primary key
 * type : action type(relation / execution / activation / preference)
 * name : short name
 * count : count
 * last_update_time : save updating time
 * next_update_time : time after which the record may be deleted
 *
 */
public class SQLiteAppUsedStatisticsDao implements AppUsedStatisticsDao {
	private static final String TAG = SQLiteAppUsedStatisticsDao.class.getSimpleName();
	
	public static final String TABLE = "app_used_statistics_items";
	
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";
	public static final String COLUMN_NEXT_UPDATE_TIME = "next_update_time";
	
	public static final String SQL_CREATE_TABLE = "CREATE TABLE "+TABLE+" (" + 
			COLUMN_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_TYPE+ " TEXT, "+
		    COLUMN_NAME+ " TEXT, "+
			COLUMN_COUNT + " INTEGER, "+
			COLUMN_LAST_UPDATE_TIME+ " TEXT, "+
			COLUMN_NEXT_UPDATE_TIME + " TEXT " +
			")";

	public static final String SQL_DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS "+TABLE;
	
	/**
	 * These are positions within QUERY_COLUMNS, and makeAppStatisticsData reads the cursor by
	 * these indexes, so both lists must stay in the same order.
	 */
	public static final int QUERY_COLUMN_ID = 0;
	public static final int QUERY_COLUMN_TYPE = 1;
	public static final int QUERY_COLUMN_NAME = 2;
	public static final int QUERY_COLUMN_COUNT = 3;
	public static final int QUERY_COLUMN_LAST_UPDATE_TIME = 4;
	public static final int QUERY_NEXT_UPDATE_TIME = 5;
	public static String[] QUERY_COLUMNS = new String[] {
		COLUMN_ID, 
		COLUMN_TYPE, 
		COLUMN_NAME, 
		COLUMN_COUNT, 
		COLUMN_LAST_UPDATE_TIME,
		COLUMN_NEXT_UPDATE_TIME
	};

	private SQLiteDatabase db;

	public SQLiteAppUsedStatisticsDao(Context context) {
		// db is still null at this point, so getDatabase always delegates to onCreateDatabase,
		// which subclasses can override to supply another database.
		this.db = getDatabase(context);
	}
	
	protected SQLiteDatabase getDatabase(Context context) {
		return (db == null) ? onCreateDatabase(context) : db;
	}
	
	protected SQLiteDatabase onCreateDatabase(Context context) {
		// The connection is taken from the SQLiteAppMatchingManager singleton rather than opened
		// here.
		return SQLiteAppMatchingManager.getInstance(context).getDatabase();
	}
	
	@Override
	public synchronized void addData(AppUsageRecord data, long updatePeriod) {
		ContentValues contentValues = new ContentValues();

		// The lookup and the update or insert that follows run under this object's lock, so two
		// addData calls on the same DAO cannot both insert the same pair.
		AppUsageRecord existedData = isExistData(data);
		long currTime_mill = System.currentTimeMillis();

		// DATA가 존재할 경우 -> UPDATE
		if (existedData != null) {
			String[] whereArgs = new String[] {
				data.getType(),
				data.getValue()
			};
			// For example, an existing count of 3 becomes 4, and with now = 1000 and updatePeriod
			// = 500, next_update_time becomes 1500.
			contentValues.put(COLUMN_COUNT, (existedData.getCount()+1));
			contentValues.put(COLUMN_LAST_UPDATE_TIME, currTime_mill);
			contentValues.put(COLUMN_NEXT_UPDATE_TIME, currTime_mill+updatePeriod);
			db.update(TABLE, contentValues, COLUMN_TYPE+"=? AND "+COLUMN_NAME+"=?", whereArgs);
		} else { // DATA가 없을 경우 -> INSERT
			contentValues.put( COLUMN_TYPE, data.getType());
			contentValues.put( COLUMN_NAME, data.getValue());
			
			// 최초 count는 1로 지정
			contentValues.put( COLUMN_COUNT, 1);
			contentValues.put( COLUMN_LAST_UPDATE_TIME, currTime_mill);
			contentValues.put( COLUMN_NEXT_UPDATE_TIME, currTime_mill+updatePeriod);
			db.insert(TABLE, null, contentValues);
		}
	}
	
	@Override
	public synchronized List<AppUsageRecord> findByType(String type) {
		List<AppUsageRecord> result = new ArrayList<AppUsageRecord>();
		
		// The list is empty when no row has this type.
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, COLUMN_TYPE+"=?", new String[] {type}, null, null, null);
		try {
			while (cursor.moveToNext())
			    result.add(makeAppStatisticsData(cursor));
		} finally {
			cursor.close();
		}
		
		return result;
	}

	@Override
	public synchronized int deleteByType(String type) {
		return db.delete(TABLE, COLUMN_TYPE+"=?", new String[] {type});
	}
	
	@Override
	public synchronized Map<String,List<AppUsageRecord>> findAll() {
		Map<String, List<AppUsageRecord>> result = new HashMap<String, List<AppUsageRecord>>();
		
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
		List<AppUsageRecord> aList = null;
		List<AppUsageRecord> actList = null;
		List<AppUsageRecord> lList = null;
		List<AppUsageRecord> prefList = null;
		try {
			while(cursor.moveToNext()) {
				AppUsageRecord data = makeAppStatisticsData(cursor);

				// Rows whose type is not one of these four strings are skipped. A type gets a map
				// key only once one of its rows is seen, so absent types have no key rather than
				// an empty list.
				if("execution".equals(data.getType())) {
					if( aList == null ) aList = setInputList(data.getType(), result);
					aList.add(data);
				} else if("activation".equals(data.getType())) {
					if( actList == null ) actList = setInputList(data.getType(), result);
					actList.add(data);
				} else if("relation".equals(data.getType())) {
					if( lList == null ) lList = setInputList(data.getType(), result);
					lList.add(data);
				} else if("preference".equals(data.getType())) {
					if( prefList == null ) prefList = setInputList(data.getType(), result);
					prefList.add(data);
				}
			}
		} finally {
			cursor.close();
		}
		
		return result;
	}

	@Override
	public synchronized void clear() {
		db.delete(TABLE, null, null);
	}
	
	/**
	 * 해당 data가 존재하는지 확인 후 반환
	 * 
	 * @param data
	 * @return 저장된 data, 없으면 null
	 */
	private synchronized AppUsageRecord isExistData(AppUsageRecord data) {
	    AppUsageRecord result = null;
		// If several rows share the pair, only the first one returned is used.
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, 
				COLUMN_TYPE+"=? AND "+COLUMN_NAME+"=?", 
				new String[] {data.getType(), data.getValue()}, 
				null, null, null);
		try {
			if (cursor.moveToNext()) 
				result = makeAppStatisticsData(cursor);
		} finally {
			cursor.close();
		}
		
		return result;
	}	
	
	/**
	 * db data -> AppUsageRecord
	 * 
	 * @param cursor
	 * @return AppUsageRecord
	 */
	private synchronized AppUsageRecord makeAppStatisticsData(Cursor cursor) {
		String type = cursor.getString(QUERY_COLUMN_TYPE);
		String name = cursor.getString(QUERY_COLUMN_NAME);
		int count = cursor.getInt(QUERY_COLUMN_COUNT);
		// last_update_time lives in a TEXT column, so it is parsed as a long here. The id and
		// next_update_time columns are not carried into the record.
		long last_time = Long.parseLong(cursor.getString(QUERY_COLUMN_LAST_UPDATE_TIME));
		
		return new AppUsageRecord(type, name, count, last_time);
	}
	
	/**
	 * 입력 리스트 셋팅
	 */
	private synchronized List<AppUsageRecord> setInputList(String type, Map<String, List<AppUsageRecord>> map) {
		List<AppUsageRecord> inputList = new ArrayList<AppUsageRecord>();
		map.put(type, inputList);
			
		return inputList;
	}

	@Override
	public synchronized void resetCount(String type, String key) {
		ContentValues contentValues = new ContentValues();
		
		// The count is zeroed but the row and its timestamps stay, so the next addData for the
		// pair sets the count to 1.
		contentValues.put(COLUMN_COUNT, 0);
		db.update(TABLE, contentValues, COLUMN_TYPE+"=? AND "+COLUMN_NAME+"=?", new String[] {
			type,
			key,
		});
	}
	
	@Override
	public synchronized AppUsageRecord find(String type, String key) {
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, 
				COLUMN_TYPE+"=? AND "+COLUMN_NAME+"=?", 
				new String[] {type, key}, 
				null, null, null);
		try {
			// Returns the first matching row, or null when none exists; the finally block still
			// closes the cursor on the early return.
			if (cursor.moveToNext())
				return makeAppStatisticsData(cursor);
		} finally {
			cursor.close();
		}
		
		return null;
	}

	@Override
	public void updateUniquePeriod(long deltaTime_mill) {
		
    	// The new expiry is measured from each record's last update time, not from now: a row last
    	// updated at 1000 with deltaTime_mill 500 gets next_update_time 1500.
    	List<AppUsageRecord> appRecords = findByType("execution");
    	
    	for(AppUsageRecord appRecord : appRecords){
	    	ContentValues contentValues = new ContentValues();
			
			// DB UPDATE
			String[] whereArgs;
			whereArgs = new String[] {
					appRecord.getType(),
					appRecord.getValue()
			};
			
			contentValues.put(COLUMN_NEXT_UPDATE_TIME, appRecord.getTimestamp()+deltaTime_mill);
			db.update(TABLE, contentValues, COLUMN_TYPE+"=? AND "+COLUMN_NAME+"=?", whereArgs);
    	}
	}
		
	public void dump() {
		// Logs each type group with its size and each record's name, count and last update time;
		// since it goes through findAll, rows of other types do not appear.
		Log.d(TAG, "dump");
		Map<String, List<AppUsageRecord>> dataMap = findAll();
        for(String type : dataMap.keySet()) {
        	Log.d(TAG, "--------------------");
        	Log.d(TAG, "type : " + type);
        	Log.d(TAG, "SIZE : " + dataMap.get(type).size());
        	
        	for(AppUsageRecord r : dataMap.get(type)) {
        		Log.d(TAG, "name : " + r.getValue() + " count : " + r.getCount() + " lut : " + r.getTimestamp());
        	}
        	
        	Log.d(TAG, "--------------------");
        }		
	}

	@Override
	public void deleteOverRecords() {
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, 
				COLUMN_TYPE+"=?", 
				new String[] {"execution"}, 
				null, null, null, null);
		
		try {
			// Pruning starts only when there are more than 100 execution rows. Every execution row
			// whose next_update_time is earlier than now is then deleted, which can leave fewer
			// than 100.
			if (cursor.getCount() > 100) {
				db.delete(TABLE, COLUMN_NEXT_UPDATE_TIME+" < "+System.currentTimeMillis()+" AND "+COLUMN_TYPE+"=?", new String[] {"execution"});
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public int count() {
		// count(*) gives the number of rows across all types, not the sum of the count column; 0
		// is returned if the cursor yields no row.
		Cursor cursor = db.query(TABLE, new String[] {"count(*)"}, null, null, null, null, null);
		try {
			if(cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return 0;
	}
}
