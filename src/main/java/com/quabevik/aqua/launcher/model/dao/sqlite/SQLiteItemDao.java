/*
 * Persists items of many classes in one wide items table. Each row has an autoincrement id, a
 * dtype discriminator naming the item's mapper, and pools of generic integer, text and blob
 * columns. At construction, buildColumnNameMappings replays each mapper's property layout through
 * a ColumnNameRecorder and records, for each (discriminator, property name) pair, the columns that
 * property occupies. openRecordSet uses that map to turn property filters and sorts into column
 * names. Blob values are not kept in the table: update writes each one to a file and stores the
 * file name, and delete and clear remove those files. The DAO registers itself as a transaction
 * listener with the shared SQLiteTransactionManager and forwards begin, commit and rollback to its
 * FileTransactionHelper.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.util.Log;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.dao.BaseItemDao;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.AllItemMappers;
import com.quabevik.aqua.launcher.model.dao.mapper.ItemMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SQLite Database
 *    items table
 *          | column name  |declared type | 
 *          +--------------+--------------+
 *          | _id          | INTEGER      |
 *          | dtype        | INTEGER      |
 *          | I0           | INTEGER      |
 *          | I1           | INTEGER      |
 *          |     ...      |     ...      |
 *          | I39          | INTEGER      |
 *          | S0           | TEXT         |
 *          | S1           | TEXT         |
 *          |     ...      |     ...      |
 *          | S39          | TEXT         |
 *          | B0           | TEXT         |
 *          | B1           | TEXT         |
 *          |     ...      |     ...      |
 *          | B11          | TEXT         |
 *          +--------------+--------------+
 */
public class SQLiteItemDao extends BaseItemDao implements SQLiteTransactionListener {
    private static final String TAG = "SQLiteItemDao";

    public static final String TABLE = "items";
    
    // basic column
    public static final String ID_COLUMN_NAME = "_id";
    /**
     * Holds the value of ItemMapper.getDiscriminator for the row's item class; getClassName maps
     * it back to a class.
     */
    public static final String DISCRIMINATOR_COLUMN_NAME = "dtype";
    
    // column count
    public static final int INT_COLUMN_COUNT_UNDER_THAN_22 = 20;    
    public static final int STRING_COLUMN_COUNT_UNDER_THAN_22 = 20;
    public static final int BLOB_COLUMN_COUNT_UNDER_THAN_22 = 4;
    //
    public static final int INT_COLUMN_COUNT = 40;
    public static final int STRING_COLUMN_COUNT = 40;
    public static final int BLOB_COLUMN_COUNT = 12;
    
    // column prefix
    public static final String INT_COLUMN_PREFIX = "I";
    public static final String STRING_COLUMN_PREFIX = "S";
    public static final String BLOB_COLUMN_PREFIX = "B";
    
    /**
     * Column names are the prefix followed by the index, for example getIntColumnName(7) returns
     * "I7".
     */
    public static String getIntColumnName(int num) {
        return INT_COLUMN_PREFIX + num;
    }

    public static String getStringColumnName(int num) {
        return STRING_COLUMN_PREFIX + num;
    }
    
    public static String getBlobColumnName(int num) {
        return BLOB_COLUMN_PREFIX + num;
    }

    public static final String SQL_CREATE_TABLE;
    static {
        // The finished statement declares 94 columns: _id, dtype, 40 integer, 40 text and 12 blob
        // columns.
        StringBuilder builder = new StringBuilder();
        
        builder.append("CREATE TABLE ").append(TABLE).append(" (");
        builder.append(ID_COLUMN_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");        
        builder.append(", ").append(DISCRIMINATOR_COLUMN_NAME).append(" INTEGER");
        
        for (int i=0; i < INT_COLUMN_COUNT; i++) {
            builder.append(", ").append(getIntColumnName(i)).append(" INTEGER");
        }
        for (int i=0; i < STRING_COLUMN_COUNT; i++)
            builder.append(", ").append(getStringColumnName(i)).append(" TEXT");
        // Blob columns are declared TEXT because the row holds only a file name; the bytes go to a
        // file in update.
        for (int i=0; i < BLOB_COLUMN_COUNT; i++)
            builder.append(", ").append(getBlobColumnName(i)).append(" TEXT");
        
        builder.append(")");

        SQL_CREATE_TABLE = builder.toString();
    }
    
    // content for blob(will be saved as file)
    public static final String BLOB_FILENAME_PREFIX = "b_";    
    protected final SQLiteDatabase db;
    private final FileTransactionHelper fileTransactionHelper;
    /**
     * The blob directory is the app files directory itself, not a subdirectory.
     */
    private final String blobStoragePath;
    
    /**
     * Key of columnNameMappings: the same property name can sit in different columns for different
     * discriminators.
     */
    public static class ColumnKey {
        int discriminator;
        String propertyName;
        
        public ColumnKey(int discriminator, String propertyName) {
            this.discriminator = discriminator;
            this.propertyName = propertyName;
        }
        public int getDiscriminator() {
            return discriminator;
        }
        public String getPropertyName() {
            return propertyName;
        }
        
        @Override
        public boolean equals(Object object) {
            // A key with a null propertyName equals only itself as the same instance, because the
            // field comparison requires a non-null name.
            if (object == null || !(object instanceof ColumnKey))
                return false;
            if (object == this)
                return true;
            
            ColumnKey anotherKey = (ColumnKey) object;
            return this.discriminator == anotherKey.discriminator &&
                    this.propertyName != null && this.propertyName.equals(anotherKey.propertyName);
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            
            // Uses the usual 31-multiplier combination of the discriminator and the name's hash,
            // which matches the fields compared in equals.
            result = prime * result + this.discriminator;
            result = prime * result + this.propertyName.hashCode();
            
            return result;
        }
    }
    
    // mapping discriminator + propertyName to columnName
    // one mapping can have many columns
    private final Map<ColumnKey, String[]> columnNameMappings = new HashMap<ColumnKey, String[]>();
    
    public SQLiteItemDao(Context context, ApplicationDataCache appdataCache) {
        super(context, appdataCache);

        // db is assigned first. The mappings are built last because they use the mappers set up by
        // the super constructor.
        this.db = getDatabase(context);
        this.blobStoragePath = getBlobStoragePath();
        this.fileTransactionHelper = createFileTransactionHelper(blobStoragePath);
        buildColumnNameMappings();
    }
    
    protected String getBlobStoragePath() {
        return getContext().getFilesDir().getAbsolutePath();
    }
    
    /**
     * During construction the field is still null, so this always reaches onCreateDatabase there.
     */
    protected SQLiteDatabase getDatabase(Context context) {
        return (db == null) ? onCreateDatabase(context) : db;
    }
    
    protected FileTransactionHelper createFileTransactionHelper(String path) {
        return new FileTransactionHelper(path);
    }
    
    protected SQLiteDatabase onCreateDatabase(Context context) {
        SQLiteTransactionManager transactionManager = SQLiteTransactionManager.getInstance(context);
        // Registers this DAO before taking the database, so its onBegin, onCommit and onRollback
        // receive that manager's transaction events.
        transactionManager.addTransactionListener(this);
        return transactionManager.getDatabase();
    }

    /**
     * For each mapper, the recorder's indices are reset once, and then every property mapper from
     * the mappers that traverseMappers visits for that mapper's class is replayed through skip.
     * Because indices are not reset between sub-mappers, later properties are recorded after the
     * columns that earlier ones consumed. If two properties share a name under one discriminator,
     * the first recorded layout wins.
     */
    private void buildColumnNameMappings() {
        final ColumnNameRecorder recorder = new ColumnNameRecorder();
        
        for (final ItemMapper mapper : mappers) {
            recorder.resetIndices();
            final int discriminator = mapper.getDiscriminator();
            
            mappers.traverseMappers(mapper.getItemClass(), new AllItemMappers.MapperCallback() {
                @Override
                public void map(ItemMapper subMapper) {
                    for (PropertyMapper propertyMapper : subMapper.getProperyMappers()) {
                        recorder.clearColumnNames();
                        // skip is called only to make the recorder capture the column names this
                        // property would consume.
                        propertyMapper.skip(recorder);
                        
                        String propertyName = propertyMapper.getPropertyName();
                        ColumnKey columnKey = new ColumnKey(discriminator, propertyName);
                        if (!columnNameMappings.containsKey(columnKey)) {
                            String[] columnNames = new String[recorder.getColumnNames().size()];
                            recorder.getColumnNames().toArray(columnNames);
                            
                            columnNameMappings.put(columnKey, columnNames);
                        }
                    }
                }
            });
        }
    }

    /**
     * Accepts only properties stored in exactly one column. For example, a property recorded as
     * {"I3"} returns "I3", while one recorded as {"I3","I4"} throws.
     */
    private String findSingleColumnName(int discriminator, String propertyName) {
        String[] columnNames = columnNameMappings.get(new ColumnKey(discriminator, propertyName));
        if (columnNames == null)
            throw new IllegalArgumentException("Cannot find columnName for propertyName : " + propertyName);
        if (columnNames.length != 1)
            throw new IllegalArgumentException("Must not use complex property : " + propertyName);
        
        return columnNames[0];
    }
    
    public Map<ColumnKey, String[]> getColumnNameMappings() {
        return columnNameMappings;
    }

    // RECORD SET
    private class RecordSetImpl implements RecordSet {
        /**
         * One CursorRecord is reused for every row: next moves the cursor and resets the record's
         * indices, so a returned record is valid only until the following next call.
         */
        final Cursor cursor;
        final CursorRecord record;
        final int idColumnIndex;
        final int discriminatorColumnIndex;
        
        public RecordSetImpl(String where, String orderBy) {
            // A null projection selects every column, which is why the id and dtype indices are
            // looked up by name.
            cursor = db.query(TABLE, null, where, null, null, null, orderBy);
            record = new CursorRecord(cursor, fileTransactionHelper);
            idColumnIndex = cursor.getColumnIndex(ID_COLUMN_NAME);
            discriminatorColumnIndex = cursor.getColumnIndex(DISCRIMINATOR_COLUMN_NAME);
        }
        
        @Override
        public boolean hasNext() {
            // A fresh cursor sits at position -1. With 3 rows, hasNext is true at positions -1, 0
            // and 1, and false at 2 because 2+1 is not below 3.
            return (cursor.getPosition()+1 < cursor.getCount());
        }

        @Override
        public InputRecord next() {
            cursor.moveToNext();
            record.resetIndices();
            return record;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public long getId() {
            // getId and getDiscriminator read the row the cursor is currently on, so they are
            // meaningful only after next.
            return cursor.getLong(idColumnIndex);
        }

        @Override
        public int getDiscriminator() {
            return cursor.getInt(discriminatorColumnIndex);
        }

        @Override
        public void close() {
            cursor.close();
        }
    }    
    
    @Override
    protected RecordSet openRecordSet(Long id, Integer discriminator, Map<String, String> keyMapValue, String sort, boolean ascending) {
        StringBuilder selectionBuilder = new StringBuilder();
        if (id != null) {
            selectionBuilder.append(ID_COLUMN_NAME).append("=").append(id);
        }
        if (discriminator != null) {
            if (selectionBuilder.length() > 0)
                selectionBuilder.append(" AND ");
            selectionBuilder.append(DISCRIMINATOR_COLUMN_NAME).append("=").append(discriminator);
        }
        for (Map.Entry<String, String> entry : keyMapValue.entrySet()) {
            String propertyName = entry.getKey();
            String value = entry.getValue();
            
            // When no discriminator is given, property names are resolved against the layout of
            // AbsItem's discriminator.
            String columnName = findSingleColumnName(discriminator != null ? discriminator : mappers.getDiscriminatorForClass(AbsItem.class), propertyName);
            if (selectionBuilder.length() > 0)
                selectionBuilder.append(" AND ");
            // quotes inside the value are doubled so it stays one SQL string literal
            selectionBuilder.append(columnName).append("=").append("'")
                    .append(value == null ? null : value.replace("'", "''")).append("'");
        }
        
        String orderBy = null;
        if (sort != null) {
            // The sort property must also map to a single column; ascending decides between ASC
            // and DESC.
            String columnName = findSingleColumnName(discriminator != null ? discriminator : mappers.getDiscriminatorForClass(AbsItem.class), sort);
            orderBy = columnName + (ascending ? " ASC" : " DESC");
        }
        
        return new RecordSetImpl(selectionBuilder.toString(), orderBy);
    }

    // CRUD
    @Override
    protected OutputRecord newOutputRecord() {
        // update casts the record back to ContentValuesRecord, so records passed to insert or
        // update must come from here.
        return new ContentValuesRecord(new ContentValues());
    }
    
    @Override
    protected long insert(int discriminator, OutputRecord outputRecord) {
        ContentValues values = new ContentValues();
        values.put(SQLiteItemDao.DISCRIMINATOR_COLUMN_NAME, discriminator);
        
        long id;
        db.beginTransaction();
        try {            
            id = db.insert(SQLiteItemDao.TABLE, null, values);
            
            // The id must exist first because blob file names are built from it.
            update(id, outputRecord);
            
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        
        return id;
    }
    
    @Override
    protected void update(long id, OutputRecord outputRecord) {
        // The id is a long, so concatenating it into the where clause yields for example "_id=12".
        String whereClause = ID_COLUMN_NAME + "=" + id;
        
        ContentValues contentValues = (((ContentValuesRecord) outputRecord).getContentValues());
        
        // separate blob into file
        for (String key : contentValues.keySet()) {
            // Each blob column gets a file named b_<id>_<column>, for example "b_12_B3" for id 12
            // and column B3. Any previous file of that name is deleted, and a new one is added
            // through the helper.
            if (key.startsWith(BLOB_COLUMN_PREFIX)) {
                String blobFileName = BLOB_FILENAME_PREFIX + id + "_" + key;
                fileTransactionHelper.deleteFile(blobFileName);
                File blobFile = fileTransactionHelper.addNewFile(blobFileName);
                
                byte[] data = contentValues.getAsByteArray(key);
                // The column is nulled before writing, so it keeps the file name only if the write
                // succeeds; null data also leaves it null.
                contentValues.putNull(key);
                
                if (data != null) {
                    try {
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(blobFile));
                        os.write(data);
                        os.close();
                        
                        contentValues.put(key, blobFileName);
                    }
                    catch (IOException e) {
                        // the blob column stays null
                    }
                }
            }
        }        
        
        // update failures propagate to the caller
        db.update(SQLiteItemDao.TABLE, contentValues, whereClause, null);
    }
    
    @Override
    protected void delete(long id) {
        // The row is read before it is deleted, because its blob columns hold the file names that
        // must be removed.
        String whereClause = ID_COLUMN_NAME + "=" + id;
        
        Cursor cursor = db.query(TABLE, null, whereClause, null, null, null, null);
        if (cursor.moveToNext()) {
            // delete blob file
            String[] columnNames = cursor.getColumnNames();
            for (int i=0; i<columnNames.length; i++) {
                String columnName = columnNames[i];
                if (columnName.startsWith(BLOB_COLUMN_PREFIX)) {
                    String blobFileName = cursor.getString(i);
                    if (blobFileName != null) {
                        // Only non-null blob columns name files; the others never had data
                        // written.
                        fileTransactionHelper.deleteFile(blobFileName);
                    }
                }
            }
        }
        cursor.close();
        
        db.delete(TABLE, whereClause, null);
    }
    
    @Override
    public void clear() {
        // Deletes every row, then every file name the helper lists under the blob directory, which
        // is the app files directory.
        db.delete(TABLE, null, null);
        // clear blob files
        for (String fileName : fileTransactionHelper.listFilesNames()) {
            fileTransactionHelper.deleteFile(fileName);
        }
    }

    @Override
    public void onBegin() {
        // Called through the transaction listener registered in onCreateDatabase; the three
        // callbacks map one-to-one onto the helper's begin, commit and rollback.
        fileTransactionHelper.begin();
    }

    @Override
    public void onCommit() {
        fileTransactionHelper.commit();
    }

    @Override
    public void onRollback() {
        fileTransactionHelper.rollback();
    }
    
    /**
     * Logs a header in which each column is replaced by the properties stored in it. Each row
     * follows, with dtype shown as the item class name; an exception on any single column is
     * printed and that column is skipped.
     */
    public void dump() {
        Log.d(TAG, "==========start dump");
        Cursor c = db.query(TABLE, null, null, null, null, null, null);

        if (c != null) {
            int columnCount = c.getColumnCount();

            String log = "";
            for (int i = 0; i < columnCount; i++) {
                log += getColumnPropertyName(c.getColumnName(i));

                if (i != columnCount - 1)  log += ",";
            }
            Log.d(TAG, log);

            while(c.moveToNext()) {
                log = "";
                for (int i = 0; i < columnCount; i++) {
                    try {
                        if (c.getColumnName(i).equals("dtype")) {
                            log += getClassName(c.getInt(i));
                        } else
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

    public String getClassName(int discriminator) {
        // Takes the mapper registered for the discriminator and returns its item class's fully
        // qualified name.
        return mappers.getMapperForDiscriminator(discriminator).getItemClass().getName();
    }

    /**
     * Gathers "[discriminator@property]/" for every mapping that uses this column and drops the
     * final slash. For example, I0 used by (1,x) and (2,y) gives "[1@x]/[2@y]", in map iteration
     * order. A column no mapping uses is returned unchanged.
     */
    private String getColumnPropertyName(String columnName) {
        String result = "";
        for(SQLiteItemDao.ColumnKey columnKey : columnNameMappings.keySet()) {
            String[] names = columnNameMappings.get(columnKey);
            for(int i = 0; i < names.length; ++i) {
                if(names[i].equals(columnName))
                    result += String.format("[%s@%s]", columnKey.getDiscriminator(), columnKey.getPropertyName()) + "/";
            }
        }
        if(!result.isEmpty())
            columnName = result;

        if(columnName.endsWith("/"))
            return  columnName.substring(0, columnName.length()-1);

        return columnName;
    }
}
