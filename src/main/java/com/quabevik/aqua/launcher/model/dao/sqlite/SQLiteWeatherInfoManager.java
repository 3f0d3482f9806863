/*
 * Lazily opens the weather database once per process and hands out that single writable handle,
 * which SQLiteWeatherInfoDao uses for all of its work.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteWeatherInfoManager {
    private static SQLiteWeatherInfoManager sInstance;

    private SQLiteDatabase db;

    public static SQLiteWeatherInfoManager getInstance(Context context) {
        synchronized (SQLiteWeatherInfoManager.class) {
            // Only the first caller's Context reaches the open helper; later calls return the
            // existing instance whatever context they pass.
            if (sInstance == null) {
                sInstance = new SQLiteWeatherInfoManager(context);
            }
        }

        return sInstance;
    }

    private SQLiteWeatherInfoManager(Context context) {
        this.db = createDatabase(context);
    }

    protected SQLiteDatabase createDatabase(Context context) {
        SQLiteDb.WeatherInfoOpenHelper openHelper = new SQLiteDb.WeatherInfoOpenHelper(context);
        return openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}
