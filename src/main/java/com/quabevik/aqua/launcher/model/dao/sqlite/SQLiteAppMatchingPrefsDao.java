/*
 * Stores one row per app kind in the appmatching_prefs_data table, holding the kind's title and an
 * optional preferred component, and maps those rows to and from AppPreferenceItem. The database
 * handle comes from SQLiteAppMatchingManager once, at construction, and every method reuses it.
 * Components are kept as text through ComponentNameMapper, and a null component is written as SQL
 * NULL. Each public method is synchronized on the DAO instance, so calls through one instance run
 * one at a time. refreshAll is the only method that inserts rows; updatePrefsValue and
 * deleteByPackageName only change rows that already exist.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceItem;
import com.quabevik.aqua.launcher.model.dao.AppMatchingPrefsDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SQLiteAppMatchingPrefsDao implements AppMatchingPrefsDao {
    public static final boolean DEBUG = false;
    public static final String TAG = "SQLiteAppMatchingPrefsDataDao";

    public static final String TABLE = "appmatching_prefs_data";
    public static final String COLUMN_APPKIND = "appkind";
    public static final String COLUMN_APPKIND_TITLE = "appkind_title";
    public static final String COLUMN_COMPONENTNAME = "componentname";

    /**
     * appkind is the primary key, so the table holds at most one row per kind, and an insert that
     * repeats a kind is rejected by the key.
     */
    public static final String SQL_CREATE_TABLE = new StringBuilder("CREATE TABLE ")
        .append(TABLE).append(" (")
        .append(COLUMN_APPKIND).append(" TEXT PRIMARY KEY, ")
        .append(COLUMN_APPKIND_TITLE).append(" TEXT, ")
        .append(COLUMN_COMPONENTNAME).append(" TEXT)")
        .toString();

    public static final String SQL_DROP_TABLE = new StringBuilder("DROP TABLE ")
        .append(TABLE)
        .toString();

    
    /**
     * Projection shared by the row queries; the QUERY_INDEX constants below are positions in this
     * array, so the two must be reordered together.
     */
    private static final String[] QUERY_COLUMNS = {
        COLUMN_APPKIND, COLUMN_APPKIND_TITLE, COLUMN_COMPONENTNAME
    };

    private static final int QUERY_INDEX_COLUMN_APPKIND = 0;
    private static final int QUERY_INDEX_COLUMN_APPKIND_TITLE = 1;
    private static final int QUERY_INDEX_COLUMN_COMPONENTNAME = 2;
    
	/**
	 * Assigned once in the constructor and used by every query and write afterwards.
	 */
	private SQLiteDatabase db;
	
	public SQLiteAppMatchingPrefsDao(Context context) {
		this.db = getDatabase(context);
	}
	
	/**
	 * When the constructor calls this, db is still null, so the call always goes to
	 * onCreateDatabase; a subclass can override that hook to supply another database.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		return (db == null ? onCreateDatabase(context) : db);
	}
	
	protected SQLiteDatabase onCreateDatabase(Context context) {
		return SQLiteAppMatchingManager.getInstance(context).getDatabase();
	}
	
	@Override
	public synchronized int count() {
	    // count(*) returns a single row; the 0 fallback covers a cursor that yields no row.
	    Cursor cursor = db.query(TABLE, new String[] { "count(*)" }, null, null, null, null, null);
        try {
            if (cursor.moveToNext()) 
                return cursor.getInt(0);
            return 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized void clear() {
        // A null where clause deletes every row in the table.
        db.delete(TABLE, null, null);
    }

    @Override
    public synchronized void delete(String appkind) {
        // The kind is bound to the placeholder, so it is compared as a value and never spliced
        // into the SQL text.
        String whereClause = new StringBuilder(COLUMN_APPKIND).append("=?").toString();
        db.delete(TABLE, whereClause, new String[]{ appkind });
    }
    
    @Override
    public synchronized List<AppPreferenceItem> findAll() {
        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
        
        List<AppPreferenceItem> notifyItems = new ArrayList<AppPreferenceItem>();
        try {
            while (cursor.moveToNext()) {
            	
            	String appKind = cursor.getString(QUERY_INDEX_COLUMN_APPKIND);
            	
            	String appKindTitle = cursor.getString(QUERY_INDEX_COLUMN_APPKIND_TITLE);
            	
            	String componentStr = cursor.getString(QUERY_INDEX_COLUMN_COMPONENTNAME);
                // A NULL component column stays null here instead of being passed to unmarshall.
                ComponentName componentName = componentStr != null ? ComponentNameMapper.unmarshall(componentStr) : null;
                AppPreferenceItem matchInfo = new AppPreferenceItem(appKind, appKindTitle, componentName); 
                
                notifyItems.add(matchInfo);
            }
        } finally {
            cursor.close();
        }
        
        return notifyItems;
    }

	@Override
	public synchronized void updatePrefsValue(String appkind, ComponentName componentName) {
		String[] params = new String[]{ appkind } ;
		ContentValues cv = new ContentValues();
		// Only the component column is written, so the title is kept. If no row has this kind, no
		// row is affected and nothing is inserted.
		cv.put(COLUMN_COMPONENTNAME, componentName != null ? ComponentNameMapper.marshall(componentName) : null);
		db.update(TABLE, cv, COLUMN_APPKIND + "=?", params);
	}
	
    @Override
    public synchronized ComponentName getComponentName(String appkind) {
    	// A null kind returns null without running a query.
    	if (appkind == null)
    		return null;
	    String whereClause = new StringBuilder(COLUMN_APPKIND).append("=?").toString();
	    
	    Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appkind }, null, null, null);
	    ComponentName componentName = null;
	    try {
	        // Because appkind is the primary key, at most one row can match.
	        if (cursor.moveToNext()) {
	            String componentStr = cursor.getString(QUERY_INDEX_COLUMN_COMPONENTNAME);
	            componentName = componentStr != null ? ComponentNameMapper.unmarshall(componentStr) : null;
	        }
	        return componentName;
	    } finally {
	        cursor.close();
	    }
    }
    
    @Override
    public synchronized String getAppKindTitle(String appkind) {
    	
    	String whereClause = new StringBuilder(COLUMN_APPKIND).append("=?").toString();
    	    
    	// Returns null both when no row has this kind and when the row's title is NULL.
    	Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appkind }, null, null, null);
    	
    	try {
    		return cursor.moveToNext() ? cursor.getString(QUERY_INDEX_COLUMN_APPKIND_TITLE) : null;
    	} finally {
    		cursor.close();
    	}
    }
    
    /**
     * 해당패키지이름이 componentname 값의 일부분인 레코드들의 componentname을 지우기한다.
     */
    @Override
    public synchronized void deleteByPackageName(String packageName) {
    	
    	// The pattern has % on both sides, so it is a substring match. For example, packageName
    	// "com.example.mail" matches the stored value "com.example.mail/com.example.mail.Main".
    	String whereClause = "componentname LIKE?";
    	
        String[] whereClauseArgs = new String[] { "%" + packageName + "%" };
        
        ContentValues values = new ContentValues();
        // Matching rows keep their kind and title; only the component column is set to an empty
        // string, not NULL.
        values.put("componentname", "");
        
        db.update(TABLE, values, whereClause, whereClauseArgs);

    }
    
    @Override
    public synchronized void refreshAll(List<AppPreferenceItem> items) {
    	// The table is emptied first, so afterwards it holds only the rows built from items; an
    	// empty list leaves it empty.
    	clear();
        Iterator<AppPreferenceItem> iter = items.iterator();
        while (iter.hasNext()) {
        	ContentValues cv = new ContentValues();
        	AppPreferenceItem item = iter.next();
        	ComponentName compName = item.getComponentName();
        	cv.put(COLUMN_APPKIND, item.getKind());
        	cv.put(COLUMN_APPKIND_TITLE, item.getTitle());
        	cv.put(COLUMN_COMPONENTNAME, compName != null ? ComponentNameMapper.marshall(compName) : null);
        	// If items repeats a kind, the primary key rejects the later insert and the first row
        	// is kept.
        	db.insert(TABLE, null, cv);
        }
    }

    @Override
    public synchronized boolean hasContainsAppkind(String appKind) {
    	String whereClause = new StringBuilder(COLUMN_APPKIND).append("=?").toString();
    	// Returns true as soon as the cursor yields a row, and false when no row has this kind.
    	Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appKind }, null, null, null);
    	try {
    		if (cursor.moveToNext())
    			return true;
    		else
    			return false;
    	} finally {
    		cursor.close();
    	}
    }
}
