/*
 * Records, for each app component, a candidate component and an app kind in the appmatching_items
 * table, and maps these rows into AppMatchInfo. Components are stored as text through
 * ComponentNameMapper and looked up by exact string equality. The package cleanup is the
 * exception: it uses a substring LIKE. addAppMatchingData acts as an upsert: isInsertion checks
 * whether the app component already has a row, and the method then either inserts a full row or
 * replaces only the candidate. The database handle is obtained once from SQLiteAppMatchingManager
 * at construction and reused by every method.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.app.appmatching.AppMatchInfo;
import com.quabevik.aqua.launcher.model.dao.AppMatchingResultDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.ArrayList;
import java.util.List;

public class SQLiteAppMatchingResultDao implements AppMatchingResultDao {
    public static final boolean DEBUG = false;
    public static final String TAG = "SQLiteAppMatchingResultDao";

    public static final String TABLE = "appmatching_items";
    public static final String COLUMN_APP_COMPONENTNAME = "app_component_name";
    public static final String COLUMN_CANDIDATE_COMPONENTNAME = "to_component_name";
    public static final String COLUMN_APPKIND = "appkind";

    /**
     * app_component_name is the primary key, but appkind is not unique, so several app components
     * can share one kind.
     */
    public static final String SQL_CREATE_TABLE = new StringBuilder("CREATE TABLE ")
        .append(TABLE).append(" (")
        .append(COLUMN_APP_COMPONENTNAME).append(" TEXT PRIMARY KEY, ")
        .append(COLUMN_CANDIDATE_COMPONENTNAME).append(" TEXT, ")
        .append(COLUMN_APPKIND).append(" TEXT ")
        .append(")")
        .toString();

    public static final String SQL_DROP_TABLE = new StringBuilder("DROP TABLE ")
        .append(TABLE)
        .toString();

    /**
     * The QUERY_INDEX constants below are positions in this array and must stay in step with it.
     */
    private static final String[] QUERY_COLUMNS = {
        COLUMN_APP_COMPONENTNAME, COLUMN_CANDIDATE_COMPONENTNAME, COLUMN_APPKIND
    };

    private static final int QUERY_INDEX_COLUMN_APP_COMPONENTNAME = 0;
    private static final int QUERY_INDEX_COLUMN_CANDIDATE_COMPONENTNAME = 1;
    private static final int QUERY_INDEX_COLUMN_APPKIND = 2;

	/**
	 * Assigned once in the constructor; every query and write goes through this handle.
	 */
	private SQLiteDatabase db;

	public SQLiteAppMatchingResultDao(Context context) {
		this.db = getDatabase(context);
	}

	/**
	 * The constructor calls this while db is still null, so there it always delegates to
	 * onCreateDatabase, which subclasses can override.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		return (db == null ? onCreateDatabase(context) : db);
	}

	protected SQLiteDatabase onCreateDatabase(Context context) {
		return SQLiteAppMatchingManager.getInstance(context).getDatabase();
	}

	@Override
	public int count() {
        // count(*) yields one row; the 0 fallback covers a cursor that yields none.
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
	public void clear() {
		db.delete(TABLE, null, null);
	}

    @Override
    public void delete(ComponentName appComponent) {
        String whereClause = new StringBuilder(COLUMN_APP_COMPONENTNAME).append("=?").toString();
        // The component is marshalled the same way it was stored, so the exact-match where clause
        // can find the row.
        String appStr = ComponentNameMapper.marshall(appComponent);
        db.delete(TABLE, whereClause, new String[] { appStr });
    }

	@Override
	public List<AppMatchInfo> findAll() {
		List<AppMatchInfo> appMatchInfos = new ArrayList<AppMatchInfo>();
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				AppMatchInfo matchInfo = new AppMatchInfo();
				// The stored strings are unmarshalled as they are read, and the appkind column is
				// placed in the label field.
				matchInfo.setComponent(ComponentNameMapper.unmarshall(cursor.getString(QUERY_INDEX_COLUMN_APP_COMPONENTNAME)));
				matchInfo.setCandidateComponent(ComponentNameMapper.unmarshall(cursor.getString(QUERY_INDEX_COLUMN_CANDIDATE_COMPONENTNAME)));
				matchInfo.setLabel(cursor.getString(QUERY_INDEX_COLUMN_APPKIND));

				appMatchInfos.add(matchInfo);
			}
		} finally {
			cursor.close();
		}
		return appMatchInfos;
	}

	@Override
	public void addAppMatchingData(ComponentName appComponentName, ComponentName candidateCompoName, String appKind) {
		// If no row exists, a full row is inserted. If the component already has a row, only its
		// candidate is replaced, and the appKind argument is not written.
		if (isInsertion(appComponentName)) {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_APP_COMPONENTNAME, ComponentNameMapper.marshall(appComponentName));
			cv.put(COLUMN_CANDIDATE_COMPONENTNAME, ComponentNameMapper.marshall(candidateCompoName));
			cv.put(COLUMN_APPKIND, appKind);
			db.insert(TABLE, null, cv);
		} else {
			updateCandidateComponentName(appComponentName, candidateCompoName);
		}
	}

	@Override
	public ComponentName getCandidateComponentName(ComponentName appComponentName) {
		// A null component returns null without running a query.
		if (appComponentName == null)
			return null;

	    String whereClause = new StringBuilder(COLUMN_APP_COMPONENTNAME).append("=?").toString();
	    String appCompStr = ComponentNameMapper.marshall(appComponentName);
	    
	    Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appCompStr }, null, null, null);
	    String componentStr = null;
	    try {
	        if (cursor.moveToNext()) {
	        	componentStr = cursor.getString(QUERY_INDEX_COLUMN_CANDIDATE_COMPONENTNAME);
	        }
	    } finally {
	        cursor.close();
	    }
	    // A NULL candidate column, or no matching row, gives null instead of being unmarshalled.
	    return componentStr == null ? null : ComponentNameMapper.unmarshall(componentStr);
	}

    @Override
    public void deleteCandidateComponentName(String packageName) {
        // Substring match: any stored candidate string that contains packageName anywhere matches.
        String whereClause =  COLUMN_CANDIDATE_COMPONENTNAME + " LIKE ?";
        String[] whereArgs = new String[] { "%" + packageName + "%" };
        
        ContentValues values = new ContentValues();
        // The candidate is set to an empty string, not NULL, and the row's app component and kind
        // stay in place.
        values.put(COLUMN_CANDIDATE_COMPONENTNAME, "");
        
        db.update(TABLE, values, whereClause, whereArgs);
    }

	@Override
	public void updateCandidateComponentName(ComponentName appComponentName, ComponentName candidateComponent) {
	    String whereClause = new StringBuilder(COLUMN_APP_COMPONENTNAME).append("=?").toString();
	    String appCompStr = ComponentNameMapper.marshall(appComponentName);
	    
	    ContentValues cv = new ContentValues();
        // A null candidate is stored as SQL NULL, which getCandidateComponentName then reports as
        // null.
        cv.put(COLUMN_CANDIDATE_COMPONENTNAME, candidateComponent != null ? ComponentNameMapper.marshall(candidateComponent) : null);
        db.update(TABLE, cv, whereClause, new String[]{ appCompStr });
	}

	/**
	 * 주어진 컴포넌트명과 관련해 대응되는 앱분류를 돌려준다.
	 * @param appComponentName 앱컴포넌트명
	 * @return 앱분류
	 */
	@Override
	public String getAppKind(ComponentName appComponentName) {

		String whereClause = new StringBuilder(COLUMN_APP_COMPONENTNAME).append("=?").toString();
	    String appCompStr = ComponentNameMapper.marshall(appComponentName);

		// At most one row matches, because the key is the primary key. The result is null when
		// there is no row or when the kind column is NULL.
		Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appCompStr }, null, null, null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getString(QUERY_INDEX_COLUMN_APPKIND);
			} else {
				return null;
			}
			
		} finally {
			cursor.close();
		}
	}

    @Override
    public void updateCandidateComponentName(String appKind,
            ComponentName candidateComponent) {
        
        // appkind is not unique, so this sets the same candidate on every row that has this kind.
        String whereClause = new StringBuilder(COLUMN_APPKIND).append("=?").toString();
        
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CANDIDATE_COMPONENTNAME, ComponentNameMapper.marshall(candidateComponent));
        
        db.update(TABLE, cv, whereClause, new String[]{ appKind });
    }

    @Override
    public ComponentName getAppComponentName(String appKind) {
        if (appKind == null)
            return null;

        String whereClause = new StringBuilder(COLUMN_APPKIND).append("=?").toString();
        
        String componentStr = null;
        // Several rows can share a kind. Only the first row the cursor returns is used, and the
        // query sets no ORDER BY.
        Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appKind }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                componentStr = cursor.getString(QUERY_INDEX_COLUMN_APP_COMPONENTNAME);
            }
        } finally {
            cursor.close();
        }

        return (componentStr == null ? null : ComponentNameMapper.unmarshall(componentStr));
    }

	private boolean isInsertion(ComponentName appComponentName) {

	    String whereClause = new StringBuilder(COLUMN_APP_COMPONENTNAME).append("=?").toString();
	    String appCompStr = ComponentNameMapper.marshall(appComponentName);
	    // The query only decides whether the marshalled component already has a row; a count of
	    // zero means the caller must insert.
	    Cursor cursor = db.query(TABLE, QUERY_COLUMNS, whereClause, new String[]{ appCompStr }, null, null, null);

	    int count;
	    try {
	        count = cursor.getCount();
	    } finally {
	        cursor.close();
	    }
		return count == 0;
	}
	
    public void dump() {
    }
}
