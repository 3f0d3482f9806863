package com.quabevik.aqua.launcher;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/**
 * Surefire gives each test class a JVM of its own, but the tests of one class share it, and the
 * launcher keeps its databases in JVM-wide holders (sInstance): the next test of the class would
 * get this test's database, with its items. reset() closes and forgets them, so the next test
 * starts from an empty database (and a test that restarts the launcher reads the files anew).
 */
public final class FreshDatabases {

    private static final String[] HOLDERS = {
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteTransactionManager",
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAdBuzzTransactionManager",
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteInfoBadgeManager",
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeTransactionManager",
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppMatchingManager",
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteWeatherInfoManager",
            "com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteDb$FloatingFavoriteOpenHelper"};

    private FreshDatabases() {
    }

    public static void reset() throws Exception {
        for (String name : HOLDERS) {
            // Each listed class must declare a static field named sInstance. A renamed class or
            // field makes reset throw, which fails the test's teardown.
            Field instance = Class.forName(name).getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object holder = instance.get(null);
            // The holder is either the database itself or an object that keeps it in a field named
            // db.
            if (holder instanceof SQLiteDatabase) {
                ((SQLiteDatabase) holder).close();
            } else if (holder != null) {
                Field db = holder.getClass().getDeclaredField("db");
                db.setAccessible(true);
                ((SQLiteDatabase) db.get(holder)).close();
            }
            // The field is cleared after closing, so no later test gets the closed database
            // through this holder.
            instance.set(null, null);
        }
    }
}
