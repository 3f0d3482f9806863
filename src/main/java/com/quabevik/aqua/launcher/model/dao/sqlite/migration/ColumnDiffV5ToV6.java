/*
 * Defines the item-column changes for the step from version 5 to version 6, built once and cached
 * in the same way as the other diff classes. For key 2 rows, I3 is dropped outright. For key 8
 * rows, a New entry fills I6 with that row's current I3 value, and I3 itself stays in place
 * because nothing removes it for key 8.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV5ToV6 implements ColumnDiffData {
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        if (columnDiffMap != null)
            return columnDiffMap;

        columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();

        // dtype 2, i3 컬럼 삭제
        List<ColumnDiffInfo> list = columnDiffMap.get(2);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        ColumnDiffInfo tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(2, "shown");                 // dtype 2, i3 컬럼 삭제
        tempItem.operation = Op.Remove;
            tempItem.oldColumnName = new String[] {"I3"};
        list.add(tempItem);
        columnDiffMap.put(2, list);

        // dtype 8, i6 컬럼 추가, 값은 i3 참조
        list = columnDiffMap.get(8);
        if (list == null)
            list = new ArrayList<ColumnDiffData.ColumnDiffInfo>();
        tempItem = new ColumnDiffInfo();
        tempItem.key = new SQLiteItemDao.ColumnKey(8, "outMargin");           // dtype 8, i6 컬럼 추가
        tempItem.operation = Op.New;
            tempItem.newColumnName = new String[] {"I6"};
            // Once reference names are set, default values are ignored. upgradeRowData reads I3
            // from the row as already modified by the earlier entries of this step.
            tempItem.newValueRefValueColumnNames = new String[] {"I3"};
        list.add(tempItem);
        columnDiffMap.put(8, list);

        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
        return columnDiffMap;
    }

    @Override
    public int getFromVersion() {
        return 5;
    }

    @Override
    public int getToVersion() {
        return 6;
    }
}
