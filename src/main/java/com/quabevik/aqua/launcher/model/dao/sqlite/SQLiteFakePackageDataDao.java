/*
 * Persists FakePackageData records, one row per package name, holding a label, a system-app flag
 * stored as 0 or 1, and a version string. Every public method is synchronized on the DAO instance,
 * so calls through one instance run one at a time. Reads go through mapRow, which turns the
 * current cursor row back into a FakePackageData for both the single lookup and the full map. The
 * constructor fetches the database handle once, and every method uses it.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;

import java.util.HashMap;
import java.util.Map;

public class SQLiteFakePackageDataDao implements FakePackageDataDao {
    
    public static final String TABLE = "fake_package_data";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_ICON= "icon";
    public static final String COLUMN_SYSTEMAPP = "is_systemapp";
    public static final String COLUMN_VERSION = "version";
    
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
                                                + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY, "
                                                + COLUMN_LABEL + " TEXT, " 
                                                + COLUMN_SYSTEMAPP + " INTEGER, "
                                                + COLUMN_VERSION + " TEXT "
                                                + ")";    
    
    /**
     * The order here must match the QUERY_COLUMN index constants that mapRow reads by position.
     */
    private static final String[] QUERY_COLUMNS = new String[] {    COLUMN_PACKAGE_NAME, 
                                                                    COLUMN_LABEL,
                                                                    COLUMN_SYSTEMAPP,
                                                                    COLUMN_VERSION};
    
    private static final int QUERY_COLUMN_INDEX_PACKAGE_NAME = 0;
    private static final int QUERY_COLUMN_INDEX_LABEL = 1;
    private static final int QUERY_COLUMN_SYSTEMAPP = 2;
    private static final int QUERY_COLUMN_VERSION = 3;
    
    private SQLiteDatabase db;
    
    /**
     * db is null during construction, so getDatabase goes through onCreateDatabase, which a
     * subclass can override to choose the database.
     */
    public SQLiteFakePackageDataDao(Context context) {
        this.db = getDatabase(context);
    }
    
    protected SQLiteDatabase getDatabase(Context context) {
        return db == null ? onCreateDatabase(context) : db;
    }
    protected SQLiteDatabase onCreateDatabase(Context context) {
        return SQLiteTransactionManager.getInstance(context).getDatabase();
    }
    
    @Override
    public synchronized int count() {
        Cursor cursor = db.query(TABLE, new String[] { "count(*)" }, null, null, null, null, null);
        try {
            // count(*) returns a row even when the table is empty, and this guard yields 0 if none
            // arrives.
            if (!cursor.moveToNext())
                return 0;
            
            return cursor.getInt(0);
        }
        finally {
            cursor.close();
        }
    }
    
    @Override
    public synchronized void clear() {
        db.delete(TABLE, null, null);
    }
    
    @Override
    public synchronized void add(FakePackageData fakePackageData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PACKAGE_NAME, fakePackageData.getPackageName());
        contentValues.put(COLUMN_LABEL, fakePackageData.getLabel());
        contentValues.put(COLUMN_SYSTEMAPP, fakePackageData.isSystemApp() ? 1 : 0);
        contentValues.put(COLUMN_VERSION, fakePackageData.getVersion());
        // Package name is the primary key, so adding a name already stored makes insert fail and
        // return -1, and the existing row stays unchanged.
        db.insert(TABLE, null, contentValues);
    }

    @Override
    public synchronized void delete(String pkgName) {
        // The name is bound as an argument. Deleting a name that is not stored removes nothing.
        String where = COLUMN_PACKAGE_NAME + "=?";
        db.delete(TABLE, where, new String[] { pkgName });
    }
    
    @Override
    public synchronized FakePackageData findOne(String pkgName) {
        String where = COLUMN_PACKAGE_NAME + "=?";   
        
        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, where, new String[] { pkgName }, null, null , null);
        try {
            // Returns null when no row matches. Because the column is the primary key, at most one
            // row can match.
            if (!cursor.moveToNext())
                return null;

            
            return mapRow(cursor);
        }
        finally {
            cursor.close(); 
        }
    }
    
    @Override
    public synchronized Map<String, FakePackageData> findAll() {
        Map<String, FakePackageData> result = new HashMap<String, FakePackageData>();
        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null , null);
        try {
            while (cursor.moveToNext()) {
                FakePackageData fakePackageData = mapRow(cursor);
                // The map is keyed by package name, and since that column is the primary key, no
                // entry overwrites another.
                result.put(fakePackageData.getPackageName(), fakePackageData);
            }
            
        }
        finally {
            cursor.close(); 
        }
        
        
        return result;
    }
 
    private FakePackageData mapRow(Cursor cursor) {
        FakePackageData fakePackageData = new FakePackageData();
        fakePackageData.setPackageName(cursor.getString(QUERY_COLUMN_INDEX_PACKAGE_NAME));
        fakePackageData.setLabel(cursor.getString(QUERY_COLUMN_INDEX_LABEL));
        // Only a stored value of exactly 1 reads as a system app; 0 or any other value gives
        // false.
        fakePackageData.setSystemApp(cursor.getInt(QUERY_COLUMN_SYSTEMAPP) == 1);
        fakePackageData.setVersion(cursor.getString(QUERY_COLUMN_VERSION));
        return fakePackageData;
    }
}
