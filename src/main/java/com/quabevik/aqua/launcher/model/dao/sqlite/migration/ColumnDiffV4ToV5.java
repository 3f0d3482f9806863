/*
 * Defines the item-column changes for the database step from version 4 to version 5. The changes
 * are keyed by the row's dtype value, which SQLiteDBUpgradeHelper.upgradeRowData uses for its
 * lookup. getColumnDiffDatas builds the map on its first call, caches it in a field and returns
 * that same map afterwards, so anything a caller adds to it stays there. Change entries move
 * values between storage columns by position, and New entries fill a column.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV4ToV5 implements ColumnDiffData {
    /**
     * Cached result; null until the first getColumnDiffDatas call builds it.
     */
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        if (columnDiffMap != null)
            return columnDiffMap;

        columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();

        ColumnDiffInfo tempItem = null;

        // s11 => s12
        List<ColumnDiffInfo> list = columnDiffMap.get(9);
        // Each block fetches the existing list before adding to it, so entries for the same key
        // accumulate instead of replacing each other: key 9 ends with seven entries and key 7 with
        // two.
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "originalTitle");           // s11 => s12
        tempItem.operation = Op.Change;
            // upgradeRowData reads every Change source from the unmodified input row, so this
            // entry and the S10 to S11 entry do not chain. S12 gets the old S11 and S11 gets the
            // old S10, in either list order.
            tempItem.oldColumnName = new String[] {"S11"};
            tempItem.newColumnName = new String[] {"S12"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // s4 => s5
        list = columnDiffMap.get(9);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "customTitle");           // s4 => s5
        tempItem.operation = Op.Change;
            tempItem.oldColumnName = new String[] {"S4"};
            tempItem.newColumnName = new String[] {"S5"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // s10 => s11
        list = columnDiffMap.get(9);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "originalIntent");           // s10 => s11
        tempItem.operation = Op.Change;
            tempItem.oldColumnName = new String[] {"S10"};
            tempItem.newColumnName = new String[] {"S11"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // s5 b1 b2, s6 => s6 b1 b2 s7
        list = columnDiffMap.get(9);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "fakeData");           // s5 b1 b2, s6 => s6 b1 b2 s7
        tempItem.operation = Op.Change;
            // Names pair by position: S6 gets the old S5, B1 and B2 keep their values, and S7 gets
            // the old S6. The arrays have equal lengths, so no column is nulled.
            tempItem.oldColumnName = new String[] {"S5", "B1", "B2", "S6"};
            tempItem.newColumnName = new String[] {"S6", "B1", "B2", "S7"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // s12 => s13
        list = columnDiffMap.get(9);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "scaleMode");           // s12 => s13
        tempItem.operation = Op.Change;
            tempItem.oldColumnName = new String[] {"S12"};
            tempItem.newColumnName = new String[] {"S13"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // i9 s7 s8 b3 s9 => i9 s8 s9 b3 s10
        list = columnDiffMap.get(9);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "originalIcon");           // i9 s7 s8 b3 s9 => i9 s8 s9 b3 s10
        tempItem.operation = Op.Change;
            tempItem.oldColumnName = new String[] {"I9", "S7", "S8", "B3", "S9"};
            tempItem.newColumnName = new String[] {"I9", "S8", "S9", "B3", "S10"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // s3 => s4
        list = columnDiffMap.get(7);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(7, "title");           // s3 => s4
        tempItem.operation = Op.Change;
            tempItem.oldColumnName = new String[] {"S3"};
            tempItem.newColumnName = new String[] {"S4"};
        list.add(tempItem);
        columnDiffMap.put(7, list);

        // s4, 추가
        list = columnDiffMap.get(9);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(9, "customIntent");           // s4, 추가
        // Only the new name is set. S4 therefore receives the default from newColumnDefaultValues,
        // or null when that array is absent, while the old S4 value survives in S5 through the
        // customTitle entry.
        tempItem.operation = Op.New;
            tempItem.newColumnName = new String[] {"S4"};
        list.add(tempItem);
        columnDiffMap.put(9, list);

        // s3, 추가
        list = columnDiffMap.get(7);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(7, "scaleMode");           // s3, 추가
        // Clears S3 the same way after the title entry has moved its value to S4. Every old name
        // given in this file also appears as a new name, so addUnusedColumnsInfo finds nothing to
        // remove.
        tempItem.operation = Op.New;
            tempItem.newColumnName = new String[] {"S3"};
        list.add(tempItem);
        columnDiffMap.put(7, list);


        // Whatever order this call leaves in each list is the order in which upgradeRowData
        // applies the entries.
        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
        return columnDiffMap;
    }

    @Override
    public int getFromVersion() {
        // getNextColumnDiffData selects this step while the start version is at most 4 and the
        // target is at least 5.
        return 4;
    }

    @Override
    public int getToVersion() {
        return 5;
    }
}
