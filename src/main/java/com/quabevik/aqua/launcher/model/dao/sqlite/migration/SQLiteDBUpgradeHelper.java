/*
 * Migrates the launcher's SQLite tables during version upgrades, mostly by building a temp table
 * from a DAO's create statement, copying the rows into it, dropping the old table and renaming the
 * copy. For items, onUpgradeDBByColumnDiffs reads each row as strings and passes it to
 * upgradeValues. upgradeValues chains the registered ColumnDiffData steps from the start version
 * toward the target, and upgradeRowData applies one step's entries to one row. A row whose values
 * all end up null is not copied. The diff instances are created once per helper and are shared by
 * every row it migrates.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteDownloadHomepackIdDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteFakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.migration.ColumnDiffData.ColumnDiffInfo;
import com.quabevik.aqua.launcher.model.dao.sqlite.migration.ColumnDiffData.Op;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLiteDBUpgradeHelper {
    /**
     * Kept in ascending version order; getNextColumnDiffData returns the first match, so this
     * order decides which step runs next.
     */
    private final List<ColumnDiffData> itemColumnDiffDatas = new ArrayList<ColumnDiffData>();

    public SQLiteDBUpgradeHelper() {
        initItemColumnDiffDatas();
    }

    private void initItemColumnDiffDatas() {
		itemColumnDiffDatas.add(new ColumnDiffV4ToV5());
		itemColumnDiffDatas.add(new ColumnDiffV5ToV6());
        itemColumnDiffDatas.add(new ColumnDiffV12ToV13());
        itemColumnDiffDatas.add(new ColumnDiffV13ToV14());
        itemColumnDiffDatas.add(new ColumnDiffV14ToV15());
        itemColumnDiffDatas.add(new ColumnDiffV16ToV17());
        itemColumnDiffDatas.add(new ColumnDiffV17ToV18());
        itemColumnDiffDatas.add(new ColumnDiffV18ToV19());
        itemColumnDiffDatas.add(new ColumnDiffV19ToV20());
        itemColumnDiffDatas.add(new ColumnDiffV21ToV22());
        itemColumnDiffDatas.add(new ColumnDiffV22ToV23());
    }

    public void onUpgradeDBToV9(SQLiteDatabase db) {
        // 임시 테이블 생성
        String create_table_temp = SQLiteFakePackageDataDao.SQL_CREATE_TABLE.replace("fake_package_data", "temp_fake_package_data");
        // replace swaps every occurrence of the table name, giving the same schema under the temp
        // name.
        db.execSQL(create_table_temp);

        // 기존테이블에서 임시 테이블로 데이터 Migration
        Cursor cursor = db.query("fake_package_data", null, null, null, null, null, null);
        // getColumnIndex returns -1 when there is no icon column; in that case nothing is skipped
        // and every column is copied.
        int index_icon = cursor.getColumnIndex("icon");
        int columncount = cursor.getColumnCount();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Every value is read with getString, so each column is copied as text or null.
                for (int index = 0; index < columncount; index++) {
                    if (index_icon == index) continue;
                    values.put(cursor.getColumnName(index), cursor.getString(index));
                }
                // Put after the copied columns, so it overrides any copied is_systemapp value, and
                // every migrated row gets 0.
                values.put("is_systemapp", 0);
                db.insert("temp_fake_package_data", null, values);
            }
            cursor.close();
        }
        // The old table must be gone before the temp copy can take its name.
        db.execSQL("DROP TABLE IF EXISTS fake_package_data");
        db.execSQL("ALTER TABLE temp_fake_package_data RENAME TO fake_package_data");
    }

    public void onUpgradeDBV13ToV14(SQLiteDatabase db) {
        // 임시 테이블 생성
        String create_table_temp = SQLiteFakePackageDataDao.SQL_CREATE_TABLE.replace("fake_package_data", "temp_fake_package_data");
        db.execSQL(create_table_temp);

        // 기존테이블에서 임시 테이블로 데이터 Migration
        Cursor cursor = db.query("fake_package_data", null, null, null, null, null, null);
        int index_icon = cursor.getColumnIndex("icon");
        int columncount = cursor.getColumnCount();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (int index = 0; index < columncount; index++) {
                    if (index_icon == index) continue;
                    values.put(cursor.getColumnName(index), cursor.getString(index));
                }
                // Same copy as onUpgradeDBToV9, except that every row gets version 0.
                values.put("version", 0);
                db.insert("temp_fake_package_data", null, values);
            }
            cursor.close();
        }
        db.execSQL("DROP TABLE IF EXISTS fake_package_data");
        db.execSQL("ALTER TABLE temp_fake_package_data RENAME TO fake_package_data");
    }

    public void onUpgradeDBV15ToV16(SQLiteDatabase db) {
        // 임시 테이블 생성
        String create_table_temp = SQLiteDownloadHomepackIdDao.SQL_CREATE_TABLE.replace("download_homepack_id", "temp_download_homepack_id");
        db.execSQL(create_table_temp);

        // 기존테이블에서 임시 테이블로 데이터 Migration
        Cursor cursor = db.query("download_homepack_id", new String[]{"homepack_id"}, null, null, null, null, null);

        if (cursor != null) {
            // index counts rows in cursor order, so homepack_download_time becomes 0, 1, 2 and so
            // on, keeping the read order as a relative ordering. The third row read gets 2.
            for(int index = 0; cursor.moveToNext(); index++){
                    ContentValues values = new ContentValues();
                    values.put("homepack_id", cursor.getLong(0));
                    values.put("homepack_download_time", index);
                    // Every migrated id starts as not sent and sendable.
                    values.put("is_sended_homepack", 0);
                    values.put("can_send_homepack", 1);
                    db.insert("temp_download_homepack_id", null, values);
            }
            cursor.close();
        }
        db.execSQL("DROP TABLE IF EXISTS download_homepack_id");
        db.execSQL("ALTER TABLE temp_download_homepack_id RENAME TO download_homepack_id");
    }

	public static void onUpgradeDBV22ToV23(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			int i;
			// Adds int and string columns 20 through 39 and blob columns 4 through 11, which is 48
			// ALTER statements in all.
			int newColumnFirstIndex = 20;
			for (i = newColumnFirstIndex; i < 40; i++)
				db.execSQL("ALTER TABLE items ADD COLUMN " + SQLiteItemDao.getIntColumnName(i) + " INTEGER AFTER " + SQLiteItemDao.getIntColumnName(i - 1));
			for (i = newColumnFirstIndex; i < 40; i++)
				db.execSQL("ALTER TABLE items ADD COLUMN " + SQLiteItemDao.getStringColumnName(i) + " TEXT AFTER " + SQLiteItemDao.getStringColumnName(i - 1));
			newColumnFirstIndex = 4;
			for (i = newColumnFirstIndex; i < 12; i++)
				db.execSQL("ALTER TABLE items ADD COLUMN " + SQLiteItemDao.getBlobColumnName(i) + " TEXT AFTER " + SQLiteItemDao.getBlobColumnName(i - 1));

			// Only IllegalStateException is caught. An SQLException from execSQL propagates, and
			// endTransaction in finally then ends the transaction without it being marked
			// successful, so none of the added columns are kept.
			db.setTransactionSuccessful();
		}
		catch (IllegalStateException e) {
		}
		finally {
			db.endTransaction();
		}
	}
	
	public static void onUpgradeDBV22ToV23OnImageData(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// Both columns are added in one transaction, with the same failure handling as
			// onUpgradeDBV22ToV23.
			db.execSQL("ALTER TABLE image_data ADD COLUMN animatedUri TEXT");
			db.execSQL("ALTER TABLE image_data ADD COLUMN animatedData TEXT");
			db.setTransactionSuccessful();
		}
		catch (IllegalStateException e) {
		}
		finally {
			db.endTransaction();
		}
	}
	
    private ColumnDiffData getNextColumnDiffData(int from, int to) {
        for (ColumnDiffData data : itemColumnDiffDatas) {
            // Accepts the first step that starts at or after from and ends at or before to.
            // Example with from 4 and to 6: V4ToV5 is picked and the start becomes 5, then V5ToV6
            // is picked. A step starting above from is still accepted, so gaps between registered
            // versions are skipped rather than stopping the walk.
            if (data.getFromVersion() >= from && data.getToVersion() <= to)
                return data;
        }
        return null;
    }

    public void onUpgradeDBByColumnDiffs(SQLiteDatabase db, int from, int to) {
        String tempTableName = "temp_items";
        // The temp name replaces every occurrence of items in the create statement.
        String create_table_temp = SQLiteItemDao.SQL_CREATE_TABLE.replace("items", tempTableName);
        db.execSQL(create_table_temp);

        // 기존테이블에서 임시 테이블로 데이터 Migration
        Cursor cursor = db.query("items", null, null, null, null, null, null);
        int columnCount = cursor.getColumnCount();

        // Column names are read once; every row is then copied as strings keyed by those names.
        int colIdx_dtype = cursor.getColumnIndex("dtype");
        String[] colNames = new String[columnCount];
        for (int idx = 0; idx < columnCount; idx++)
            colNames[idx] = cursor.getColumnName(idx);

        while (cursor.moveToNext()) {
            // dtype chooses which list in each step's map applies to this row.
            int dtype = cursor.getInt(colIdx_dtype);

            ContentValues values = new ContentValues();
            for (int idx = 0; idx < columnCount; idx++) {
                values.put(colNames[idx], cursor.getString(idx));
            }

            ContentValues newValues = upgradeValues(dtype, values, from, to);
            // A null result means every value ended up null, so the row is not copied and
            // disappears when items is dropped.
            if (newValues != null)
                db.insert(tempTableName, null, newValues);
        }
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS items");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO items");
    }

    private ContentValues upgradeValues(int dtype, ContentValues values, int startVer, int endVer) {
        while (true) {
            // Loops until no registered step lies inside the remaining range. Each pass moves
            // startVer to the applied step's target, so the same step is not picked again.
            ColumnDiffData columnDiffData = getNextColumnDiffData(startVer, endVer);
            if (columnDiffData == null)
                return values;

            startVer = columnDiffData.getToVersion();
            // Each step's output row is the next step's input.
            values = upgradeRowData(dtype, values, addUnusedColumnsInfo(columnDiffData.getColumnDiffDatas()));
        }
    }

    /**
     * For each dtype, collects the old names of Change and New entries that no entry of that dtype
     * reuses as a new name, and appends one Remove entry for them. Example: a lone Change from S1
     * to S2 gives the unused set {S1}, so S1 is cleared after S2 gets its value. originMap is
     * modified in place, and since the diff classes cache their map, the appended entry stays
     * there for later calls.
     */
    private Map<Integer, List<ColumnDiffInfo>> addUnusedColumnsInfo(Map<Integer, List<ColumnDiffInfo>> originMap) {
        for (Integer dtype : originMap.keySet()) { // 대상 테이블
            Set<String> unUsedColumns = new HashSet<String>();
            Set<String> usedColumns = new HashSet<String>();
            for (ColumnDiffInfo diffInfo : originMap.get(dtype)) { // 대상 컬럼의 정보

                if (diffInfo.operation == Op.Change) {
                    Collections.addAll(unUsedColumns, diffInfo.oldColumnName);
                    Collections.addAll(usedColumns, diffInfo.newColumnName);
                }
                else if (diffInfo.operation == Op.New) {
                    if (diffInfo.oldColumnName != null && diffInfo.oldColumnName.length > 0)
                        Collections.addAll(unUsedColumns, diffInfo.oldColumnName);
                    Collections.addAll(usedColumns, diffInfo.newColumnName);
                }
            }

            unUsedColumns.removeAll(usedColumns);
            if (!unUsedColumns.isEmpty()) {
                ColumnDiffInfo columnDiffInfo = new ColumnDiffInfo();
                columnDiffInfo.operation = Op.Remove;
                columnDiffInfo.oldColumnName = new String[unUsedColumns.size()];
                columnDiffInfo.oldColumnName = unUsedColumns.toArray(columnDiffInfo.oldColumnName);
                // Appended last, so upgradeRowData applies this Remove after every Change and New
                // of that dtype.
                originMap.get(dtype).add(columnDiffInfo);
            }
        }

        return originMap;
    }

    public static ContentValues upgradeRowData(int dtype, ContentValues values, Map<Integer, List<ColumnDiffInfo>> columnDiffMap) {
        ContentValues res = null;
        boolean has_data = false;

        // A row whose dtype has no list passes through unchanged, apart from the all-null check
        // below.
        List<ColumnDiffInfo> list = columnDiffMap.get(dtype);

        // Changes go to a copy. Change entries read from the untouched values, so the renames in
        // one step see the original row, while New references read from temp and so see the effect
        // of earlier entries.
        ContentValues temp = new ContentValues(values);
        if (list != null) {
            for (ColumnDiffInfo tempItem : list) {
                if (tempItem.operation == Op.Remove) {
                    for (int i = 0; i < tempItem.oldColumnName.length; i++) {
                        temp.remove(tempItem.oldColumnName[i]);
                    }
                }
                else if (tempItem.operation == Op.Change) {
                    // Old and new names pair by index, up to the length of the shorter array.
                    int compareCount = Math.min(tempItem.oldColumnName.length, tempItem.newColumnName.length);
                    for (int i = 0; i < compareCount; i++) {

                        String tempValue = values.getAsString(tempItem.oldColumnName[i]);
                        // An optional function from migrateFuncs for that old column converts the
                        // value before it is stored under the new name.
                        if (tempItem.migrateFuncs != null && tempItem.migrateFuncs.containsKey(tempItem.oldColumnName[i]))
                            tempValue = tempItem.migrateFuncs.get(tempItem.oldColumnName[i]).migrate(tempValue);
                        temp.put(tempItem.newColumnName[i], tempValue);

                    }

                    // oldColumn 이 특정 columnIdx_new 보다 작을때, null 로 채워준다.
                    if (tempItem.newColumnName.length > tempItem.oldColumnName.length) {
                        for (int i = tempItem.oldColumnName.length; i < tempItem.newColumnName.length; i++) {
                            temp.putNull(tempItem.newColumnName[i]);
                        }
                    } else if (tempItem.newColumnName.length < tempItem.oldColumnName.length) {
                        // Extra old names are cleared. Example: S5,S6 to S7 puts the old S5 into
                        // S7 and nulls S6.
                        for (int i = tempItem.newColumnName.length; i < tempItem.oldColumnName.length; i++) {
                            temp.putNull(tempItem.oldColumnName[i]);
                        }
                    }
                }
                else if (tempItem.operation == Op.New) {
                    for (int i = 0; i < tempItem.newColumnName.length; i++) {
                        String newValue_col_old_col_value = tempItem.newColumnName[i];
                        String newValue_col_default_value = tempItem.newColumnDefaultValues == null ? null : tempItem.newColumnDefaultValues[i];
                        String newValue_col_related_col_name = tempItem.newValueRefValueColumnNames == null ? null : tempItem.newValueRefValueColumnNames[i];
                        // Reference names take precedence over default values; when neither array
                        // is present, the column is set to null.
                        newValue_col_default_value = tempItem.newValueRefValueColumnNames == null ? newValue_col_default_value : temp.getAsString(newValue_col_related_col_name);

                        temp.put(newValue_col_old_col_value, newValue_col_default_value);
                    }
                }
            }
        }

        // The row is returned only if at least one value is non-null; otherwise the result is
        // null.
        for (String key : temp.keySet()) {
            if (temp.get(key) != null) {
                has_data = true;
                break;
            }
        }
        if (has_data)
            res = temp;
        return res;
    }

    /**
     * Applies the same rules as the ContentValues overload to a row held as a string map, except
     * that migrateFuncs are never applied to Change values.
     */
    public static java.util.Map<String,String> upgradeRowData(int dtype, Map<String, String> values, Map<Integer, List<ColumnDiffInfo>> columnDiffMap) {
        Map<String, String> res = null;
        boolean has_data = false;

        List<ColumnDiffInfo> list = columnDiffMap.get(dtype);
        Map<String, String> temp = new HashMap<String, String>(values);
        if (list != null) {
            for (ColumnDiffInfo tempItem : list) {
                if (tempItem.operation == Op.Remove) {
                    for (int i = 0; i < tempItem.oldColumnName.length; i++) {
                        temp.remove(tempItem.oldColumnName[i]);
                    }
                }
                else if (tempItem.operation == Op.Change) {
                    int compareCount = Math.min(tempItem.oldColumnName.length, tempItem.newColumnName.length);
                    for (int i = 0; i < compareCount; i++) {
                        String tempValue = values.get(tempItem.oldColumnName[i]);
                        temp.put(tempItem.newColumnName[i], tempValue);

                    }

                    // oldColumn 이 특정 columnIdx_new 보다 작을때, null 로 채워준다.
                    if (tempItem.newColumnName.length > tempItem.oldColumnName.length) {
                        for (int i = tempItem.oldColumnName.length; i < tempItem.newColumnName.length; i++) {
                            temp.put(tempItem.newColumnName[i], null);
                        }
                    } else if (tempItem.newColumnName.length < tempItem.oldColumnName.length) {
                        for (int i = tempItem.newColumnName.length; i < tempItem.oldColumnName.length; i++) {
                            temp.put(tempItem.oldColumnName[i], null);
                        }
                    }
                }
                else if (tempItem.operation == Op.New) {
                    for (int i = 0; i < tempItem.newColumnName.length; i++) {
                        String newValue_col_old_col_value = tempItem.newColumnName[i];
                        String newValue_col_default_value = tempItem.newColumnDefaultValues == null ? null : tempItem.newColumnDefaultValues[i];
                        String newValue_col_related_col_name = tempItem.newValueRefValueColumnNames == null ? null : tempItem.newValueRefValueColumnNames[i];
                        newValue_col_default_value = tempItem.newValueRefValueColumnNames == null ? newValue_col_default_value : temp.get(newValue_col_related_col_name);

                        temp.put(newValue_col_old_col_value, newValue_col_default_value);
                    }
                }
            }
        }

        for (String key : temp.keySet()) {
            if (temp.get(key) != null) {
                has_data = true;
                break;
            }
        }
        if (has_data)
            res = temp;

        return res;
    }
}
