/*
 * Stores floating icon items and their linked ad records in two SQLite tables. Each write maps a
 * model object to ContentValues, and each read maps a Cursor row back to one. Rows in both tables
 * are matched by text rather than by numeric id: icons by name, ad records by the title held in
 * floating_icon_item_id. The add methods count matches first to choose between update and insert,
 * and removing an icon also deletes ad rows carrying the same name. One database handle is fetched
 * in the constructor and shared by all instance methods. A static routine, working on a database
 * passed in by its caller, moves icon files from an old external directory into the icon directory
 * and inserts a row for each moved file and for the current default icon.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingIconManager;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.model.FloatingPreference;
import com.quabevik.aqua.launcher.model.dao.FloatingIconItemDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SQLiteFloatingIconItemDao implements FloatingIconItemDao {

    /**
     * Column names and cursor positions for the icon table. Each QUERY_COLUMN_INDEX constant is
     * the position of its column in QUERY_COLUMNS, and mapRowItem relies on that pairing, so
     * reordering the array means renumbering the indexes.
     */
    public static final class FloatingIconTable {
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_ICON_TYPE = "icon_type";
        public static final String COLUMN_BUTTON_ICON_URI = "button_icon_uri";
        public static final String COLUMN_BUTTON_ICON_PATH = "button_icon_path";
        public static final String COLUMN_BUTTON_ENABLE_MIRROR = "button_enable_mirror";
        public static final String COLUMN_BUTTON_LEFT_ICON_URI = "button_left_icon_uri";
        public static final String COLUMN_BUTTON_LEFT_ICON_PATH = "button_left_icon_path";
        public static final String COLUMN_BUTTON_DRAG_ICON_URI = "button_drag_icon_uri";
        public static final String COLUMN_BUTTON_DRAG_ICON_PATH = "button_drag_icon_path";
        public static final String COLUMN_PANEL_ICON_URI = "panel_icon_uri";
        public static final String COLUMN_PANEL_ICON_PATH = "panel_icon_path";

        public static final int QUERY_COLUMN_INDEX_ID = 0;
        public static final int QUERY_COLUMN_INDEX_NAME = 1;
        public static final int QUERY_COLUMN_INDEX_VERSION = 2;
        public static final int QUERY_COLUMN_INDEX_ICON_TYPE = 3;
        public static final int QUERY_COLUMN_INDEX_BUTTON_ICON_URI = 4;
        public static final int QUERY_COLUMN_INDEX_BUTTON_ICON_PATH = 5;
        public static final int QUERY_COLUMN_INDEX_BUTTON_ENABLE_MIRROR = 6;
        public static final int QUERY_COLUMN_INDEX_BUTTON_LEFT_ICON_URI = 7;
        public static final int QUERY_COLUMN_INDEX_BUTTON_LEFT_ICON_PATH = 8;
        public static final int QUERY_COLUMN_INDEX_BUTTON_DRAG_ICON_URI = 9;
        public static final int QUERY_COLUMN_INDEX_BUTTON_DRAG_ICON_PATH = 10;
        public static final int QUERY_COLUMN_INDEX_PANEL_ICON_URI = 11;
        public static final int QUERY_COLUMN_INDEX_PANEL_ICON_PATH = 12;

        public static final String[] QUERY_COLUMNS = {
            COLUMN_ID, COLUMN_NAME, COLUMN_VERSION,
            COLUMN_ICON_TYPE, COLUMN_BUTTON_ICON_URI,
            COLUMN_BUTTON_ICON_PATH, COLUMN_BUTTON_ENABLE_MIRROR,
            COLUMN_BUTTON_LEFT_ICON_URI, COLUMN_BUTTON_LEFT_ICON_PATH,
            COLUMN_BUTTON_DRAG_ICON_URI, COLUMN_BUTTON_DRAG_ICON_PATH,
            COLUMN_PANEL_ICON_URI, COLUMN_PANEL_ICON_PATH
        };
    }

    /**
     * Column names and positions for the ad table. floating_icon_item_id holds a
     * FloatingPreference title, which remove treats as an icon name. link_click_time holds epoch
     * milliseconds, since updateAdAppInstalled compares it with System.currentTimeMillis.
     */
    public static final class FloatingAdTable {
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_FLOATING_ICON_ITEM_ID = "floating_icon_item_id";
        public static final String COLUMN_PACKAGE_NAME = "package_name";
        public static final String COLUMN_LINK_CLICK_TIME = "link_click_time";
        public static final String COLUMN_AD_PASS = "ad_pass";

        public static final int QUERY_COLUMN_INDEX_ID = 0;
        public static final int QUERY_COLUMN_INDEX_FLOATING_ICON_ITEM_ID = 1;
        public static final int QUERY_COLUMN_INDEX_PACKAGE_NAME = 2;
        public static final int QUERY_COLUMN_INDEX_LINK_CLICK_TIME = 3;
        public static final int QUERY_COLUMN_INDEX_AD_PASS = 4;

        public static final String[] QUERY_COLUMNS = {
                COLUMN_ID, COLUMN_FLOATING_ICON_ITEM_ID,
                COLUMN_PACKAGE_NAME, COLUMN_LINK_CLICK_TIME,
                COLUMN_AD_PASS
        };
    }

    /**
     * Shared by every instance method; the static upgrade code writes through the database passed
     * to it instead.
     */
    private SQLiteDatabase db;

    public static final String FLOATING_ICON_TABLE = "floating_icon_item";
    /**
     * Booleans go into TEXT columns as the strings "true" or "false" and are read back with
     * Boolean.parseBoolean. The name column has no UNIQUE constraint; addItem checks for an
     * existing name before it inserts.
     */
    public static final String SQL_CREATE_FLOATING_ICON_TABLE =
            "CREATE TABLE " +
                    FLOATING_ICON_TABLE + " (" +
                    FloatingIconTable.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FloatingIconTable.COLUMN_NAME + " TEXT, " +
                    FloatingIconTable.COLUMN_VERSION + " INTEGER, " +
                    FloatingIconTable.COLUMN_ICON_TYPE + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_ICON_URI + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_ICON_PATH + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_ENABLE_MIRROR + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_LEFT_ICON_URI + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_LEFT_ICON_PATH + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_DRAG_ICON_URI + " TEXT, " +
                    FloatingIconTable.COLUMN_BUTTON_DRAG_ICON_PATH + " TEXT, " +
                    FloatingIconTable.COLUMN_PANEL_ICON_URI + " TEXT, " +
                    FloatingIconTable.COLUMN_PANEL_ICON_PATH + " TEXT" +
                    ")";

    public static final String FLOATING_AD_TABLE = "floating_ad_item";
    /**
     * floating_icon_item_id is TEXT because it is matched against names and titles, not against
     * the numeric id of the icon table.
     */
    public static final String SQL_CREATE_FLOATING_AD_TABLE =
            "CREATE TABLE " +
                    FLOATING_AD_TABLE + " (" +
                    FloatingAdTable.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID + " TEXT, " +
                    FloatingAdTable.COLUMN_PACKAGE_NAME + " TEXT, " +
                    FloatingAdTable.COLUMN_LINK_CLICK_TIME + " INTEGER, " +
                    FloatingAdTable.COLUMN_AD_PASS + " TEXT" +
                    ")";

    /**
     * Field initializers run before this body, so db is still null here and getDatabase always
     * goes on to onCreateDatabase.
     */
    public SQLiteFloatingIconItemDao(Context context) {
        db = getDatabase(context);
    }

    /**
     * Returns the current handle when one is set; otherwise it opens one without storing it,
     * leaving the assignment to the caller.
     */
    protected SQLiteDatabase getDatabase(Context context) {
        if (db == null)
            return onCreateDatabase(context);

        return db;
    }

    protected SQLiteDatabase onCreateDatabase(Context context) {
        return SQLiteDb.FloatingFavoriteOpenHelper.getSyncronizedWritableDatabase(context);
    }

    @Override
    public void addItem(FloatingIconItem item) {
        String name = item.getName();

        ContentValues values = new ContentValues();
        values.put(FloatingIconTable.COLUMN_NAME, name);
        values.put(FloatingIconTable.COLUMN_VERSION, item.getRevision());
        // With a null type the column is left out, so an insert leaves it NULL and an update keeps
        // the type already stored.
        if (item.getType() != null) {
            values.put(FloatingIconTable.COLUMN_ICON_TYPE, item.getType().name());
        }
        // Fields map to columns by their place in this list, not by matching names: the
        // description goes in button_icon_uri, the hidden flag in button_enable_mirror, and so on.
        // mapRowItem reads them back through the same pairing, so both must change together.
        values.put(FloatingIconTable.COLUMN_BUTTON_ICON_URI, item.getDescription());
        values.put(FloatingIconTable.COLUMN_BUTTON_ICON_PATH, item.getButtonIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_ENABLE_MIRROR, String.valueOf(item.isHidden()));
        values.put(FloatingIconTable.COLUMN_BUTTON_LEFT_ICON_URI, item.getShadowIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_LEFT_ICON_PATH, item.getLeftIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_DRAG_ICON_URI, item.getHighlightIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_DRAG_ICON_PATH, item.getDragIconPath());
        values.put(FloatingIconTable.COLUMN_PANEL_ICON_URI, item.getShortcutPath());
        values.put(FloatingIconTable.COLUMN_PANEL_ICON_PATH, item.getPanelIconPath());

        // Insert or update keyed on name: when any row already has this name, every such row is
        // overwritten with these values; otherwise a new row gets a fresh autoincrement id.
        if (hasItem(name))
            updateItem(values, name);
        else
            db.insert(FLOATING_ICON_TABLE, null, values);
    }

    private boolean hasItem(String name) {
        String[] selectionArgs = {name};
        String[] columns = {"count(*)"};
        // SELECT count(*) always yields exactly one row, so the loop runs once and the result is
        // true for one or more matches.
        Cursor c = db.query(FLOATING_ICON_TABLE, columns, FloatingIconTable.COLUMN_NAME + "=?", selectionArgs, null, null, null);
        int result = 0;
        try {
            while (c.moveToNext()) {
                result = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return result > 0;
    }

    @Override
    public void updateItem(FloatingIconItem item) {
        String name = item.getName();

        ContentValues values = new ContentValues();
        values.put(FloatingIconTable.COLUMN_NAME, name);
        values.put(FloatingIconTable.COLUMN_VERSION, item.getRevision());
        if (item.getType() != null) {
            values.put(FloatingIconTable.COLUMN_ICON_TYPE, item.getType().name());
        }
        values.put(FloatingIconTable.COLUMN_BUTTON_ICON_URI, item.getDescription());
        values.put(FloatingIconTable.COLUMN_BUTTON_ICON_PATH, item.getButtonIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_ENABLE_MIRROR, String.valueOf(item.isHidden()));
        values.put(FloatingIconTable.COLUMN_BUTTON_LEFT_ICON_URI, item.getShadowIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_LEFT_ICON_PATH, item.getLeftIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_DRAG_ICON_URI, item.getHighlightIconPath());
        values.put(FloatingIconTable.COLUMN_BUTTON_DRAG_ICON_PATH, item.getDragIconPath());
        values.put(FloatingIconTable.COLUMN_PANEL_ICON_URI, item.getShortcutPath());
        values.put(FloatingIconTable.COLUMN_PANEL_ICON_PATH, item.getPanelIconPath());

        // This never inserts: if no row has the name, the update changes zero rows and nothing is
        // stored.
        updateItem(values, name);
    }

    private void updateItem(ContentValues values, String name) {
        String[] selectionArgs = {name};
        db.update(FLOATING_ICON_TABLE, values, FloatingIconTable.COLUMN_NAME + "=?", selectionArgs);
    }

    @Override
    public FloatingIconItem findItem(String name) {
        String[] selectionArgs = {name};
        Cursor c = db.query(FLOATING_ICON_TABLE, FloatingIconTable.QUERY_COLUMNS, FloatingIconTable.COLUMN_NAME + "=?", selectionArgs, null, null, null);
        try {
            // Returns the first matching row, or null when none match. The finally block closes
            // the cursor even when the return happens inside the loop.
            while (c.moveToNext()) {
                return mapRowItem(c);
            }
            return null;
        } finally {
            c.close();
        }
    }

    @Override
    public List<FloatingIconItem> findAllItem() {
        List<FloatingIconItem> items = new ArrayList<FloatingIconItem>();
        // No ORDER BY is given, so the list comes back in whatever order SQLite returns.
        Cursor c = db.query(FLOATING_ICON_TABLE, FloatingIconTable.QUERY_COLUMNS, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                items.add(mapRowItem(c));
            }
        } finally {
            c.close();
        }
        return items;
    }

    @Override
    public void remove(String name) {
        String[] selectionArgs = {name};
        db.delete(FLOATING_ICON_TABLE, FloatingIconTable.COLUMN_NAME + "=?", selectionArgs);
        // Ad rows are linked by the icon name held in floating_icon_item_id, so they are removed
        // along with the icon.
        removeAdItem(name);
    }

    private FloatingIconItem mapRowItem(Cursor c) {
        FloatingIconItem item = new FloatingIconItem();
        item.setId(c.getLong(FloatingIconTable.QUERY_COLUMN_INDEX_ID));
        item.setName(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_NAME));
        item.setRevision(c.getLong(FloatingIconTable.QUERY_COLUMN_INDEX_VERSION));
        // A stored type that is not an IconType constant makes valueOf throw
        // IllegalArgumentException; a NULL column leaves the item's type unset.
        String type = c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_ICON_TYPE);
        if (type != null) {
            item.setType(FloatingIconItem.IconType.valueOf(type));
        }
        item.setDescription(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_ICON_URI));
        item.setButtonIconPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_ICON_PATH));
        // parseBoolean gives true only for "true" in any letter case; NULL or any other text reads
        // as false.
        item.setHidden(Boolean.parseBoolean(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_ENABLE_MIRROR)));
        item.setShadowIconPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_LEFT_ICON_URI));
        item.setLeftIconPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_LEFT_ICON_PATH));
        item.setHighlightIconPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_DRAG_ICON_URI));
        item.setDragIconPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_BUTTON_DRAG_ICON_PATH));
        item.setShortcutPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_PANEL_ICON_URI));
        item.setPanelIconPath(c.getString(FloatingIconTable.QUERY_COLUMN_INDEX_PANEL_ICON_PATH));
        return item;
    }

    @Override
    public void addAdItem(FloatingPreference pref) {
        // The title is the ad table's lookup key, playing the part the name plays for icons.
        String id = pref.getTitle();

        ContentValues values = new ContentValues();
        values.put(FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID, id);
        values.put(FloatingAdTable.COLUMN_PACKAGE_NAME, pref.getSummary());
        values.put(FloatingAdTable.COLUMN_LINK_CLICK_TIME, pref.getUpdatedAt());
        values.put(FloatingAdTable.COLUMN_AD_PASS, String.valueOf(pref.isEnabled()));

        // Same insert-or-update pattern as addItem: every row with this title is overwritten, or
        // one new row is inserted.
        if (hasAdItem(id))
            updateAdItem(values, id);
        else
            db.insert(FLOATING_AD_TABLE, null, values);
    }

    private boolean hasAdItem(String id) {
        String[] selectionArgs = {id};
        String[] columns = {"count(*)"};
        Cursor c = db.query(FLOATING_AD_TABLE, columns, FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID + "=?", selectionArgs, null, null, null);
        int result = 0;
        try {
            while (c.moveToNext()) {
                result = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return result > 0;
    }

    @Override
    public void updateAdItem(FloatingPreference pref) {
        String id = pref.getTitle();

        ContentValues values = new ContentValues();
        values.put(FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID, id);
        values.put(FloatingAdTable.COLUMN_PACKAGE_NAME, pref.getSummary());
        values.put(FloatingAdTable.COLUMN_LINK_CLICK_TIME, pref.getUpdatedAt());
        values.put(FloatingAdTable.COLUMN_AD_PASS, String.valueOf(pref.isEnabled()));

        updateAdItem(values, id);
    }

    private void updateAdItem(ContentValues values, String id) {
        String[] selectionArgs = {id};
        // Updates every ad row with this title, including its click time and flag.
        db.update(FLOATING_AD_TABLE, values, FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID + "=?", selectionArgs);
    }

    @Override
    public List<FloatingPreference> findAllAdItem() {
        List<FloatingPreference> items = new ArrayList<FloatingPreference>();
        Cursor c = db.query(FLOATING_AD_TABLE, FloatingAdTable.QUERY_COLUMNS, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                items.add(mapRowAdItem(c));
            }
        } finally {
            c.close();
        }
        return items;
    }

    @Override
    public FloatingPreference findAdItem(String id) {
        String[] selectionArgs = {id};
        Cursor c = db.query(FLOATING_AD_TABLE, FloatingAdTable.QUERY_COLUMNS, FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID + "=?", selectionArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                return mapRowAdItem(c);
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Matches on package name and returns only the first match; further rows with the same package
     * are ignored.
     */
    private FloatingPreference findAdItemByPackageName(String myTarget) {
        String[] selectionArgs = {myTarget};
        Cursor c = db.query(FLOATING_AD_TABLE, FloatingAdTable.QUERY_COLUMNS, FloatingAdTable.COLUMN_PACKAGE_NAME + "=?", selectionArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                return mapRowAdItem(c);
            }
            return null;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean updateAdAppInstalled(String myTarget) {
        boolean result = false;
        FloatingPreference pref = findAdItemByPackageName(myTarget);
        if (pref != null) {
            // counts only when installed within ten minutes after the link click
            if (!pref.isEnabled() && pref.getUpdatedAt() > 0 && System.currentTimeMillis() < pref.getUpdatedAt() + 600000L) {
                AnalyticsEvents.FloatingEventCompleteEvents.logEventComplete(pref.getTitle());
                result = true;
            }
            // The flag is set and saved whether or not the event counted, so a second call for the
            // same package returns false.
            pref.setEnabled(true);
            // Rebuilds the values from pref and matches on its title, so every row sharing that
            // title gets the new flag.
            updateAdItem(pref);
        }
        return result;
    }

    private void removeAdItem(String name) {
        String[] selectionArgs = {name};
        db.delete(FLOATING_AD_TABLE, FloatingAdTable.COLUMN_FLOATING_ICON_ITEM_ID + "=?", selectionArgs);
    }

    private FloatingPreference mapRowAdItem(Cursor c) {
        FloatingPreference item = new FloatingPreference();
        item.setId(c.getLong(FloatingAdTable.QUERY_COLUMN_INDEX_ID));
        item.setTitle(c.getString(FloatingAdTable.QUERY_COLUMN_INDEX_FLOATING_ICON_ITEM_ID));
        item.setSummary(c.getString(FloatingAdTable.QUERY_COLUMN_INDEX_PACKAGE_NAME));
        item.setUpdatedAt(c.getLong(FloatingAdTable.QUERY_COLUMN_INDEX_LINK_CLICK_TIME));
        item.setEnabled(Boolean.parseBoolean(c.getString(FloatingAdTable.QUERY_COLUMN_INDEX_AD_PASS)));
        return item;
    }

    /**
     * Works only through the db argument and never through an instance's handle, so it needs no
     * open DAO.
     */
    public static void onUpgradeDBV2ToV3(Context context, SQLiteDatabase db) {
        File oldIconDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "buzz_launcher" + File.separator + "floating_icon");
        if (oldIconDirectory.exists()) {
            File[] files = oldIconDirectory.listFiles();
            if(files != null && files.length > 0) {
                // Sorts newest first: when f1 is older, diff is negative, and returning 1 puts f1
                // after f2.
                Arrays.sort(files, new Comparator<File>(){
                    public int compare(File f1, File f2)
                    {
                        long diff = f1.lastModified() - f2.lastModified();
                        if(diff < 0)
                            return 1;
                        else if(diff > 0)
                            return -1;
                        return 0;
                    }
                });


                File destDirectory = FloatingIconManager.getIconDirectory(context);
                for (File file : files) {
                    String fileName = file.getName();
                    File destFile = new File(destDirectory, fileName);
                    try {
                        // The source is deleted and the row added only after the copy succeeds; on
                        // IOException the file stays where it was and no row is inserted for it.
                        org.apache.commons.io.FileUtils.copyFile(file, destFile);
                        file.delete();

                        addItemOnUpgradeDBV2ToV3(fileName, destFile.getAbsolutePath(), db);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // File.delete removes a directory only when it is empty, so the directory stays if any
            // file was left behind; the return value is not checked.
            oldIconDirectory.delete();
        }

        // If the current icon name equals the name of a built-in icon constant, that resource is
        // written to the icon directory as a PNG named after the constant, with no extension, and
        // given a row.
        String currentIconName = FloatingIconEditActivity.currentIconNamePref.getValue(context);
        for(FloatingIconEditActivity.FloatingDefaultIconResIds iconResIds : FloatingIconEditActivity.FloatingDefaultIconResIds.values()) {
            if (iconResIds.name().equals(currentIconName)) {
                try {
                    File path = FloatingIconManager.getIconDirectory(context);
                    File file = new File(path, currentIconName);
                    FileOutputStream fos = new FileOutputStream(file);

                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResIds.getIconResId());
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    fos.flush();
                    bitmap.recycle();
                    fos.close();

                    addItemOnUpgradeDBV2ToV3(currentIconName, file.getAbsolutePath(), db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after the first matching constant, so at most one default icon is written.
                break;
            }
        }
    }

    /**
     * Inserts directly, without the name check that addItem uses. The file name fills both the
     * name and button_icon_uri columns, the version is 1, the type is LOCAL, and the omitted
     * columns stay NULL, which mapRowItem reads back as null paths.
     */
    private static void addItemOnUpgradeDBV2ToV3(String fileName, String absolutePath, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(FloatingIconTable.COLUMN_NAME, fileName);
        values.put(FloatingIconTable.COLUMN_VERSION, 1);
        values.put(FloatingIconTable.COLUMN_ICON_TYPE, FloatingIconItem.IconType.LOCAL.name());
        values.put(FloatingIconTable.COLUMN_BUTTON_ICON_URI, fileName);
        values.put(FloatingIconTable.COLUMN_BUTTON_ICON_PATH, absolutePath);
        values.put(FloatingIconTable.COLUMN_BUTTON_ENABLE_MIRROR, String.valueOf(false));
        db.insert(FLOATING_ICON_TABLE, null, values);
    }
}
