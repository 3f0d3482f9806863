/*
 * Describes the step from version 12 to 13 as two New entries for parentHomepackId, one under key
 * 9 and one under key 3. The map is built and sorted through sortColumnDiff on the first call,
 * then cached, so later calls return the same map.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV12ToV13 implements ColumnDiffData {
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        if(columnDiffMap != null) {
            return columnDiffMap;
        }

        columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
        Integer key = null;
        List<ColumnDiffInfo> columnDiffList = null;
        ColumnDiffInfo columnDiffInfo = null;

        key = 9;
        // Each key is used once here, so the lookup always misses and a fresh list is made.
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "parentHomepackId");
        columnDiffInfo.operation = Op.valueOf("New");
        // Only new names are set. For New, the comparator reads only newValueRefValueColumnNames,
        // so the null old names, defaults and migrate functions do not affect sorting.
        columnDiffInfo.newColumnName = new String[] {"I10"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 3;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(3, "parentHomepackId");
        columnDiffInfo.operation = Op.valueOf("New");
        // The 13-to-14 step later moves this I7 to I11 under the same key.
        columnDiffInfo.newColumnName = new String[] {"I7"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);

        return columnDiffMap;
    }

    @Override
    public int getToVersion() {
        return 13;
    }

    @Override
    public int getFromVersion() {
        return 12;
    }
}
