/*
 * Stores install-shortcut records in one SQLite table keyed by intent string, with each record's
 * byte payload kept in its own file and only that file's name kept in the row. The constructor
 * takes the shared database from SQLiteTransactionManager and builds a FileTransactionHelper
 * rooted at the blob directory. add writes the file first and then inserts the row. delete reads
 * the file name before deleting the row, and removes the file only when a row was actually
 * deleted. Reads map rows back and load each payload from its file, unless the caller asks for
 * rows without data. Every method except count and dump is synchronized on the instance.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabevik.aqua.launcher.model.InstallShortcutData;
import com.quabevik.aqua.launcher.model.dao.InstallShortcutDataDao;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SQLiteInstallShortcutDataDao implements InstallShortcutDataDao {

    public static final String TAG = "SQLiteInstallShortcutDataDao";

    /*
     * table column (intent as PK)
     */
    public static final String TABLE = "install_shortcut_data";
    /**
     * The intent string is the primary key, so the table holds at most one row per intent.
     */
    public static final String COLUMN_KEY_INTENT = "key_intent";
    public static final String COLUMN_DATA = "data"; // name of the blob file
    /**
     * Dates are stored as TEXT, so the ascending sorts below compare them as strings; for example
     * "9" sorts after "10".
     */
    public static final String COLUMN_DATE_UPDATED = "date_updated";

    /**
     * Builds "CREATE TABLE install_shortcut_data (key_intent TEXT PRIMARY KEY, data TEXT,
     * date_updated TEXT )".
     */
    public static final String SQL_CREATE_TABLE =
            new StringBuilder("CREATE TABLE ").append(TABLE).append(" (")
                    .append(COLUMN_KEY_INTENT).append(" TEXT PRIMARY KEY, ")
                    .append(COLUMN_DATA).append(" TEXT, ")
                    .append(COLUMN_DATE_UPDATED).append(" TEXT ")
                    .append(")")
                    .toString();

    public static final String SQL_DROP_TABLE = new StringBuilder("DROP TABLE ").append(TABLE).toString();

    // directory under the files dir where the data blobs are stored as files
    private static final String BLOB_STORAGE_PATH = "install_shortcut_data_path";

    /**
     * The column order here fixes the positions that the three QUERY_COLUMN_INDEX constants below
     * rely on, so the two must change together.
     */
    private static final String[] QUERY_COLUMNS = new String[] { COLUMN_KEY_INTENT, COLUMN_DATA, COLUMN_DATE_UPDATED };

    private static final int QUERY_COLUMN_INDEX_KEY_INTENT = 0;
    private static final int QUERY_COLUMN_INDEX_DATA = 1;
    private static final int QUERY_COLUMN_INDEX_DATE_UPDATED = 2;

    private SQLiteDatabase db;
    private FileTransactionHelper fileTransactionHelper;

    public SQLiteInstallShortcutDataDao(Context context) {
        // The db field is still null at this point, so getDatabase falls through to
        // onCreateDatabase.
        this.db = getDatabase(context);
        this.fileTransactionHelper = createFileTransactionHelper(getBlobStoragePath(context));
    }

    /**
     * Returns the field when it is already set; both this and onCreateDatabase are protected so a
     * subclass can supply another database.
     */
    protected SQLiteDatabase getDatabase(Context context) {
        return (db == null) ? onCreateDatabase(context) : db;
    }

    /**
     * Unlike SQLiteItemDao, this does not register a transaction listener, so file writes here are
     * not tied to SQLite commit or rollback.
     */
    protected SQLiteDatabase onCreateDatabase(Context context) {
        SQLiteTransactionManager transactionManager = SQLiteTransactionManager.getInstance(context);
        return transactionManager.getDatabase();
    }

    protected FileTransactionHelper createFileTransactionHelper(String path) {
        return new FileTransactionHelper(path);
    }

    @Override
    public int count() {
        int result = 0;
        // count(*) yields a single row, and result stays 0 if the cursor has none.
        String[] projection = new String[] { "count(*)" };
        Cursor cursor = db.query(TABLE, projection, null, null, null, null, null);
        try {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /*
     * clear all
     */
    @Override
    synchronized public void clear() {
        // Removes every row first, then every file name the helper lists for the blob directory.
        db.delete(TABLE, null, null);
        for (String fileName : fileTransactionHelper.listFilesNames()) {
            fileTransactionHelper.deleteFile(fileName);
        }
    }

    /*
     * add
     */
    @Override
    synchronized public void add(InstallShortcutData installShortcutData) {
        // data saved as file.
        File newBlobFile = getNewBlobFile();
        // The payload file is written before the row exists; getNewBlobFile has already picked a
        // name that does not exist yet.
        FileUtils.writeBytes(newBlobFile, installShortcutData.getData());

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_KEY_INTENT, installShortcutData.getIntentString());
        // Only the bare file name is stored; reads resolve it against the blob directory through
        // fileTransactionHelper.getFile.
        contentValues.put(COLUMN_DATA, newBlobFile.getName());
        contentValues.put(COLUMN_DATE_UPDATED, installShortcutData.getDateUpdated());
        db.insert(TABLE, null, contentValues);
    }

    /*
     * delete
     */
    @Override
    synchronized public boolean delete(String intent) {
        String selection = COLUMN_KEY_INTENT + "=?";
        String[] selectionArgs = new String[] { intent };

        // Stays null when no row matches the intent.
        String blobPath = null;

        // find path for blob
        Cursor c = db.query(TABLE, QUERY_COLUMNS, selection, selectionArgs,
                null, null, null);
        try {
            if (c.moveToNext()) {
                blobPath = c.getString(QUERY_COLUMN_INDEX_DATA);
            }
        }
        finally {
            c.close();
        }

        // delete from db
        boolean result = db.delete(TABLE, selection, selectionArgs) > 0;

        // delete blob if found
        if (result && blobPath != null) {
            deleteBlobFile(blobPath);
        }

        return result;
    }

    @Override
    synchronized public void updateDateUpdated(String intent, String dateUpdated) {
        String selection = COLUMN_KEY_INTENT + "=?";
        String[] selectionArgs = new String[]{intent};

        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE_UPDATED, dateUpdated);
        db.update(TABLE, values, selection, selectionArgs);
    }

    /*
     * check whether InstallShortCutData exists for intent
     */
    @Override
    synchronized public boolean isExist(String intent) {
        String selection = COLUMN_KEY_INTENT + "=?";
        String[] selectionArgs = new String[]{intent};
        Cursor c = db.query(TABLE, QUERY_COLUMNS, selection, selectionArgs, null, null, null);
        try {
            // Any matching row is enough; its columns are not read.
            if (c.moveToNext()) {
                return true;
            }
        } finally {
            c.close();
        }
        return false;
    }

    /*
     * find InstallShortCutData by intent
     */
    @Override
    synchronized public InstallShortcutData findByIntent(String intent) {
        String selection = COLUMN_KEY_INTENT + "=?";
        String[] selectionArgs = new String[] { intent };

        Cursor c = db.query(TABLE, QUERY_COLUMNS, selection, selectionArgs,
                null, null, null);

        try {
            if (c.moveToNext()) {
                // The primary key allows at most one match, so the first row is the whole answer.
                return mapRow(c);
            }
        }
        finally {
            c.close();
        }

        return null;
    }

    @Override
    synchronized public List<InstallShortcutData> findAllOrderByDateUpdated() {
        List<InstallShortcutData> list = new ArrayList<InstallShortcutData>();

        String orderBy = COLUMN_DATE_UPDATED + " asc";
        Cursor c = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, orderBy);

        try {
            while (c.moveToNext()) {
                list.add(mapRow(c));
            }
        } finally {
            c.close();
        }

        return list;
    }

    @Override
    synchronized public List<InstallShortcutData> findAllOrderByDateUpdatedWithoutData() {
        List<InstallShortcutData> list = new ArrayList<InstallShortcutData>();

        String orderBy = COLUMN_DATE_UPDATED + " asc";
        Cursor c = db.query(TABLE, QUERY_COLUMNS, null, null, null, null, orderBy);

        try {
            while (c.moveToNext()) {
                list.add(mapRow(c, false));
            }
        } finally {
            c.close();
        }

        return list;
    }

    private InstallShortcutData mapRow(Cursor c) {
        return mapRow(c, true);
    }

    /**
     * The column order relied on here comes from QUERY_COLUMNS, so every cursor passed in must be
     * queried with that projection.
     */
    private InstallShortcutData mapRow(Cursor c, boolean hasData) {
        InstallShortcutData installShortcutData = new InstallShortcutData();
        installShortcutData.setIntentString(c.getString(QUERY_COLUMN_INDEX_KEY_INTENT));
        if (hasData) {
            // If the blob file is missing, the data is set to null rather than raising an error.
            installShortcutData.setData(getBlobDataFromPath(c.getString(QUERY_COLUMN_INDEX_DATA)));
        }
        installShortcutData.setDateUpdated(c.getString(QUERY_COLUMN_INDEX_DATE_UPDATED));

        return installShortcutData;
    }

    /**
     * Logs a comma-joined header of column names and then one line per row. An exception on any
     * single column is printed and that column is skipped. This method is not synchronized.
     */
    public void dump() {
        Log.d(TAG, "==========start dump");
        Cursor c = db.query(TABLE, null, null, null, null, null, null);

        if (c != null) {
            int columnCount = c.getColumnCount();

            String log = "";
            for (int i = 0; i < columnCount; i++) {
                log += c.getColumnName(i);

                if (i != columnCount - 1)  log += ",";
            }
            Log.d(TAG, log);

            while(c.moveToNext()) {
                log = "";
                for (int i = 0; i < columnCount; i++) {
                    try {
                        log += c.getString(i);

                        if (i != columnCount - 1)  log += ",";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, log);
            }

            c.close();
            Log.d(TAG, "==========end dump");
        }
    }

    private byte[] getBlobDataFromPath(String blobPath) {
        File blobFile = getBlobFile(blobPath);
        // Returns null both when the helper returns no File and when the file is absent on disk.
        if (blobFile == null || !blobFile.exists()) {
            return null;
        }

        return FileUtils.readBytes(blobFile);
    }

    private File getBlobFile(String blobPath) {
        return fileTransactionHelper.getFile(blobPath);
    }

    /*
     * Internal storage
     */
    protected String getBlobStoragePath(Context context) {
        // Resolves to the absolute path of the install_shortcut_data_path subdirectory under the
        // app files dir.
        return new File(context.getFilesDir(), BLOB_STORAGE_PATH).getAbsolutePath();
    }

    private File getNewBlobFile() {
        File file = null;
        // Draws random UUID names until the helper returns a non-null File that does not exist
        // yet.
        do {
            String uuid = UUID.randomUUID().toString();
            file = fileTransactionHelper.getFile(uuid);
        } while (file == null || file.exists());

        // Creates the parent directory so the first write into an empty blob directory can
        // succeed.
        FileUtils.prepareParentDir(file);

        return file;
    }

    private void deleteBlobFile(String blobPath) {
        fileTransactionHelper.deleteFile(blobPath);
    }
}
