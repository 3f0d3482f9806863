/*
 * Stores recommended-app ads and their open, click and install events in two SQLite tables, on the
 * database shared through SQLiteAdBuzzTransactionManager. An ad row is upserted by matching its ad
 * id first, then its package name. Events are written against the ad id found for a package name,
 * and a click also stamps that ad's latest click time. Reads rebuild AdRecommendedApp and
 * AdRecommendedEvent objects from cursors using the fixed column indexes in APPS and EVENTS. Event
 * volume is bounded by clearEvents (by time) or by deleteOverEventIfNeeds (by count).
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedApp;
import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedEvent;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.dao.AdRecommendedAppsDao;

import java.util.ArrayList;
import java.util.List;

public class SQLiteAdRecommendedAppsDao implements AdRecommendedAppsDao {
    public static final boolean DEBUG = false;
    public static final String TAG = "SQLiteAdRecommendedAppsDao";


    /**
     * The QUERY_INDEX_* constants are positions in QUERY_COLUMNS, not table column ordinals, so
     * the array order and the indexes must change together.
     */
    public static class APPS {
        public static final String TABLE = "ad_recommended_apps_data";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_AD_ID = "adid";
        public static final String COLUMN_AD_PACKAGE_NAME = "adpackagename";
        public static final String COLUMN_REFERRER = "referrer";
        public static final String COLUMN_LATEST_CLICK_TIME = "latestclicktime";
        public static final String COLUMN_ICON_URL = "iconurl";
        public static final String COLUMN_AD_TEXT = "adtext";

        // Query columns
        public static final String[] QUERY_COLUMNS = {
                COLUMN_ID, COLUMN_AD_ID, COLUMN_AD_PACKAGE_NAME, COLUMN_REFERRER,
                COLUMN_LATEST_CLICK_TIME, COLUMN_ICON_URL, COLUMN_AD_TEXT
        };

        // Query column indexes
        private static final int QUERY_INDEX_COLUMN_ID = 0;
        private static final int QUERY_INDEX_COLUMN_AD_ID = 1;
        private static final int QUERY_INDEX_COLUMN_AD_PACKAGE_NAME = 2;
        private static final int QUERY_INDEX_COLUMN_REFERRER = 3;
        private static final int QUERY_INDEX_COLUMN_LATEST_CLICK_TIME = 4;
        private static final int QUERY_INDEX_COLUMN_ICON_URL = 5;
        private static final int QUERY_INDEX_COLUMN_AD_TEXT = 6;

    }

    /**
     * Event rows point to an ad by its ad id value, not by the apps table's _id. Deleting an app
     * therefore leaves its events here until a timestamp or count purge removes them.
     */
    public static class EVENTS {
        public static final String TABLE = "ad_recommended_app_events";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_AD_ID = "adid";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TIMESTAMP = "timestamp";

        // Query columns
        private static final String[] QUERY_COLUMNS = {
                COLUMN_ID, COLUMN_AD_ID, COLUMN_TYPE, COLUMN_TIMESTAMP
        };

        // Query column indexes
        private static final int QUERY_INDEX_COLUMN_ID = 0;
        private static final int QUERY_INDEX_COLUMN_AD_ID = 1;
        private static final int QUERY_INDEX_COLUMN_TYPE = 2;
        private static final int QUERY_INDEX_COLUMN_TIMESTAMP = 3;
    }

    /**
     * This is the value getAdIdByPackageName returns when no row matches. Because addAdEvent
     * compares against it, an ad stored with id -1 can never receive events.
     */
    private final static int INVALID_AD_ID = -1;
    /**
     * Matches the -1 that SQLiteDatabase.insert returns when the insert fails.
     */
    private final static int INVALID_ROW_ID = -1;


    /**
     * These are built once in the static block below. Each table has an autoincrement _id, while
     * ad id and package name carry no unique constraint. Keeping them distinct therefore depends
     * on the lookups in addAdRecommendedApp.
     */
    public static final String SQL_CREATE_TABLE_APPS;
    public static final String SQL_CREATE_TABLE_EVENTS;

    public static final String SQL_DROP_TABLE_APPS;
    public static final String SQL_DROP_TABLE_EVENTS;

    static {
        StringBuilder append = new StringBuilder("CREATE TABLE ");
        append.append(APPS.TABLE).append(" (");
        append.append(APPS.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        append.append(APPS.COLUMN_AD_ID).append(" INTEGER, ");
        append.append(APPS.COLUMN_AD_PACKAGE_NAME).append(" TEXT, ");
        append.append(APPS.COLUMN_REFERRER).append(" TEXT, ");
        append.append(APPS.COLUMN_LATEST_CLICK_TIME).append(" INTEGER, ");
        append.append(APPS.COLUMN_ICON_URL).append(" TEXT, ");
        append.append(APPS.COLUMN_AD_TEXT).append(" TEXT ");
        append.append(")");
        SQL_CREATE_TABLE_APPS = append.toString();

        append = new StringBuilder("CREATE TABLE ");
        append.append(EVENTS.TABLE).append(" (");
        append.append(EVENTS.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        append.append(EVENTS.COLUMN_AD_ID).append(" INTEGER, ");
        append.append(EVENTS.COLUMN_TYPE).append(" TEXT, ");
        append.append(EVENTS.COLUMN_TIMESTAMP).append(" INTEGER ");
        append.append(")");
        SQL_CREATE_TABLE_EVENTS = append.toString();

        // Plain DROP TABLE without IF EXISTS, so executing it fails if the table is absent.
        append = new StringBuilder("DROP TABLE ");
        append.append(APPS.TABLE);
        SQL_DROP_TABLE_APPS = append.toString();

        append = new StringBuilder("DROP TABLE ");
        append.append(EVENTS.TABLE);
        SQL_DROP_TABLE_EVENTS = append.toString();
    }

    // Database
    private SQLiteDatabase db;

    public SQLiteAdRecommendedAppsDao(Context context) {
        db = getDatabase(context);
    }

    /**
     * Returns the existing handle if one is set. During construction db is still null, so the
     * first call always goes to onCreateDatabase, which a subclass can override to supply a
     * different database.
     */
    protected SQLiteDatabase getDatabase(Context context) {
        return this.db == null ? onCreateDatabase(context) : this.db;
    }


    protected SQLiteDatabase onCreateDatabase(Context context) {
        return SQLiteAdBuzzTransactionManager.getInstance(context).getDatabase();
    }

    @Override
    public void clearEvents(long timestamp) {
        // Removes every event at or before the given time. For example, timestamp 1000 deletes
        // events stamped 999 and 1000 but keeps 1001. The long is written straight into the clause
        // rather than bound as an argument.
        String where = EVENTS.COLUMN_TIMESTAMP + " <= " + timestamp;
        db.delete(EVENTS.TABLE, where, null);
    }

    @Override
    public void clearAllApps() {
        // A null where clause deletes every app row; the events table is left untouched.
        db.delete(APPS.TABLE, null, null);
    }

    @Override
    public boolean clearApp(String adPackageName) {
        String where = APPS.COLUMN_AD_PACKAGE_NAME + "=?";
        String[] args = new String[]{adPackageName};
        int ret = db.delete(APPS.TABLE, where, args);

        // delete reports how many rows it removed, so the result is true when at least one row
        // with this package existed.
        return (ret > 0);
    }

    @Override
    public void addAdRecommendedApp(long adid, String adPackageName, String referrer, String iconUrl, long latestClickTime, String adText) {
        String where;
        String[] args;

        // A row with the same ad id is checked first, then one with the same package name;
        // otherwise a new row is inserted. The update branches never write latestClickTime, so
        // that value is set only on insert and afterwards by click events. Example: with a stored
        // row (adid 7, package a), calling with adid 9 and package a takes the second branch.
        if(hasAdIdAppTable(adid)) {
            ContentValues updateValue = new ContentValues();
            updateValue.put(APPS.COLUMN_AD_ID, adid);
            updateValue.put(APPS.COLUMN_AD_PACKAGE_NAME, adPackageName);
            updateValue.put(APPS.COLUMN_REFERRER, referrer);
            updateValue.put(APPS.COLUMN_ICON_URL, iconUrl);
            updateValue.put(APPS.COLUMN_AD_TEXT, adText);

            where = APPS.COLUMN_AD_ID + "=?";
            args = new String[]{String.valueOf(adid)};
            db.update(APPS.TABLE, updateValue, where, args);
        } else if(hasPackageNameAppTable(adPackageName)) {
            ContentValues updateValue = new ContentValues();
            updateValue.put(APPS.COLUMN_AD_ID, adid);
            updateValue.put(APPS.COLUMN_AD_PACKAGE_NAME, adPackageName);
            updateValue.put(APPS.COLUMN_REFERRER, referrer);
            updateValue.put(APPS.COLUMN_ICON_URL, iconUrl);
            updateValue.put(APPS.COLUMN_AD_TEXT, adText);

            where = APPS.COLUMN_AD_PACKAGE_NAME + "=?";
            args = new String[]{adPackageName};
            db.update(APPS.TABLE, updateValue, where, args);
        } else {
            ContentValues insertValue = new ContentValues();
            insertValue.put(APPS.COLUMN_AD_ID, adid);
            insertValue.put(APPS.COLUMN_AD_PACKAGE_NAME, adPackageName);
            insertValue.put(APPS.COLUMN_REFERRER, referrer);
            insertValue.put(APPS.COLUMN_LATEST_CLICK_TIME, latestClickTime);
            insertValue.put(APPS.COLUMN_ICON_URL, iconUrl);
            insertValue.put(APPS.COLUMN_AD_TEXT, adText);


            db.insert(APPS.TABLE, null, insertValue);
        }

    }

    @Override
    public boolean addAdEvent(String adPackageName, EventType type, long timestamp) {
        boolean isSuccess = false;
        // Events are keyed by ad id, so the package must already exist in the apps table. An
        // unknown, null or empty package yields INVALID_AD_ID, nothing is written, and the method
        // returns false.
        long adId = getAdIdByPackageName(adPackageName);
        if(adId != INVALID_AD_ID) {
            ContentValues values = new ContentValues();
            values.put(EVENTS.COLUMN_AD_ID, adId);
            values.put(EVENTS.COLUMN_TYPE, type.getValue());
            values.put(EVENTS.COLUMN_TIMESTAMP, timestamp);

            long rowId = db.insert(EVENTS.TABLE, null, values);
            isSuccess = rowId != INVALID_ROW_ID;

            // For a click, the result reports whether the app's latest click time was updated, not
            // merely whether the event row was inserted.
            if(type == EventType.TYPE_CLICK && rowId != INVALID_ROW_ID) {
                return updateLatestClickAdRecommendedApp(adId, timestamp);
            }
        }

        return isSuccess;
    }

    @Override
    public List<AdRecommendedApp> findAdRecAppAll() {
        List<AdRecommendedApp> allAdRecommendedAppData = new ArrayList<AdRecommendedApp>();
        // Fetches every column of every row. _id is read but not copied into the object, and an
        // empty table gives an empty list.
        Cursor c = db.query(APPS.TABLE, APPS.QUERY_COLUMNS, null, null, null, null, null);
        try {
            while (c.moveToNext()){
                AdRecommendedApp adRecommendedApp = new AdRecommendedApp();
                adRecommendedApp.setAdId(c.getLong(APPS.QUERY_INDEX_COLUMN_AD_ID));
                adRecommendedApp.setAdPackageName(c.getString(APPS.QUERY_INDEX_COLUMN_AD_PACKAGE_NAME));
                adRecommendedApp.setReferrer(c.getString(APPS.QUERY_INDEX_COLUMN_REFERRER));
                adRecommendedApp.setLatestClickTime(c.getLong(APPS.QUERY_INDEX_COLUMN_LATEST_CLICK_TIME));
                adRecommendedApp.setIconUrl(c.getString(APPS.QUERY_INDEX_COLUMN_ICON_URL));
                adRecommendedApp.setAdText(c.getString(APPS.QUERY_INDEX_COLUMN_AD_TEXT));

                allAdRecommendedAppData.add(adRecommendedApp);
            }
        } finally {
            if(c != null)
                c.close();
        }

        return allAdRecommendedAppData;
    }

    @Override
    public List<AdRecommendedEvent> findEventsAll() {
        List<AdRecommendedEvent> allEventData = new ArrayList<AdRecommendedEvent>();
        Cursor c = db.query(EVENTS.TABLE, EVENTS.QUERY_COLUMNS, null, null, null, null, null);
        try {
            while (c.moveToNext()){
                AdRecommendedEvent adRecommendedEvent = new AdRecommendedEvent();
                adRecommendedEvent.setAdId(c.getLong(EVENTS.QUERY_INDEX_COLUMN_AD_ID));
                adRecommendedEvent.setType(c.getString(EVENTS.QUERY_INDEX_COLUMN_TYPE));
                adRecommendedEvent.setTimeStamp(c.getLong(EVENTS.QUERY_INDEX_COLUMN_TIMESTAMP));

                allEventData.add(adRecommendedEvent);
            }
        } finally {
            if(c != null)
                c.close();
        }

        return allEventData;
    }

    @Override
    public AdRecommendedApp findAdRecommendedApp(String adPackageName) {
        AdRecommendedApp adRecommendedApp = null;

        // A null or empty name skips the query and returns null. If several rows share the
        // package, only the first row the cursor yields is used.
        if(!TextUtils.isEmpty(adPackageName)) {
            String where = APPS.COLUMN_AD_PACKAGE_NAME + "=?";
            String[] args = new String[]{adPackageName};
            Cursor c = db.query(APPS.TABLE, APPS.QUERY_COLUMNS, where, args, null, null, null);
            try {
                if(c.moveToNext()){
                    adRecommendedApp = new AdRecommendedApp();
                    adRecommendedApp.setAdId(c.getLong(APPS.QUERY_INDEX_COLUMN_AD_ID));
                    adRecommendedApp.setAdPackageName(c.getString(APPS.QUERY_INDEX_COLUMN_AD_PACKAGE_NAME));
                    adRecommendedApp.setReferrer(c.getString(APPS.QUERY_INDEX_COLUMN_REFERRER));
                    adRecommendedApp.setLatestClickTime(c.getLong(APPS.QUERY_INDEX_COLUMN_LATEST_CLICK_TIME));
                    adRecommendedApp.setIconUrl(c.getString(APPS.QUERY_INDEX_COLUMN_ICON_URL));
                    adRecommendedApp.setAdText(c.getString(APPS.QUERY_INDEX_COLUMN_AD_TEXT));
                }
            } finally {
                if(c != null)
                    c.close();
            }
        }

        return adRecommendedApp;
    }

    /**
     * The ad id is bound as its decimal string. Because the column has INTEGER affinity, SQLite
     * converts the text before comparing, so it matches the stored number.
     */
    private boolean hasAdIdAppTable(long adid) {
        String where = APPS.COLUMN_AD_ID + "=?";
        String[] args = new String[]{String.valueOf(adid)};
        Cursor c = db.query(APPS.TABLE, APPS.QUERY_COLUMNS, where, args, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * packageName must be non-null, since SQLiteDatabase rejects a null bind argument with
     * IllegalArgumentException.
     */
    private boolean hasPackageNameAppTable(String packageName) {
        String where = APPS.COLUMN_AD_PACKAGE_NAME + "=?";
        String[] args = new String[]{packageName};
        Cursor c = db.query(APPS.TABLE, APPS.QUERY_COLUMNS, where, args, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * Uses the first app row found for this package, or -1 when there is none (including a null or
     * empty name).
     */
    private long getAdIdByPackageName(final String adPackageName) {
        long adId = INVALID_AD_ID;
        AdRecommendedApp adRecommendedApp = findAdRecommendedApp(adPackageName);
        if(adRecommendedApp != null) {
            adId = adRecommendedApp.getAdId();
        }

        return adId;
    }

    /**
     * Updates every row carrying this ad id and returns true if at least one changed. It is
     * reached only after a click event row was inserted.
     */
    private boolean updateLatestClickAdRecommendedApp(final long adid, final long latestClickTime) {
        ContentValues updateValue = new ContentValues();
        updateValue.put(APPS.COLUMN_LATEST_CLICK_TIME, latestClickTime);

        String where = APPS.COLUMN_AD_ID + "=?";
        String[] args = new String[]{String.valueOf(adid)};
        int numRows = db.update(APPS.TABLE, updateValue, where, args);

        return (numRows > 0);
    }

    /**
     * Prunes in two tiers by event count, and does nothing at 3000 events or fewer. Above 5000,
     * every event is deleted. From 3001 to 5000, events of ads that have at least one install
     * event are kept and all others are deleted. Both paths send a report with the size and the
     * number of rows deleted.
     */
    public void deleteOverEventIfNeeds() {
        int eventSize = eventCount();
        if(eventSize > 5000) {
            int count = db.delete(EVENTS.TABLE, null, null);
            LauncherApplication.getInstance().sendErrorReport(TAG, new Throwable("event size : " + eventSize + " full delete count : " + count));
        } else if(eventSize > 3000) {
            String where = EVENTS.COLUMN_TYPE + "=?";
            String[] args = {EventType.TYPE_INSTALL.getValue()};
            List<String> mightDeleteAdIds = new ArrayList<String>();
            Cursor c = db.query(EVENTS.TABLE, EVENTS.QUERY_COLUMNS, where, args, null, null, null);
            try {
                while(c.moveToNext()){
                    // Ids are collected as strings because they are spliced into the delete
                    // clause. The contains check keeps each id once; for example, install events
                    // for ads 4, 4 and 9 give [4, 9].
                    String adId = String.valueOf(c.getLong(EVENTS.QUERY_INDEX_COLUMN_AD_ID));
                    if(!mightDeleteAdIds.contains(adId)) {
                        mightDeleteAdIds.add(adId);
                    }
                }
            } finally {
                if(c != null)
                    c.close();
            }

            // Any exception from building the clause, deleting or reporting is swallowed, so the
            // caller never sees a pruning failure.
            try {
                String deleteWhere = null;
                // With no install events, deleteWhere stays null, which deletes every event. With
                // ids 4 and 9 the clause becomes "adid != 4 AND adid != 9", which keeps only those
                // two ads' events.
                if(mightDeleteAdIds.size() > 0) {
                    StringBuilder deleteWhereBuilder = new StringBuilder();
                    deleteWhereBuilder.append(EVENTS.COLUMN_AD_ID).append(" != ").append(mightDeleteAdIds.get(0));

                    for(int i = 1; i < mightDeleteAdIds.size(); i++) {
                        deleteWhereBuilder.append(" AND ")
                                .append(EVENTS.COLUMN_AD_ID).append(" != ").append(mightDeleteAdIds.get(i));
                    }

                    deleteWhere = deleteWhereBuilder.toString();
                }

                int count = db.delete(EVENTS.TABLE, deleteWhere, null);
                LauncherApplication.getInstance()
                        .sendErrorReport(TAG, new Throwable("event size : " + eventSize + " delete count : " + count));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public int eventCount() {
        // count(*) always produces exactly one row. The fallback of 0 applies only if the cursor
        // has no row at all.
        String[] columns = {"count(*)"};
        Cursor c = db.query(EVENTS.TABLE, columns, null, null, null, null, null);
        try {
            if(c.moveToNext()){
                return c.getInt(0);
            }
        } finally {
            c.close();
        }

        return 0;
    }
}
