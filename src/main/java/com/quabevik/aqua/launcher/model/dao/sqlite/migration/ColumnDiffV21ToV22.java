/*
 * Supplies the column changes that take stored item data from schema version 21 to 22, all of them
 * for table id 7. getColumnDiffDatas builds, on its first call, a map from table id to a list of
 * ColumnDiffInfo entries. Each entry names a property by ColumnKey, an operation, and the old
 * and/or new column names it occupies. The method then passes the map to
 * ColumDiffListcomparator.sortColumnDiff and keeps it in a field, and getFromVersion and
 * getToVersion report the version pair the entries belong to.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV21ToV22 implements ColumnDiffData {
    
    /**
     * Null until the first getColumnDiffDatas call, then the same instance is returned to every
     * later caller, so a change one caller makes to it is seen by the next.
     */
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    public int getFromVersion() {
        return 21;
    }

    @Override
    public int getToVersion() {
        return 22;
    }

    @Override
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        // Builds and sorts the entries only once per instance.
        if (columnDiffMap != null) return columnDiffMap;
        
        columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
        ColumnDiffInfo columnDiffInfo = null;
        Integer tableId = null;
        List<ColumnDiffInfo> columnDiffList = null;
        
         // Each block reads the table's list, creates it if absent, appends one entry and puts the
         // list back. The put only matters the first time: here get(7) is null, so a new list is
         // made and stored, and the later blocks get and append to that same list.
         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(labelShown) [I8]->[I9]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "labelShown");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I8"};
         columnDiffInfo.newColumnName = new String[]{"I9"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(scaleMode) [S3]->[S4]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "scaleMode");
         columnDiffInfo.operation = Op.Change;
         // scaleMode's new S4 is title's old S4 in the next entry, and folderType later takes S3,
         // so these entries chain into one another. They are listed as written, before
         // sortColumnDiff is run over the map.
         columnDiffInfo.oldColumnName = new String[]{"S3"};
         columnDiffInfo.newColumnName = new String[]{"S4"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(title) [S4]->[S5]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "title");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S4"};
         columnDiffInfo.newColumnName = new String[]{"S5"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //New property(tagFolderId) [I10]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "tagFolderId");
         // A New entry assigns only newColumnName; no old column is given because the property had
         // none in version 21.
         columnDiffInfo.operation = Op.New;
         columnDiffInfo.newColumnName = new String[]{"I10"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //New property(createdTime) [I8]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "createdTime");
         columnDiffInfo.operation = Op.New;
         // createdTime takes I8, the column labelShown leaves for I9 in the first entry.
         columnDiffInfo.newColumnName = new String[]{"I8"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //New property(folderType) [S3]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "folderType");
         columnDiffInfo.operation = Op.New;
         columnDiffInfo.newColumnName = new String[]{"S3"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

        // Runs once every entry is in place, so it sees the complete list for table 7.
        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
        
        return columnDiffMap;
    }

}
