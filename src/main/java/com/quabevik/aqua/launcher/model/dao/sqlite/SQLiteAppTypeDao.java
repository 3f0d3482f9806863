/*
 * Caches app classification data in three tables of the database owned by
 * SQLiteAppTypeTransactionManager: a kind for each component (app_kind), a kind for each package
 * (fb_appkind), and a category for each package (app_category). Every row carries a ttl time
 * value. Each add method upserts by key with hasData. Before inserting a new key, it trims the
 * table once its row count has reached 7000, deleting rows whose ttl is among the 200 largest
 * values. Adding a component kind also records that kind for the component's package in
 * fb_appkind. Each lookup builds one OR query over the given keys and returns a map keyed by
 * component or package name.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord;
import com.quabevik.aqua.launcher.model.dao.AppTypeDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SQLiteAppTypeDao implements AppTypeDao {

	public static final String TAG = "SQLiteAppTypeDao";
	
	/**
	 * Row limits for each table, checked only before a new key is inserted; updates to existing
	 * keys never trigger trimming.
	 */
	private static final int MAX_APP_KIND = 7000;
	private static final int MAX_APP_CATEGORY = 7000;
	private static final int MAX_FB_APP_KIND = 7000;
	/**
	 * Number of ttl values selected per trim; rows that share one of those values are all removed.
	 */
	private static final int DELETE_SIZE = 200;

	/**
	 * Names for the app_kind table; the QUERY_COLUMN indices are positions in QUERY_COLUMNS.
	 */
	public static class AppKind {
    	public static final String TABLE = "app_kind";
    	public static final String COLUMN_COMPONENTNAME = "componentName";
    	public static final String COLUMN_APPKIND = "appkind";
        public static final String COLUMN_TTL = "ttl";        

    	private static final String[] QUERY_COLUMNS = {
    		COLUMN_COMPONENTNAME, COLUMN_APPKIND, COLUMN_TTL
    	};

        public static final int QUERY_COLUMN_COMPONENTNAME = 0;
        public static final int QUERY_COLUMN_APPKIND = 1;
        public static final int QUERY_COLUMN_TTL = 2;
    }

	/**
	 * Names for the fb_appkind table, keyed by package name rather than component.
	 */
	public static class FbAppKind {
    	public static final String TABLE = "fb_appkind";
    	public static final String COLUMN_PACKAGENAME = "packageName";
    	public static final String COLUMN_APPKIND = "appkind";
        public static final String COLUMN_TTL = "ttl";        

    	private static final String[] QUERY_COLUMNS = {
    		COLUMN_PACKAGENAME, COLUMN_APPKIND, COLUMN_TTL
    	};

        public static final int QUERY_COLUMN_PACKAGENAME = 0;
        public static final int QUERY_COLUMN_APPKIND = 1;
        public static final int QUERY_COLUMN_TTL = 2;
    }
    
	/**
	 * Names for the app_category table, keyed by package name.
	 */
	public static class AppCategory {
    	public static final String TABLE = "app_category";
    	public static final String COLUMN_PACKAGENAME = "packageName";
    	public static final String COLUMN_CATEGORY = "category";
        public static final String COLUMN_TTL = "ttl";        

    	private static final String[] QUERY_COLUMNS = {
    		COLUMN_PACKAGENAME, COLUMN_CATEGORY, COLUMN_TTL
    	};

        public static final int QUERY_COLUMN_PACKAGENAME = 0;
        public static final int QUERY_COLUMN_CATEGORY = 1;
        public static final int QUERY_COLUMN_TTL = 2;
    }
	
	
    /**
     * Each table uses its name column as the primary key, which is why the add methods look up by
     * that column before choosing between update and insert.
     */
    public static final String SQL_FB_APP_KIND_CREATE_TABLE = new StringBuilder("CREATE TABLE ")
        .append(FbAppKind.TABLE).append(" (")
        .append(FbAppKind.COLUMN_PACKAGENAME).append(" TEXT PRIMARY KEY, ")
        .append(FbAppKind.COLUMN_APPKIND).append(" TEXT, ")
        .append(FbAppKind.COLUMN_TTL).append(" LONG ")
        .append(")")
        .toString();
	
    public static final String SQL_APP_CATEGORY_CREATE_TABLE = new StringBuilder("CREATE TABLE ")
    .append(AppCategory.TABLE).append(" (")
    .append(AppCategory.COLUMN_PACKAGENAME).append(" TEXT PRIMARY KEY, ")
    .append(AppCategory.COLUMN_CATEGORY).append(" TEXT, ")
    .append(AppCategory.COLUMN_TTL).append(" LONG ")
    .append(")")
    .toString();
    
    public static final String SQL_APP_KIND_CREATE_TABLE = new StringBuilder("CREATE TABLE ")
    .append(AppKind.TABLE).append(" (")
    .append(AppKind.COLUMN_COMPONENTNAME).append(" TEXT PRIMARY KEY, ")
    .append(AppKind.COLUMN_APPKIND).append(" TEXT, ")
    .append(AppKind.COLUMN_TTL).append(" LONG ")
    .append(")")
    .toString();
    
	/**
	 * Same handle that SQLiteAppTypeTransactionManager exposes, so its begin, commit and rollback
	 * cover the writes made here.
	 */
	private SQLiteDatabase db;
	public SQLiteAppTypeDao(Context context) {
		db = getDatabase(context);
	}
	
	/**
	 * Called from the constructor while db is null, so it always reaches onCreateDatabase.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		return (db == null ? onCreateDatabase(context) : db);
	}
	
	protected SQLiteDatabase onCreateDatabase(Context context) {
		return SQLiteAppTypeTransactionManager.getInstance(context).getDatabase();
	}

	@Override
	public void addAppKind(AppTypeRecord.KindEntry kIndEntry) {
		String componentNameStr = ComponentNameMapper.marshall(kIndEntry.getComponentName());

		ContentValues values = new ContentValues();
		values.put(AppKind.COLUMN_COMPONENTNAME, componentNameStr);
		values.put(AppKind.COLUMN_APPKIND, kIndEntry.getKind());
        values.put(AppKind.COLUMN_TTL, kIndEntry.getTimestamp());

        // An existing component is updated in place and the row count stays the same; only a new
        // component can trigger trimming before the insert.
        boolean hasData = hasData(AppKind.TABLE, AppKind.QUERY_COLUMNS, AppKind.COLUMN_COMPONENTNAME, componentNameStr);
        if (hasData) {
            db.update(AppKind.TABLE, values, AppKind.COLUMN_COMPONENTNAME + "=?", new String[]{ componentNameStr });
        } else {
            deleteAppKindOverCount();
            db.insert(AppKind.TABLE, null, values);
        }

		// Runs whether the component row was updated or inserted, so the package's entry always
		// follows the latest kind.
		addFbAppKind(kIndEntry.getPackageName(), kIndEntry.getKind());
	}
	
	@Override
	public void addFbAppKind(String packageName, String appKind) {
        ContentValues values = new ContentValues();
        values.put(FbAppKind.COLUMN_PACKAGENAME, packageName);
        values.put(FbAppKind.COLUMN_APPKIND, appKind);
        // Unlike the other two tables, this ttl is the clock time of the call, not a timestamp
        // carried by an entry.
        values.put(FbAppKind.COLUMN_TTL, System.currentTimeMillis());       

        boolean hasData = hasData(FbAppKind.TABLE, FbAppKind.QUERY_COLUMNS, FbAppKind.COLUMN_PACKAGENAME, packageName);
        if (hasData) {
            db.update(FbAppKind.TABLE, values, FbAppKind.COLUMN_PACKAGENAME + "=?", new String[]{ packageName });
        } else {
            deleteFbAppKindOverCount();
            db.insert(FbAppKind.TABLE, null, values);
        }
    }

    @Override
    public void addAppCategory(com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.CategoryEntry categoryEntry) {
        ContentValues values = new ContentValues();
        values.put(AppCategory.COLUMN_PACKAGENAME, categoryEntry.getPackageName());
        values.put(AppCategory.COLUMN_CATEGORY, categoryEntry.getCategory());
        values.put(AppCategory.COLUMN_TTL, categoryEntry.getTimestamp());       

        // Same upsert as the other add methods, keyed by package name.
        boolean hasData = hasData(AppCategory.TABLE, AppCategory.QUERY_COLUMNS, AppCategory.COLUMN_PACKAGENAME, categoryEntry.getPackageName());
        if (hasData) {
            db.update(AppCategory.TABLE, values, AppCategory.COLUMN_PACKAGENAME + "=?", new String[]{ categoryEntry.getPackageName() });
        } else {
            deleteAppCategoryOverCount();
            db.insert(AppCategory.TABLE, null, values);
        }
    }
    
    private boolean hasData(String table, String[] columns, String column, String value) {
        
        // Table and column names are concatenated into the SQL, and only the value is bound;
        // callers here pass only constants from the nested classes.
        String selection = column + " =?";
        String[] selectionArgs = new String[] { value };
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        
        try {
            // Any row with this key counts as existing.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Map<ComponentName, com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.KindEntry> findAppKind(Collection<ComponentName> components) {
        
        Map<ComponentName, com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.KindEntry> appKindMap = 
            new HashMap<ComponentName, com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.KindEntry>();
        
        String selection = "";
        int index = 0;
        String[] selectionArgs = new String[components.size()];
        // The builder already holds the first clause, and each later key appends " OR
        // componentName=?". For example, keys {A, B, C} give "componentName=? OR componentName=?
        // OR componentName=?" with args [m(A), m(B), m(C)], where m is the marshalled form.
        StringBuilder sb = new StringBuilder(AppKind.COLUMN_COMPONENTNAME).append("=?");
        for (Iterator<ComponentName> it = components.iterator(); it.hasNext();) {
            if (index == 0) {
                selectionArgs[index] = ComponentNameMapper.marshall(it.next());
            } else {
                sb.append(" OR ")
                  .append(AppKind.COLUMN_COMPONENTNAME).append("=?");
                selectionArgs[index] = ComponentNameMapper.marshall(it.next());
            }
            ++index;
        }
        selection = sb.toString();
        
        Cursor cursor = db.query(AppKind.TABLE, AppKind.QUERY_COLUMNS, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                final ComponentName component = ComponentNameMapper.unmarshall(cursor.getString(AppKind.QUERY_COLUMN_COMPONENTNAME));
                final String kind = cursor.getString(AppKind.QUERY_COLUMN_APPKIND);
                final long timestamp = cursor.getLong(AppKind.QUERY_COLUMN_TTL);
                // The map key is the component unmarshalled from the stored string, and requested
                // components with no row are simply absent from the map.
                appKindMap.put(component, new AppTypeRecord.KindEntry(component, kind, timestamp));
            }
        } finally {
            cursor.close();
        }
        
        return appKindMap;
    }
    
    @Override
    public Map<String, com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.CategoryEntry> findAppCategory(Collection<String> packageNames) {
        
        Map<String, com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.CategoryEntry> appCategoryMap = 
            new HashMap<String, com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.CategoryEntry>();
        
        String selection = "";
        int index = 0;
        String[] selectionArgs = new String[packageNames.size()];
        // Builds the same OR chain as findAppKind, here over raw package names.
        StringBuilder sb = new StringBuilder(AppCategory.COLUMN_PACKAGENAME).append("=?");
        for (Iterator<String> it = packageNames.iterator(); it.hasNext();) {
            if (index == 0) {
                selectionArgs[index] = it.next();
            } else {
                sb.append(" OR ")
                  .append(AppCategory.COLUMN_PACKAGENAME).append("=?");
                selectionArgs[index] = it.next();
            }
            ++index;
        }
        selection = sb.toString();
        
        Cursor cursor = db.query(AppCategory.TABLE, AppCategory.QUERY_COLUMNS, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                
                final String packageName = cursor.getString(AppCategory.QUERY_COLUMN_PACKAGENAME);
                final String category = cursor.getString(AppCategory.QUERY_COLUMN_CATEGORY);
                final long timestamp = cursor.getLong(AppCategory.QUERY_COLUMN_TTL);
                // One entry per found package; the ttl is returned so callers can judge its age.
                appCategoryMap.put(packageName, new AppTypeRecord.CategoryEntry(packageName, category, timestamp));
            }
        } finally {
            cursor.close();
        }
        
        return appCategoryMap;
    }

    @Override
    public Map<String, String> findFbAppKind(Collection<String> packageNames) {

        Map<String, String> appCategory = new HashMap<String, String>();
        
        String selection = "";
        int index = 0;
        String[] selectionArgs = new String[packageNames.size()];
        // Same OR chain again. Only the kind is read into the map, and ttl is ignored.
        StringBuilder sb = new StringBuilder(FbAppKind.COLUMN_PACKAGENAME).append("=?");
        for (Iterator<String> it = packageNames.iterator(); it.hasNext();) {
            if (index == 0) {
                selectionArgs[index] = it.next();
            } else {
                sb.append(" OR ")
                  .append(FbAppKind.COLUMN_PACKAGENAME).append("=?");
                selectionArgs[index] = it.next();
            }
            ++index;
        }
        selection = sb.toString();
        
        Cursor cursor = db.query(FbAppKind.TABLE, FbAppKind.QUERY_COLUMNS, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(FbAppKind.QUERY_COLUMN_PACKAGENAME);
                String fbAppKind = cursor.getString(FbAppKind.QUERY_COLUMN_APPKIND);
                appCategory.put(packageName, fbAppKind);
            }
        } finally {
            cursor.close();
        }
        
        return appCategory;
    }
    
    /**
     * The trim happens at the limit, not above it. For example, with 7000 rows, delete runs before
     * the insert; with 6999 rows, no trim occurs and the insert makes 7000.
     */
    private void deleteAppKindOverCount() {
        int count = getCount(AppKind.TABLE);
        if (count >= MAX_APP_KIND) {
            delete(AppKind.TABLE, AppKind.COLUMN_TTL, DELETE_SIZE);
        }
    }
    
    private void deleteAppCategoryOverCount() {
        int count = getCount(AppCategory.TABLE);
        if (count >= MAX_APP_CATEGORY) {
            delete(AppCategory.TABLE, AppCategory.COLUMN_TTL, DELETE_SIZE);
        }
    }

    private void deleteFbAppKindOverCount() {
        int count = getCount(FbAppKind.TABLE);
        if (count >= MAX_FB_APP_KIND) {
            delete(FbAppKind.TABLE, FbAppKind.COLUMN_TTL, DELETE_SIZE);
        }
    }

    /**
     * 아래 쿼리문 예를 참고 하도록 한다.
     * "
     * DELETE FROM app_kind WHERE ttl IN (SELECT ttl FROM app_kind ORDER BY ttl DESC LIMIT %DELETE_SIZE%)
     * "
     * @param table
     * @param orderColumn
     * @param deleteSize
     */
    private void delete(String table, String orderColumn, int deleteSize) {
        
        // The sub-select takes the 200 largest ttl values (DESC), and the outer DELETE removes
        // every row whose ttl equals one of them. If rows share a ttl value, more than 200 rows
        // can go.
        final StringBuilder sb = new StringBuilder("DELETE FROM ")
            .append(table).append(" WHERE ")
            .append(orderColumn).append(" IN (SELECT ")
            .append(orderColumn).append(" FROM ")
            .append(table).append(" ORDER BY ")
            .append(orderColumn).append(" DESC LIMIT ")
            .append(deleteSize).append(")");
        db.execSQL(sb.toString());
    }
    
    /**
     * count(*) yields one row; 0 is returned if the cursor yields none.
     */
    private int getCount(String table) {
        Cursor cursor = db.query(table, new String[] { "count(*)" }, null, null, null, null, null);
        try {
            if (cursor.moveToNext()) 
                return cursor.getInt(0);
            return 0;
        } finally {
            cursor.close();
        }
    }
}
