/*
 * Stores weather entries as one row for each address and type pair, and rebuilds WeatherInfoData
 * objects from those rows. The database handle comes from the SQLiteWeatherInfoManager singleton,
 * so every instance of this DAO shares one connection. Each type is stored by its enum name and
 * read back with valueOf. The Weather holder keeps the column names, the projection and the
 * matching cursor indexes together. findAll puts GPS entries ahead of the others. updateGpsType
 * differs from update because it matches rows on type alone, so it can rewrite an address.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;

import java.util.ArrayList;
import java.util.List;

public class SQLiteWeatherInfoDao implements WeatherInfoDao {
    private static final String TAG = "SQLiteWeatherInfoDao";

    /**
     * The composite key on (address, type) allows each address to appear once for each type. LONG
     * is not one of SQLite's type names, so under its affinity rules the timestamp column gets
     * NUMERIC affinity, which still stores whole-number times as integers.
     */
    public static final String SQL_WEATHER_INFO_CREATE_TABLE = new StringBuilder()
        .append("CREATE TABLE ")
        .append(Weather.TABLE)
        .append(" (")
        .append(Weather.COLUMN_ADDRESS).append(" TEXT, ")
        .append(Weather.COLUMN_REGION).append(" TEXT, ")
        .append(Weather.COLUMN_TEMPERATURE).append(" TEXT, ")
        .append(Weather.COLUMN_ICON).append(" TEXT, ")
        .append(Weather.COLUMN_WTEXT).append(" TEXT, ")
        .append(Weather.COLUMN_LASTUPDATEDTIME).append(" LONG, ")
        .append(Weather.COLUMN_TYPE).append(" TEXT, ")
        .append("PRIMARY KEY(").append(Weather.COLUMN_ADDRESS).append(", ").append(Weather.COLUMN_TYPE).append(")")
        .append(")")
        .toString();

    public static class Weather {
        public static final String TABLE = "weather_info_data";

        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_REGION = "region";
        public static final String COLUMN_TEMPERATURE = "temperature";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_WTEXT = "wtext";
        public static final String COLUMN_LASTUPDATEDTIME = "lastupdatedtime";
        public static final String COLUMN_TYPE = "type";

        /**
         * This order sets the cursor positions defined below. If one list changes without the
         * other, the getters read the wrong column; for example, index 5 must stay lastupdatedtime
         * and index 6 must stay type.
         */
        private static final String[] QUERY_COLUMNS = {
                COLUMN_ADDRESS,
                COLUMN_REGION,
                COLUMN_TEMPERATURE,
                COLUMN_ICON,
                COLUMN_WTEXT,
                COLUMN_LASTUPDATEDTIME,
                COLUMN_TYPE
        };

        public static final int QUERY_COLUMN_ADDRESS = 0;
        public static final int QUERY_COLUMN_REGION = 1;
        public static final int QUERY_COLUMN_TEMPERATURE = 2;
        public static final int QUERY_COLUMN_ICON = 3;
        public static final int QUERY_COLUMN_WTEXT = 4;
        public static final int QUERY_COLUMN_LASTUPDATETIME = 5;
        public static final int QUERY_COLUMN_TYPE = 6;
    }

    private SQLiteDatabase db;

    public SQLiteWeatherInfoDao(Context context) {
        this.db = getDatabase(context);
    }

    protected SQLiteDatabase getDatabase(Context context) {
        // When the constructor calls this, db is still null, so the shared database is always
        // fetched here.
        return db == null ? onCreateDatabase(context) : db;
    }

    protected SQLiteDatabase onCreateDatabase(Context context) {
        // The manager opens its database only once, so constructing this DAO again reuses the same
        // handle.
        return SQLiteWeatherInfoManager.getInstance(context).getDatabase();
    }

    @Override
    public long add(WeatherInfoData weatherInfoData) {
        ContentValues values = new ContentValues();
        values.put(Weather.COLUMN_ADDRESS, weatherInfoData.getAddress());
        values.put(Weather.COLUMN_REGION, weatherInfoData.getRegion());
        values.put(Weather.COLUMN_TEMPERATURE, weatherInfoData.getTemperature());
        values.put(Weather.COLUMN_ICON, weatherInfoData.getIcon());
        values.put(Weather.COLUMN_WTEXT, weatherInfoData.getwText());
        values.put(Weather.COLUMN_LASTUPDATEDTIME, weatherInfoData.getLastUpdateTime());
        // The type is stored as the enum constant's name so that find and findAll can restore it
        // with valueOf.
        values.put(Weather.COLUMN_TYPE, weatherInfoData.getType().name());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when the address and type pair already exists.
        return db.insert(Weather.TABLE, null, values);
    }

    @Override
    public int delete(String address, WeatherInfoData.Type type) {
        String whereClause = Weather.COLUMN_ADDRESS + "=?" + " AND " + Weather.COLUMN_TYPE + "=?";
        String args[] = { address, type.name() };

        // This returns the number of rows removed, which the key limits to 0 or 1.
        return db.delete(Weather.TABLE, whereClause, args);
    }

    @Override
    public void update(WeatherInfoData weatherInfoData) {
        String address = weatherInfoData.getAddress();
        String type = weatherInfoData.getType().name();

        String whereClause = Weather.COLUMN_ADDRESS + "=?" + " AND " + Weather.COLUMN_TYPE + "=?";
        String args[] = { address, type };

        ContentValues values = new ContentValues();
        values.put(Weather.COLUMN_ADDRESS, address);
        values.put(Weather.COLUMN_REGION, weatherInfoData.getRegion());
        values.put(Weather.COLUMN_TEMPERATURE, weatherInfoData.getTemperature());
        values.put(Weather.COLUMN_ICON, weatherInfoData.getIcon());
        values.put(Weather.COLUMN_WTEXT, weatherInfoData.getwText());
        values.put(Weather.COLUMN_LASTUPDATEDTIME, weatherInfoData.getLastUpdateTime());
        values.put(Weather.COLUMN_TYPE, type);

        // The row is matched on its key, and the same address and type are written back, so only
        // the other columns actually change; if no row matches, nothing is written.
        db.update(Weather.TABLE, values, whereClause, args);
    }

    @Override
    public void updateGpsType(WeatherInfoData weatherInfoData) {
        String type = weatherInfoData.getType().name();

        // Only the type is matched, so every row of that type is overwritten, including its
        // address.
        String whereClause = Weather.COLUMN_TYPE + "=?";
        String args[] = {type};

        ContentValues values = new ContentValues();
        values.put(Weather.COLUMN_ADDRESS, weatherInfoData.getAddress());
        values.put(Weather.COLUMN_REGION, weatherInfoData.getRegion());
        values.put(Weather.COLUMN_TEMPERATURE, weatherInfoData.getTemperature());
        values.put(Weather.COLUMN_ICON, weatherInfoData.getIcon());
        values.put(Weather.COLUMN_WTEXT, weatherInfoData.getwText());
        values.put(Weather.COLUMN_LASTUPDATEDTIME, weatherInfoData.getLastUpdateTime());
        values.put(Weather.COLUMN_TYPE, type);

        db.update(Weather.TABLE, values, whereClause, args);
    }

    @Override
    public WeatherInfoData find(String address, WeatherInfoData.Type weatherInfoDataType) {
        String whereClause = Weather.COLUMN_ADDRESS + "=?" + " AND " + Weather.COLUMN_TYPE + "=?";
        String args[] = {address, weatherInfoDataType.name()};
        WeatherInfoData weatherInfoData = null;

        Cursor cursor = db.query(Weather.TABLE, Weather.QUERY_COLUMNS, whereClause, args, null, null, null);
        try {
            // The key allows at most one matching row; when there is none, the method returns
            // null.
            if (cursor.moveToNext()) {
                final String addressData = cursor.getString(Weather.QUERY_COLUMN_ADDRESS);
                final String region = cursor.getString(Weather.QUERY_COLUMN_REGION);
                final String temperature = cursor.getString(Weather.QUERY_COLUMN_TEMPERATURE);
                final String icon = cursor.getString(Weather.QUERY_COLUMN_ICON);
                final String wText = cursor.getString(Weather.QUERY_COLUMN_WTEXT);
                final long lastUpdateTime = cursor.getLong(Weather.QUERY_COLUMN_LASTUPDATETIME);
                final String type = cursor.getString(Weather.QUERY_COLUMN_TYPE);
                // valueOf throws IllegalArgumentException when the stored name matches no constant
                // of Type.
                weatherInfoData = new WeatherInfoData(addressData, region, temperature, icon, wText, lastUpdateTime,
                        WeatherInfoData.Type.valueOf(type));
            }
            return weatherInfoData;
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<WeatherInfoData> findAll() {
        List<WeatherInfoData> weatherInfoDatas = new ArrayList<WeatherInfoData>();

        Cursor cursor = db.query(Weather.TABLE, Weather.QUERY_COLUMNS, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                final String addressData = cursor.getString(Weather.QUERY_COLUMN_ADDRESS);
                final String region = cursor.getString(Weather.QUERY_COLUMN_REGION);
                final String temperature = cursor.getString(Weather.QUERY_COLUMN_TEMPERATURE);
                final String icon = cursor.getString(Weather.QUERY_COLUMN_ICON);
                final String wText = cursor.getString(Weather.QUERY_COLUMN_WTEXT);
                final long lastUpdateTime = cursor.getLong(Weather.QUERY_COLUMN_LASTUPDATETIME);
                final String type = cursor.getString(Weather.QUERY_COLUMN_TYPE);
                // GPS rows are inserted at the front and all other rows are appended in cursor
                // order. For example, rows read as A, G1, B, G2 (G meaning GPS) come out as G2,
                // G1, A, B, because each later GPS row goes ahead of the earlier one.
                if (type.equals(WeatherInfoData.Type.GPS.name())) {
                    weatherInfoDatas.add(0, new WeatherInfoData(addressData, region, temperature, icon, wText, lastUpdateTime,
                            WeatherInfoData.Type.valueOf(type)));
                } else {
                    weatherInfoDatas.add(new WeatherInfoData(addressData, region, temperature, icon, wText, lastUpdateTime,
                            WeatherInfoData.Type.valueOf(type)));
                }
            }
            return weatherInfoDatas;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized void clear() {
        db.delete(Weather.TABLE, null, null);
    }

    @Override
    public int getCount() {
        String[] columns = {"count(*)"};
        Cursor cursor = db.query(Weather.TABLE, columns, null, null, null, null, null);
        try {
            // A count(*) query always yields one row, so this returns the number of rows, which is
            // 0 for an empty table.
            if (!cursor.moveToNext())
                return 0;

            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
